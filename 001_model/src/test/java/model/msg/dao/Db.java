/*
 * Shared JDBC helpers for the message DAO tests. Each statement opens its own repository
 * connection, binds parameters by position and runs once. clean wipes the reserved id ranges and
 * T93 campaign codes, and seedAlerts calls it first so that rows left by a failed run cannot
 * collide with the fixed ids it inserts.
 */
package model.msg.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import model.dao.DataUtil;

/**
 * Test rows in the local database: ids 93000-93999 (users, alerts, channels, queries, groups),
 * campaign codes T93*. db-setup.sh must have run.
 */
final class Db {
	/**
	 * A, CH, U and Q all hold 93001, so a call that swaps two of them still finds rows; only pairs
	 * with different values, such as CH2 and U, can expose a mix-up of arguments.
	 */
	static final String A = "93001", A2 = "93002", CH = "93001", CH2 = "93002", U = "93001", G = "931", Q = "93001";

	private Db() {
	}

	static void sql(String sql, Object... params) throws SQLException {
		try (Connection c = DataUtil.getRepositoryConnection(); PreparedStatement st = c.prepareStatement(sql)) {
			// JDBC parameters are 1-based, so params[0] fills the first placeholder.
			for (int i = 0; i < params.length; i++)
				st.setObject(i + 1, params[i]);
			st.execute();
		}
	}

	/**
	 * Returns the first column of each row as a string, in result order, or an empty list when
	 * nothing matches.
	 */
	static List<String> column(String sql, Object... params) throws SQLException {
		List<String> values = new ArrayList<>();
		try (Connection c = DataUtil.getRepositoryConnection(); PreparedStatement st = c.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++)
				st.setObject(i + 1, params[i]);
			ResultSet rs = st.executeQuery();
			while (rs.next())
				values.add(rs.getString(1));
		}
		return values;
	}

	/**
	 * Shifts the current moment by n whole days and keeps the time of day, so days(-1) to days(1)
	 * is a two-day window around now.
	 */
	static Date days(int n) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, n);
		return c.getTime();
	}

	static void clean() throws SQLException {
		for (String t : new String[] { "alerts", "alertsdetails", "alertschannels", "monitoredalerts", "alertsubscriptions",
				"processedalerts" })
			sql("delete from messages." + t + " where alertid between 93000 and 93999");
		sql("delete from messages.alertspriorities where alertpriorityid between 93000 and 93999");
		for (String t : new String[] { "channels", "channelmessagingtypes", "querieschannels", "querysubscriptions", "userschannels" })
			sql("delete from messages." + t + " where channelid between 93000 and 93999");
		sql("delete from messages.queries where queryid between 93000 and 93999");
		// Processed alerts are removed a second time by user, so rows for test users that point at
		// alerts outside the range are deleted as well.
		sql("delete from messages.processedalerts where userid between 93000 and 93999");
		sql("delete from messages.messagetranslations where messageid between 93000 and 93999");
		sql("delete from optimus.campaigns where campaigncode like 'T93%'");
	}

	/** Alerts A and A2 (group G 931, provider 1), channel CH "mail93" for alerts, CH2 "sms93". */
	static void seedAlerts() throws SQLException {
		clean();
		sql("insert into messages.alertspriorities (alertpriorityid, providerid, automaticpurge) values (93001, 1, true)");
		sql("insert into messages.alerts (alertid, name, messageid, providerid, event, groupid, alertpriorityid) values"
				+ " (93001, 'exam 93', 93001, 1, 'empty', 931, 93001), (93002, 'fees 93', null, 1, 'empty', 931, 93001)");
		sql("insert into messages.channels (channelid, name, providerid, status, pluginclass) values"
				+ " (93001, 'mail93', 1, true, 'undefined'), (93002, 'sms93', 1, true, 'undefined')");
		// CH gets only messaging type 2 and CH2 only type 1; the channel test expects CH2 to count
		// as a query channel and not as an alert channel.
		sql("insert into messages.channelmessagingtypes (channelid, messagingtypeid) values (93001, 2), (93002, 1)");
	}
}
