/*
 * Carries one row of AlertChannelPostgresqlHome's selects, whose aliases AlertId, AlertName,
 * ChannelId, ChannelName, StartDate, EndDate and Status DaoHome matches to these setters ignoring
 * case. The two descriptions match no column and stay null until describe() sets them for a
 * language.
 */
package model.msg;

/**
 * Holder for one alert offered on a channel, with its validity window; every value is kept as a string.
 */
public class AlertsChannelsData {
	private String alertId;
	private String alertName;
	private String channelId;
	private String channelName;
	/**
	 * Both dates hold the text of the column object's toString(), not a Date.
	 */
	private String endDate;
	private String startDate;
	/**
	 * Reads "true" or "false", as DaoHome turns booleans into text.
	 */
	private String status;
	/**
	 * Set by describe() through MessageDescriptions.of, using the alert's provider, message id and
	 * name.
	 */
	private String alertDescription;
	private String channelDescription;
	public String getAlertId() {
		return alertId;
	}
	public void setAlertId(String _alertId) {
		this.alertId = _alertId;
	}
	public String getAlertName() {
		return alertName;
	}
	public void setAlertName(String _alertName) {
		this.alertName = _alertName;
	}
	public String getChannelId() {
		return channelId;
	}
	public void setChannelId(String _channelId) {
		this.channelId = _channelId;
	}
	public String getChannelName() {
		return channelName;
	}
	public void setChannelName(String _channelName) {
		this.channelName = _channelName;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String _endDate) {
		this.endDate = _endDate;
	}
	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String _startDate) {
		this.startDate = _startDate;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String _status) {
		this.status = _status;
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
