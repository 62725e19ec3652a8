/*
 * Reads alerts from the messages schema: one alert by id or by name, the full list, whether a
 * named alert has a channel window open now, and per-user counts of unpurged processed alerts.
 * Each public method opens its own connection from DataUtil and runs one prepared query. It then
 * either reads a column directly or maps rows through the curRowData and curListRowsData helpers
 * with DATA_OBJECT_CLASS. Statement and connection are closed in finally. No instance fields are
 * kept, so the one eagerly built instance returned by getHome can be shared by all callers.
 */
package model.msg.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import model.dao.DataUtil;
import model.msg.AlertsData;

import util.sql.OrderByClause;

public class AlertPostgresqlHome extends AlertHome {
    /**
     * Both sides are lowered, so a search for "foo" finds an alert stored as "FOO"; only the id
     * column is read.
     */
    private static final String Q_GET_ALERT_BY_NAME =
        "SELECT ALERTID FROM MESSAGES.ALERTS WHERE LOWER(NAME) = LOWER(?) ";
    /**
     * The aliases set the result labels such as AlertId and AlertName; Q_GET_BY_ID and the inner
     * select of both personal count queries repeat this column list, so a column change must be
     * made in all four strings.
     */
    private static final String Q_GET_ALL_ALERTS =
        "select alrts.alertid as AlertId, alrts.name as AlertName,alrts.messageid as MessageId,alrts.providerid as ProviderId,alrts.event as AlertEvent,alrts.groupid as GroupId,alrts.delegateserviceconfigurationid as DelegateServiceConfigurationId,alrts.delegatetargetstageid as DelegateTargetStageId,alrts.notifiermessageid as NotifierMessageId,alrts.alertpriorityid as AlertPriorityId from messages.alerts alrts";
    private static final String Q_GET_BY_ID =
        "select alrts.alertid as AlertId, alrts.name as AlertName,alrts.messageid as MessageId,alrts.providerid as ProviderId,alrts.event as AlertEvent,alrts.groupid as GroupId,alrts.delegateserviceconfigurationid as DelegateServiceConfigurationId,alrts.delegatetargetstageid as DelegateTargetStageId,alrts.notifiermessageid as NotifierMessageId,alrts.alertpriorityid as AlertPriorityId from messages.alerts alrts where alrts.alertid = ?";
    /**
     * Joins each alert to this user's processed-alert rows whose purge flag is 'false' and groups
     * by every selected column, so each result row is one alert and AlertCount is its number of
     * unpurged rows; for example three such rows for one alert give one row with AlertCount 3.
     */
    private static final String Q_GET_PERSONAL_ALERT_COUNTS =
        "select *, count(alertid) as AlertCount from ( "+
        "select alrts.alertid as AlertId, alrts.name as AlertName,alrts.messageid as MessageId,alrts.providerid as ProviderId,alrts.event as AlertEvent,alrts.groupid as GroupId,alrts.delegateserviceconfigurationid as DelegateServiceConfigurationId,alrts.delegatetargetstageid as DelegateTargetStageId,alrts.notifiermessageid as NotifierMessageId,alrts.alertpriorityid as AlertPriorityId from messages.alerts alrts, messages.processedalerts as palrts  where alrts.alertid = palrts.alertid  and palrts.purge = 'false'  and palrts.userid = ? ) as alertList "+
        " group by AlertId,AlertName,MessageId,ProviderId,AlertEvent,GroupId,DelegateServiceConfigurationId,DelegateTargetStageId,NotifierMessageId,AlertPriorityId ";
    /**
     * Wraps the grouped query and counts its rows, so the value is the number of distinct alerts,
     * not the sum of AlertCount: groups with counts 3 and 2 give 2.
     */
    private static final String Q_GET_PERSONAL_ALERT_COUNTS_COUNT =
        "select count(*) as personnalAlertsCounts from (select *, count(alertid) as AlertCount from ( "+
        "select alrts.alertid as AlertId, alrts.name as AlertName,alrts.messageid as MessageId,alrts.providerid as ProviderId,alrts.event as AlertEvent,alrts.groupid as GroupId,alrts.delegateserviceconfigurationid as DelegateServiceConfigurationId,alrts.delegatetargetstageid as DelegateTargetStageId,alrts.notifiermessageid as NotifierMessageId,alrts.alertpriorityid as AlertPriorityId from messages.alerts alrts, messages.processedalerts as palrts  where alrts.alertid = palrts.alertid  and palrts.purge = 'false'  and palrts.userid = ? ) as alertList "+
        " group by AlertId,AlertName,MessageId,ProviderId,AlertEvent,GroupId,DelegateServiceConfigurationId,DelegateTargetStageId,NotifierMessageId,AlertPriorityId ) as alertCountList";

