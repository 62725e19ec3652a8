/*
 * Loads alert priorities from the messages.alertspriorities table, either all rows or one row by
 * numeric id, and maps each row to AlertsPriorityData. The shared instance from getHome holds no
 * state between calls. Every call gets a repository connection, runs one prepared query and closes
 * the statement and connection in a finally block.
 */
package model.msg.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import model.dao.DataUtil;
import model.msg.AlertsPriorityData;

public class AlertsPrioritiesPostgresqlHome extends AlertsPrioritiesHome {

	/** Query para obtener todas las prioridades de las alertas */
	private static final String Q_GET_ALERTS_PRIORITIES = "select alertpriorityid as AlertPriorityId, " +
		"providerid as ProviderId, "  +
		"automaticpurge as AutomaticPurge, " +
		"prioritydescriptionid as DescriptionMessageId " +
		"from messages.alertspriorities ";

	/** Query para obtener una prioridad por id */
	private static final String Q_GET_ALERT_PRIORITY = "select alertpriorityid as AlertPriorityId, " +
		"providerid as ProviderId, "  +
		"automaticpurge as AutomaticPurge, " +
		"prioritydescriptionid as DescriptionMessageId " +
		"from messages.alertspriorities " +
		" where alertpriorityid = ?";

	private static AlertsPrioritiesPostgresqlHome instance = new AlertsPrioritiesPostgresqlHome();

	public static AlertsPrioritiesPostgresqlHome getHome () { return instance; }

	@Override
	public AlertsPriorityData getAlertPriority (String alertPriorityId) throws SQLException {
		AlertsPriorityData retValue = null;
		Connection connection = null;
		PreparedStatement st = null;
		try {
			connection = DataUtil.getRepositoryConnection();
			st = connection.prepareCall(Q_GET_ALERT_PRIORITY);
			// A null or non-numeric id fails here with NumberFormatException before any query
			// runs.
			st.setLong(1, Long.parseLong(alertPriorityId));
			ResultSet result = st.executeQuery();
			if (result.next()) {
				retValue = curRowData(result, DATA_OBJECT_CLASS);
			}
		} finally {
			// Each close is wrapped separately and any Throwable is ignored, so a failed or null
			// statement close still lets the connection close and does not replace the method's
			// result or exception. Closing the statement also closes its result set.
			try {
				st.close();
			} catch (Throwable e) {}
			try {
				connection.close();
			} catch (Throwable e) {}
		}
		return retValue;
	}

	@Override
	public ArrayList<AlertsPriorityData> getAlertsPriorities () throws SQLException {
		ArrayList<AlertsPriorityData> retValue = new ArrayList<AlertsPriorityData>();
		Connection connection = null;
		PreparedStatement st = null;
		try {
			connection = DataUtil.getRepositoryConnection();
			st = connection.prepareCall(Q_GET_ALERTS_PRIORITIES);
			ResultSet result = st.executeQuery();
			retValue = curListRowsData(result, DATA_OBJECT_CLASS);
		} finally {
			try {
				st.close();
			} catch (Throwable e) {}
			try {
				connection.close();
			} catch (Throwable e) {}
		}
		return retValue;
	}

}
