package velbeza;

import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.xml.rpc.holders.BooleanHolder;
import javax.xml.rpc.holders.IntHolder;
import javax.xml.rpc.holders.StringHolder;

import velbeza.holders.ArrayOfCampaignHolder;
import velbeza.holders.ArrayOfDeliveryReportHolder;
import velbeza.holders.ArrayOfIntHolder;
import velbeza.holders.ArrayOfListHolder;
import velbeza.holders.ArrayOfLogMessageHolder;
import velbeza.holders.ArrayOfReplyHolder;
import velbeza.holders.ArrayOfReplyStrHolder;
import velbeza.holders.ArrayOfStringHolder;
import velbeza.holders.ArrayOfUserHolder;

/**
 * Remote interface of the SMSPro web service port.
 */
public interface WebServicesSoap extends Remote {

    /**
     * Gets client status.
     * 
     * @param username Enter your username - required
     * @param password Enter your password - required
     * @param clientName Client name
     * @param clientId Client Id
     * @param company Company
     * @param email email
     * @param active Active
     * @param trial Trial
     * @param status Status
     * @param credits Credits
     * @param sentCount Sent count
     * @param pendingCount Pending count
     * @param deliveredCount Delivered count
     * @param failedCount Failed count
     * @param unreadCount Unread count
     * @param currency Currency
     * @param limit Limit
     * @param maxUsers Max users
     * @param maxLists Max lists
     * @param maxCampaigns Max campaigns
     * 
     * @return value
     * 
     * @throws RemoteException in case of error
     */
    public int getClientStatus(String username, String password, StringHolder clientName, IntHolder clientId, StringHolder company, StringHolder email,
            BooleanHolder active, BooleanHolder trial, StringHolder status, IntHolder credits, IntHolder sentCount, IntHolder pendingCount, IntHolder deliveredCount,
            IntHolder failedCount, IntHolder unreadCount, StringHolder currency, IntHolder limit, IntHolder maxUsers, IntHolder maxLists, IntHolder maxCampaigns)
            throws RemoteException;

    /**
     * Send SMS.
     * 
     * @param username
     * @param password
     * @param recipient
     * @param message
     * @return value
     * 
     * @throws RemoteException in case of error
     */
    public int sendSMS(String username, String password, String recipient, String message) throws RemoteException;

    /**
     * Send SMS selid.
     * 
     * @param username
     * @param password
     * @param recipient
     * @param message
     * @param reference
     * @param allowForwarding
     * @return value
     * 
     * @throws RemoteException in case of error
     */
    public int sendSMSSelId(String username, String password, String recipient, String message, String reference, boolean allowForwarding) throws RemoteException;

    /**
     * Cancel campaign.
     * 
     * @param username Enter your username - required
     * @param password enter your password - required
     * @param campaignId CampaignId
     * 
     * @return value
     * 
     * @throws RemoteException in case of error
     */
    public int cancelCampaign(String username, String password, int campaignId) throws RemoteException;

    /**
     * Deletes campaign.
     * 
     * @param username Enter your username - required
     * @param password enter your password - required
     * @param campaignId CampaignId
     * 
     * @return value
     * 
     * @throws RemoteException in case of error
     */
    public int deleteCampaign(String username, String password, int campaignId) throws RemoteException;

    /**
     * Gets campaign status.
     * 
     * @param username Enter your username - required
     * @param password enter your password - required
     * @param campaignId CampaignId
     * @param campaignStatus Campaign status
     * @param createdDate Created date
     * @param startDate Start date
     * @param endDate End date
     * @param name Name
     * @param active Active
     * @param senderId CampaignSenderId
     * @param message Message
     * @param totalRecipients Total recipients
     * @param scheduled Scheduled
     * @param scheduleDate Schedule date
     * @param approved Approve
     * @param sent Sent
     * @param cancelled Cancelled
     * @param sentRecipients Sent recipients
     * @param deliveredRecipients Delivered recipients
     * @param errorMessage Error message
     * @param failedRecipients Failed recipients
     * 
     * @return value
     * 
     * @throws RemoteException in case of error
     */
    public int getCampaignStatus(String username, String password, int campaignId, StringHolder campaignStatus, StringHolder createdDate, StringHolder startDate,
            StringHolder endDate, StringHolder name, BooleanHolder active, StringHolder senderId, StringHolder message, IntHolder totalRecipients, BooleanHolder scheduled,
            StringHolder scheduleDate, BooleanHolder approved, BooleanHolder sent, BooleanHolder cancelled, IntHolder sentRecipients, IntHolder deliveredRecipients,
            StringHolder errorMessage, IntHolder failedRecipients) throws RemoteException;

