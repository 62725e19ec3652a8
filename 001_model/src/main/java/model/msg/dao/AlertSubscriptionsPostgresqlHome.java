/*
 * Reads and writes rows of the messages.alertsubscriptions table, where each row links an alert, a
 * channel and a user by numeric id. All callers share one instance, returned by getHome. Each
 * method that runs SQL opens its own connection from DataUtil and binds the string ids as longs.
 * It closes the statement and connection in a finally block, swallowing any error from closing.
 * The write methods switch auto-commit off, commit only after the affected-row check passes, and
 * restore the caller's auto-commit setting before closing. The language-aware lookups first load
 * subscriptions, then fill in alert and channel texts through the channel, alert and message
 * homes.
 */
package model.msg.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.ejb.CreateException;
import javax.naming.NamingException;

import model.dao.DataUtil;
import model.msg.AlertSubscriptionsData;
import model.msg.AlertsData;
import model.msg.ChannelData;

import util.sql.OrderByClause;

public class AlertSubscriptionsPostgresqlHome extends AlertSubscriptionsHome {
	/**
	 * Appended to the subscription check only when a channel is given; it then becomes that
	 * query's third parameter.
	 */
	private static final String AND_CHANNELID = " and channelid = ?";
	private static final String GET_SUBSCRIPTIONS_BASE = "select alrtSubs.alertid as AlertId, alrtSubs.channelid as ChannelId, alrtSubs.userid as UserId from messages.alertsubscriptions alrtSubs";
	private static final String Q_CREATE_ALERT_SUBSCRIPTION = "insert into messages.alertsubscriptions (alertid,channelid,userid) values(?,?,?)";
	private static final String Q_EXISTS_SUBSCRIPTIONS_BY_ALERT = "select count(alertid) as count from messages.alertsubscriptions where alertid = ?";
	private static final String Q_EXISTS_SUBSCRIPTIONS_BY_ALERT_CHANNEL = "select count(alertid) as count from messages.alertsubscriptions where alertid = ? and channelid = ?";
	private static final String Q_EXISTS_SUBSCRIPTIONS_BY_USER_CHANNEL = "select count(alertid) as count from messages.alertsubscriptions where userid = ? and channelid = ?";
	private static final String Q_GET_ALERT_CHANNEL_SUBSCRIPTION_FOR_USER = "select alrtSubs.alertid as AlertId, alrtSubs.channelid as ChannelId, alrtSubs.userid as UserId from messages.alertsubscriptions alrtSubs where alrtSubs.alertid = ? and alrtSubs.channelid = ? and alrtSubs.userid = ? ";
	private static final String Q_GET_ALERT_CHANNEL_SUBSCRIPTIONS = "select alrtSubs.alertid as AlertId, alrtSubs.channelid as ChannelId, alrtSubs.userid as UserId from messages.alertsubscriptions alrtSubs where alrtSubs.alertid = ? and alrtSubs.channelid = ? ";
	private static final String Q_GET_ALERT_SUBSCRIPTIONS = "select alrtSubs.alertid as AlertId, alrtSubs.channelid as ChannelId, alrtSubs.userid as UserId from messages.alertsubscriptions alrtSubs where alrtSubs.alertid = ? ";
	private static final String Q_GET_ALERT_SUBSCRIPTIONS_FOR_USER = "select alrtSubs.alertid as AlertId, alrtSubs.channelid as ChannelId, alrtSubs.userid as UserId from messages.alertsubscriptions alrtSubs where alrtSubs.userid = ? ";
	/**
	 * count(*) always yields exactly one row, holding zero when the user has no subscriptions, and
	 * getAlertSubscriptionsByUserCount relies on that.
	 */
	private static final String Q_GET_ALERT_SUBSCRIPTIONS_FOR_USER_COUNT = "select count(*) as alertSubscriptionsCount from messages.alertsubscriptions alrtSubs where alrtSubs.userid = ? ";
	private static final String Q_IS_ALERT_SUBCRIPTED_BY_USER = "select count(alertid) as count from messages.alertsubscriptions where userid = ? and alertid = ?";
	private static final String Q_REMOVE_ALERT_CHANNEL_SUBSCRIPTIONS = "delete from messages.alertsubscriptions where alertid = ? and channelid = ? ";
	private static final String Q_REMOVE_ALERT_SUBSCRIPTION = "delete from messages.alertsubscriptions where alertid = ? and channelid = ? and userid = ? ";

