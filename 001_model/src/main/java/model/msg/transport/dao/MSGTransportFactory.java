/*
 * Declares the campaign operations that callers use without naming the storage.
 * MSGTransportFactoryHome.getFactory returns the MSGTransportFactoryPostgresql implementation,
 * which forwards each method to CampaignsPostgresqlHome.
 */
package model.msg.transport.dao;

import java.sql.SQLException;
import java.util.ArrayList;

import model.msg.transport.CampaignsData;

public interface MSGTransportFactory {
    public void activateCampaign(String campaignCode) throws SQLException;

    public void createCampaign(String campaignCode, String campaignId,
            String status) throws SQLException;

    public void deActivateCampaign(String campaignCode) throws SQLException;

    public void deleteCampaignWithCode(String campaignCode) throws SQLException;
    
    /**
     * Lists only rows whose status is active.
     */
    public ArrayList<CampaignsData> getActiveCampaigns()
            throws SQLException;

    public CampaignsData getCampaign(String campaignCode) throws SQLException;

    public ArrayList<CampaignsData> getCampaigns() throws SQLException;
}
