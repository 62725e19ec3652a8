/*
 * Abstract base for processed-alert data access, typed to ProcessedAlertsData through DaoHome. It
 * fixes the field-name constants and the data class that subclasses use, and it declares the
 * operations a database-specific subclass must supply: reading a user's processed alerts, stamping
 * first access dates, deleting purged alerts by age, inserting one row and ignoring an alert.
 */
package model.msg.dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

import model.dao.DaoHome;
import model.msg.ProcessedAlertsData;

public abstract class ProcessedAlertsHome extends DaoHome<ProcessedAlertsData> {

	/**
	 * Field names are kept as public constants so subclasses and callers refer to the same
	 * strings.
	 */
	public static final String FIELD_ID = "Id";
    public static final String FIELD_ALERT_ID = "AlertId";
    public static final String FIELD_CREATION_DATE = "CreationDate";
    public static final String FIELD_FIRST_ACCESS_DATE = "FirstAccessDate";
    public static final String FIELD_PURGE = "Purge";
    public static final String FIELD_TABLE_NAME = "TableName";
    public static final String FIELD_TABLE_ROW_ID = "TableRowId";
    public static final String FIELD_USER_ID = "UserId";
    /**
     * The class token is exposed so subclasses can create result objects of this type.
     */
    public static final Class<ProcessedAlertsData> DATA_OBJECT_CLASS = ProcessedAlertsData.class;
    
    public abstract ArrayList<ProcessedAlertsData> getUserProcessedAlerts(String userId) throws SQLException;

    public abstract ArrayList<ProcessedAlertsData> getUserProcessedAlerts(String userId,String alertId) throws SQLException;

	public abstract void setFirstAccessDateForProcessedAlerts(Date firstAccessDate, ArrayList<ProcessedAlertsData> processedAlerts) throws SQLException;

	public abstract void deletePurgedInvalidAlerts(String days) throws SQLException;

	/**
	 * Takes the creation date, user, alert, table name and table row id, and returns a long.
	 */
	public abstract long insertProcessedAlert(Date creationDate, String userId, String alertId, String tableName, String tableRowId) throws SQLException;

	public abstract void ignoreAlert(String userId, String alertId) throws SQLException;

}
