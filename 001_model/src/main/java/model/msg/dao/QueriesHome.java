/*
 * Declares the read-only contract for query definitions: look one up by code or by id, or list
 * them all, each returned as QueriesData. The column names the rows are read under are kept here
 * as constants, and QueriesPostgresqlHome supplies the implementation.
 */
package model.msg.dao;

import java.sql.SQLException;
import java.util.ArrayList;

import model.dao.DaoHome;
import model.msg.QueriesData;

public abstract class QueriesHome extends DaoHome<QueriesData>
{

  /**
   * Class token that implementations pass to curRowData to build each QueriesData from a result
   * row.
   */
  public static final Class<QueriesData>        DATA_OBJECT_CLASS  = QueriesData.class;

  /**
   * Each FIELD_ value is the exact column alias used in the select of QueriesPostgresqlHome, so
   * the two must be changed together.
   */
  public static final String                    FIELD_MESSAGE_ID   = "MessageId";

  public static final String                    FIELD_PROVIDER_ID  = "ProviderId";

  public static final String                    FIELD_QUERY_HANDLER = "QueryHandler";

  public static final String                    FIELD_GROUP_ID     = "GroupId";

  public static final String                    FIELD_PIN_REQUIRED = "PinRequired";

  public static final String                    FIELD_QUERY_ID     = "QueryId";

  public static final String                    FIELD_QUERY_NAME   = "QueryName";

  public static final String                    FIELD_QUERY_CODE   = "QueryCode";

  /**
   * Find a query by it's query code
   *
   * @throws SQLException
   */
  public abstract QueriesData findQueryByCode(String queryCode) throws SQLException;

  /**
   * Get the list of available queries
   *
   * @throws SQLException
   */
  public abstract ArrayList<QueriesData> getQueries() throws SQLException;

  /**
   * Get a specific query
   *
   * @throws SQLException
   */
  public abstract QueriesData getQuery(String queryId) throws SQLException;

}