    /**
     * Get list MSISDNs.
     * 
     * @param username Enter your username - required
     * @param password enter your password - required
     * @param listId List identifier
     * @param listFrgn List of MSISDNs
     * 
     * @return value
     * 
     * @throws RemoteException in case of error
     */
    public int getListMSISDNS(String username, String password, int listId, ArrayOfIntHolder listFrgn) throws RemoteException;

    /**
     * Get list MSISDNS FRGN.
     * 
     * @param username Enter your username - required
     * @param password enter your password - required
     * @param listId List identifier
     * @param listFrgn List of MSISDNs
     * 
     * @return value
     * 
     * @throws RemoteException in case of error
     */
    public int getListMSISDNSFrgn(String username, String password, int listId, ArrayOfStringHolder listFrgn) throws RemoteException;

    /**
     * Gets users.
     * 
     * @param username Enter your username - required
     * @param password enter your password - required
     * @param users List of user
     * 
     * @return value
     * 
     * @throws RemoteException in case of error
     */
    public int getUsers(String username, String password, ArrayOfUserHolder users) throws RemoteException;

    /**
     * Creates user.
     * 
     * @param username Enter your username - required
     * @param password enter your password - required
     * @param newUsername New username
     * @param newPassword New password
     * @param admin Is admin
     * 
     * @return value
     * 
     * @throws RemoteException in case of error
     */
    public int createUser(String username, String password, String newUsername, String newPassword, boolean admin) throws RemoteException;

    /**
     * Sets user data.
     * 
     * @param username Enter your username - required
     * @param password enter your password - required
     * @param user User name
     * @param isAdmin Is admin
     * @param active Active
     * @param locked Locked
     * @param newPassword New password
     * @return value
     * 
     * @throws RemoteException in case of error
     */
    public int setUserData(String username, String password, String user, boolean isAdmin, boolean active, boolean locked, String newPassword)
            throws RemoteException;

    /**
     * Updates user data.
     * 
     * @param username Enter your username - required
     * @param password enter your password - required
     * @param isAdmin Is admin
     * @param user User name
     * @param active Active
     * @param maxCreditsPrompt Max credit prompt
     * @return value
     * 
     * @throws RemoteException in case of error
     */
    public int updateUserData(String username, String password, boolean isAdmin, String user, boolean active, int maxCreditsPrompt)
            throws RemoteException;

    /**
     * Gets campaign delivery reports.
     * 
     * @param username Enter your username - required
     * @param password enter your password - required
     * @param campaignId Campaign id
     * @param deliveryReports Delivery reports
     * @return value
     * 
     * @throws RemoteException in case of error
     */
    public int getDeliveryReports(String username, String password, int campaignId, ArrayOfDeliveryReportHolder deliveryReports) throws RemoteException;

    /**
     * Sets list status.
     * 
     * @param username Enter your username - required
     * @param password enter your password - required
     * @param id List id
     * @param status Status
     * @return value
     * 
     * @throws RemoteException in case of error
     */
    public int setListStatus(String username, String password, int id, boolean status) throws RemoteException;

    /**
     * Creates list.
     * 
     * @param username Enter your username - required
     * @param password enter your password - required
     * @param listName List name
     * @param enabled Enabled
     * @param listId List id
     * @return value
     * 
     * @throws RemoteException in case of error
     */
    public int createList(String username, String password, String listName, boolean enabled, IntHolder listId) throws RemoteException;

    /**
     * Gets campaign replies.
     * 
     * @param username Enter your username - required
     * @param password enter your password - required
     * @param campaignId Campaign id
     * @param replies Replies
     * @return value
     * 
     * @throws RemoteException in case of error
     */
    public int getCampaignReplies(String username, String password, int campaignId, ArrayOfReplyHolder replies) throws RemoteException;

