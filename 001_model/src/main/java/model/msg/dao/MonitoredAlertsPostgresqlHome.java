/*
 * Reads and writes rows of the messages.monitoredalerts table, which links an alert id to a group
 * id with an alert type, using SQL held in constants. Every method opens its own connection
 * through DataUtil.getRepositoryConnection, runs one statement, and closes the statement and the
 * connection in a finally block. Insert and delete turn autocommit off, accept exactly one
 * affected row and commit, or else roll back and throw. They restore the earlier autocommit
 * setting before closing. Queries that return rows build each object with the inherited curRowData
 * and DATA_OBJECT_CLASS, and getHome hands out one shared instance.
 */
package model.msg.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import model.dao.DataUtil;
import model.msg.MonitoredAlertsData;

import util.sql.OrderByClause;

public class MonitoredAlertsPostgresqlHome extends MonitoredAlertsHome {

	/**
	 * The delete matches on alertid and groupid together, and deleteMonitorizeAlert treats any
	 * affected-row count other than one as failure.
	 */
	private static final String D_DELETE_MONITORIZE_ALERT = "delete from messages.monitoredalerts where alertid = ? and groupid = ?";
	private static final String I_INSERT_MONITORIZE_ALERT = "insert into messages.monitoredalerts (alertid, groupid, alerttype) values(?,?,?)";
	/**
	 * The aliases name the columns AlertId, GroupId and AlertType, and the trailing space keeps
	 * the base text ready for the ordered variant, which passes it to OrderByClause.prepareQuery.
	 */
	private static final String Q_GET_ALL_MONITORED_ALERTS = "select mntdAlrts.alertid as AlertId,mntdAlrts.groupid as GroupId, mntdAlrts.alerttype as AlertType from messages.monitoredalerts mntdAlrts ";
	private static final String Q_GET_ALL_MONITORED_ALERTS_COUNT = "select count(*) as monitoredAlertsCount  from messages.monitoredalerts mntdAlrts ";
	private static final String Q_GET_MONITORED_ALERT = "select mntdAlrts.alertid as AlertId,mntdAlrts.groupid as GroupId, mntdAlrts.alerttype as AlertType from messages.monitoredalerts mntdAlrts   where mntdAlrts.alertid = ? and mntdAlrts.groupid = ? ";
	/**
	 * This check ignores groupid, so it counts rows for the alert across every group.
	 */
	private static final String Q_IS_MONITORED_ALERT = "select count(alertid) as count from messages.monitoredalerts where alertid = ? ";
	private static final String Q_IS_MONITORED_ALERT_GROUP = "select count(alertid) as count from messages.monitoredalerts where alertid = ? and groupid = ?";
	/**
	 * Counts a monitored row only when the alert also has a channel row with channelid 3 whose
	 * startdate to enddate window, inclusive at both ends, contains the database's current time.
	 */
	private static final String Q_IS_MONITORED_PERSONAL_ALERT_ACTIVE = "select count(m.alertid) as count from messages.monitoredalerts m, messages.alertsChannels c " +
			"where m.alertid = c.alertid and " +
			"  current_timestamp between c.startdate and c.enddate " +
			"and channelid = 3 and m.alertid = ? and m.groupid = ?";

	/**
	 * Created when the class loads; it holds no per-call state, because each method opens and
	 * closes its own connection.
	 */
	private static MonitoredAlertsPostgresqlHome instance = new MonitoredAlertsPostgresqlHome();

	public static MonitoredAlertsPostgresqlHome getHome() {
		return MonitoredAlertsPostgresqlHome.instance;
	}

