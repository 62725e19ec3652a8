/*
 * Implements QueryFactory for PostgreSQL by forwarding each call to one of three singleton homes:
 * QueryPostgresqlHome for query lookups, QueryChannelPostgresqlHome for query-channel rows and
 * counts, and QuerySubscriptionsPostgresqlHome for subscriptions. Argument values pass through
 * unchanged, with one method reordering them. The class has no fields, so all state lives in the
 * homes and the database. Results and SQLExceptions from the homes come straight back to the
 * caller, with no caching, conversion or catching here. Only getNewOrderByClause does work of its
 * own, building a PostgreSQL order-by clause.
 */
package model.msg.dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

import model.msg.QueriesChannelsData;
import model.msg.QueriesData;
import model.msg.QuerySubscriptionsData;

import util.sql.OrderByClause;
import util.sql.PGOrderByClause;

/**
 * Holds no state. QueryFactoryHome creates the instance callers normally share, though the
 * implicit public constructor also allows direct construction.
 */
public class QueryFactoryPostgresql implements QueryFactory
{
	//---------------------------------------------------------------------------------------------------------
	@Override
	public void deleteAllQuerySubscriptions( String paramQueryId, String paramChannelId )
										throws SQLException
	{
		//---
		QuerySubscriptionsPostgresqlHome.getHome( ).deleteAllQuerySubscriptions( paramQueryId, paramChannelId );
		//---
	}
	//---------------------------------------------------------------------------------------------------------
	@Override
	public void deleteQuery(String paramQueryId, String paramChannelId) throws SQLException
	{
		//---
		QueryChannelPostgresqlHome.getHome().deleteQuery(paramQueryId, paramChannelId);
		//---
	}
	//---------------------------------------------------------------------------------------------------------
	@Override
	public void deleteQuerySubscription( String paramQueryId, 
											 String paramChannelId, 
											 String paramUserId )
									throws SQLException
	{
		//---
		QuerySubscriptionsPostgresqlHome.getHome().deleteQuerySubscription( paramQueryId, 
																				paramChannelId, 
																				paramUserId );
		//---
	}
	//---------------------------------------------------------------------------------------------------------
	@Override
	public boolean existsQuerySubscriptionsByUserChannel( String paramUserId, 
	                                                     String paramChannelId )
											throws SQLException
	{
		// The home method declares channel first and user second, so the arguments go in swapped
		// relative to this method's own parameters. Passing them in declaration order would give
		// the home a user id where it expects a channel id.
		boolean retValue = false;
		//---
		retValue = QuerySubscriptionsPostgresqlHome.getHome( ).existsQuerySubscriptionsByUserChannel( paramChannelId, 
																										  paramUserId );
		//---
		return retValue;
	} 
	//---------------------------------------------------------------------------------------------------------
	@Override
	public boolean existsSubscriptionsByQueryChannel( String paramQueryId,
														String paramChannelId )
											throws SQLException
	{
		// The initial false is always overwritten by the home's answer. If the home throws, the
		// SQLException propagates and nothing is returned.
		boolean retValue = false;
		//---
		retValue = QuerySubscriptionsPostgresqlHome.getHome( ).existsSubscriptionsByQueryChannel( paramQueryId, 
																										paramChannelId );
		//---
		return retValue;
	}
	//---------------------------------------------------------------------------------------------------------
	@Override
	public ArrayList<QueriesData> getAllQueries()
								throws SQLException
	{
		// The null placeholder is replaced by the list the query home builds. No copying,
		// filtering or sorting happens here.
		ArrayList<QueriesData> retValue = null;
		//---
		retValue = QueryPostgresqlHome.getHome( ).getAllQueries( );
		//---
		return retValue;
	}
	//---------------------------------------------------------------------------------------------------------
	@Override
	public OrderByClause getNewOrderByClause( int paramMaximum )
	{
		// Builds a fresh clause on each call, so two callers never share one. The maximum is
		// passed untouched for PGOrderByClause to interpret.
		return ( new PGOrderByClause( paramMaximum ) );
	}
	//---------------------------------------------------------------------------------------------------------
	@Override
	public ArrayList<QueriesChannelsData> getQueriesByChannel( String paramChannelId )
											throws SQLException
	{
		// Unordered variant; any default ordering is decided by the query-channel home.
		ArrayList<QueriesChannelsData> retValue = null;
		//---
		retValue = QueryChannelPostgresqlHome.getHome( ).getQueriesByChannel( paramChannelId );
		//---
		return retValue;
	}
	//---------------------------------------------------------------------------------------------------------
	@Override
	public ArrayList<QueriesChannelsData> getQueriesByChannel( String paramChannelId, OrderByClause paramOrderBy )
												throws SQLException
	{
		// The clause is forwarded as given. One from getNewOrderByClause matches this PostgreSQL
		// home.
		ArrayList<QueriesChannelsData> retValue = null;
		//---
		retValue = QueryChannelPostgresqlHome.getHome( ).getQueriesByChannel( paramChannelId, paramOrderBy );
		//---
		return retValue;
	}
	//---------------------------------------------------------------------------------------------------------
	@Override
	public long getQueriesByChannelCount( String paramChannelId )
								throws SQLException
	{
		// The 0L is only a placeholder; the home's count is returned as is.
		long retValue = 0L;
		//---
		retValue = QueryChannelPostgresqlHome.getHome( ).getQueriesByChannelCount( paramChannelId );
		//---
		return retValue;
	}
	//---------------------------------------------------------------------------------------------------------
	@Override
	public QueriesData getQueryByCode( String paramQueryCode )
								throws SQLException
	{
		// In the shown QueryPostgresqlHome, the code is bound as a string against qry.code, and
		// null comes back when no row matches.
		QueriesData retValue = null;
		//---
		retValue = QueryPostgresqlHome.getHome( ).getQueryByCode( paramQueryCode );
		//---
		return retValue;
	}
	//---------------------------------------------------------------------------------------------------------
	@Override
	public QueriesData getQueryById( String paramQueryId )
								throws SQLException
	{
		// The shown home parses the id with Long.parseLong. An id such as "42" works, while "abc"
		// raises NumberFormatException instead of SQLException; no match yields null.
		QueriesData retValue = null;
		//---
		retValue = QueryPostgresqlHome.getHome( ).getQueryById( paramQueryId );
		//---
		return retValue;
	}
	//---------------------------------------------------------------------------------------------------------
	@Override
	public QueriesChannelsData getQueryChannel( String paramQueryId,
													 String paramChannelId )
										throws SQLException
	{
		// Returns whatever single record the query-channel home finds for the pair, with no null
		// check added here.
		QueriesChannelsData retValue = null;
		//---
		retValue = QueryChannelPostgresqlHome.getHome( ).getQueryChannel( paramQueryId, 
																				paramChannelId );
		//---
		return retValue;
	}
	//---------------------------------------------------------------------------------------------------------
	@Override
	public QuerySubscriptionsData getQuerySubscriptionByUserQueryChannel( String paramUserId,
																					   String paramQueryId,
																					   String paramChannelId )
											throws SQLException
	{
		// Keeps the user, query, channel order of the home method, so no reordering is needed.
		QuerySubscriptionsData retValue = null;
		//---
		retValue = QuerySubscriptionsPostgresqlHome.getHome( ).getQuerySubscriptionByUserQueryChannel( paramUserId, 
																												 paramQueryId, 
																												 paramChannelId );
		//---
		return retValue;
	}
	//---------------------------------------------------------------------------------------------------------
	@Override
	public ArrayList<QuerySubscriptionsData> getQuerySubscriptions( String paramUserId )
														throws SQLException
	{
		// The getQuerySubscriptions overloads map one-to-one onto getQuerySubscriptionsByUser with
		// identical argument lists. This one passes neither a language nor an ordering.
		ArrayList<QuerySubscriptionsData> retValue = null;
		//---
		retValue = QuerySubscriptionsPostgresqlHome.getHome( ).getQuerySubscriptionsByUser( paramUserId );
		//---
		return retValue;
	}
	//---------------------------------------------------------------------------------------------------------
	@Override
	public ArrayList<QuerySubscriptionsData> getQuerySubscriptions( String paramUserId, OrderByClause paramOrderBy )
														throws SQLException
	{
		// Ordering only, without a language.
		ArrayList<QuerySubscriptionsData> retValue = null;
		//---
		retValue = QuerySubscriptionsPostgresqlHome.getHome( ).getQuerySubscriptionsByUser( paramUserId,
																								  paramOrderBy );
		//---
		return retValue;
	}
	//---------------------------------------------------------------------------------------------------------
	@Override
	public ArrayList<QuerySubscriptionsData> getQuerySubscriptions( String paramUserId,
																	  String paramLanguage )
														throws SQLException
	{
		// Language only. How the language narrows the result is decided in the subscriptions home.
		ArrayList<QuerySubscriptionsData> retValue = null;
		//---
		retValue = QuerySubscriptionsPostgresqlHome.getHome( ).getQuerySubscriptionsByUser( paramUserId, paramLanguage );
		//---
		return retValue;
	}
	//---------------------------------------------------------------------------------------------------------
	@Override
	public ArrayList<QuerySubscriptionsData> getQuerySubscriptions( String paramUserId,
																	  String paramLanguage,
																	  OrderByClause paramOrderBy )
											throws SQLException
	{
		// Both language and ordering, passed in the same order the home declares.
		ArrayList<QuerySubscriptionsData> retValue = null;
		//---
		retValue = QuerySubscriptionsPostgresqlHome.getHome( ).getQuerySubscriptionsByUser( paramUserId,
																								  paramLanguage, 
																								  paramOrderBy );
		//---
		return retValue;
	}
	//---------------------------------------------------------------------------------------------------------
	@Override
	public long getQuerySubscriptionsCount(  String paramUserId ) throws SQLException
	{
		// Counts for the user alone, without the language or ordering the list overloads accept.
		long retValue = 0L;
		//---
		retValue = QuerySubscriptionsPostgresqlHome.getHome().getQuerySubscriptionsByUserCount( paramUserId );
		//---
		return retValue;
	}
	//---------------------------------------------------------------------------------------------------------
	@Override
	public ArrayList<QueriesChannelsData> getValidQueryChannels( Long paramUserId,
																 ArrayList<Short> paramGroupsId,
																 OrderByClause paramOrderBy )
													   throws SQLException
	{
		// Long user and Short group ids, ordered by the given clause, with no language.
		ArrayList<QueriesChannelsData> retValue = null;
		//---
		retValue = QueryChannelPostgresqlHome.getHome().getValidQueryChannels( paramUserId, paramGroupsId, paramOrderBy );
		//---
		return retValue;
	}
	//---------------------------------------------------------------------------------------------------------
	@Override
	public ArrayList<QueriesChannelsData> getValidQueryChannels( Long paramUserId,
																 ArrayList<Short> paramGroupsId,
																 String paramLanguage,
																 OrderByClause paramOrderBy )
													   throws SQLException
	{
		// Same inputs as the overload above, with a language added before the ordering argument.
		ArrayList<QueriesChannelsData> retValue = null;
		//---
		retValue = QueryChannelPostgresqlHome.getHome( ).getValidQueryChannels( paramUserId, 
																					  paramGroupsId, 
																					  paramLanguage, 
																					  paramOrderBy );
		//---
		return retValue;
	}
	//---------------------------------------------------------------------------------------------------------
	@Override
	public ArrayList<QueriesChannelsData> getValidQueryChannels( String paramUserId )
											throws SQLException
	{
		// String-keyed user only: no groups, no language and no ordering.
		ArrayList<QueriesChannelsData> retValue = null;
		//---
		retValue = QueryChannelPostgresqlHome.getHome().getValidQueryChannels( paramUserId );
		//---
		return retValue;
	}
	//---------------------------------------------------------------------------------------------------------
	@Override
	public ArrayList<QueriesChannelsData> getValidQueryChannels( String paramUserId,
																 String paramLanguage )
											throws SQLException
	{
		// String user plus a language; ordering is left to the home.
		ArrayList<QueriesChannelsData> retValue = null;
		//---
		retValue = QueryChannelPostgresqlHome.getHome( ).getValidQueryChannels( paramUserId, paramLanguage );
		//---
		return retValue;
	}
	//---------------------------------------------------------------------------------------------------------
	@Override
	public long getValidQueryChannelsCount( Long paramUserId,
										    ArrayList<Short> paramGroupsId )
										throws SQLException
	{
		// Uses the same Long user and Short group inputs as the ordered overloads, so the count
		// and the list can be requested with matching arguments.
		long retValue = 0L;
		//---
		retValue = QueryChannelPostgresqlHome.getHome().getValidQueryChannelsCount( paramUserId, paramGroupsId );
		//---
		return retValue;
	}
	//---------------------------------------------------------------------------------------------------------
	@Override
	public void insertQuery( String paramQueryId,
							  String paramChannelId,
							  Date paramStartDate,
							  Date paramEndDate,
							  String paramStatus )
				throws SQLException
	{
		//---
		QueryChannelPostgresqlHome.getHome( ).insertQuery( paramQueryId, 
																 paramChannelId, 
																 paramStartDate, 
																 paramEndDate, 
																 paramStatus );
		//---
	}
	//---------------------------------------------------------------------------------------------------------
	@Override
	public void insertQuerySubscription( String paramQueryId, 
										  String paramChannelId, 
										  String paramUserId )
				throws SQLException
	{
		//---
		QuerySubscriptionsPostgresqlHome.getHome( ).insertQuerySubscription( paramQueryId, 
																					  paramChannelId, 
																					  paramUserId );
		//---
	}
	//---------------------------------------------------------------------------------------------------------
	@Override
	public boolean isQuerySubscribedByUser( String paramQueryId, 
											    String paramChannelId, 
											    String paramUserId )
									throws SQLException
	{
		// Argument order query, channel, user matches the home method, unlike
		// existsQuerySubscriptionsByUserChannel, which has to swap.
		boolean retValue = false;
		//---
		retValue = QuerySubscriptionsPostgresqlHome.getHome().isQuerySubscribedByUser( paramQueryId, 
																							  paramChannelId, 
																							  paramUserId );
		//---
		return retValue;
	}
	//---------------------------------------------------------------------------------------------------------
	@Override
	public void updateQuery( String paramQueryId,
							  String paramChannelId,
							  Date paramStartDate,
							  Date paramEndDate,
							  String paramStatus )
				throws SQLException
	{
		//---
		QueryChannelPostgresqlHome.getHome( ).updateQuery( paramQueryId, 
																 paramChannelId, 
																 paramStartDate, 
																 paramEndDate, 
																 paramStatus );
		//---
	}
	//---------------------------------------------------------------------------------------------------------
}
