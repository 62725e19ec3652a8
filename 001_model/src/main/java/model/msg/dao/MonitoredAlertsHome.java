/*
 * Declares the contract for recording which alerts are monitored for which group: add and remove
 * alert-group pairs, fetch one pair or all of them (optionally ordered), count them, and test
 * membership. Concrete subclasses supply the storage.
 */
package model.msg.dao;

import java.sql.SQLException;
import java.util.ArrayList;

import model.dao.DaoHome;
import model.msg.MonitoredAlertsData;

import util.sql.OrderByClause;

public abstract class MonitoredAlertsHome extends DaoHome<MonitoredAlertsData>{

	/**
	 * Class token for this DAO's rows; in the channel DAO the equivalent constant is passed to
	 * curRowData to build each row.
	 */
	public static final Class<MonitoredAlertsData> DATA_OBJECT_CLASS =
                                                        MonitoredAlertsData.class;
	
    /**
     * Labels for the alert id, alert type and group id values, in the same capitalised style as
     * the channel query aliases.
     */
    public static final String FIELD_ALERT_ID  = "AlertId";	
    public static final String FIELD_ALERT_TYPE = "AlertType";
    public static final String FIELD_GROUP_ID  = "GroupId";
        
	    public abstract void deleteMonitorizeAlert(
	                            String alertId,
		                                String groupId)
		    throws SQLException;
		
        public abstract ArrayList<MonitoredAlertsData> getAllMonitoredAlerts()
			throws SQLException;
	
	    public abstract ArrayList<MonitoredAlertsData> getAllMonitoredAlerts(OrderByClause orderByClause)
			throws SQLException;
		
        public abstract long getAllMonitoredAlertsCount()
			throws SQLException;
	
	    public abstract MonitoredAlertsData getMonitoredAlert(
                                    String alertId,
		                                String groupId)
			throws SQLException;
		
	    public abstract void insertMonitorizeAlert(
                                String alertId,
	                                String groupId,
		                                String alertType)
		    throws SQLException;

        /**
         * The one-argument overload takes only an alert id, while the next one also narrows by
         * group; every method here declares SQLException and leaves storage errors to the caller.
         */
        public abstract boolean isMonitoredAlert(
            String alertId)
                throws SQLException;

        public abstract boolean isMonitoredAlert(
                        String alertId,
                                String groupId)
                throws SQLException;
            
        public abstract boolean isMonitoredPersonalizedAlert(
                        String alertId,
                                String groupId)
                throws SQLException;
}
