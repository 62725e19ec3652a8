/*
 * Reads alert rows from the messages.alerts table of the repository database, either all rows or
 * one row by numeric id. A single eagerly created instance is handed out by getHome and keeps no
 * per-call state. Each lookup opens its own repository connection and prepared statement and
 * closes both before returning.
 */
package model.msg.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import model.dao.DataUtil;
import model.msg.AlertsData;

public class AlertsPostgresqlHome extends AlertsHome {

	/**
	 * The column aliases are the names under which each row is exposed, together with
	 * DATA_OBJECT_CLASS, to the inherited row-mapping helpers.
	 */
	private static final String Q_GET_ALERTS = "select alertid as AlertId, " +
		 "name as AlertName," +
		 "messageid as MessageId," +
		 "providerid as ProviderId," +
		 "event as AlertEvent," +
		 "groupid as GroupId" +
		" from messages.alerts";

	private static final String Q_GET_BY_ID = "select alertid as AlertId, " +
		 "name as AlertName," +
		 "messageid as MessageId," +
		 "providerid as ProviderId," +
		 "event as AlertEvent," +
		 "groupid as GroupId" +
		" from messages.alerts where alertid = ? ";

	private static AlertsPostgresqlHome instance = new AlertsPostgresqlHome();

	/**
	 * Devuelve la instancia
	 */
	public static AlertsPostgresqlHome getHome () {
		return instance;
	}

	@Override
	public AlertsData getAlert (String alertId) throws SQLException {
		AlertsData retValue = null;
		Connection connection = null;
		PreparedStatement st = null;
		try {
			connection = DataUtil.getRepositoryConnection();
			st = connection.prepareCall(Q_GET_BY_ID);
			// The id is parsed before the query runs. A null or non-numeric id throws
			// NumberFormatException here, and the finally block still closes whatever was opened.
			st.setLong(1, Long.parseLong(alertId));
			ResultSet result = st.executeQuery();
			// Only the first matching row is mapped; with no match the method returns null.
			if (result.next()) {
				retValue = curRowData(result, DATA_OBJECT_CLASS);
			}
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

	@Override
	public ArrayList<AlertsData> getAlerts () throws SQLException {
		ArrayList<AlertsData> retValue = new ArrayList<AlertsData>();
		Connection connection = null;
		PreparedStatement st = null;
		try {
			connection = DataUtil.getRepositoryConnection();
			st = connection.prepareCall(Q_GET_ALERTS);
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
