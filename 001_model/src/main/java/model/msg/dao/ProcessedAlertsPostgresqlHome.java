/*
 * Stores and reads per-user processed-alert rows in the messages.processedalerts table of a
 * PostgreSQL repository, with one shared instance reached through getHome. insertProcessedAlert
 * adds rows with purge false. The two getUserProcessedAlerts lookups read rows back only while
 * purge is still false. ignoreAlert flags rows purge true, and deletePurgedInvalidAlerts removes
 * flagged rows once they are old enough, while setFirstAccessDateForProcessedAlerts stamps a batch
 * of rows already read. Every method takes its own connection from DataUtil and closes it before
 * returning, and the writing methods except ignoreAlert switch off auto-commit for their work and
 * put the caller's setting back.
 */
package model.msg.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import model.dao.DataUtil;
import model.msg.ProcessedAlertsData;

import util.dateutils.DateConverter;

public class ProcessedAlertsPostgresqlHome extends ProcessedAlertsHome
{
  /**
   * Both dates come back as DD-MM-YYYY text rather than timestamps, and every column is aliased so
   * the row reader sees names such as Id, CreationDate and AlertId.
   */
  private static final String GET_PROCESSED_ALERTS_BASE = "select prcAlrts.id as Id, "
                                                          + "to_char(prcAlrts.creationdate,'DD-MM-YYYY') as CreationDate, prcAlrts.tablename as TableName, prcAlrts.tablerowid as TableRowId, "
                                                          + "prcAlrts.purge as Purge, to_char(prcAlrts.firstaccessdate,'DD-MM-YYYY') as FirstAccessDate, prcAlrts.userid as UserId, prcAlrts.alertid as AlertId"
                                                          + " from messages.processedalerts prcAlrts ";
  /**
   * Both callers bind the purge parameter to false, so rows flagged by ignoreAlert are left out.
   */
  private static final String Q_GET_USER_PROCESSED_ALERTS = GET_PROCESSED_ALERTS_BASE
                                                            + " where prcAlrts.userid = ? and prcAlrts.purge = ?";
  private static final String Q_GET_USER_PROCESSED_ALERTS_BY_ALERT = GET_PROCESSED_ALERTS_BASE
                                                                     + " where prcAlrts.userid = ? and prcAlrts.purge = ? and prcAlrts.alertid = ?";
  /**
   * Flags every row of the alert for that user, not just one, which hides them from the lookups
   * and makes them candidates for deleting.
   */
  private static final String U_IGNORE_ALERT = "update messages.processedalerts set purge = 'true' where alertid = ? and userid = ?";
  private static final String I_INSERT_PROCESSED_ALERT = "insert into messages.processedalerts (id,creationdate,tablename,tablerowid,purge,userid,alertid) values("
                                                         + "?,?,?,?,?,?,?)";
  /**
   * The statement ends inside an open interval literal that deletePurgedInvalidAlerts closes, so a
   * day count of 30 yields "creationdate + interval '30 day'" and removes purged rows whose
   * creation date plus 30 days is before today.
   */
  private static final String D_DELETE_PURGED_INVALID_ALERTS = "delete from messages.processedalerts where purge = 'true' "
                                                               + "and " + "  current_date > creationdate + interval '";
  /**
   * On an empty table max(id) is SQL NULL, which getLong reads as 0, so the first id handed out is
   * 1.
   */
  private static final String Q_GET_PROCESSEDALERTS_ID_MAX = "select max(id) as newid" + " from messages.processedalerts";
  /**
   * Left open so the caller can append the id list and the closing parenthesis.
   */
  private static final String U_SET_FIRSTACCESSDATE_FOR_IDS = "update messages.processedalerts set firstaccessdate = ? where id in (";
  /**
   * Created once when the class loads, this single instance is shared by all callers, which is why
   * the synchronized insertProcessedAlert serializes them on it.
   */
  private static ProcessedAlertsPostgresqlHome instance = new ProcessedAlertsPostgresqlHome();

  public static ProcessedAlertsPostgresqlHome getHome()
  {
    return instance;
  }