	/**
	 * Created eagerly when the class loads; the class has no instance fields, so sharing this one
	 * object across callers carries no per-call state.
	 */
	private static AlertSubscriptionsPostgresqlHome instance = new AlertSubscriptionsPostgresqlHome();
	public static AlertSubscriptionsPostgresqlHome getHome() {
		return instance ;
	}

	/**
	 * Inserts one subscription row in its own transaction. Long.parseLong throws
	 * NumberFormatException for a null or non-numeric id before anything is written. The saved
	 * auto-commit flag is put back before the connection is closed, so the connection leaves in
	 * the state it arrived in.
	 */
	@Override
	public void createAlertSubscription(String alertId, String channelId, String userId) throws SQLException {
		Connection connection = null ; 
		PreparedStatement st = null;
		int insertResult = -1;
		boolean auto = true;
		
		try {
			connection = DataUtil.getRepositoryConnection();
			auto = connection.getAutoCommit();
			connection.setAutoCommit(false);
			st = connection.prepareCall(Q_CREATE_ALERT_SUBSCRIPTION);
			st.setLong(1,Long.parseLong(alertId));
			st.setLong(2,Long.parseLong(channelId));
			st.setLong(3,Long.parseLong(userId));
			insertResult = st.executeUpdate();
			
			// An insert that reports any count other than one is rolled back and turned into an
			// SQLException, so nothing from it is committed.
			if(insertResult != 1) {
				connection.rollback();
				throw new SQLException("Incorrect number of records returned from insert");
			}
			connection.commit();
		} finally {
			// Closing errors are ignored. This also absorbs the NullPointerException raised when
			// the statement or connection was never obtained, which lets the exception from the
			// try block propagate.
			try {
				st.close();
			} catch(Throwable thr) {}
			try {
				// The inner finally makes close run even when restoring auto-commit throws.
				try { connection.setAutoCommit(auto); } finally { connection.close(); }
			} catch(Throwable thr) {}
		}	
	}

	
	/**
	 * Deletes the subscription that matches all three ids and requires exactly one row to go. For
	 * example, alert 5, channel 2, user 9 with no such row deletes zero rows, so the transaction
	 * is rolled back and an SQLException is thrown.
	 */
	@Override
	public void deleteAlertSubscription (String alertId, String channelId, String userId) throws SQLException {
		Connection connection = null;
		PreparedStatement st = null ;
		int deleteResult = -1;
		boolean auto = true;
		try {
			connection = DataUtil.getRepositoryConnection();
			auto = connection.getAutoCommit();
			connection.setAutoCommit(false);
			st = connection.prepareCall(Q_REMOVE_ALERT_SUBSCRIPTION);
			st.setLong(1,Long.parseLong(alertId));
			st.setLong(2,Long.parseLong(channelId));
			st.setLong(3,Long.parseLong(userId));
			deleteResult = st.executeUpdate();
			
			if(deleteResult != 1) {
				connection.rollback();
				throw new SQLException("Incorrect number of records returned from delete");
			}
			connection.commit();
		} finally {
			try {
				st.close();
			} catch(Throwable thr) {}
			try {
				try { connection.setAutoCommit(auto); } finally { connection.close(); }
			} catch(Throwable thr) {}
		}
	}

	/**
	 * Removes every user's subscription to the alert on the channel. No row count is checked, so
	 * matching zero rows still commits and returns normally.
	 */
	@Override
	public void deleteAllAlertSubscriptions(String alertId, String channelId) throws SQLException {
		Connection connection = null;
		PreparedStatement st = null ;
		boolean auto = true;
		try {
			connection = DataUtil.getRepositoryConnection();
			auto = connection.getAutoCommit();
			connection.setAutoCommit(false);
			st = connection.prepareCall(Q_REMOVE_ALERT_CHANNEL_SUBSCRIPTIONS);
			st.setLong(1,Long.parseLong(alertId));
			st.setLong(2,Long.parseLong(channelId));
			st.executeUpdate();
			connection.commit();
		} finally {
			try {
				st.close();
			} catch(Throwable thr) {}
			try {
				try { connection.setAutoCommit(auto); } finally { connection.close(); }
			} catch(Throwable thr) {}
		}
	}

