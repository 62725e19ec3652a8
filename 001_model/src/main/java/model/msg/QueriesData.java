/*
 * Plain bean for one query, with one String getter and setter per field and no checks or
 * conversion.
 */
package model.msg;

/**
 * Holder for one query; every value, ids and flags included, is kept as a string.
 */
public class QueriesData {
	private String queryId;
	private String queryName;
	private String queryCode;
	/**
	 * MessageSessionLocal.getMessage takes a Short provider and a Long message id, so messageId
	 * and providerId must be parsed first, for example Short.valueOf("3") and Long.valueOf("42").
	 * Non-numeric text throws NumberFormatException.
	 */
	private String messageId;
	private String providerId;
	private String queryHandler;
	private String groupId;
	/**
	 * pinRequired is a flag kept as text; a boolean column mapped by DaoHome reads "true" or
	 * "false".
	 */
	private String pinRequired;
	public String getQueryId() {
		return queryId;
	}
	public void setQueryId(String _queryId) {
		this.queryId = _queryId;
	}
	public String getQueryName() {
		return queryName;
	}
	public void setQueryName(String _queryName) {
		this.queryName = _queryName;
	}
	public String getQueryCode() {
		return queryCode;
	}
	public void setQueryCode(String _queryCode) {
		this.queryCode = _queryCode;
	}
	public String getMessageId() {
		return messageId;
	}
	public void setMessageId(String _messageId) {
		this.messageId = _messageId;
	}
	public String getProviderId() {
		return providerId;
	}
	public void setProviderId(String _providerId) {
		this.providerId = _providerId;
	}
	public String getQueryHandler() {
		return queryHandler;
	}
	public void setQueryHandler(String _queryHandler) {
		this.queryHandler = _queryHandler;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String _groupId) {
		this.groupId = _groupId;
	}
	public String getPinRequired() {
		return pinRequired;
	}
	public void setPinRequired(String _pinRequired) {
		this.pinRequired = _pinRequired;
	}
}
