/*
 * PostgreSQL implementation of the alert-detail lookups, exposed as one instance created when the
 * class loads. Each method opens a repository connection, runs a parameterised select, maps rows
 * with curRowData into AlertDetailsData, and closes the statement and connection in finally
 * whether or not the query succeeds.
 */
package model.msg.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import model.dao.DataUtil;
import model.msg.AlertDetailsData;

public class AlertDetailsPostgresqlHome extends AlertDetailsHome {
	private static final String Q_BASE_GET = "select alrtdts.alertid as AlertId, alrtdts.key as Key, alrtdts.value as Value from messages.alertsdetails alrtdts ";
	private static final String Q_GET_BY_ALERTID = Q_BASE_GET + " where alrtdts.alertid = ? ";
	private static final String Q_GET_BY_ALERTID_KEY = Q_BASE_GET + " where alrtdts.alertid = ?  and alrtdts.key = ? ";
	private static AlertDetailsPostgresqlHome instance = null;
	static {
		instance = new AlertDetailsPostgresqlHome();
	}
	
	public static AlertDetailsPostgresqlHome getHome() {
		return instance;
	}

	@Override
	public AlertDetailsData getAlertDetail(String alertId, String key) throws SQLException {
		AlertDetailsData retValue = null;
		
		Connection connection = null;
		PreparedStatement st = null;
		try {
			connection = DataUtil.getRepositoryConnection();
			st = connection.prepareCall(Q_GET_BY_ALERTID_KEY);
			// alertId must be decimal text: "42" binds as 42, while null, empty or "abc" throws
			// NumberFormatException before the query runs.
			st.setLong(1, Long.parseLong(alertId));
			st.setString(2,key);
			ResultSet result = st.executeQuery();
			// Only the first row is read; with no row the result stays null.
			if (result.next()) {
				retValue = curRowData(result,DATA_OBJECT_CLASS);
			}
		} finally {
			// Each close is guarded on its own, so a null or failing statement still lets the
			// connection close; closing the statement also closes its ResultSet under JDBC.
			try { st.close(); } catch (Throwable ignored) { }
			try { connection.close(); } catch (Throwable ignored) { }
		}
		
		return retValue;
	}
	
	@Override
	public HashMap<String, AlertDetailsData> getAlertDetails(String alertId)
			throws SQLException {
		HashMap<String,AlertDetailsData> retValue = new HashMap<String, AlertDetailsData>();
		
		Connection connection = null;
		PreparedStatement st = null;
		try {
			connection = DataUtil.getRepositoryConnection();
			st = connection.prepareCall(Q_GET_BY_ALERTID);
			st.setLong(1, Long.parseLong(alertId));
			ResultSet result = st.executeQuery();
			while (result.next()) {
				AlertDetailsData detail = curRowData(result,DATA_OBJECT_CLASS);
				// Keys come from each row, so a repeated key keeps the last row read; no rows
				// gives an empty map, not null.
				retValue.put(detail.getKey(), detail);
			}
		} finally {
			try { st.close(); } catch (Throwable ignored) { }
			try { connection.close(); } catch (Throwable ignored) { }
		}
		
		return retValue;

	}

}
