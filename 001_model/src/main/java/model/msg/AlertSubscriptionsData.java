/*
 * Plain bean with one String getter and setter per field and no checks or conversion. Since every
 * setter takes a String, a DaoHome mapping hands each column over as text and keeps null as null.
 */
package model.msg;

/**
 * Holder for one user's subscription to an alert on a channel; every value is kept as a string.
 */
public class AlertSubscriptionsData {
	/**
	 * The ids are text, so numeric use needs parsing, for example with Long.parseLong as
	 * AlertChannelPostgresqlHome does.
	 */
	private String alertId;
	private String channelId;
	private String userId;
	private String alertName;
	private String alertDescription;
	private String channelDescription;
	public String getAlertId() {
		return alertId;
	}
	public void setAlertId(String _alertId) {
		this.alertId = _alertId;
	}
	public String getChannelId() {
		return channelId;
	}
	public void setChannelId(String _channelId) {
		this.channelId = _channelId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String _userId) {
		this.userId = _userId;
	}
	public String getAlertName() {
		return alertName;
	}
	public void setAlertName(String _alertName) {
		this.alertName = _alertName;
	}
	public String getAlertDescription() {
		return alertDescription;
	}
	public void setAlertDescription(String _alertDescription) {
		this.alertDescription = _alertDescription;
	}
	public String getChannelDescription() {
		return channelDescription;
	}
	public void setChannelDescription(String _channelDescription) {
		this.channelDescription = _channelDescription;
	}
}
