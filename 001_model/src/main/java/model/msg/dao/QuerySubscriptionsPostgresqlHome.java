package model.msg.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.ejb.CreateException;
import javax.naming.NamingException;

import model.dao.DataUtil;
import model.msg.ChannelData;
import model.msg.QueriesData;
import model.msg.QuerySubscriptionsData;

import util.sql.OrderByClause;

/**
 * Factory used to manage query and channel association instances (relationship)
 * that belong to the internal alert system.
 * This query and channel relationship is used by events throughout the orchestration
 * system to associate events to users and queries through definitions that
 * include channels and notification methods.
 */
public class QuerySubscriptionsPostgresqlHome extends QuerySubscriptionsHome {
	/**
	 * Shared select for single-row and per-user reads. The trailing space lets a where clause be
	 * appended directly.
	 */
	private static final String GET_SUBSCRIPTIONS_BASE = "select " +
            "qrsSubs.queryid as QueryId," +
            " qrsSubs.channelid as ChannelId," +
            " qrsSubs.userid as UserId" +
            " from messages.querysubscriptions qrsSubs ";
    /**
     * Column order must match the bind order in insertQuerySubscription: query, channel, user.
     */
    private static final String Q_CREATE_QUERY_SUBSCRIPTION = "insert into messages.querysubscriptions " +
    		"(queryid,channelid,userid) values(?,?,?)";
	
	/**
	 * The existence queries return one count row, and callers treat a count above zero as true.
	 */
	private static final String Q_EXISTS_SUBSCRIPTIONS_BY_QUERY = "select " +
            "count(queryid) as count from messages.querysubscriptions " +
            "where queryid = ?";

	private static final String Q_EXISTS_SUBSCRIPTIONS_BY_QUERY_CHANNEL = "select " +
			"count(queryid) as count from messages.querysubscriptions " +
			"where queryid = ? and channelid = ?";
	
	/**
	 * Binds userid before channelid, which is the reverse of the parameter order of
	 * existsQuerySubscriptionsByUserChannel.
	 */
	private static final String Q_EXISTS_SUBSCRIPTIONS_BY_USER_CHANNEL = "select " +
	            "count(queryid) as count" +
	            " from messages.querysubscriptions " +
	            "where userid = ? and channelid = ?";
 
	private static final String Q_GET_QUERY_SUBSCRIPTIONS_FOR_USER = GET_SUBSCRIPTIONS_BASE +
			" where qrsSubs.userid = ? ";
	
	/**
	 * count(*) without group by yields exactly one row, even when the user has no subscriptions.
	 */
	private static final String Q_GET_QUERY_SUBSCRIPTIONS_FOR_USER_COUNT = "select " +
			"count(*) as querySubscriptionsCount from messages.querysubscriptions qrsSubs" +
			" where qrsSubs.userid = ? ";
	
	private static final String Q_GET_SUBSCRIPTION_BY_QUERY_CHANNEL_USER = GET_SUBSCRIPTIONS_BASE +
			" where qrsSubs.queryid = ? and qrsSubs.channelid = ? and qrsSubs.userid = ? ";
	
	private static final String Q_IS_QUERY_SUBCRIPTED_BY_USER = "select " +
			"count(queryid) as count from messages.querysubscriptions " +
			"where queryid = ? and channelid = ? and userid = ? ";
	
    /**
     * Removes the subscriptions of every user for the query/channel pair, not only one user's.
     */
    private static final String Q_REMOVE_ALL_QUERY_SUBSCRIPTIONS = "delete from messages.querysubscriptions " +
    		"where queryid = ? and channelid = ? ";
	
    private static final String Q_REMOVE_QUERY_SUBSCRIPTION = "delete from messages.querysubscriptions " +
    		"where queryid = ? and channelid = ? and userid = ? ";
    
    /**
     * Created eagerly when the class loads; getHome always returns this same object.
     */
    private static QuerySubscriptionsPostgresqlHome instance = new QuerySubscriptionsPostgresqlHome();
    
    /**
     * 
     * Returns an instance of the factory object.
     * 
     * @return An instance of the factory object.
     */
	public static QuerySubscriptionsPostgresqlHome getHome() {
		return instance;
	}
	
