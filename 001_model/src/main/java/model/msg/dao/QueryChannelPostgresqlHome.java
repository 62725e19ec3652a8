/*
 * Reads and writes messages.querieschannels through the inherited row helpers (listRows, firstRow,
 * count, updateOneRow), with one fixed SQL string per operation and ids parsed from strings with
 * Long.parseLong before binding. List reads can take an OrderByClause, whose prepareQuery appends
 * the sort to the SQL. The language variants then fill each row's query and channel descriptions
 * through MessageDescriptions, one lookup of each per row. Writes take the window as
 * java.util.Date, passed through toTimestamp, and the status as a string.
 */
package model.msg.dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

import model.msg.QueriesChannelsData;

import util.sql.OrderByClause;

/**
 * Postgres store for messages.querieschannels: which query is answered on which channel, between
 * a start and an end date, while its status is true ("valid": the window holds the current time
 * and the status is true). Rows carry the query name and code and the channel name.
 */
public class QueryChannelPostgresqlHome extends QueryChannelHome
{
  /**
   * Every select shares these column aliases. PostgreSQL folds unquoted aliases to lower case, so
   * a sort property must use names such as querycode or startdate. Both joins are inner, so a link
   * whose query or channel row is missing is not listed.
   */
  private static final String Q_BASE_GET = "select qc.queryid as QueryId, qc.channelid as ChannelId, qc.status as Status, qc.startdate as StartDate, qc.enddate as EndDate, q.name as QueryName, c.name as ChannelName, q.code as QueryCode"
      + " from messages.querieschannels qc join messages.queries q on q.queryid = qc.queryid join messages.channels c on c.channelid = qc.channelid ";
  /**
   * "between" includes both ends, so a row is valid at its exact start and end timestamps. The
   * text is used inside a where clause and is followed by "and" conditions.
   */
  private static final String VALID = " current_timestamp between qc.startdate and qc.enddate and qc.status = true ";
  private static final String Q_GET_QUERY_CHANNEL = Q_BASE_GET + " where qc.queryid = ? and qc.channelid = ? ";
  private static final String Q_GET_BY_CHANNEL = Q_BASE_GET + " where qc.channelid = ? ";
  /**
   * Counts every link of the channel, whatever its window or status.
   */
  private static final String Q_GET_BY_CHANNEL_COUNT = "select count(*) from messages.querieschannels where channelid = ? ";
  /** The queries of the user's groups; the group list is appended as "(?, ?, ...)". */
  private static final String Q_GET_VALID_FOR_GROUPS = Q_BASE_GET + " where " + VALID + " and q.groupid in ";
  private static final String Q_GET_VALID_FOR_GROUPS_COUNT = "select count(*) from messages.querieschannels qc join messages.queries q on q.queryid = qc.queryid where " + VALID + " and q.groupid in ";
  /** The query channels the user is subscribed to. */
  private static final String Q_GET_VALID_FOR_USER = Q_BASE_GET + " where " + VALID
      + " and exists (select 1 from messages.querysubscriptions s where s.queryid = qc.queryid and s.channelid = qc.channelid and s.userid = ?) ";
  /**
   * The status is the last column here, so the values given to updateOneRow must follow this
   * column order.
   */
  private static final String Q_INSERT = "insert into messages.querieschannels (queryid, channelid, startdate, enddate, status) values (?, ?, ?, ?, ?)";
  /**
   * The key columns are the last two placeholders, so updateQuery binds the dates and status
   * before the ids.
   */
  private static final String Q_UPDATE = "update messages.querieschannels set startdate = ?, enddate = ?, status = ? where queryid = ? and channelid = ? ";
  private static final String Q_DELETE = "delete from messages.querieschannels where queryid = ? and channelid = ? ";

  /**
   * Created when the class loads; getHome hands out this one instance, which holds no per-call
   * state.
   */
  private static QueryChannelPostgresqlHome instance = new QueryChannelPostgresqlHome();

  public static QueryChannelPostgresqlHome getHome( )
  {
    return instance;
  }

  @Override
  public void deleteQuery( String queryId, String channelId ) throws SQLException
  {
    // Long.parseLong throws NumberFormatException for a null or non-numeric id before any SQL
    // runs; the same holds for every id parsed below.
    updateOneRow( Q_DELETE, Long.parseLong( queryId ), Long.parseLong( channelId ) );
  }

  @Override
  public ArrayList<QueriesChannelsData> getQueriesByChannel( String channelId ) throws SQLException
  {
    return listRows( Q_GET_BY_CHANNEL, DATA_OBJECT_CLASS, Long.parseLong( channelId ) );
  }

