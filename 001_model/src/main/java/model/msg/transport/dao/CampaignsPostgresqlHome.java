/*
 * Stores and reads campaign rows in the optimus.campaigns table over JDBC, taking one connection
 * from DataUtil.getRepositoryConnection per call. The create, delete and status-update methods
 * switch auto-commit off and require exactly one affected row. If any other count comes back they
 * roll back and throw, and in every case they restore the earlier auto-commit mode before closing.
 * createCampaign takes its new id from getLastNumCampaign on that same connection. Reads map rows
 * through the inherited curRowData and curListRowsData, using column aliases equal to the FIELD_
 * names of CampaingsHome.
 */
package model.msg.transport.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import model.dao.DataUtil;
import model.msg.transport.CampaignsData;

public class CampaignsPostgresqlHome extends CampaingsHome {
    /** Class Constants */
    private static final String Q_CREATE_CAMPAIGN = "insert into "
            + "optimus.campaigns (" + "id"
            + ",campaignid" + ",campaigncode" + ",campaignstatus"
            + ") values(?,?,?,?)";

    private static final String Q_DELETE_CAMPAIGN_WITH_CODE = "delete from "
            + "optimus.campaigns "
            + "where campaigncode = ? ";

    /**
     * campaignstatus is bound as a boolean: true marks an active row and false an inactive one.
     */
    private static final String Q_GET_ACTIVE_CAMPAIGNS = "select"
            + " id as Id" + ",campaignid as CampaignId"
            + ",campaigncode as CampaignCode"
            + ",campaignstatus as InternalStatus" + " from "
            + "optimus.campaigns "
            + "where campaignstatus = ? ";

    private static final String Q_GET_CAMPAIGN = "select" + " id as Id"
            + ",campaignid as CampaignId"
            + ",campaigncode as CampaignCode"
            + ",campaignstatus as InternalStatus" + " from "
            + "optimus.campaigns "
            + "where campaigncode = ? ";

    private static final String Q_GET_CAMPAIGNS = "select" + " id as Id"
            + ",campaignid as CampaignId"
            + ",campaigncode as CampaignCode"
            + ",campaignstatus as InternalStatus" + " from "
            + "optimus.campaigns";

    /**
     * max(id) yields SQL NULL on an empty table, which getLong reads as 0, so the first campaign
     * gets id 1.
     */
    private static final String Q_LAST_NUM = "select" + " max(id) FROM "
            + "optimus.campaigns";

    private static final String Q_UPDATE_CAMPAIGN_STATUS = "update "
            + "optimus.campaigns"
            + " set campaignstatus = ? " + "where campaigncode = ? ";

    /**
     * The one instance behind getHome and MSGTransportFactoryPostgresql, created when the class is
     * loaded.
     */
    private static CampaignsPostgresqlHome instance = new CampaignsPostgresqlHome();

    /** Class Methods */
    public static CampaignsPostgresqlHome getHome() {
        return instance;
    }

    public CampaignsPostgresqlHome() {
        super();
    }

    /**
     * Sets the status of the single row with this code to true; an unknown code, or one shared by
     * several rows, throws.
     */
    public void activateCampaign(String campaignCode) throws SQLException {
        updateCampaignStatus(campaignCode, MSGTransportConstants.CAMPAIGN_STATUS_ACTIVE);
    }