    /**
     * Get log messages.
     * 
     * @param username Enter your username - required
     * @param password enter your password - required
     * @param logMessages Messages log
     * @return value
     * 
     * @throws RemoteException in case of error
     */
    public int getLogMessages(String username, String password, ArrayOfLogMessageHolder logMessages) throws RemoteException;

    /**
     * Update contact.
     * 
     * @param username Enter your username - required
     * @param password enter your password - required
     * @param listId List id
     * @param msisdn MSISDN
     * @param firstName First name
     * @param lastName Last name
     * @return value
     * 
     * @throws RemoteException in case of error
     */
    public int updateListMember(String username, String password, int listId, String msisdn, String firstName, String lastName) throws RemoteException;

    /**
     * Send campaign.
     * 
     * @param username Enter your username - required
     * @param password enter your password - required
     * @param isPersonalized Personalized
     * @param senderId Sender id
     * @param text Campaign text
     * @param listId List id
     * @param msisdnArray MSISDN array
     * @param allowReplies Allow replies
     * @param replyUrl URL for replies
     * @param replyEmail Reply email
     * @param replySms Reply SMS
     * @param shortenURLs Shorten URLs
     * @param startDate Start date
     * @param endDate End date
     * @param deliveryReport Delivery report
     * @param deliveryReportUrl Delivery report URL
     * @param forceConfidential Force confidential
     * @param allowAccents Allow accents
     * @param isHighPriority High priority
     * @param campaignId Campaign id
     * @return value
     * 
     * @throws RemoteException in case of error
     */
    public int sendCampaign(String username, String password, boolean isPersonalized, String senderId, String text, int listId,
            int[] msisdnArray, boolean allowReplies, String replyUrl, String replyEmail, String replySms, boolean shortenURLs, String startDate,
            String endDate, boolean deliveryReport, String deliveryReportUrl, boolean forceConfidential, boolean allowAccents, boolean isHighPriority, IntHolder campaignId)
            throws RemoteException;

    /**
     * Send campaign selid.
     * 
     * @param username Enter your username - required
     * @param password enter your password - required
     * @param isPersonalized Personalized
     * @param senderId Sender id
     * @param text Campaign text
     * @param listId List id
     * @param mobileNumberStrings MSISDN array
     * @param allowReplies Allow replies
     * @param replyUrl URL for replies
     * @param replyEmail Reply email
     * @param replySms Reply SMS
     * @param shortenURLs Shorten URLs
     * @param startDate Start date
     * @param endDate End date
     * @param deliveryReport Delivery report
     * @param deliveryReportUrl Delivery report URL
     * @param forceConfidential Force confidential
     * @param allowAccents Allow accents
     * @param isHighPriority High priority
     * @param appReference Application reference
     * @param forwardPublishtoActiveNetwork Forward
     * @param campaignId Campaign id
     * @return value
     * 
     * @throws RemoteException in case of error
     */
    public int sendCampaignSelId(String username, String password, boolean isPersonalized, String senderId, String text, int listId,
            String[] mobileNumberStrings, boolean allowReplies, String replyUrl, String replyEmail, String replySms, boolean shortenURLs, String startDate,
            String endDate, boolean deliveryReport, String deliveryReportUrl, boolean forceConfidential, boolean allowAccents, boolean isHighPriority, String appReference,
            boolean forwardPublishtoActiveNetwork, IntHolder campaignId) throws RemoteException;

    /**
     * Send campaign delivery.
     * 
     * @param username Enter your username - required
     * @param password enter your password - required
     * @param isPersonalized Personalized
     * @param senderId Sender id
     * @param text Campaign text
     * @param listId List id
     * @param fields MSISDN array
     * @param allowReplies Allow replies
     * @param replyUrl URL for replies
     * @param replyEmail Reply email
     * @param replySms Reply SMS
     * @param shortenURLs Shorten URLs
     * @param startDate Start date
     * @param endDate End date
     * @param deliveryReport Delivery report
     * @param deliveryReportUrl Delivery report URL
     * @param forceConfidential Force confidential
     * @param allowAccents Allow accents
     * @param isHighPriority High priority
     * @param appReference Application reference
     * @param reportEmail Report email
     * @param reportSms Report SMS
     * @param reportupstreamActivity Report upstream activity
     * @param campaignId Campaign id
     * @return value
     * 
     * @throws RemoteException in case of error
     */
    public int sendCampaignDelivery(String username, String password, boolean isPersonalized, String senderId, String text, int listId,
            String[] fields, boolean allowReplies, String replyUrl, String replyEmail, String replySms, boolean shortenURLs, String startDate, String endDate,
            boolean deliveryReport, String deliveryReportUrl, boolean forceConfidential, boolean allowAccents, boolean isHighPriority, String appReference,
            boolean reportEmail, boolean reportSms, boolean reportupstreamActivity, IntHolder campaignId) throws RemoteException;

