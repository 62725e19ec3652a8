package model.msg;

/**
 * Holder for one key/value detail of an alert, kept as strings.
 */
public class AlertDetailsData {
	private String alertId;
	private String key;
	private String value;
	public String getAlertId() {
		return alertId;
	}
	public void setAlertId(String _alertId) {
		this.alertId = _alertId;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String _key) {
		this.key = _key;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String _value) {
		this.value = _value;
	}
}
