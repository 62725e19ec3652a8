/*
 * Boolean values written to campaignstatus for active and inactive campaigns.
 */
package model.msg.transport.dao;

public interface MSGTransportConstants {
    public static final boolean CAMPAIGN_STATUS_ACTIVE = true;

    public static final boolean CAMPAIGN_STATUS_INACTIVE = false;
}