    public synchronized void createCampaign(String campaignCode, String campaignId,
            String status) throws SQLException {

        Connection connection = null;
        PreparedStatement st = null;
        int insertResult = -1;
        boolean auto = true;

        try {
            connection = DataUtil.getRepositoryConnection();

            // The mode is read before it is changed so the finally block can put it back.
            auto = connection.getAutoCommit();
            // With auto-commit off, the max(id) read and the insert share one transaction, which
            // is committed only after exactly one row is inserted; the method is synchronized, so
            // two threads of the shared instance never take the same id.
            connection.setAutoCommit(false);

            // next id is the current maximum plus one
            long id = getLastNumCampaign(connection) + 1;

            st = connection.prepareCall(Q_CREATE_CAMPAIGN);

            // The four placeholders take, in order, the id, the numeric campaign id, the code and
            // a boolean status.
            st.setLong(1, id);
            // campaignId must be a decimal long, or a NumberFormatException escapes before the
            // insert runs; that exception is not an SQLException.
            st.setLong(2, Long.parseLong(campaignId));
            st.setString(3, campaignCode);
            // Boolean.parseBoolean gives true only for "true" in any letter case; null or any
            // other text stores false.
            st.setBoolean(4, Boolean.parseBoolean(status));

            insertResult = st.executeUpdate();
            if (insertResult != 1) {
                connection.rollback();
                throw new SQLException(
                        "Incorrect number of records returned from insert");
            } else
                connection.commit();
        } finally {
            // Any Throwable from closing is swallowed, so it cannot replace an exception already
            // thrown from the try block.
            try {
                st.close();
            } catch (Throwable t) {
            }
            try {
                // The inner finally closes the connection even when putting back the auto-commit
                // mode fails.
                try { connection.setAutoCommit(auto); } finally { connection.close(); }
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Sets the row's status to false under the same single-row rule as activation.
     */
    public void deActivateCampaign(String campaignCode) throws SQLException {
        updateCampaignStatus(campaignCode, MSGTransportConstants.CAMPAIGN_STATUS_INACTIVE);

    }

    /**
     * Deletes only when exactly one row carries the code; an absent code, or a code shared by
     * several rows, rolls back and throws.
     */
    public void deleteCampaignWithCode(String campaignCode) throws SQLException {
        Connection connection = null;
        PreparedStatement st = null;

        boolean auto = true;

        try {

            connection = DataUtil.getRepositoryConnection();

            auto = connection.getAutoCommit();
            connection.setAutoCommit(false);

            st = connection.prepareCall(Q_DELETE_CAMPAIGN_WITH_CODE);

            st.setString(1, campaignCode);

            int updateResult = st.executeUpdate();
            if (updateResult != 1) {
                connection.rollback();
                throw new SQLException(
                        "Incorrect number of records returned from delete");
            } else
                connection.commit();
        } finally {
            try {
                st.close();
            } catch (Throwable t) {
            }
            try {
                try { connection.setAutoCommit(auto); } finally { connection.close(); }
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Returns an empty list when no row is active, and leaves auto-commit alone because it only
     * reads.
     */
    public ArrayList<CampaignsData> getActiveCampaigns() throws SQLException {
        ArrayList<CampaignsData> retValue = new ArrayList<CampaignsData>();
        Connection connection = null;
        PreparedStatement st = null;
        try {
            connection = DataUtil.getRepositoryConnection();

            st = connection.prepareCall(Q_GET_ACTIVE_CAMPAIGNS);

            st.setBoolean(1, MSGTransportConstants.CAMPAIGN_STATUS_ACTIVE);

            // Each matching row becomes a CampaignsData and is appended in the order the database
            // returns it.
            ResultSet result = st.executeQuery();
            while (result.next()) {
                CampaignsData tmp = curRowData(result, DATA_OBJECT_CLASS);
                retValue.add(tmp);
            }
        } finally {
            try {
                st.close();
            } catch (Throwable t) {
            }
            try {
                connection.close();
            } catch (Throwable t) {
            }
        }

        return retValue;
    }

    /**
     * Returns null when no row has the code; if several do, only the first row returned is used,
     * and with no order by that row is not fixed.
     */
    public CampaignsData getCampaign(String campaignCode) throws SQLException {
        CampaignsData retValue = null;

        Connection connection = null;
        PreparedStatement st = null;
        try {
            connection = DataUtil.getRepositoryConnection();
            st = connection.prepareCall(Q_GET_CAMPAIGN);
            st.setString(1, campaignCode);

            ResultSet result = st.executeQuery();
            if (result.next()) {
                retValue = curRowData(result, DATA_OBJECT_CLASS);
            }
        } finally {
            try {
                st.close();
            } catch (Throwable t) {
            }
            try {
                connection.close();
            } catch (Throwable t) {
            }
        }
        return retValue;
    }

    public ArrayList<CampaignsData> getCampaigns() throws SQLException {

        ArrayList<CampaignsData> retValue = new ArrayList<CampaignsData>();
        Connection connection = null;
        PreparedStatement st = null;

        try {
            connection = DataUtil.getRepositoryConnection();
            st = connection.prepareCall(Q_GET_CAMPAIGNS);

            ResultSet result = st.executeQuery();
            // The helper's list replaces the empty one built above.
            retValue = curListRowsData(result, DATA_OBJECT_CLASS);
        } finally {
            try {
                st.close();
            } catch (Throwable t) {
            }
            try {
                connection.close();
            } catch (Throwable t) {
            }
        }

        return retValue;
    }

    /**
     * Runs on the caller's connection and inside its transaction, closing only its own statement;
     * returns 0 when the query gives no row.
     */
    protected long getLastNumCampaign(Connection _conn) throws SQLException {
        long res = 0L;

        PreparedStatement prepStat = null;

        try {
            prepStat = _conn.prepareStatement(Q_LAST_NUM);
            ResultSet resSet = prepStat.executeQuery();
            if (resSet.next()) {
                res = resSet.getLong(1);
            }
        } finally {
            try {
                prepStat.close();
            } catch (Throwable t) {
            }
        }

        return res;
    }

    /**
     * Shared by activateCampaign and deActivateCampaign; commits only when exactly one row matches
     * the code, otherwise rolls back and throws.
     */
    private void updateCampaignStatus(String campaignCode, boolean status)
            throws SQLException {
        Connection connection = null;
        PreparedStatement st = null;

        boolean auto = true;

        try {

            connection = DataUtil.getRepositoryConnection();

            auto = connection.getAutoCommit();
            connection.setAutoCommit(false);

            st = connection.prepareCall(Q_UPDATE_CAMPAIGN_STATUS);

            st.setBoolean(1, status);
            st.setString(2, campaignCode);

            int updateResult = st.executeUpdate();
            if (updateResult != 1) {
                connection.rollback();
                throw new SQLException(
                        "Incorrect number of records returned from update");
            } else
                connection.commit();
        } finally {
            try {
                st.close();
            } catch (Throwable t) {
            }
            try {
                try { connection.setAutoCommit(auto); } finally { connection.close(); }
            } catch (Throwable t) {
            }
        }
    }
}