    /**
     * Get identifiers.
     * 
     * @param username Enter your username - required
     * @param password enter your password - required
     * @param IDs Ids
     * @return value
     * 
     * @throws RemoteException in case of error
     */
    public int getIdentifiers(String username, String password, ArrayOfStringHolder IDs) throws RemoteException;

    /**
     * Updates list MSISDN foreign.
     * 
     * @param username Enter your username - required
     * @param password enter your password - required
     * @param listId List id
     * @param MSISDN MSISDN
     * @param newMSISDN New MSISDN
     * @return value
     * 
     * @throws RemoteException in case of error
     */
    public int updateListMSISDNFrgn(String username, String password, int listId, String MSISDN, String newMSISDN) throws RemoteException;

    /**
     * Updates list MSISDN.
     * 
     * @param username Enter your username - required
     * @param password enter your password - required
     * @param listId List id
     * @param MSISDN MSISDN
     * @param newMSISDN New MSISDN
     * @return value
     * 
     * @throws RemoteException in case of error
     */
    public int updateListMSISDN(String username, String password, int listId, int MSISDN, int newMSISDN) throws RemoteException;

    /**
     * Gets campaigns.
     * 
     * @param username Enter your username - required
     * @param password enter your password - required
     * @param campaigns Campaigns
     * @return value
     * 
     * @throws RemoteException in case of error
     */
    public int getCampaigns(String username, String password, ArrayOfCampaignHolder campaigns) throws RemoteException;

    /**
     * Gets campaign unread replies.
     * 
     * @param username Enter your username - required
     * @param password enter your password - required
     * @param campaignId Campaign id
     * @param replies Replies
     * @return value
     * 
     * @throws RemoteException in case of error
     */
    public int getCampaignUnreadReplies(String username, String password, int campaignId, ArrayOfReplyStrHolder replies) throws RemoteException;

    /**
     * Get lists.
     * 
     * @param username Enter your username - required
     * @param password enter your password - required
     * @param listData List data
     * @return value
     * 
     * @throws RemoteException in case of error
     */
    public int getLists(String username, String password, ArrayOfListHolder listData) throws RemoteException;

    /**
     * Remove MSISDN foreign from list.
     * 
     * @param username Enter your username - required
     * @param password enter your password - required
     * @param listId List id
     * @param MSISDN MSISDN
     * @return value
     * 
     * @throws RemoteException in case of error
     */
    public int removeListMSISDNFrgn(String username, String password, int listId, String MSISDN) throws RemoteException;

    /**
     * Add list MSISDN foreign.
     * 
     * @param username Enter your username - required
     * @param password enter your password - required
     * @param listId List id
     * @param listIdArrayFrgn MSISDN
     * @return value
     * 
     * @throws RemoteException in case of error
     */
    public int addListAllMSISDN(String username, String password, int listId, String[] listIdArrayFrgn) throws RemoteException;

    /**
     * Remove all MSISDN from list.
     * 
     * @param username Enter your username - required
     * @param password enter your password - required
     * @param listId List id
     * @return value
     * 
     * @throws RemoteException in case of error
     */
    public int removeListAllMSISDN(String username, String password, int listId) throws RemoteException;

    /**
     * Calculate next run.
     * 
     * @param username Enter your username - required
     * @param password enter your password - required
     * @param executionTime Execution time
     * @return value
     * 
     * @throws RemoteException in case of error
     */
    public int calculateNextRun(String username, String password, IntHolder executionTime) throws RemoteException;

    /**
     * Add MSISDN to list.
     * 
     * @param username Enter your username - required
     * @param password enter your password - required
     * @param listId List id
     * @param listIdArrayFrgn MSISDN foreign from list id
     * @return value
     * 
     * @throws RemoteException in case of error
     */
    public int addListMSISDN(String username, String password, int listId, int[] listIdArrayFrgn) throws RemoteException;