	/**
	 * 
	 * Remove all existing subscriptions for a specific query/channel
	 *  
	 * @param queryId The id of the alert query
	 * @param channelId The id of the channel
	 * @throws SQLException Thrown in case of error.
	 */
	@Override
	public void deleteAllQuerySubscriptions(String queryId, String channelId) throws SQLException{
		Connection connection = null;
		PreparedStatement st = null;
		boolean auto = true;
		try {
			connection = DataUtil.getRepositoryConnection();
			// Remember the caller's auto-commit mode so the finally block can put it back.
			auto = connection.getAutoCommit();
			connection.setAutoCommit(false);
			st = connection.prepareCall(Q_REMOVE_ALL_QUERY_SUBSCRIPTIONS);
			// Long.parseLong throws an unchecked NumberFormatException for a null or non-numeric
			// id, before any statement runs. It is not converted to SQLException here.
			st.setLong(1, Long.parseLong(queryId));
			st.setLong(2, Long.parseLong(channelId));
			// The row count is not checked: deleting zero rows counts as success.
			st.executeUpdate();
			connection.commit();
		} finally {
			 // Close failures are swallowed so they do not hide an exception raised in the try. If
			 // no connection was obtained, st and connection are still null and these calls fail
			 // silently.
			 try {st.close();} catch (Throwable ignored) {}
			 // Auto-commit is restored before closing, so the connection is released in the mode
			 // it was obtained in.
			 try {connection.setAutoCommit(auto);} catch (Throwable ignored) {}
			 try {connection.close();} catch (Throwable ignored) {}
		}
	}
	
	
	/**
	 * 
	 * Remove a users specific subscription.
	 * 
	 * @param queryId The id of the alert query.
	 * @param channelId The id of the channel.
	 * @param userId The id of the user.
	 * @throws SQLException Thrown in case of error.
	 */
	@Override
	public void deleteQuerySubscription(String queryId, String channelId, String userId) throws SQLException{
		Connection connection = null;
		PreparedStatement st = null;
		int deleteResult = -1;
		boolean auto = true;
		try {
			connection = DataUtil.getRepositoryConnection();
			auto = connection.getAutoCommit();
			connection.setAutoCommit(false);
			st = connection.prepareCall(Q_REMOVE_QUERY_SUBSCRIPTION);
			st.setLong(1, Long.parseLong(queryId));
			st.setLong(2, Long.parseLong(channelId));
			st.setLong(3, Long.parseLong(userId));
			deleteResult = st.executeUpdate();
			// Exactly one row must go. Zero means the subscription did not exist; the delete is
			// rolled back and reported as an error.
			if(deleteResult != 1){
				connection.rollback();
				throw new SQLException("Incorrect number of records returned from delete");
			}
			connection.commit();
		} finally {
			 try {st.close();} catch (Throwable ignored) {}
			 try {connection.setAutoCommit(auto);} catch (Throwable ignored) {}
			 try {connection.close();} catch (Throwable ignored) {}
		}
	}
	

	/**
	 * 
     * Return true if the user has any query subscription on the given channel.
	 * 
	 * @param channelId The channel identifier.
	 * @param userId The user identifier.
	 * @return True if at least one subscription exists, false otherwise.
	 * @throws SQLException Thrown in case of error.
	 */
	@Override
	public boolean existsQuerySubscriptionsByUserChannel(String channelId,
			String userId) throws SQLException {
        boolean retValue = false;
        Connection connection = null;
        PreparedStatement st = null;
        try {
            connection = DataUtil.getRepositoryConnection();
            st = connection.prepareCall(Q_EXISTS_SUBSCRIPTIONS_BY_USER_CHANNEL);
            // Bind order follows the SQL (userid, channelid), not the method's (channelId, userId)
            // parameters.
            st.setLong(1, Long.parseLong(userId));
            st.setLong(2, Long.parseLong(channelId));
            ResultSet result = st.executeQuery();
            // A missing row is treated the same as a count of zero.
            if (result.next()) {
                int count = result.getInt("count");
                retValue = count > 0;
            }else{
            	retValue = false;
            }
        } finally {
             try {st.close();} catch (Throwable ignored) {}
             try {connection.close();} catch (Throwable ignored) {}
        }
        return retValue;
	}

	
	/**
	 * 
	 * Return true if the query provided has any subscription.
	 * 
	 * @param queryId The alert query identifier.
	 * @return True if at least one subscription exists for the query, false otherwise.
	 * @throws SQLException Thrown in case of error.
	 */
	@Override
	public boolean existsSubscriptionsByQuery(String queryId)
			throws SQLException {
        boolean retValue = false;
        Connection connection = null;
        PreparedStatement st = null;
        try {
            connection = DataUtil.getRepositoryConnection();
            st = connection.prepareCall(Q_EXISTS_SUBSCRIPTIONS_BY_QUERY);
            st.setLong(1, Long.parseLong(queryId));
            ResultSet result = st.executeQuery();
            if (result.next()) {
                int count = result.getInt("count");
                retValue = count > 0;
            }else{
            	retValue = false;
            }
        } finally {
             try {st.close();} catch (Throwable ignored) {}
             try {connection.close();} catch (Throwable ignored) {}
        }
        return retValue;
	}


