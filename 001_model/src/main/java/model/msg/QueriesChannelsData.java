/*
 * Plain bean pairing a query with a channel, in which ids, status and the validity dates are all
 * text and the two descriptions stand apart from the names. Every setter takes a String, so a
 * DaoHome mapping passes each column as text and keeps null as null.
 */
package model.msg;

/**
 * Holder for one query offered on a channel, with its validity window; every value is kept as a string.
 */
public class QueriesChannelsData {
	private String channelId;
	private String queryId;
	/**
	 * status is text; a boolean column mapped by DaoHome reads "true" or "false".
	 */
	private String status;
	/**
	 * The dates hold the text they were given, and turning them back into dates is up to the
	 * caller.
	 */
	private String startDate;
	private String endDate;
	private String queryName;
	private String channelName;
	/**
	 * queryCode is separate from queryId and queryName, and nothing here ties the three together.
	 */
	private String queryCode;
	private String queryDescription;
	private String channelDescription;
	public String getChannelId() {
		return channelId;
	}
	public void setChannelId(String _channelId) {
		this.channelId = _channelId;
	}
	public String getQueryId() {
		return queryId;
	}
	public void setQueryId(String _queryId) {
		this.queryId = _queryId;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String _status) {
		this.status = _status;
	}
	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String _startDate) {
		this.startDate = _startDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String _endDate) {
		this.endDate = _endDate;
	}
	public String getQueryName() {
		return queryName;
	}
	public void setQueryName(String _queryName) {
		this.queryName = _queryName;
	}
	public String getChannelName() {
		return channelName;
	}
	public void setChannelName(String _channelName) {
		this.channelName = _channelName;
	}
	public String getQueryCode() {
		return queryCode;
	}
	public void setQueryCode(String _queryCode) {
		this.queryCode = _queryCode;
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
