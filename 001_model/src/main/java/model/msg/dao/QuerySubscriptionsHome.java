/*
 * Abstract home for a user's subscription to a query on a channel, typed to QuerySubscriptionsData
 * through DaoHome. It declares the operations a database-specific subclass supplies. Each
 * subscription is keyed by query, channel and user ids passed as strings.
 */
package model.msg.dao;

import java.sql.SQLException;
import java.util.ArrayList;

import model.dao.DaoHome;
import model.msg.QuerySubscriptionsData;

import util.sql.OrderByClause;

public abstract class QuerySubscriptionsHome extends DaoHome<QuerySubscriptionsData>
{
  //--------------------------------------------------------------------------------------------------------
  public static final String FIELD_QUERY_ID = "QueryId";
  /**
   * Together with FIELD_QUERY_ID, these name the three identifiers a subscription record carries.
   */
  public static final String FIELD_CHANNEL_ID = "ChannelId";
  public static final String FIELD_USER_ID = "UserId";
  //--------------------------------------------------------------------------------------------------------
  public static final Class<QuerySubscriptionsData> DATA_OBJECT_CLASS = QuerySubscriptionsData.class;
  //--------------------------------------------------------------------------------------------------------
  /*-------------------------------------------------------------------------------------------------------*/
  public abstract void deleteAllQuerySubscriptions(String paramQueryId, String paramChannelId) throws SQLException;
  /**
   * Removes a single user's subscription, whereas deleteAllQuerySubscriptions removes the pair's
   * subscriptions for every user.
   */
  public abstract void deleteQuerySubscription( String paramQueryId,
			 										String paramChannelId,
			 										String paramUserId )
    						       	  	        			throws SQLException;
  
  /**
   * Channel comes before user here, the reverse of QueryFactory's method of the same name, which
   * swaps its arguments when calling this one.
   */
  public abstract boolean existsQuerySubscriptionsByUserChannel( String paramChannelId, 
																 String paramUserId )
  						        								throws SQLException;
  
  /**
   * Checks by query alone, with no channel.
   */
  public abstract boolean existsSubscriptionsByQuery( String paramQueryId )
							  			              		    throws SQLException;
  
  public abstract boolean existsSubscriptionsByQueryChannel( String paramQueryId,
															 String paramChannelId )
					        								throws SQLException;

  /**
   * Order is user, query, channel, while delete, insert and isQuerySubscribedByUser take the user
   * last.
   */
  public abstract QuerySubscriptionsData getQuerySubscriptionByUserQueryChannel( String paramUserId,
    				   													   						   String paramQueryId,
    				   													   						   String paramChannelId )
    										throws SQLException;

  /**
   * The four overloads vary only by an optional language and an optional ordering. QueryFactory's
   * getQuerySubscriptions overloads map onto them one to one.
   */
  public abstract ArrayList<QuerySubscriptionsData> getQuerySubscriptionsByUser( String paramUserId )
						       	  	        			throws SQLException;

  public abstract ArrayList<QuerySubscriptionsData> getQuerySubscriptionsByUser( String paramUserId,
						       	  	        										 OrderByClause paramOrderBy )
						       	  	        			throws SQLException;

  public abstract ArrayList<QuerySubscriptionsData> getQuerySubscriptionsByUser( String paramUserId,
																				 String paramLanguage )
						       	  	        			throws SQLException;
  
  public abstract ArrayList<QuerySubscriptionsData> getQuerySubscriptionsByUser( String paramUserId,
																				 String paramLanguage,
						       	  	        									 OrderByClause paramOrderBy )
						       	  	        			throws SQLException;

  /**
   * The count takes only the user, with no language or ordering.
   */
  public abstract long getQuerySubscriptionsByUserCount( String paramUserId )
						       	  	        			throws SQLException;
  
  /**
   * Uses the same query, channel, user order as deleteQuerySubscription and
   * isQuerySubscribedByUser.
   */
  public abstract void insertQuerySubscription( String paramQueryId,
		     			    				    			  String paramChannelId,
		     			    				    			  String paramUserId )
	    							     	  	 	throws SQLException;
  
  public abstract boolean isQuerySubscribedByUser( String paramQueryId, 
								  		  String paramChannelId, 
								  		  String paramUserId )
					   				throws SQLException;

}