	/**
	 * Reports whether the user has at least one subscription on the channel, for any alert. The
	 * user id is bound first because the query filters on userid before channelid, whatever the
	 * argument order.
	 */
	@Override
	public boolean existsAlertSubscriptionsByUserChannel(String channelId, String userId) throws SQLException {
		boolean retValue = false;
		Connection connection = null;
		PreparedStatement st = null;
		ResultSet result = null;
		try {
			connection = DataUtil.getRepositoryConnection();
			st=connection.prepareCall(Q_EXISTS_SUBSCRIPTIONS_BY_USER_CHANNEL);
			st.setLong(1,Long.parseLong(userId));
			st.setLong(2,Long.parseLong(channelId));
			result = st.executeQuery();
			
			// A count query returns a row even when nothing matches, so the else branch only
			// covers an empty result set.
			if(result.next()) {
				int count = result.getInt("count");
				retValue = count > 0 ;
			} else {
				retValue = false;
			}			
		} finally {
			try {
				st.close();
			} catch(Throwable thr) {}

			try {
				connection.close();
			} catch(Throwable thr) {}
		}
		return retValue;
	}

	/**
	 * True when any user is subscribed to the alert, on any channel.
	 */
	@Override
	public boolean existsSubscriptionsByAlert(String alertId) throws SQLException {
		boolean retValue = false;
		Connection connection = null;
		PreparedStatement st = null;
		ResultSet result = null;
		try {
			connection = DataUtil.getRepositoryConnection();
			st=connection.prepareCall(Q_EXISTS_SUBSCRIPTIONS_BY_ALERT);
			st.setLong(1,Long.parseLong(alertId));
			result = st.executeQuery();
			
			if(result.next()) {
				int count = result.getInt("count");
				retValue = count > 0 ;
			} else {
				retValue = false;
			}			
		} finally {
			try {
				st.close();
			} catch(Throwable thr) {}

			try {
				connection.close();
			} catch(Throwable thr) {}
		}
		return retValue;
	}

	/**
	 * True when at least one user follows the alert on that channel.
	 */
	@Override
	public boolean existsSubscriptionsByAlertChannel(String alertId, String channelId) throws SQLException {
		boolean retValue = false;
		Connection connection = null;
		PreparedStatement st = null;
		ResultSet result = null;
		try {
			connection = DataUtil.getRepositoryConnection();
			st=connection.prepareCall(Q_EXISTS_SUBSCRIPTIONS_BY_ALERT_CHANNEL);
			st.setLong(1,Long.parseLong(alertId));
			st.setLong(2,Long.parseLong(channelId));
			result = st.executeQuery();
			
			if(result.next()) {
				int count = result.getInt("count");
				retValue = count > 0 ;
			} else {
				retValue = false;
			}			
		} finally {
			try {
				st.close();
			} catch(Throwable thr) {}

			try {
				connection.close();
			} catch(Throwable thr) {}
		}
		return retValue;
	}

	/**
	 * Fetches the subscription for this user, alert and channel, or null when none exists.
	 * Arguments arrive as user, alert, channel but are bound in the query's order of alert,
	 * channel, user. Only the first row is read.
	 */
	@Override
	public AlertSubscriptionsData getAlertChannelSubscriptionForUser(String userId,String alertId, String channelId) throws SQLException {
		AlertSubscriptionsData retValue = null ;
		Connection connection = null;
		PreparedStatement st = null ;
		ResultSet result = null;
		try {
			connection = DataUtil.getRepositoryConnection();
			st=connection.prepareCall(Q_GET_ALERT_CHANNEL_SUBSCRIPTION_FOR_USER);
			st.setLong(1,Long.parseLong(alertId));
			st.setLong(2,Long.parseLong(channelId));
			st.setLong(3,Long.parseLong(userId));
			result = st.executeQuery();
			
			if(result.next()) {
				retValue = curRowData(result,DATA_OBJECT_CLASS);
			}
		} finally {
			try {
				st.close();
			} catch(Throwable thr) {}
			try {
				connection.close();
			} catch(Throwable thr) {}
		}
		return retValue;
	}

