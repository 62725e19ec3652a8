/*
 * Reads query definitions from messages.queries in the PostgreSQL repository through one eagerly
 * created instance returned by getHome. All three lookups share a single select and differ only in
 * their where clause: by code, by numeric id, or none. Each call takes its own connection from
 * DataUtil, maps rows with curRowData and closes the statement and connection before returning,
 * with nothing written.
 */
package model.msg.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import model.dao.DataUtil;
import model.msg.QueriesData;

public class QueriesPostgresqlHome extends QueriesHome
{
  /**
   * The aliases match the FIELD_ constants of QueriesHome, such as QueryId and PinRequired, so
   * rows are read under those names.
   */
  private static final String  Q_GET_QUERIES          = "select "+
                                                  "queryid as QueryId, "+
                                                  "name as QueryName, "+
                                                  "code as QueryCode," +
                                                  "messageid as MessageId," +

                                                  "providerid as ProviderId," +
                                                  "queryHandler as QueryHandler," +
                                                  "groupid as GroupId," +

                                                  "pinrequired as PinRequired"+
                                                  " from messages.queries";

  /**
   * Filters on the code text, used by findQueryByCode.
   */
  private static final String  Q_GET_QUERIES_BY_CODE  = Q_GET_QUERIES+" where "+
                                                  "code = ? ";


  /**
   * Filters on the numeric queryid, used by getQuery.
   */
  private static final String  Q_GET_QUERY            = Q_GET_QUERIES+" where "+
                                                  "queryid = ? ";

  private static QueriesPostgresqlHome instance = new QueriesPostgresqlHome();

  public static QueriesPostgresqlHome getHome()
  {
    return instance;
  }

  /**
   * (non-Javadoc)
   *
   * @see model.msg.dao.QueriesHome#findQueryByCode(java.lang.String)
   */
  @Override
  public QueriesData findQueryByCode(String queryCode) throws SQLException
  {
    QueriesData retValue = null;
    Connection conn = null;
    PreparedStatement st = null;
    ResultSet result = null;

    try
    {
      conn = DataUtil.getRepositoryConnection();
      st = conn.prepareCall(Q_GET_QUERIES_BY_CODE);

      // The code is bound as given, with no trimming or case change.
      st.setString(1,queryCode);

      result = st.executeQuery();

      // Only the first row is read; null is returned when no query has the code.
      if (result.next())
      {
        retValue = curRowData(result,DATA_OBJECT_CLASS);
      }
    }
    finally
    {
      try
      {
        st.close();
      }
      catch (Throwable ignored)
      {}
      try
      {
        conn.close();
      }
      catch (Throwable ignored)
      {}
    }

    return retValue;
  }

  /**
   * (non-Javadoc)
   *
   * @see model.msg.dao.QueriesHome#getQueries()
   */
  @Override
  public ArrayList<QueriesData> getQueries() throws SQLException
  {
    // An empty table yields an empty list, never null.
    ArrayList<QueriesData> retValue = new ArrayList<QueriesData>();
    Connection conn = null;
    PreparedStatement st = null;
    QueriesData tmp = null;
    ResultSet result = null;

    try
    {
      conn = DataUtil.getRepositoryConnection();
      st = conn.prepareCall(Q_GET_QUERIES);

      result = st.executeQuery();

      // Rows keep the order the database returns them in, since the select has no order by.
      while (result.next())
      {
        tmp = curRowData(result,DATA_OBJECT_CLASS);

        retValue.add(tmp);
      }
    }
    finally
    {
      try
      {
        st.close();
      }
      catch (Throwable ignored)
      {}
      try
      {
        conn.close();
      }
      catch (Throwable ignored)
      {}
    }

    return retValue;
  }

  /**
   * (non-Javadoc)
   *
   * @see model.msg.dao.QueriesHome#getQuery(java.lang.String)
   */
  @Override
  public QueriesData getQuery(String queryId) throws SQLException
  {
    QueriesData retValue = null;

    Connection conn = null;
    PreparedStatement st = null;
    ResultSet result = null;

    try
    {
      conn = DataUtil.getRepositoryConnection();
      st = conn.prepareCall(Q_GET_QUERY);

      // A null or non-numeric queryId throws NumberFormatException before the query runs; the
      // finally block still closes the connection.
      st.setLong(1,Long.parseLong(queryId));

      result = st.executeQuery();

      // Returns null when no query has that id.
      if (result.next())
      {
        retValue = curRowData(result,DATA_OBJECT_CLASS);
      }
    }
    finally
    {
      try
      {
        st.close();
      }
      catch (Throwable ignored)
      {}
      try
      {
        conn.close();
      }
      catch (Throwable ignored)
      {}
    }

    return retValue;
  }
}
