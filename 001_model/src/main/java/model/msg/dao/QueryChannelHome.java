package model.msg.dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

import model.dao.DaoHome;
import model.msg.QueriesChannelsData;

import util.sql.OrderByClause;

/**
 * Abstract DAO for queries assigned to channels. Most operations address an entry by query id and
 * channel id together.
 */
public abstract class QueryChannelHome extends DaoHome<QueriesChannelsData>
{

  /**
   * Names of result columns. The name and code fields travel alongside the id keys so rows can be
   * shown without further lookups.
   */
  public static final String                 FIELD_CHANNEL_ID  = "ChannelId";
  public static final String                 FIELD_QUERY_ID    = "QueryId";
  public static final String                 FIELD_STATUS      = "Status";
  public static final String                 FIELD_START_DATE  = "StartDate";
  public static final String                 FIELD_END_DATE    = "EndDate";
  public static final String                 FIELD_QUERY_NAME    = "QueryName";
  public static final String                 FIELD_CHANNEL_NAME    = "ChannelName";
  public static final String                 FIELD_QUERY_CODE    = "QueryCode";
  /**
   * Row type passed to curRowData when reading results.
   */
  public static final Class<QueriesChannelsData> DATA_OBJECT_CLASS =
                                                                     QueriesChannelsData.class;

  /**
   * Deletes the queries requests that are to be processed in a channel
   * 
   * @param queryId
   * @throws SQLException
   */
  public abstract void deleteQuery(String queryId,
                                   String channelId) throws SQLException;

  /**
   * Get all queries that belong to a channel
   * 
   * @param channelId
   * @return
   * @throws SQLException
   */
  public abstract ArrayList<QueriesChannelsData> getQueriesByChannel(String channelId) throws SQLException;

  /**
   * Get all queries that belong to a channel
   * 
   * @param channelId
   * @return
   * @throws SQLException
   */
  public abstract ArrayList<QueriesChannelsData> getQueriesByChannel(String channelId,OrderByClause orderBy) throws SQLException;
  
  /**
   * Get the number of queries that belong to a channel
   * 
   * @param channelId
   * @return
   * @throws SQLException
   */
  public abstract long getQueriesByChannelCount(String channelId) throws SQLException;
  
  /**
   * Get the queries request that are to be processed in a specific channel
   * 
   * @param queryId
   * @return
   * @throws SQLException
   */
  public abstract QueriesChannelsData getQueryChannel(String queryId,
                                        String channelId) throws SQLException;

  /**
   * Get the valid query channels of the queries of the user's groups
   * 
   * @param userId
   * @param groupsId
   * @return
   * @throws SQLException
   */
  public abstract ArrayList<QueriesChannelsData> getValidQueryChannels(Long userId,
                                                             ArrayList<Short> groupsId,OrderByClause orderBy) throws SQLException;

  /**
   * Get the valid query channels of the queries of the user's groups, described in the language
   * 
   * @param userId
   * @param groupsId
   * @return
   * @throws SQLException
   */
  public abstract ArrayList<QueriesChannelsData> getValidQueryChannels(Long userId, ArrayList<Short> groupsId, String language, OrderByClause orderBy) throws SQLException;

  /**
   * Get the valid query channels the user is subscribed to
   * 
   * @param userId
   * @return
   * @throws SQLException
   */
  public abstract ArrayList<QueriesChannelsData> getValidQueryChannels(
                                               String userId) throws SQLException;

  /**
   * Get the valid query channels the user is subscribed to, described in the language
   * 
   * @param userId
   * @param language
   * @return
   * @throws SQLException
   */
  public abstract ArrayList<QueriesChannelsData> getValidQueryChannels(String userId,
                                                             String language) throws SQLException;

  /**
   * Get the number of valid query channels of the queries of the user's groups
   * 
   * @param userId
   * @param groupsId
   * @return
   * @throws SQLException
   */
  public abstract long getValidQueryChannelsCount(Long userId,
                                                             ArrayList<Short> groupsId) throws SQLException;
  
  /**
   * Insert a new query
   * 
   * @param queryId
   * @param channelId
   * @param startDate
   * @param endDate
   * @param status
   * @throws SQLException
   */
  public abstract void insertQuery(String queryId, String channelId,
                                   Date startDate,
                                   Date endDate, String status) throws SQLException;

  /**
   * Update an existing query
   * 
   * @param queryId
   * @param channelId
   * @param startDate
   * @param endDate
   * @param status
   * @throws SQLException
   */
  public abstract void updateQuery(String queryId,
                                   String channelId,
                                   Date startDate,
                                   Date endDate, String status) throws SQLException;
}
