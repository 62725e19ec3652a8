/*
 * Plain bean with one String getter and setter per field. Nothing parses or checks the values, so
 * dates in a format other than DD-MM-YYYY pass through unchanged.
 */
package model.msg;

/**
 * Holder for one alert processed for a user; dates come as DD-MM-YYYY text, every value is a string.
 */
public class ProcessedAlertsData {
	private String id;
	private String creationDate;
	private String tableName;
	/**
	 * tableName and tableRowId are stored independently, and nothing here checks that they agree.
	 */
	private String tableRowId;
	/**
	 * purge is a flag kept as text; a boolean column mapped by DaoHome reads "true" or "false".
	 */
	private String purge;
	private String firstAccessDate;
	/**
	 * userId and alertId are text and must be parsed by whoever queries with them.
	 */
	private String userId;
	private String alertId;
	public String getId() {
		return id;
	}
	public void setId(String _id) {
		this.id = _id;
	}
	public String getCreationDate() {
		return creationDate;
	}
	public void setCreationDate(String _creationDate) {
		this.creationDate = _creationDate;
	}
	public String getTableName() {
		return tableName;
	}
	public void setTableName(String _tableName) {
		this.tableName = _tableName;
	}
	public String getTableRowId() {
		return tableRowId;
	}
	public void setTableRowId(String _tableRowId) {
		this.tableRowId = _tableRowId;
	}
	public String getPurge() {
		return purge;
	}
	public void setPurge(String _purge) {
		this.purge = _purge;
	}
	public String getFirstAccessDate() {
		return firstAccessDate;
	}
	public void setFirstAccessDate(String _firstAccessDate) {
		this.firstAccessDate = _firstAccessDate;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String _userId) {
		this.userId = _userId;
	}
	public String getAlertId() {
		return alertId;
	}
	public void setAlertId(String _alertId) {
		this.alertId = _alertId;
	}
}