    /**
     * Remove MSISDN from listid.
     * 
     * @param username Enter your username - required
     * @param password enter your password - required
     * @param listId List id
     * @param MSISDN MSISDN foreign from list id
     * @return value
     * 
     * @throws RemoteException in case of error
     */
    public int removeListMSISDN(String username, String password, int listId, int MSISDN) throws RemoteException;

    /**
     * Add list members.
     * 
     * @param username Enter your username - required
     * @param password enter your password - required
     * @param id List id
     * @param members MemberData
     * @return value
     * 
     * @throws RemoteException in case of error
     */
    public int addListMember(String username, String password, int id, MemberData[] members) throws RemoteException;

    /**
     * Gets campaign.
     * 
     * @param username Enter your username - required
     * @param password enter your password - required
     * @param campaignId Campaign id
     * @param name Name
     * @param type Type
     * @param createdBy Created by
     * @param status Status
     * @param active Active
     * @param scheduled Scheduled
     * @param creationDate Created date
     * @param executionDate Execution date
     * @param numberOfRecipients Number of recipients
     * @param tags Tags
     * @return value
     * 
     * @throws RemoteException in case of error
     */
    public int adAeternumGetCampaign(String username, String password, int campaignId, StringHolder name, IntHolder type, StringHolder createdBy, IntHolder status,
            BooleanHolder active, BooleanHolder scheduled, StringHolder creationDate, StringHolder executionDate, IntHolder numberOfRecipients,
            ArrayOfStringHolder tags) throws RemoteException;

    /**
     * Create campaign.
     * 
     * @param username Enter your username - required
     * @param password enter your password - required
     * @param campaignName Campaign name
     * @param isActive Active
     * @param message Message
     * @param type Type
     * @param isScheduled Is schedule
     * @param campaignId Campaign id
     * @return value
     * 
     * @throws RemoteException in case of error
     */
    public int adAeternumCreateCampaign(String username, String password, String campaignName, boolean isActive, String message, int type, boolean isScheduled,
            IntHolder campaignId) throws RemoteException;

    /**
     * Add code to campaign.
     * 
     * @param username Enter your username - required
     * @param password enter your password - required
     * @param campaignId Campaign id
     * @param code Code
     * @return value
     * 
     * @throws RemoteException in case of error
     */
    public int adAeternumAddCodeToCampaign(String username, String password, int campaignId, String code) throws RemoteException;

    /**
     * Update campaign.
     * 
     * @param username Enter your username - required
     * @param password enter your password - required
     * @param campaignId Campaign id
     * @param isActive Active
     * @param campaignName CampaignName
     * @return value
     * 
     * @throws RemoteException in case of error
     */
    public int adAeternumUpdateCampaign(String username, String password, int campaignId, boolean isActive, String campaignName) throws RemoteException;

    /**
     * Get campaigns.
     * 
     * @param username Enter your username - required
     * @param password enter your password - required
     * @param campaigns Array of campaign
     * @return value
     * 
     * @throws RemoteException in case of error
     */
    public int adAeternumGetCampaigns(String username, String password, ArrayOfCampaignHolder campaigns) throws RemoteException;

    /**
     * Activates campaign.
     * 
     * @param username Enter your username - required
     * @param password enter your password - required
     * @param campaignId Campaign id
     * @param code Code
     * @return value
     * 
     * @throws RemoteException in case of error
     */
    public int adAeternumActivateCampaign(String username, String password, int campaignId, String code) throws RemoteException;

    /**
     * Deactivate campaign.
     * 
     * @param username Enter your username - required
     * @param password enter your password - required
     * @param campaignId Campaign id
     * @param code Code
     * @return value
     * 
     * @throws RemoteException in case of error
     */
    public int adAeternumDeactivateCampaign(String username, String password, int campaignId, String code) throws RemoteException;

    /**
     * Remove code from campaign.
     * 
     * @param username Enter your username - required
     * @param password enter your password - required
     * @param campaignId Campaign id
     * @param code Code
     * @return value
     * 
     * @throws RemoteException in case of error
     */
    public int adAeternumRemoveCodeOfCampaign(String username, String password, int campaignId, String code) throws RemoteException;
}