	/**
	 * Both ids must parse as long: a null or non-numeric value makes Long.parseLong throw
	 * NumberFormatException before the statement runs, and the finally block still restores
	 * autocommit and closes. Deleting a pair that has no row affects 0 rows, so it rolls back and
	 * throws SQLException.
	 */
	@Override
	public void deleteMonitorizeAlert(String alertId, String groupId) throws java.sql.SQLException {
		Connection connection = null;
		PreparedStatement st = null;
		int deleteResult = -1;
		boolean auto = true;
		try {
			connection = DataUtil.getRepositoryConnection();
			// The original autocommit mode is saved so the finally block can put the connection
			// back as it was.
			auto = connection.getAutoCommit();
			connection.setAutoCommit(false);
			st = connection.prepareCall(D_DELETE_MONITORIZE_ALERT);
			st.setLong(1, Long.parseLong(alertId));
			st.setLong(2, Long.parseLong(groupId));
			deleteResult = st.executeUpdate();
			if (deleteResult != 1) {
				connection.rollback();
				throw new java.sql.SQLException("Incorrect number of records returned from insert");
			}
			connection.commit();
		} finally {
				// Each close sits in its own try so that one failure does not skip the rest; if
				// getting the connection failed, st and connection are null and the resulting
				// exceptions are swallowed here.
				try { st.close(); }catch(Throwable ignored) {}
				try { connection.setAutoCommit(auto); }catch(Throwable ignored) {}
				try { connection.close(); }catch(Throwable ignored) {}
		}
	}

	/**
	 * Returns an empty list when the table has no rows, and the rows come back in no fixed order
	 * because the query has no ORDER BY.
	 */
	@Override
	public ArrayList<MonitoredAlertsData> getAllMonitoredAlerts() throws java.sql.SQLException {
		ArrayList<MonitoredAlertsData> retValue = new ArrayList<MonitoredAlertsData>();
		Connection connection = null;
		PreparedStatement st = null;
		MonitoredAlertsData tmp;
		try {
			connection = DataUtil.getRepositoryConnection();
			st = connection.prepareCall(Q_GET_ALL_MONITORED_ALERTS);
			ResultSet result = st.executeQuery();
			while (result.next()) {
				tmp = curRowData(result,DATA_OBJECT_CLASS);
				retValue.add(tmp);}
		} finally {
				try { st.close(); }catch(Throwable ignored) {}
				try { connection.close(); }catch(Throwable ignored) {}
		}
		return retValue;
	}

	/**
	 * orderBy must be non-null, since prepareQuery is called on it to build the final SQL from the
	 * base query.
	 */
	@Override
	public ArrayList<MonitoredAlertsData> getAllMonitoredAlerts(OrderByClause orderBy) throws java.sql.SQLException {
		ArrayList<MonitoredAlertsData> retValue = new ArrayList<MonitoredAlertsData>();
		Connection connection = null;
		PreparedStatement st = null;
		MonitoredAlertsData tmp;
		try {
			connection = DataUtil.getRepositoryConnection();
			st = connection.prepareCall(orderBy.prepareQuery(Q_GET_ALL_MONITORED_ALERTS));
			ResultSet result = st.executeQuery();
			while (result.next()) {
				tmp = curRowData(result,DATA_OBJECT_CLASS);
				retValue.add(tmp);}
		} finally {
				try { st.close(); }catch(Throwable ignored) {}
				try { connection.close(); }catch(Throwable ignored) {}
		}
		return retValue;
	}

	/**
	 * count(*) without GROUP BY always yields one row, so the else branch only guards against a
	 * driver returning none.
	 */
	@Override
	public long getAllMonitoredAlertsCount() throws java.sql.SQLException {
		long retValue = 0;
		Connection connection = null;
		PreparedStatement st = null;
		try {
			connection = DataUtil.getRepositoryConnection();
			st = connection.prepareCall(Q_GET_ALL_MONITORED_ALERTS_COUNT);
			ResultSet result = st.executeQuery();
			if (result.next()) {
				retValue = result.getLong("monitoredAlertsCount");
			}else{
				throw new java.sql.SQLException("Incorrect number of records returned from query. Expected one result.");
			}
		} finally {
				try { st.close(); }catch(Throwable ignored) {}
				try { connection.close(); }catch(Throwable ignored) {}
		}
		return retValue;
	}

	/**
	 * Returns null when no row matches the pair; if several rows match, only the first one read is
	 * returned.
	 */
	@Override
	public MonitoredAlertsData getMonitoredAlert(String alertId, String groupId) throws java.sql.SQLException {
		MonitoredAlertsData retValue = null;
		Connection connection = null;
		PreparedStatement st = null;
		try {
			connection = DataUtil.getRepositoryConnection();
			st = connection.prepareCall(Q_GET_MONITORED_ALERT);
			st.setLong(1, Long.parseLong(alertId));
			st.setLong(2, Long.parseLong(groupId));
			ResultSet result = st.executeQuery();
			if (result.next()) {
				retValue = curRowData(result,DATA_OBJECT_CLASS);}
		} finally {
				try { st.close(); }catch(Throwable ignored) {}
				try { connection.close(); }catch(Throwable ignored) {}
		}
		return retValue;
	}

