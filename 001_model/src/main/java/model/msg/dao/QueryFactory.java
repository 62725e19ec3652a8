/*
 * Declares the data-access contract for queries, query-channel entries and user subscriptions to a
 * query on a channel. Every operation reports database trouble as SQLException. Callers get an
 * implementation from QueryFactoryHome. In the shown implementation, query lookups, query-channel
 * rows and subscriptions each go to their own singleton home. Ordered reads take an OrderByClause;
 * getNewOrderByClause yields one built for the same database.
 */
package model.msg.dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

import model.msg.QueriesChannelsData;
import model.msg.QueriesData;
import model.msg.QuerySubscriptionsData;

import util.sql.OrderByClause;

/**
 * Throughout, a query id together with a channel id selects a query-channel entry, and adding a
 * user id selects one subscription to that entry.
 */
public interface QueryFactory 
{
	/**
	 * Takes no user id. It covers the subscriptions of the pair for all users, where
	 * deleteQuerySubscription takes a single user.
	 */
	public void deleteAllQuerySubscriptions( String paramQueryId, String paramChannelId )
								throws SQLException;

	public void deleteQuery( String paramQueryId, String paramChannelId )
								throws SQLException;

	public void deleteQuerySubscription( String paramQueryId,
										 String paramChannelId,
										 String paramUserId )
								throws SQLException;

	/**
	 * Parameters come user first, then channel. The shown implementation swaps them when
	 * forwarding, because the subscriptions home declares channel first.
	 */
	public boolean existsQuerySubscriptionsByUserChannel( String paramUserId, 
															 String paramChannelId )
											throws SQLException;
											
	public boolean existsSubscriptionsByQueryChannel( String paramQueryId,
														String paramChannelId )
											throws SQLException;

	public ArrayList<QueriesData> getAllQueries()
								throws SQLException;

	/**
	 * The shown implementation builds a new PGOrderByClause and passes the maximum through
	 * unchanged.
	 */
	public OrderByClause getNewOrderByClause( int paramMaximum );

	public ArrayList<QueriesChannelsData> getQueriesByChannel( String paramChannelId )
			throws SQLException;

	/**
	 * Same as the overload above, but with a caller-supplied ordering.
	 */
	public ArrayList<QueriesChannelsData> getQueriesByChannel( String paramChannelId, OrderByClause paramOrderBy )
								throws SQLException;

	/**
	 * Count that goes with the getQueriesByChannel lists for the same channel id.
	 */
	public long getQueriesByChannelCount( String paramChannelId )
								throws SQLException;

	/**
	 * The code is matched as text. The shown implementation returns null when no row matches.
	 */
	public QueriesData getQueryByCode( String paramQueryCode )
								throws SQLException;

	/**
	 * The shown implementation parses the id as a long. A non-numeric id therefore fails with
	 * NumberFormatException rather than SQLException.
	 */
	public QueriesData getQueryById( String paramQueryId )
								throws SQLException;

	public QueriesChannelsData getQueryChannel( String paramQueryId,
													 String paramChannelId )
										throws SQLException;

	/**
	 * Parameter order here is user, query, channel, while delete, insert and
	 * isQuerySubscribedByUser put the user last.
	 */
	public QuerySubscriptionsData getQuerySubscriptionByUserQueryChannel( String paramUserId,
																					   String paramQueryId,
																					   String paramChannelId )
											throws SQLException;

	/**
	 * The four getQuerySubscriptions overloads differ only by an optional language and an optional
	 * ordering.
	 */
	public ArrayList<QuerySubscriptionsData> getQuerySubscriptions( String paramUserId )
														throws SQLException;

	public ArrayList<QuerySubscriptionsData> getQuerySubscriptions( String paramUserId, OrderByClause paramOrderBy )
														throws SQLException;

	public ArrayList<QuerySubscriptionsData> getQuerySubscriptions( String paramUserId,
																	  String paramLanguage )
														throws SQLException;

	public ArrayList<QuerySubscriptionsData> getQuerySubscriptions( String paramUserId,
																	  String paramLanguage,
																	  OrderByClause paramOrderBy )
														throws SQLException;

	public long getQuerySubscriptionsCount( String paramUserId )
											throws SQLException;

	/**
	 * The user is keyed by a Long plus a list of Short group ids, unlike the String-keyed
	 * overloads further down.
	 */
	public ArrayList<QueriesChannelsData> getValidQueryChannels( Long paramUserId,
																 ArrayList<Short> paramGroupsId,
																 OrderByClause paramOrderBy )
										   throws SQLException;

	public ArrayList<QueriesChannelsData> getValidQueryChannels( Long paramUserId,
																 ArrayList<Short> paramGroupsId,
																 String paramLanguage,
																 OrderByClause paramOrderBy )
										   throws SQLException;

	public ArrayList<QueriesChannelsData> getValidQueryChannels( String paramUserId )
											throws SQLException;

	public ArrayList<QueriesChannelsData> getValidQueryChannels( String paramUserId,
																 String paramLanguage )
											throws SQLException;

	/**
	 * Takes the same user and group inputs as the ordered list overloads.
	 */
	public long getValidQueryChannelsCount( Long paramUserId,
										    ArrayList<Short> paramGroupsId )
											throws SQLException;

	/**
	 * insertQuery and updateQuery take the same five values in the same order.
	 */
	public void insertQuery( String paramQueryId,
							  String paramChannelId,
							  Date paramStartDate,
							  Date paramEndDate,
							  String paramStatus )
				throws SQLException;

	public void insertQuerySubscription( String paramQueryId,
										  String paramChannelId,
										  String paramUserId )
				throws SQLException;

	public boolean isQuerySubscribedByUser( String paramQueryId, 
											    String paramChannelId, 
											    String paramUserId )
									throws SQLException;

	public void updateQuery( String paramQueryId,
							  String paramChannelId,
							  Date paramStartDate,
							  Date paramEndDate,
							  String paramStatus )
				throws SQLException;
}