  @Override
  public ArrayList<QueriesChannelsData> getQueriesByChannel( String channelId, OrderByClause orderBy ) throws SQLException
  {
    // The sort is appended to the bare query, so it follows the where clause. With channelname
    // ascending, the SQL ends in "where qc.channelid = ? order by channelname asc".
    return listRows( orderBy.prepareQuery( Q_GET_BY_CHANNEL ), DATA_OBJECT_CLASS, Long.parseLong( channelId ) );
  }

  @Override
  public long getQueriesByChannelCount( String channelId ) throws SQLException
  {
    return count( Q_GET_BY_CHANNEL_COUNT, Long.parseLong( channelId ) );
  }

  @Override
  public QueriesChannelsData getQueryChannel( String queryId, String channelId ) throws SQLException
  {
    return firstRow( Q_GET_QUERY_CHANNEL, DATA_OBJECT_CLASS, Long.parseLong( queryId ), Long.parseLong( channelId ) );
  }

  /**
   * The valid query channels of the queries of the user's groups (userId, the factory's first
   * argument, selects nothing more).
   */
  @Override
  public ArrayList<QueriesChannelsData> getValidQueryChannels( Long userId, ArrayList<Short> groupsId, OrderByClause orderBy ) throws SQLException
  {
    // The group placeholders are appended before prepareQuery runs, so the order by lands after
    // the in list, where SQL requires it. With groups 3 and 7 and one sort property, the text ends
    // in "q.groupid in (?, ?) order by queryname asc", and groupIds(groupsId) supplies the bound
    // values.
    return listRows( orderBy.prepareQuery( Q_GET_VALID_FOR_GROUPS + inList( groupsId ) ), DATA_OBJECT_CLASS, groupIds( groupsId ) );
  }

  @Override
  public ArrayList<QueriesChannelsData> getValidQueryChannels( Long userId, ArrayList<Short> groupsId, String language, OrderByClause orderBy ) throws SQLException
  {
    // Runs the grouped, sorted query first, so the rows keep its order, and then adds descriptions
    // in the given language.
    return describe( getValidQueryChannels( userId, groupsId, orderBy ), language );
  }

  @Override
  public ArrayList<QueriesChannelsData> getValidQueryChannels( String userId ) throws SQLException
  {
    // Matches by subscription instead of by group: a link is listed only if the user has a
    // querysubscriptions row for that same query and channel.
    return listRows( Q_GET_VALID_FOR_USER, DATA_OBJECT_CLASS, Long.parseLong( userId ) );
  }

  @Override
  public ArrayList<QueriesChannelsData> getValidQueryChannels( String userId, String language ) throws SQLException
  {
    return describe( getValidQueryChannels( userId ), language );
  }

  @Override
  public long getValidQueryChannelsCount( Long userId, ArrayList<Short> groupsId ) throws SQLException
  {
    // Counts with the same validity and group conditions as the grouped list, but with no channel
    // join and no sort.
    return count( Q_GET_VALID_FOR_GROUPS_COUNT + inList( groupsId ), groupIds( groupsId ) );
  }

  /**
   * status goes through Boolean.parseBoolean: only "true", in any case, makes the row active.
   */
  @Override
  public void insertQuery( String queryId, String channelId, Date startDate, Date endDate, String status ) throws SQLException
  {
    updateOneRow( Q_INSERT, Long.parseLong( queryId ), Long.parseLong( channelId ), toTimestamp( startDate ), toTimestamp( endDate ), Boolean.parseBoolean( status ) );
  }

  @Override
  public void updateQuery( String queryId, String channelId, Date startDate, Date endDate, String status ) throws SQLException
  {
    // The arguments follow Q_UPDATE's placeholders rather than the method's parameter order: dates
    // and status first, then the two ids.
    updateOneRow( Q_UPDATE, toTimestamp( startDate ), toTimestamp( endDate ), Boolean.parseBoolean( status ), Long.parseLong( queryId ), Long.parseLong( channelId ) );
  }

  /**
   * Sets the descriptions on the rows in place and returns the same list. Each row costs one query
   * lookup and one channel lookup, and a description is null when MessageDescriptions finds no
   * such record.
   */
  private ArrayList<QueriesChannelsData> describe( ArrayList<QueriesChannelsData> queryChannels, String language ) throws SQLException
  {
    for ( QueriesChannelsData queryChannel : queryChannels )
    {
      queryChannel.setQueryDescription( MessageDescriptions.query( queryChannel.getQueryId(), language ) );
      queryChannel.setChannelDescription( MessageDescriptions.channel( queryChannel.getChannelId(), language ) );
    }
    return queryChannels;
  }
}