  @Override
  public void deletePurgedInvalidAlerts(String days) throws SQLException
  {
    Connection conn = null;
    StringBuffer sqlCode = null;
    PreparedStatement st = null;
    boolean auto = true;

    // The day count is placed inside an SQL literal, so only a plain integer is accepted
    if (days == null || !days.matches("\\s*[+-]?\\d+\\s*"))
    {
      throw new SQLException("Invalid number of days: " + days);
    }

    try
    {
      // With days " 7 " the trimmed text gives "interval '7 day'"; a signed value such as -3 also
      // passes the check and yields a negative interval.
      sqlCode = new StringBuffer(D_DELETE_PURGED_INVALID_ALERTS);
      sqlCode.append(days.trim());
      sqlCode.append(" day'");

      conn = DataUtil.getRepositoryConnection();
      // The caller's auto-commit mode is saved so the finally block can put it back before the
      // connection is closed.
      auto = conn.getAutoCommit();
      conn.setAutoCommit(false);

      st = conn.prepareCall(sqlCode.toString());

      st.executeUpdate();

      conn.commit();
    }
    finally
    {
      // If getting the connection failed, st is still null, and the NullPointerException from
      // close is swallowed here along with any other close error.
      try
      {
        st.close();
      }
      catch (Throwable ignored)
      {}
      try
      {
        // The inner finally makes sure close runs even when restoring auto-commit fails.
        try { conn.setAutoCommit(auto); } finally { conn.close(); }
      }
      catch (Throwable ignored)
      {
        // Nothing to do
      }
    }
  }