	/**
	 * Returns all users' subscriptions to the alert on the channel, as an empty list rather than
	 * null when none match.
	 */
	@Override
	public ArrayList<AlertSubscriptionsData> getAlertChannelSubscriptions(String alertId, String channelId) throws SQLException {
		ArrayList<AlertSubscriptionsData> retValue = new ArrayList<AlertSubscriptionsData>();
		Connection connection = null;
		PreparedStatement st = null ;
		ResultSet result = null;
		try {
			connection = DataUtil.getRepositoryConnection();
			st=connection.prepareCall(Q_GET_ALERT_CHANNEL_SUBSCRIPTIONS);
			st.setLong(1,Long.parseLong(alertId));
			st.setLong(2,Long.parseLong(channelId));
			result = st.executeQuery();
			
			while(result.next()) {
				AlertSubscriptionsData tmp = curRowData(result,DATA_OBJECT_CLASS);
				retValue.add(tmp);
			}
		} finally {
			try {
				st.close();
			} catch(Throwable thr) {}
			try {
				connection.close();
			} catch(Throwable thr) {}
		}
		return retValue;
	}

	/**
	 * Lists every subscription to the alert across all channels and users, as an empty list when
	 * there are none.
	 */
	@Override
	public ArrayList<AlertSubscriptionsData> getAlertSubscriptions(String alertId) throws SQLException {
		ArrayList<AlertSubscriptionsData> retValue = new ArrayList<AlertSubscriptionsData>();
		Connection connection = null;
		PreparedStatement st = null ;
		ResultSet result = null;
		try {
			connection = DataUtil.getRepositoryConnection();
			st=connection.prepareCall(Q_GET_ALERT_SUBSCRIPTIONS);
			st.setLong(1,Long.parseLong(alertId));
			result = st.executeQuery();
			
			while(result.next()) {
				AlertSubscriptionsData tmp = curRowData(result,DATA_OBJECT_CLASS);
				retValue.add(tmp);
			}
		} finally {
			try {
				st.close();
			} catch(Throwable thr) {}
			try {
				connection.close();
			} catch(Throwable thr) {}
		}
		return retValue;
	}

	/**
	 * Lists the user's subscriptions in whatever order the database returns them, with only the
	 * three ids filled.
	 */
	@Override
	public ArrayList<AlertSubscriptionsData> getAlertSubscriptionsByUser(String userId) throws SQLException {
		ArrayList<AlertSubscriptionsData> retValue = new ArrayList<AlertSubscriptionsData>();
		Connection connection = null;
		PreparedStatement st = null ;
		ResultSet result = null;
		try {
			connection = DataUtil.getRepositoryConnection();
			st=connection.prepareCall(Q_GET_ALERT_SUBSCRIPTIONS_FOR_USER);
			st.setLong(1,Long.parseLong(userId));
			result = st.executeQuery();
			
			while(result.next()) {
				AlertSubscriptionsData tmp = curRowData(result,DATA_OBJECT_CLASS);
				retValue.add(tmp);
			}
		} finally {
			try {
				st.close();
			} catch(Throwable thr) {}
			try {
				connection.close();
			} catch(Throwable thr) {}
		}
		return retValue;
	}

	/**
	 * Works like the single-argument form, but the SQL is first passed through
	 * orderBy.prepareQuery so the rows come back in the requested order. A null orderBy fails with
	 * a NullPointerException after the connection is opened, and the finally block still closes
	 * it.
	 */
	@Override
	public ArrayList<AlertSubscriptionsData> getAlertSubscriptionsByUser(String userId, OrderByClause orderBy) throws SQLException {
		ArrayList<AlertSubscriptionsData> retValue = new ArrayList<AlertSubscriptionsData>();
		Connection connection = null;
		PreparedStatement st = null ;
		ResultSet result = null;
		try {
			connection = DataUtil.getRepositoryConnection();
			String sql = orderBy.prepareQuery(Q_GET_ALERT_SUBSCRIPTIONS_FOR_USER);
			st=connection.prepareCall(sql);
			st.setLong(1,Long.parseLong(userId));
			result = st.executeQuery();
			
			while(result.next()) {
				AlertSubscriptionsData tmp = curRowData(result,DATA_OBJECT_CLASS);
				retValue.add(tmp);
			}
		} finally {
			try {
				st.close();
			} catch(Throwable thr) {}
			try {
				connection.close();
			} catch(Throwable thr) {}
		}
		return retValue;
	}

