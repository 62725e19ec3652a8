/*
 * Implements MSGTransportFactory by passing each call unchanged to the shared
 * CampaignsPostgresqlHome from getHome. All factory callers therefore share that one instance,
 * including its synchronized createCampaign. Results and SQLExceptions pass through untouched.
 */
package model.msg.transport.dao;

import java.sql.SQLException;
import java.util.ArrayList;

import model.msg.transport.CampaignsData;

public class MSGTransportFactoryPostgresql implements MSGTransportFactory {

    public void activateCampaign(String campaignCode) throws SQLException {
        CampaignsPostgresqlHome.getHome().activateCampaign(campaignCode);
    }

    /**
     * The home parses campaignId as a long and status with Boolean.parseBoolean, so a non-numeric
     * id surfaces as NumberFormatException rather than SQLException.
     */
    public void createCampaign(String campaignCode, String campaignId,
            String status) throws SQLException {
        CampaignsPostgresqlHome.getHome().createCampaign(campaignCode,
                campaignId, status);

    }

    public void deActivateCampaign(String campaignCode) throws SQLException {
        CampaignsPostgresqlHome.getHome().deActivateCampaign(campaignCode);
    }

    public void deleteCampaignWithCode(String campaignCode) 
            throws SQLException {
        CampaignsPostgresqlHome.getHome().deleteCampaignWithCode(campaignCode);
    }

    public ArrayList<CampaignsData> getActiveCampaigns()
            throws SQLException {
        return CampaignsPostgresqlHome.getHome().getActiveCampaigns();
    }

    public CampaignsData getCampaign(String campaignCode) throws SQLException {
        return CampaignsPostgresqlHome.getHome().getCampaign(campaignCode);
    }

    public ArrayList<CampaignsData> getCampaigns() throws SQLException {
        return CampaignsPostgresqlHome.getHome().getCampaigns();
    }
}
