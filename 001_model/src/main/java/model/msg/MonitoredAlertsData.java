package model.msg;

/**
 * Holder for one alert monitored for a group; every value is kept as a string.
 */
public class MonitoredAlertsData {
	private String alertId;
	private String groupId;
	private String alertType;
	public String getAlertId() {
		return alertId;
	}
	public void setAlertId(String _alertId) {
		this.alertId = _alertId;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String _groupId) {
		this.groupId = _groupId;
	}
	public String getAlertType() {
		return alertType;
	}
	public void setAlertType(String _alertType) {
		this.alertType = _alertType;
	}
}