	/**
	 * Check to see if exists subscriptions by query channel.
	 * 
	 * @param queryId The alert query identifier
	 * @param channelId The channel identifier
	 * 
	 * @exception SQLException Thrown in case of error. 
	 */
	@Override
	public boolean existsSubscriptionsByQueryChannel(String queryId, String channelId) throws SQLException {
        boolean retValue = false;
        Connection connection = null;
        PreparedStatement st = null;
        try {
            connection = DataUtil.getRepositoryConnection();
            st = connection.prepareCall(Q_EXISTS_SUBSCRIPTIONS_BY_QUERY_CHANNEL);
            st.setLong(1, Long.parseLong(queryId));
            st.setLong(2, Long.parseLong(channelId));
            ResultSet result = st.executeQuery();
            if (result.next()) {
                int count = result.getInt("count");
                retValue = count > 0;
            }else{
            	retValue = false;
            }
        } finally {
             try {st.close();} catch (Throwable ignored) {}
             try {connection.close();} catch (Throwable ignored) {}
        }
        return retValue;

	}
	
	
	/**
	 * Retrieve a users specific subscription
	 * 
	 * @param userId The id of the user.
	 * @param queryId The id of the the alert query.
	 * @param channelId The id of the channel.
	 * @throws SQLException Thrown in case of error.
	 */
	@Override
	public QuerySubscriptionsData getQuerySubscriptionByUserQueryChannel(
			String userId, String queryId, String channelId)
			throws SQLException{
        QuerySubscriptionsData retValue = null;
        Connection connection = null;
        PreparedStatement st = null;
        try {
            connection = DataUtil.getRepositoryConnection();
            st = connection.prepareCall(Q_GET_SUBSCRIPTION_BY_QUERY_CHANNEL_USER);
            // Bind order follows the SQL (query, channel, user), while the method's parameters
            // start with userId.
            st.setLong(1, Long.parseLong(queryId));
            st.setLong(2, Long.parseLong(channelId));
            st.setLong(3, Long.parseLong(userId));
            ResultSet result = st.executeQuery();
            // Only the first row is read; null is returned when nothing matches.
            if (result.next()) {
                retValue = curRowData(
                        result, DATA_OBJECT_CLASS);
            }
        } finally {
             try {st.close();} catch (Throwable ignored) {}
             try {connection.close();} catch (Throwable ignored) {}
        }
        return retValue;
	}

	
	/**
	 * 
     * Return all the associations of an event to a query belonging to a user.
	 * 
	 * @param userId The user identifier.
	 * @return The associations of an event to a query.
	 * @throws SQLException Thrown in case of error.
	 */
	@Override
	public ArrayList<QuerySubscriptionsData> getQuerySubscriptionsByUser(
			String userId) throws SQLException {
        // Starts empty, so a user with no subscriptions gets an empty list, never null.
        ArrayList<QuerySubscriptionsData> retValue = new ArrayList<QuerySubscriptionsData>();
        Connection connection = null;
        PreparedStatement st = null;
        try {
            connection = DataUtil.getRepositoryConnection();
            st = connection.prepareCall(Q_GET_QUERY_SUBSCRIPTIONS_FOR_USER);
            st.setLong(1, Long.parseLong(userId));
            ResultSet result = st.executeQuery();
            while (result.next()) {
                QuerySubscriptionsData tmp = curRowData(
                        result, DATA_OBJECT_CLASS);
                retValue.add(tmp);
            }
        } finally {
             try {st.close();} catch (Throwable ignored) {}
             try {connection.close();} catch (Throwable ignored) {}
        }
        return retValue;
	}
	
