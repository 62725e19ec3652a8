/*
 * Declares the lookups for alert priority records, along with the data-object class and field
 * names they are mapped with. AlertsPrioritiesPostgresqlHome implements both lookups.
 */
package model.msg.dao;

import java.sql.SQLException;
import java.util.ArrayList;

import model.dao.DaoHome;
import model.msg.AlertsPriorityData;

public abstract class AlertsPrioritiesHome extends DaoHome<AlertsPriorityData> {

	/** Clase de data object de las prioridades de las alertas */
	public static final Class<AlertsPriorityData> DATA_OBJECT_CLASS = AlertsPriorityData.class;

	/**
	 * These names match the column aliases in the PostgreSQL queries; for example, automaticpurge
	 * is selected as AutomaticPurge.
	 */
	public static final String FIELD_ALERT_PRIORITY_ID = "AlertPriorityId";
	public static final String FIELD_AUTOMATIC_PURGE = "AutomaticPurge";
	public static final String FIELD_DESCRIPTION_MESSAGE_ID = "DescriptionMessageId";
	public static final String FIELD_PROVIDER_ID = "ProviderId";


	public abstract AlertsPriorityData getAlertPriority (String alertPriorityId) throws SQLException;

	public abstract ArrayList<AlertsPriorityData> getAlertsPriorities () throws SQLException;

}
