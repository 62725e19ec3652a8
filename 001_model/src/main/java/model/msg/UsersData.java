/*
 * Plain bean for one user on one channel, with one String getter and setter per field and no
 * checks. A DaoHome mapping would pass each column as text and keep null as null.
 */
package model.msg;

/**
 * Holder for one user's registration on a channel; every value is kept as a string.
 */
public class UsersData {
	/**
	 * userId and channelId are text and need parsing for numeric use.
	 */
	private String userId;
	private String pincode;
	private String channelId;
	/**
	 * channelIdentifier is stored as given, and nothing here checks it against the channel.
	 */
	private String channelIdentifier;
	/**
	 * channelStatus and channelValidated are flags kept as text; a boolean column mapped by
	 * DaoHome reads "true" or "false".
	 */
	private String channelStatus;
	private String channelValidated;
	private String channelDescription;
	public String getUserId() {
		return userId;
	}
	public void setUserId(String _userId) {
		this.userId = _userId;
	}
	public String getPincode() {
		return pincode;
	}
	public void setPincode(String _pincode) {
		this.pincode = _pincode;
	}
	public String getChannelId() {
		return channelId;
	}
	public void setChannelId(String _channelId) {
		this.channelId = _channelId;
	}
	public String getChannelIdentifier() {
		return channelIdentifier;
	}
	public void setChannelIdentifier(String _channelIdentifier) {
		this.channelIdentifier = _channelIdentifier;
	}
	public String getChannelStatus() {
		return channelStatus;
	}
	public void setChannelStatus(String _channelStatus) {
		this.channelStatus = _channelStatus;
	}
	public String getChannelValidated() {
		return channelValidated;
	}
	public void setChannelValidated(String _channelValidated) {
		this.channelValidated = _channelValidated;
	}
	public String getChannelDescription() {
		return channelDescription;
	}
	public void setChannelDescription(String _channelDescription) {
		this.channelDescription = _channelDescription;
	}
}