	/**
	 * 
     * Return all the associations of an event to a query belonging to a user.
	 * 
	 * @param userId The user identifier.
	 * @param orderBy The ordering applied to the query.
	 * @return The associations of an event to a query.
	 * @throws SQLException Thrown in case of error.
	 */
	@Override
	public ArrayList<QuerySubscriptionsData> getQuerySubscriptionsByUser(
			String userId, OrderByClause orderBy) throws SQLException {
        ArrayList<QuerySubscriptionsData> retValue = new ArrayList<QuerySubscriptionsData>();
        Connection connection = null;
        PreparedStatement st = null;
        try {
            connection = DataUtil.getRepositoryConnection();
            // The ordering is applied to the SQL text before preparing. The user id is still bound
            // as parameter 1, so the ordering must add no placeholder ahead of it.
            st = connection.prepareCall(
            		orderBy.prepareQuery(Q_GET_QUERY_SUBSCRIPTIONS_FOR_USER));
            st.setLong(1, Long.parseLong(userId));
            ResultSet result = st.executeQuery();
            while (result.next()) {
                QuerySubscriptionsData tmp = curRowData(
                        result, DATA_OBJECT_CLASS);
                retValue.add(tmp);
            }
        } finally {
             try {st.close();} catch (Throwable ignored) {}
             try {connection.close();} catch (Throwable ignored) {}
        }
        return retValue;
	}
	
	
	/**
	 * 
     * Return all the associations of an event to a query belonging to a user and translates
	 * all the details messages to the user language.
	 * 
	 * @param userId The user identifier.
	 * @param language The user language.
	 * @return The associations of an event to a query.
	 * @throws SQLException Thrown in case of error.
	 */
	@Override
	public ArrayList<QuerySubscriptionsData> getQuerySubscriptionsByUser(
			String userId, String language) throws SQLException {
		ArrayList<QuerySubscriptionsData> retValue = null;
		try {
			// Loads the rows first, then fills names and descriptions row by row. Each row costs a
			// channel lookup, a query lookup and two message lookups.
			retValue = getQuerySubscriptionsByUser(userId);
			int listSize = retValue.size();
			QuerySubscriptionsData subscription = null;
			for(int sIndex = 0; sIndex < listSize; sIndex++){
				subscription = retValue.get(sIndex);
				setSubscriptionMessages(subscription, language);
			}
			return retValue;
		} catch(SQLException se){
			throw se;
		} catch(Exception e){
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		}
	}
	
	/**
	 * 
     * Return all the associations of an event to a query belonging to a user and translates
	 * all the details messages to the user language.
	 * 
	 * @param userId The user identifier.
	 * @param language The user language.
	 * @param orderBy The ordering applied to the query.
	 * @return The associations of an event to a query.
	 * @throws SQLException Thrown in case of error.
	 */
	@Override
	public ArrayList<QuerySubscriptionsData> getQuerySubscriptionsByUser(
			String userId, String language, OrderByClause orderBy) throws SQLException {
		ArrayList<QuerySubscriptionsData> retValue = null;
		try {
			// Same as the unordered variant, but the rows come back in the order given by orderBy.
			retValue = getQuerySubscriptionsByUser(userId, orderBy);
			int listSize = retValue.size();
			QuerySubscriptionsData subscription = null;
			for(int sIndex = 0; sIndex < listSize; sIndex++){
				subscription = retValue.get(sIndex);
				setSubscriptionMessages(subscription, language);
			}
			return retValue;
		} catch(SQLException se){
			throw se;
		} catch(Exception e){
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		}
	}
	
	/**
	 * 
	 * Returns the count of the query subscriptions defined for the user.
	 * 
	 * @param userId The user identifier.
	 * @return The number of subscriptions defined.
	 * @throws SQLException Thrown in case of error.
	 */
	@Override
	public long getQuerySubscriptionsByUserCount(String userId) throws SQLException{
		long retValue = 0; 
	    Connection connection = null;
	    PreparedStatement st = null;				
	    try {
	        connection = DataUtil.getRepositoryConnection();
	        st = connection.prepareCall(Q_GET_QUERY_SUBSCRIPTIONS_FOR_USER_COUNT);
	        st.setLong(1, Long.parseLong(userId));
	        ResultSet result = st.executeQuery();
	        if (result.next()) {
	        	// The count column alias must match the name read here.
	        	retValue = result.getLong("querySubscriptionsCount");
	        }else{
				// Reached only if the count query returns no row at all, which count(*) normally
				// never does.
				throw new SQLException("Incorrect number of records returned from query. " +
						"Expected one result.");
	        }
	    } finally {
	        try {st.close();} catch (Throwable ignored) {}
	        try {connection.close();} catch (Throwable ignored) {}
	    }	
		return retValue;
	}	