    /**
     * Built once when the class loads; getHome always returns this same object.
     */
    private static AlertPostgresqlHome instance = new AlertPostgresqlHome();

    public static AlertPostgresqlHome getHome() {
        return instance;
    }

    /**
     * Returns the mapped alert for a numeric id, or null when no row matches; a non-numeric
     * alertId throws NumberFormatException from Long.parseLong before the query runs. Only the
     * first row is read.
     */
    @Override
    public AlertsData getAlertById(String alertId)
        throws SQLException {

        AlertsData retValue = null;
        Connection connection = null;
        PreparedStatement st = null;

        try {
            connection = DataUtil.getRepositoryConnection();
            st = connection.prepareCall(Q_GET_BY_ID);
            st.setLong(1, Long.parseLong(alertId));
            ResultSet result = st.executeQuery();

            if (result.next()) {
                retValue = curRowData(result, DATA_OBJECT_CLASS);
            }
        } finally {
            // The statement is closed before its connection, and under JDBC closing it also closes
            // its result set; each close swallows any Throwable, so a failed close neither skips
            // the next one nor replaces an exception thrown in the try block.
            try {
                st.close();
            } catch (Throwable ignored) {
            }

            try {
                connection.close();
            } catch (Throwable ignored) {
            }
        }

        return retValue;
    }

    /**
     * Counts alert-channel rows whose start and end dates enclose the current timestamp, both ends
     * included under BETWEEN, for alerts whose name matches ignoring case.
     */
    private static String Q_GET_ALERT_ACTIVE =
        " select count(*) as numberAlerts from messages.alerts a , messages.alertschannels ac "+
        " where a.alertid = ac.alertid and current_timestamp between ac.startdate and ac.enddate and LOWER(NAME) = LOWER(?) ";