  /**
   * (non-Javadoc)
   *
   * @see model.msg.dao.ProcessedAlertsHome#getUserProcessedAlerts(java.lang.String)
   */
  @Override
  public ArrayList<ProcessedAlertsData> getUserProcessedAlerts(String userId) throws SQLException
  {
    // The list is never null; a user with no unpurged rows gets it empty.
    ArrayList<ProcessedAlertsData> retValue = new ArrayList<ProcessedAlertsData>();

    Connection conn = null;
    PreparedStatement st = null;
    ProcessedAlertsData tmp = null;
    ResultSet result = null;

    try
    {
      conn = DataUtil.getRepositoryConnection();
      st = conn.prepareCall(Q_GET_USER_PROCESSED_ALERTS);
      // A null or non-numeric user id throws NumberFormatException here, after the connection is
      // taken; the finally block still closes it.
      st.setLong(1, Long.parseLong(userId));
      st.setBoolean(2, false);
      result = st.executeQuery();

      while (result.next())
      {
        tmp = curRowData(result, DATA_OBJECT_CLASS);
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
   * @see model.msg.dao.ProcessedAlertsHome#getUserProcessedAlerts(java.lang.String, java.lang.String)
   */
  @Override
  public ArrayList<ProcessedAlertsData> getUserProcessedAlerts(String userId, String alertId) throws SQLException
  {
    // Same lookup as the single-argument version narrowed to one alert, so the list holds only
    // that user's unpurged rows for alertId and is empty when there are none.
    ArrayList<ProcessedAlertsData> retValue = new ArrayList<ProcessedAlertsData>();

    Connection conn = null;
    PreparedStatement st = null;
    ProcessedAlertsData tmp = null;
    ResultSet result = null;

    try
    {
      conn = DataUtil.getRepositoryConnection();
      st = conn.prepareCall(Q_GET_USER_PROCESSED_ALERTS_BY_ALERT);
      st.setLong(1, Long.parseLong(userId));
      st.setBoolean(2, false);
      st.setLong(3, Long.parseLong(alertId));
      result = st.executeQuery();

      while (result.next())
      {
        tmp = curRowData(result, DATA_OBJECT_CLASS);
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
   * @see model.msg.dao.ProcessedAlertsHome#ignoreAlert(java.lang.String, java.lang.String)
   */
  @Override
  public void ignoreAlert(String userId, String alertId) throws SQLException
  {
    Connection conn = null;
    PreparedStatement st = null;

    try
    {
      conn = DataUtil.getRepositoryConnection();
      st = conn.prepareCall(U_IGNORE_ALERT);
      // The alert id binds first because U_IGNORE_ALERT names alertid before userid.
      st.setLong(1, Long.parseLong(alertId));
      st.setLong(2, Long.parseLong(userId));

      // The updated row count is not checked, so an unknown pair simply changes nothing.
      st.executeUpdate();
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
  }

  /**
   * (non-Javadoc)
   *
   * @see model.msg.dao.ProcessedAlertsHome#insertProcessedAlert(java.util.Date, java.lang.String, java.lang.String, java.lang.String,
   * java.lang.String)
   */
  @Override
  public synchronized long insertProcessedAlert(Date date, String userId, String alertId, String tableName, String tableRowId)
                            throws SQLException
  {
    // Stays -1 only on paths that throw, so a normal return is always the new key.
    long retValue = -1;
    Connection conn = null;
    Statement tempSt = null;
    ResultSet tempResult = null;
    PreparedStatement st = null;
    int insertResult = -1;
    boolean auto = true;

    try
    {
      conn = DataUtil.getRepositoryConnection();
      auto = conn.getAutoCommit();
      tempSt = conn.createStatement();
      // The max is read before auto-commit is turned off, so the id lookup sits outside the insert
      // transaction; the method is synchronized, so two threads of the shared instance never take
      // the same id.
      tempResult = tempSt.executeQuery(Q_GET_PROCESSEDALERTS_ID_MAX);

      if (tempResult.next())
      {
        retValue = tempResult.getLong("newid") + 1;
      }
      else
      {
        throw new SQLException("Error obtaining new primary key value.");
      }

      // Auto-commit goes off only now, so the insert alone forms the transaction that is committed
      // or rolled back below.
      conn.setAutoCommit(false);

      st = conn.prepareCall(I_INSERT_PROCESSED_ALERT);
      st.setLong(1, retValue);
      // DateConverter turns the date into a timestamp with the dd-MM-yyyy pattern and may throw
      // ParseException, which the catch below rethrows as SQLException.
      st.setTimestamp(2, DateConverter.dateToTimestamp(date, "dd-MM-yyyy"));
      st.setString(3, tableName);
      st.setString(4, tableRowId);
      // New rows start unpurged and with no first access date, since that column is not in the
      // insert.
      st.setBoolean(5, false);
      st.setLong(6, Long.parseLong(userId));
      st.setLong(7, Long.parseLong(alertId));
      insertResult = st.executeUpdate();

      // Anything other than exactly one inserted row is undone and reported as an error.
      if (insertResult != 1)
      {
        conn.rollback();
        throw new SQLException("Incorrect number of records returned from insert");
      }

      conn.commit();
    }
    catch (ParseException pe)
    {
      pe.printStackTrace();
      throw new SQLException("Error building SQL insert statement - " + pe.getLocalizedMessage());
    }
    finally
    {
      try
      {
        // Closing the statement closes its result set too.
        tempSt.close();
      }
      catch (Throwable ignored)
      {}
      try
      {
        st.close();
      }
      catch (Throwable ignored)
      {}
      try
      {
        try { conn.setAutoCommit(auto); } finally { conn.close(); }
      }
      catch (Throwable ignored)
      {}
    }

    return retValue;
  }

  /**
   * (non-Javadoc)
   *
   * @see model.msg.dao.ProcessedAlertsHome#setFirstAccessDateForProcessedAlerts(java.util.Date, java.util.ArrayList)
   */
  @Override
  public void setFirstAccessDateForProcessedAlerts(Date firstAccessDate, ArrayList<ProcessedAlertsData> processedAlerts)
                                            throws SQLException
  {
    Connection conn = null;
    PreparedStatement st = null;
    StringBuffer sqlCode = null;
    // A null list throws NullPointerException here before anything else runs.
    int processedAlertsSize = processedAlerts.size();
    boolean auto = true;

    // An empty list does nothing at all, not even opening a connection.
    if (processedAlertsSize > 0)
    {
      try
      {
        sqlCode = new StringBuffer(U_SET_FIRSTACCESSDATE_FOR_IDS);

        // Ids are joined with commas, so alerts with ids 5, 9 and 12 produce "where id in
        // (5,9,12)".
        for (int idIndex = 0; idIndex < processedAlertsSize; idIndex++)
        {
          if (idIndex > 0)
          {
            sqlCode.append(",");
          }

          sqlCode.append(processedAlerts.get(idIndex).getId());
        }

        sqlCode.append(")");

        conn = DataUtil.getRepositoryConnection();
        auto = conn.getAutoCommit();
        conn.setAutoCommit(false);

        // Only the timestamp is a bound parameter; the ids are part of the SQL text.
        st = conn.prepareCall(sqlCode.toString());

        st.setTimestamp(1, DateConverter.dateToTimestamp(firstAccessDate, "dd-MM-yyyy"));

        int updateResult = st.executeUpdate();

        // The count must match the list size, so a repeated id fails: ids 5 and 5 update one row
        // against a size of 2, and the change is rolled back. The same happens when an id no
        // longer exists.
        if (updateResult != processedAlertsSize)
        {
          conn.rollback();
          throw new SQLException("Incorrect number of records returned from update");
        }

        conn.commit();
      }
      catch (ParseException pe)
      {
        pe.printStackTrace();
        throw new SQLException("Error building SQL insert statement - " + pe.getLocalizedMessage());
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
          try { conn.setAutoCommit(auto); } finally { conn.close(); }
        }
        catch (Throwable ignored)
        {}
      }
    }
  }
}