	/**
	 * Follows the same transaction pattern as deleteMonitorizeAlert; alertType is bound as a
	 * string as given, while both ids must parse as long.
	 */
	@Override
	public void insertMonitorizeAlert(String alertId, String groupId, String alertType) throws java.sql.SQLException {
		Connection connection = null;
		PreparedStatement st = null;
		int insertResult = -1;
		boolean auto = true;
		try {
			connection = DataUtil.getRepositoryConnection();
			auto = connection.getAutoCommit();
			connection.setAutoCommit(false);
			st = connection.prepareCall(I_INSERT_MONITORIZE_ALERT);
			st.setLong(1, Long.parseLong(alertId));
			st.setLong(2, Long.parseLong(groupId));
			st.setString(3, alertType);
			insertResult = st.executeUpdate();
			if (insertResult != 1) {
				connection.rollback();
				throw new java.sql.SQLException("Incorrect number of records returned from insert");
			}
			connection.commit();
		} finally {
				try { st.close(); }catch(Throwable ignored) {}
				try { connection.setAutoCommit(auto); }catch(Throwable ignored) {}
				try { connection.close(); }catch(Throwable ignored) {}
		}
	}

	/**
	 * True when any group monitors the alert; for example, rows (5,1) and (5,2) give a count of 2
	 * for alert 5, so it returns true.
	 */
	@Override
	public boolean isMonitoredAlert(String alertId) throws java.sql.SQLException {
		boolean retValue = false;
		int count;
		Connection connection = null;
		PreparedStatement st = null;
		try {
			connection = DataUtil.getRepositoryConnection();
			st = connection.prepareCall(Q_IS_MONITORED_ALERT);
			st.setLong(1, Long.parseLong(alertId));
			ResultSet result = st.executeQuery();
			if (result.next()) {
				count = result.getInt("count");
				retValue = (count > 0);
			}else{
				retValue = false;
			}
		} finally {
				try { st.close(); }catch(Throwable ignored) {}
				try { connection.close(); }catch(Throwable ignored) {}
		}
		return retValue;
	}
	
	/**
	 * Unlike the one-argument overload, this matches alert and group together, so alert 5 in group
	 * 3 is false when only groups 1 and 2 monitor it.
	 */
	@Override
	public boolean isMonitoredAlert(String alertId, String groupId) throws java.sql.SQLException {
		boolean retValue = false;
		int count;
		Connection connection = null;
		PreparedStatement st = null;
		try {
			connection = DataUtil.getRepositoryConnection();
			st = connection.prepareCall(Q_IS_MONITORED_ALERT_GROUP);
			st.setLong(1, Long.parseLong(alertId));
			st.setLong(2, Long.parseLong(groupId));
			ResultSet result = st.executeQuery();
			if (result.next()) {
				count = result.getInt("count");
				retValue = (count > 0);
			}else{
				retValue = false;
			}
		} finally {
				try { st.close(); }catch(Throwable ignored) {}
				try { connection.close(); }catch(Throwable ignored) {}
		}
		return retValue;
	}

	/**
	 * Needs both a monitored row for the pair and an active channel row for that alert, so a
	 * monitored alert whose channel window has ended returns false.
	 */
	@Override
	public boolean isMonitoredPersonalizedAlert(String alertId, String groupId)
			throws SQLException {
		
		boolean retValue = false;
		int count;
		Connection connection = null;
		PreparedStatement st = null;
		try {
			connection = DataUtil.getRepositoryConnection();
			st = connection.prepareCall(Q_IS_MONITORED_PERSONAL_ALERT_ACTIVE);
			st.setLong(1, Long.parseLong(alertId));
			st.setLong(2, Long.parseLong(groupId));
			ResultSet result = st.executeQuery();
			if (result.next()) {
				count = result.getInt("count");
				retValue = (count > 0);
			}else{
				retValue = false;
			}
		} finally {
				try { st.close(); }catch(Throwable ignored) {}
				try { connection.close(); }catch(Throwable ignored) {}
		}
		return retValue;
	}
}
