/*
 * Declares the abstract data-access base for alerts. It fixes AlertsData as the row type and names
 * the result fields mapped into it. Subclasses must supply a fetch of one alert by id and of all
 * alerts.
 */
package model.msg.dao;

import java.sql.SQLException;
import java.util.ArrayList;

import model.dao.DaoHome;
import model.msg.AlertsData;

abstract public class AlertsHome extends DaoHome<AlertsData> {
	public static final Class<AlertsData> DATA_OBJECT_CLASS = AlertsData.class;
	public static final String FIELD_ALERT_EVENT = "AlertEvent";
	public static final String FIELD_ALERT_ID = "AlertId";
	public static final String FIELD_ALERT_NAME = "AlertName";
	public static final String FIELD_GROUP_ID = "GroupId";
	public static final String FIELD_MESSAGE_ID = "MessageId";
	public static final String FIELD_PROVIDER_ID = "ProviderId";
	
	abstract public AlertsData getAlert(String alertId) throws SQLException;
	
	abstract public ArrayList<AlertsData> getAlerts() throws SQLException;
}
