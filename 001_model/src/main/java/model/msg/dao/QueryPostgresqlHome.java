/*
 * Reads query records from messages.queries on PostgreSQL through one shared instance returned by
 * getHome. Each method opens a repository connection and prepares one of three selects that share
 * a common column list. It then runs the select and maps the rows to QueriesData through DaoHome's
 * curRowData or curListRowsData. The statement and connection are closed in finally.
 */
package model.msg.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import model.dao.DataUtil;
import model.msg.QueriesData;

public class QueryPostgresqlHome extends QueryHome
{
  //--------------------------------------------------------------------------------------------------------
	private static final String Q_GET_ALL_QUERIES = 
			  "select qry.queryid as QueryId, " +
			  "qry.name as QueryName, " +
			  "qry.code as QueryCode, " +
			  "qry.messageid as MessageId, " +
			  "qry.providerid as ProviderId, " +
			  "qry.queryhandler as QueryHandler, " +
			  "qry.groupid as GroupId, " +
			  "qry.pinrequired as PinRequired " +
			  "from messages.queries qry ";
  /**
   * The base select ends with a space, so appending the where clause gives valid SQL. Both
   * single-row lookups reuse its column list and aliases.
   */
  private static final String Q_GET_QUERY_BY_ID =
		Q_GET_ALL_QUERIES +
			" where qry.queryid = ? ";
  private static final String Q_GET_QUERY_BY_CODE =
	  Q_GET_ALL_QUERIES +
		" where qry.code = ? ";
  /**
   * Created eagerly at class load. It has no instance fields, so sharing it across callers carries
   * no per-call state.
   */
  private static QueryPostgresqlHome instance = new QueryPostgresqlHome( );
  //--------------------------------------------------------------------------------------------------------
  public static QueryPostgresqlHome getHome( )
  {
    //---
    return instance;
    //---
  }
  //--------------------------------------------------------------------------------------------------------
  @Override
  public ArrayList<QueriesData> getAllQueries( ) throws SQLException
  {
	  ArrayList<QueriesData> retValue = new ArrayList<QueriesData>( );
	  //---
	  Connection connection = null;
	  PreparedStatement st = null;
	  //---
	  try
	  {
	    //---
	    connection = DataUtil.getRepositoryConnection( );
	    // prepareCall returns a CallableStatement, a PreparedStatement subtype, used here for a
	    // plain select with no parameters.
	    st = connection.prepareCall( Q_GET_ALL_QUERIES );
	    //---
	    ResultSet result = st.executeQuery( );
	    //---
	    retValue = curListRowsData( result, DATA_OBJECT_CLASS );
	    //---
	  }
	  finally
	  {
	    // If the connection cannot be obtained, st and connection are still null and close throws
	    // NullPointerException. The empty Throwable catches absorb that, and any close error, so
	    // an exception from the try block still propagates. Under JDBC, closing the statement also
	    // closes its ResultSet.
	    try
	    {
	      //---
	      st.close( );
	      //---
	    }
	    catch (Throwable th)
	    {
	    }
	    //---
	    try
	    {
	      //---
	      connection.close( );
	      //---
	    }
	    catch (Throwable th)
	    {
	    }
	  }
	  //---
	  return retValue;
  }
  //--------------------------------------------------------------------------------------------------------
  @Override
  public QueriesData getQueryByCode( String paramQueryCode ) throws SQLException
  {
	  QueriesData retValue = null;
	  //---
	  Connection connection = null;
	  PreparedStatement st = null;
	  //---
	  try
	  {
	    //---
	    connection = DataUtil.getRepositoryConnection( );
	    // The code is bound to the placeholder as text rather than spliced into the SQL string.
	    st = connection.prepareCall( Q_GET_QUERY_BY_CODE );
	    //---
	    st.setString( 1, paramQueryCode );
	    //---
	    ResultSet result = st.executeQuery( );
	    //---
	    if (result.next( ))
	    {
	      // Only the first matching row is mapped. With no row, retValue stays null.
	      retValue = curRowData( result, DATA_OBJECT_CLASS );
	    }
	    /*-------------------------------------------------------------------------------*/
	  }
	  finally
	  {
	    try
	    {
	      //---
	      st.close( );
	      //---
	    }
	    catch (Throwable th)
	    {
	    }
	    //---
	    try
	    {
	      //---
	      connection.close( );
	      //---
	    }
	    catch (Throwable th)
	    {
	    }
	  }
	  //---
	  return retValue;
  }
  //--------------------------------------------------------------------------------------------------------
  @Override
  public QueriesData getQueryById( String paramQueryId ) throws SQLException
  {
	  QueriesData retValue = null;
	  //---
	  Connection connection = null;
	  PreparedStatement st = null;
	  //---
	  try
	  {
	    //---
	    connection = DataUtil.getRepositoryConnection( );
	    // A non-numeric id such as "abc" throws NumberFormatException before the select runs;
	    // finally still closes the connection.
	    st = connection.prepareCall( Q_GET_QUERY_BY_ID );
	    //---
	    st.setLong( 1, Long.parseLong(paramQueryId));
	    //---
	    ResultSet result = st.executeQuery( );
	    //---
	    if (result.next( ))
	    {
	      retValue = curRowData( result, DATA_OBJECT_CLASS );
	    }
	    /*-------------------------------------------------------------------------------*/
	  }
	  finally
	  {
	    try
	    {
	      //---
	      st.close( );
	      //---
	    }
	    catch (Throwable th)
	    {
	    }
	    //---
	    try
	    {
	      //---
	      connection.close( );
	      //---
	    }
	    catch (Throwable th)
	    {
	    }
	  }
	  //---
	  return retValue;
  }
  //--------------------------------------------------------------------------------------------------------
}