    /**
     * True only when the count is above zero; a count of zero, or no row at all, leaves the result
     * false.
     */
    @Override
    public boolean isAlertActive(String alertName) throws SQLException{
    	boolean result = false;
        Connection connection = null;
        PreparedStatement st = null;
        try{
            connection = DataUtil.getRepositoryConnection();
            st = connection.prepareCall(Q_GET_ALERT_ACTIVE);
            st.setString(1, alertName);
            ResultSet resultSet = st.executeQuery();
          if(resultSet.next()){
        	long retValue = resultSet.getLong("numberAlerts" );
        	if(retValue>0){
        		result = true;
        	}
          }
        }finally {
            try {
                st.close();
            } catch (Throwable ignored) {
            }

            try {
                connection.close();
            } catch (Throwable ignored) {
            }
        }

        return result;
    }
    /**
     * Returns the id of the first alert whose name matches ignoring case; when nothing matches it
     * throws SQLException instead of returning the initial 0.
     */
    @Override
    public long getAlertIdByName(String alertName) throws SQLException {
        Connection connection = null;
        PreparedStatement st = null;

        long retValue = 0;

        try {
            connection = DataUtil.getRepositoryConnection();
            st = connection.prepareCall(Q_GET_ALERT_BY_NAME);
            st.setString(1, alertName);
            ResultSet result = st.executeQuery();

            if (result.next()) {
                retValue = result.getLong("ALERTID");
            } else {
                throw (new SQLException("Incorrect number of records returned from query. Expected one result."));
            }
        } finally {
            try {
                st.close();
            } catch (Throwable ignored) {
            }

            try {
                connection.close();
            } catch (Throwable ignored) {
            }
        }

        return retValue;
    }
    /**
     * The pre-built empty list is replaced by whatever curListRowsData returns, so that helper
     * decides what callers get when the table is empty.
     */
    @Override
    public ArrayList<AlertsData> getAllAlerts()
        throws SQLException {

        ArrayList<AlertsData> retValue = new ArrayList<AlertsData>();
        Connection connection = null;
        PreparedStatement st = null;

        try {
            connection = DataUtil.getRepositoryConnection();
            st = connection.prepareCall(Q_GET_ALL_ALERTS);
            ResultSet result = st.executeQuery();
            retValue = curListRowsData(result, DATA_OBJECT_CLASS);
        } finally {
            try {
                st.close();
            } catch (Throwable ignored) {
            }

            try {
                connection.close();
            } catch (Throwable ignored) {
            }
        }

        return retValue;
    }
    /**
     * userId must parse as a long. Each element is one alert with unpurged processed rows for that
     * user, and each result row also carries the AlertCount column.
     */
    @Override
    public ArrayList<AlertsData> getPersonnalAlertCounts(String userId)
        throws SQLException {

        ArrayList<AlertsData> retValue = new ArrayList<AlertsData>();
        Connection connection = null;
        PreparedStatement st = null;

        try {
            connection = DataUtil.getRepositoryConnection();
            st = connection.prepareCall(Q_GET_PERSONAL_ALERT_COUNTS);
            st.setLong(1, Long.parseLong(userId));
            ResultSet result = st.executeQuery();
            retValue = curListRowsData(result, DATA_OBJECT_CLASS);
        } finally {
            try {
                st.close();
            } catch (Throwable ignored) {
            }

            try {
                connection.close();
            } catch (Throwable ignored) {
            }
        }

        return retValue;
    }
    /**
     * Same query, with the final SQL built by orderBy.prepareQuery from the base text. A null
     * orderBy throws NullPointerException after the connection is opened, and finally still closes
     * that connection.
     */
    @Override
    public ArrayList<AlertsData> getPersonnalAlertCounts(String userId, OrderByClause orderBy)
            throws SQLException {

            ArrayList<AlertsData> retValue = new ArrayList<AlertsData>();
            Connection connection = null;
            PreparedStatement st = null;

            try {
                connection = DataUtil.getRepositoryConnection();
                st = connection.prepareCall(orderBy.prepareQuery(Q_GET_PERSONAL_ALERT_COUNTS));
                st.setLong(1, Long.parseLong(userId));
                ResultSet result = st.executeQuery();
                retValue = curListRowsData(result, DATA_OBJECT_CLASS);
            } finally {
                try {
                    st.close();
                } catch (Throwable ignored) {
                }

                try {
                    connection.close();
                } catch (Throwable ignored) {
                }
            }

            return retValue;
        }

    /**
     * Returns how many rows getPersonnalAlertCounts yields for the same user; if no count row
     * comes back, SQLException is thrown rather than returning 0.
     */
    @Override
    public long getPersonnalAlertCountsCount(String userId)
        throws SQLException {

        long retValue = 0;
        Connection connection = null;
        PreparedStatement st = null;
        try {
            connection = DataUtil.getRepositoryConnection();
            st = connection.prepareCall(Q_GET_PERSONAL_ALERT_COUNTS_COUNT);
            st.setLong(1, Long.parseLong(userId));
            ResultSet result = st.executeQuery();

            if (result.next()) {
                retValue = result.getLong("personnalAlertsCounts");
            } else {
                throw (new SQLException("Incorrect number of records returned from query. Expected one result."));
            }
        } finally {
            try {
                st.close();
            } catch (Throwable ignored) {
            }

            try {
                connection.close();
            } catch (Throwable ignored) {
            }
        }

        return retValue;
      }
}
