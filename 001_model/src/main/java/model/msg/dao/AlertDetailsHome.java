/*
 * Abstract data-access contract for per-alert key/value details: one detail by alert id and key,
 * or all of an alert's details in a map keyed by detail key.
 */
package model.msg.dao;

import java.sql.SQLException;
import java.util.HashMap;

import model.dao.DaoHome;
import model.msg.AlertDetailsData;

/**
 * This class defines the API to access database.
 * @see AlertDetailsData
 * 
 */
public abstract class AlertDetailsHome extends DaoHome<AlertDetailsData> {

	public static final Class<AlertDetailsData> DATA_OBJECT_CLASS = AlertDetailsData.class;
	/**
	 * AlertDetailsPostgresqlHome aliases its columns to exactly these names.
	 */
	public static final String FIELD_ALERT_ID = "AlertId";
	public static final String FIELD_KEY = "Key";
	public static final String FIELD_VALUE = "Value";
	public abstract AlertDetailsData getAlertDetail(String alertId, String key) throws SQLException;
	public abstract HashMap<String, AlertDetailsData> getAlertDetails(String alertId) throws SQLException;
	
}