	/**
	 * Inserts a new query subscription for a specific channel.
	 *  
	 * @param queryId The id of the subscribed query.
	 * @param channelId The channel id.
	 * @param userId The user id.
	 * @throws SQLException Thrown in case of error.
	 */
	@Override
	public void insertQuerySubscription(String queryId, String channelId,
			String userId) throws SQLException {		
		Connection connection = null;
		PreparedStatement st = null;
		int insertResult = -1;
		boolean auto = true;
		try {
			connection = DataUtil.getRepositoryConnection();
			auto = connection.getAutoCommit();
			connection.setAutoCommit(false);
			st = connection.prepareCall(Q_CREATE_QUERY_SUBSCRIPTION);
			st.setLong(1, Long.parseLong(queryId));
			st.setLong(2, Long.parseLong(channelId));
			st.setLong(3, Long.parseLong(userId));
			insertResult = st.executeUpdate();
			// One row is expected. Any other count is rolled back and reported as an error.
			if(insertResult != 1){
				connection.rollback();
				throw new SQLException("Incorrect number of records returned from insert");
			}
			connection.commit();
		} finally {
			 try { st.close(); } catch (Throwable ignored) {}
			 // Unlike the other methods, this one checks connection for null before restoring
			 // auto-commit.
			 try { if (connection != null) connection.setAutoCommit(auto); } catch (Throwable ignored) {}
			 try { connection.close(); } catch (Throwable ignored) {}
		}
	}

	
	/**
	 * 
	 * Return true if the user is subscribed to the query on the given channel.
	 * 
	 * @param queryId The alert query identifier.
	 * @param channelId The channel identifier.
	 * @param userId The user identifier.
	 * @return True if the subscription exists, false otherwise.
	 * @throws SQLException Thrown in case of error.
	 */
	@Override
	public boolean isQuerySubscribedByUser(String queryId, 
			String channelId, String userId) throws SQLException{
        boolean retValue = false;
        Connection connection = null;
        PreparedStatement st = null;
        try {
            connection = DataUtil.getRepositoryConnection();
            st = connection.prepareCall(Q_IS_QUERY_SUBCRIPTED_BY_USER);
            st.setLong(1, Long.parseLong(queryId));
            st.setLong(2, Long.parseLong(channelId));
            st.setLong(3, Long.parseLong(userId));
            ResultSet result = st.executeQuery();
            if (result.next()) {
                int count = result.getInt("count");
                retValue = count > 0;
            }else{
            	retValue = false;
            }
        } finally {
             try {st.close();} catch (Throwable ignored) {}
             try {connection.close();} catch (Throwable ignored) {}
        }
        return retValue;
	}
	
	/**
	 * 
	 * Fills the channel and query description fields with translated fields.
	 * 
	 * @param subscription The subscription to translate.
	 * @param language The user language.
	 * @throws SQLException Thrown in case of error.
	 * @throws NamingException Thrown in case of error.
	 * @throws CreateException Thrown in case of error.
	 */
	private void setSubscriptionMessages(QuerySubscriptionsData subscription, 
			 String language) throws SQLException, NamingException, CreateException{
		// A null subscription is left as is, without lookups.
		if(subscription != null){
			// Channel and query details are read through their own factories, using the ids stored
			// on the subscription.
			ChannelData channel = ChannelFactoryHome.getFactory().getChannelById(subscription.getChannelId());
			QueriesData query = QueryFactoryHome.getFactory().getQueryById(subscription.getQueryId());
			subscription.setChannelName(channel.getName());
			subscription.setQueryName(query.getQueryName());
			// The message key is the query's message id when it is non-empty, else the query name
			// plus "Name". For example, a query named "Disk" with no message id is looked up as
			// "DiskName", under the query's provider and the given language.
			subscription.setQueryDescription(
					AlertMessagesHome.getInstance().getMessage(query.getProviderId(), language,
					(query.getMessageId() != null && !"".equals(query.getMessageId()) ? query.getMessageId() : query.getQueryName() + "Name")));
			// Same key rule for the channel: its message when non-empty, else its name plus
			// "Name", looked up under the channel's provider.
			subscription.setChannelDescription(
					AlertMessagesHome.getInstance().getMessage(channel.getProvider(), language, 
					(channel.getMessage() != null && !"".equals(channel.getMessage()) ? channel.getMessage() : channel.getName() + "Name")));

		}
	}
}
