/*
 * Abstract home for query records, typed to QueriesData through DaoHome. It fixes the field names
 * and the three lookups a database-specific subclass must supply.
 */
package model.msg.dao;

import java.sql.SQLException;
import java.util.ArrayList;

import model.dao.DaoHome;
import model.msg.QueriesData;

public abstract class QueryHome extends DaoHome<QueriesData>
{
  //--------------------------------------------------------------------------------------------------------
  public static final String FIELD_QUERY_ID = "QueryId";
  /**
   * These field constants spell the same names as the column aliases in QueryPostgresqlHome's
   * select, so an alias and its constant must change together.
   */
  public static final String FIELD_QUERY_NAME = "QueryName";
  public static final String FIELD_GROUP_ID = "GroupId";
  public static final String FIELD_MESSAGE_ID = "MessageId";
  public static final String FIELD_PIN_REQUIRED = "PinRequired";
  public static final String FIELD_PROVIDER_ID = "ProviderId";
  public static final String FIELD_QUERY_CODE = "QueryCode";
  public static final String FIELD_QUERY_HANDLER = "QueryHandler";
  //--------------------------------------------------------------------------------------------------------
  public static final Class<QueriesData> DATA_OBJECT_CLASS = QueriesData.class;
  //--------------------------------------------------------------------------------------------------------
  /*-------------------------------------------------------------------------------------------------------*/
  public abstract ArrayList<QueriesData> getAllQueries() throws SQLException;
  public abstract QueriesData getQueryByCode(String paramQueryCode) throws SQLException;
  /**
   * Takes the id as a String; the PostgreSQL subclass converts it to a long before binding it.
   */
  public abstract QueriesData getQueryById(String paramQueryId) throws SQLException;
}
