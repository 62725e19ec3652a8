/*
 * Declares the campaign storage contract over DaoHome<CampaignsData>, implemented by
 * CampaignsPostgresqlHome. DATA_OBJECT_CLASS is the class passed to the row-mapping helpers. The
 * FIELD_ strings equal the column aliases in that subclass's select queries, so a change to one
 * needs the same change to the other.
 */
package model.msg.transport.dao;

import java.sql.SQLException;
import java.util.ArrayList;

import model.dao.DaoHome;
import model.msg.transport.CampaignsData;

public abstract class CampaingsHome extends DaoHome<CampaignsData> {
    public static final Class<CampaignsData> DATA_OBJECT_CLASS = CampaignsData.class;

    public static final String FIELD_CAMPAIGN_CODE = "CampaignCode";

    public static final String FIELD_CAMPAIGN_ID = "CampaignId";

    public static final String FIELD_ID = "Id";

    public static final String FIELD_INTERNAL_STATUS = "InternalStatus";

    public abstract void activateCampaign(String campaignCode)
            throws SQLException;

    /**
     * In the shown implementation, campaignId must be numeric text and status is read as a boolean
     * word.
     */
    public abstract void createCampaign(String campaignCode, String campaignId,
            String status) throws SQLException;

    public abstract void deActivateCampaign(String campaignCode)
            throws SQLException;

    public abstract void deleteCampaignWithCode(String campaignCode)
            throws SQLException;

    public abstract ArrayList<CampaignsData> getActiveCampaigns()
            throws SQLException;

    public abstract CampaignsData getCampaign(String campaignCode)
            throws SQLException;

    public abstract ArrayList<CampaignsData> getCampaigns() throws SQLException;

}
