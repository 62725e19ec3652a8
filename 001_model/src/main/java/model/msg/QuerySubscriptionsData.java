/*
 * Plain bean for one user's query subscription on a channel, with one String getter and setter per
 * field and no validation. A DaoHome mapping passes each column as text and keeps null as null.
 */
package model.msg;

/**
 * Holder for one user's subscription to a query on a channel; every value is kept as a string.
 */
public class QuerySubscriptionsData {
	/**
	 * The three ids are text, so numeric queries need them parsed, as the homes do with
	 * Long.parseLong.
	 */
	private String queryId;
	private String channelId;
	private String userId;
	private String channelName;
	private String queryName;
	/**
	 * The descriptions are separate from the names and hold only what the filler sets.
	 */
	private String queryDescription;
	private String channelDescription;
	public String getQueryId() {
		return queryId;
	}
	public void setQueryId(String _queryId) {
		this.queryId = _queryId;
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
	public String getChannelName() {
		return channelName;
	}
	public void setChannelName(String _channelName) {
		this.channelName = _channelName;
	}
	public String getQueryName() {
		return queryName;
	}
	public void setQueryName(String _queryName) {
		this.queryName = _queryName;
	}
	public String getQueryDescription() {
		return queryDescription;
	}
	public void setQueryDescription(String _queryDescription) {
		this.queryDescription = _queryDescription;
	}
	public String getChannelDescription() {
		return channelDescription;
	}
	public void setChannelDescription(String _channelDescription) {
		this.channelDescription = _channelDescription;
	}
}