	/**
	 * Loads the user's subscriptions and fills in each one's alert name and its localized alert
	 * and channel descriptions. SQLExceptions pass through unchanged. Naming, creation or runtime
	 * errors, such as a malformed id, are printed and rewrapped as an SQLException that carries
	 * only the message.
	 */
	@Override
	public ArrayList<AlertSubscriptionsData> getAlertSubscriptionsByUser(String userId, String language) throws SQLException {
		ArrayList<AlertSubscriptionsData> retValue = null;	
		try {
			retValue = getAlertSubscriptionsByUser(userId);
			int listSize = retValue.size();
			// The size is read once, which holds because setSubscriptionMessages changes elements
			// in place and never adds or removes any.
			for(int sIndex = 0;sIndex < listSize; sIndex++) {
				AlertSubscriptionsData subscription = retValue.get(sIndex);
				setSubscriptionMessages(subscription,language);
			}
			return retValue;
		} catch(SQLException se) {
			throw se;
		} catch(Exception e) {
			e.printStackTrace();
			throw new SQLException(e.getMessage());		
		}
	}

	/**
	 * Ordered variant of the language lookup: the query applies the ordering and enrichment runs
	 * afterwards in list order, so the sorted order is kept.
	 */
	@Override
	public ArrayList<AlertSubscriptionsData> getAlertSubscriptionsByUser(String userId, String language, OrderByClause orderBy) throws SQLException {
		ArrayList<AlertSubscriptionsData> retValue = null;
		try {
			retValue = getAlertSubscriptionsByUser(userId,orderBy);
			int listSize = retValue.size();
			for(int sIndex = 0;sIndex < listSize; sIndex++) {
				AlertSubscriptionsData subscription = retValue.get(sIndex);
				setSubscriptionMessages(subscription,language);
			}
			return retValue;
		} catch(SQLException se) {
			throw se;
		} catch(Exception e) {
			e.printStackTrace();
			throw new SQLException(e.getMessage());		
		}
	}

	/**
	 * Counts the user's subscriptions without loading them. count(*) always yields a row, so an
	 * empty result is treated as an error.
	 */
	@Override
	public long getAlertSubscriptionsByUserCount(String userId) throws SQLException {
		long retValue = 0;
		Connection connection = null;
		PreparedStatement st = null ;
		ResultSet result = null;
		try {
			connection = DataUtil.getRepositoryConnection();
			st=connection.prepareCall(Q_GET_ALERT_SUBSCRIPTIONS_FOR_USER_COUNT);
			st.setLong(1,Long.parseLong(userId));
			result = st.executeQuery();
			
			if(result.next()) {
				retValue = result.getLong("alertSubscriptionsCount");
			} else {
				throw new SQLException("Incorrect number of records returned from query. Expected one result.");
			}
		} finally {
			try {
				st.close();
			} catch(Throwable thr) {}
			try {
				connection.close();
			} catch(Throwable thr) {}
		}
		return retValue;
	}

	/**
	 * Runs the same query as getAlertSubscriptionsByUser(String) and builds the list the same way.
	 */
	@Override
	public ArrayList<AlertSubscriptionsData> getAlertSubscriptionsForUser(String userId) throws SQLException {
		ArrayList<AlertSubscriptionsData> retValue = new ArrayList<AlertSubscriptionsData>();
		Connection connection = null;
		PreparedStatement st = null ;
		ResultSet result = null;
		try {
			connection = DataUtil.getRepositoryConnection();
			st=connection.prepareCall(Q_GET_ALERT_SUBSCRIPTIONS_FOR_USER);
			st.setLong(1,Long.parseLong(userId));
			result = st.executeQuery();
			
			while(result.next()) {
				AlertSubscriptionsData tmp = curRowData(result,DATA_OBJECT_CLASS);
				retValue.add(tmp);
			}
		} finally {
			try {
				st.close();
			} catch(Throwable thr) {}
			try {
				connection.close();
			} catch(Throwable thr) {}
		}
		return retValue;
	}

	/**
	 * Uses the same transaction and one-row check as createAlertSubscription, binding alert,
	 * channel and user in that order.
	 */
	@Override
	public void insertAlertSubscription(String alertId, String channelId, String userId) throws SQLException {
		Connection connection = null ; 
		PreparedStatement st = null;
		int insertResult = -1;
		boolean auto = true;
		
		try {
			connection = DataUtil.getRepositoryConnection();
			auto = connection.getAutoCommit();
			connection.setAutoCommit(false);
			st = connection.prepareCall(Q_CREATE_ALERT_SUBSCRIPTION);
			st.setLong(1,Long.parseLong(alertId));
			st.setLong(2,Long.parseLong(channelId));
			st.setLong(3,Long.parseLong(userId));
			insertResult = st.executeUpdate();
			
			if(insertResult != 1) {
				connection.rollback();
				throw new SQLException("Incorrect number of records returned from insert");
			}
			connection.commit();
		} finally {
			try {
				st.close();
			} catch(Throwable thr) {}
			try {
				try { connection.setAutoCommit(auto); } finally { connection.close(); }
			} catch(Throwable thr) {}
		}
	}

