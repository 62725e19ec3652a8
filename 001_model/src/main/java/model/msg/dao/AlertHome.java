package model.msg.dao;

import java.sql.SQLException;
import java.util.ArrayList;

import model.dao.DaoHome;
import model.msg.AlertsData;

import util.sql.OrderByClause;

/**
 * Abstract DAO home for the Alerts table, typed on AlertsData. Subclasses supply the queries
 * behind these methods.
 */
public abstract class AlertHome extends DaoHome<AlertsData> {

	/**
	 * Class token of the row type this home returns, matching the DaoHome type argument.
	 */
	public static final Class<AlertsData> DATA_OBJECT_CLASS		= AlertsData.class;
	
	// Alerts table fields
	public static final String FIELD_ALERT_COUNT 				= "AlertCount";
	/**
	 * Each FIELD constant holds a column name as a string, so renaming a column means changing it
	 * here as well.
	 */
	public static final String FIELD_ALERT_EVENT 				= "AlertEvent";
	public static final String FIELD_ALERT_ID 					= "AlertId";
	public static final String FIELD_ALERT_NAME 				= "AlertName";
	public static final String FIELD_ALERT_PRIORITY_ID 			= "AlertPriorityId";
	public static final String FIELD_DELEGATE_SERVICE_CONFIGURATION_ID = "DelegateServiceConfigurationId";
	public static final String FIELD_DELEGATE_TARGET_STAGE_ID 	= "DelegateTargetStageId";
	public static final String FIELD_GROUP_ID 					= "GroupId";
	public static final String FIELD_MESSAGE_ID 				= "MessageId";
	public static final String FIELD_NOTIFIER_MESSAGE_ID 		= "NotifierMessageId";
	public static final String FIELD_PROVIDER_ID 				= "ProviderId";
		
	/**
	 * Get the personal alert counts of the given user
	 * 
	 * @param userId
	 * @return
	 * @throws SQLException
	 */
	public abstract ArrayList<AlertsData> getPersonnalAlertCounts(String userId) throws SQLException;

	/**
	 * Get the personal alert counts of the given user, ordered in given order
	 * 
	 * @param userId
	 * @param order
	 * @return
	 * @throws SQLException
	 */
	public abstract ArrayList<AlertsData> getPersonnalAlertCounts(String userId, OrderByClause order) throws SQLException;

	/**
	 * Get the number of personal alert counts of the given user
	 * 
	 * @param userId
	 * @return
	 * @throws SQLException
	 */
	public abstract long getPersonnalAlertCountsCount(String userId) throws SQLException;
	

	/**
	 * Get the alert's data from the given alert id
	 * 
	 * @param alertId
	 * @return
	 * @throws SQLException
	 */
	public abstract AlertsData getAlertById(String alertId) throws SQLException;
	
	/**
	 * Get the alert id from the given alert name
	 * 
	 * @param alertName
	 * @return
	 * @throws SQLException
	 */
	public abstract long getAlertIdByName(String alertName) throws SQLException;
	
	/**
	 * Get the list of all available alerts
	 * 
	 * @return
	 * @throws SQLException
	 */
	public abstract ArrayList<AlertsData> getAllAlerts() throws SQLException;
	
	/**
	 * Unlike getAlertById, this looks the alert up by its name rather than by its id.
	 */
	public abstract boolean isAlertActive(String alertName) throws SQLException;
	
	
}