	/**
	 * Checks whether the user follows the alert, optionally narrowed to one channel. With
	 * channelId null the channel clause and its parameter are left out, so user 9 and alert 5
	 * match a subscription on any channel. With channelId 2 the query gains the channel clause,
	 * and 2 is bound as the third parameter.
	 */
	@Override
	public boolean isAlertSubscribedByUser(String alertId, String channelId, String userId) throws SQLException {
		boolean retValue = false;
		Connection connection = null;
		PreparedStatement st = null;
		ResultSet result = null;
		StringBuffer query = new StringBuffer(Q_IS_ALERT_SUBCRIPTED_BY_USER);
		
		try {
			connection = DataUtil.getRepositoryConnection();
			// The clause has to be added before the statement is prepared, because the number of
			// parameter slots is fixed at prepare time.
			if(channelId != null) {
				query.append(AND_CHANNELID);
			}
			st=connection.prepareCall(query.toString());
			st.setLong(1,Long.parseLong(userId));
			st.setLong(2,Long.parseLong(alertId));
			if(channelId != null) {
				st.setLong(3,Long.parseLong(channelId));
			}
			result = st.executeQuery();
			
			if(result.next()) {
				int count = result.getInt("count");
				retValue = count > 0 ;
			} else {
				retValue = false;
			}			
		} finally {
			try {
				st.close();
			} catch(Throwable thr) {}

			try {
				connection.close();
			} catch(Throwable thr) {}
		}
		return retValue;
	}

	/**
	 * Behaves exactly like deleteAlertSubscription: exactly one matching row must be removed, or
	 * the transaction is rolled back and an SQLException is thrown.
	 */
	@Override
	public void removeAlertSubscription(String alertId, String channelId, String userId) throws SQLException {
		Connection connection = null;
		PreparedStatement st = null ;
		int deleteResult = -1;
		boolean auto = true;
		
		try {
			connection = DataUtil.getRepositoryConnection();
			auto = connection.getAutoCommit();
			connection.setAutoCommit(false);
			st = connection.prepareCall(Q_REMOVE_ALERT_SUBSCRIPTION);
			st.setLong(1,Long.parseLong(alertId));
			st.setLong(2,Long.parseLong(channelId));
			st.setLong(3,Long.parseLong(userId));
			deleteResult = st.executeUpdate();
			
			if(deleteResult != 1) {
				connection.rollback();
				throw new SQLException("Incorrect number of records returned from delete");
			}
			connection.commit();
		} finally {
			try {
				st.close();
			} catch(Throwable thr) {}
			try {
				try { connection.setAutoCommit(auto); } finally { connection.close(); }
			} catch(Throwable thr) {}
		}
	}

	
	/**
	 * Fills the display fields of one subscription and leaves a null subscription untouched. A
	 * message key falls back to the name plus the suffix Name when no message id is set. For
	 * example, an alert named Low with an empty message id is looked up as LowName under its
	 * provider and the given language.
	 */
	private void setSubscriptionMessages(AlertSubscriptionsData subscription, String language) throws SQLException, NamingException, CreateException {
		if(subscription != null) {
			// Both lookups run once per subscription, so enriching a list costs two factory calls
			// for each element.
			ChannelData channel=ChannelFactoryHome.getFactory().getChannelById(subscription.getChannelId());
			AlertsData alert=AlertFactoryHome.getFactory().getAlertById(subscription.getAlertId());
			subscription.setAlertName(alert.getAlertName());
			subscription.setAlertDescription(AlertMessagesHome.getInstance().getMessage(alert.getProviderId(),language,
					(alert.getMessageId()==null||"".equals(alert.getMessageId())?alert.getAlertName()+"Name":alert.getMessageId())));
			// The channel text follows the same fallback rule, using the channel's provider,
			// message and name.
			subscription.setChannelDescription(AlertMessagesHome.getInstance().getMessage(channel.getProvider(), language, 
					(channel.getMessage()==null||"".equals(channel.getMessage()))?channel.getName()+"Name":channel.getMessage()));
		}
	}


}
