package model.msg.dao;

import java.sql.SQLException;
import java.util.ArrayList;

import model.msg.ChannelData;

/**
 * A library to get channel configuration
 *
 * @see model.msg.ChannelData
 */
public interface ChannelFactory {

    /**
     * Messaging types are passed as String codes, matching the String messagingType parameters of
     * getChannelsByMessagingType and isChannelForMessagingType. Compare them with equals, not ==.
     */
    public static final String MESSAGING_TYPE_QUERY = "1";
    /**
     * Code for alerts. "1" and "2" are the only codes declared here, although the parameter docs
     * leave room for further types.
     */
    public static final String MESSAGING_TYPE_ALERT = "2";

    /**
     * Returns a list of configured channel
     * @return List of configured channels
     */
    public ArrayList<ChannelData> getAllChannels () throws SQLException;

    /**
     * Returns a list of configured channel
     * @param language Language in which names and messages are needed
     * @return List of configured channels
     */
    public ArrayList<ChannelData> getAllChannels (String language) throws SQLException;

    /**
     * Obtiene un channel por su llave primaria
     * 
     * @param id Llave primaria del channel
     * @return Data object del channel
     * @throws SQLException
     */
    public ChannelData getChannelById (String id) throws SQLException;

    /**
     * Obtiene un channel por su llave primaria
     * 
     * @param id ID Del channel
     * @param language Language in which names and messages are needed
     * @return Data object del channel
     * @throws SQLException
     */
    public ChannelData getChannelById (String id, String language) throws SQLException;

    /**
     * Obtiene un channel por su nombre del channel
     * @param channelName Name del channel a consultar
     * @return Data object del channel
     * @throws SQLException
     */
    public ChannelData getChannelByName (String channelName) throws SQLException;

    /**
     * Returns a list of channels associated to the messaging type
     * @param messagingType Type of the channels (Query, Alerts, ...)
     * @return ArrayList of ChannelData objects
     */
    public ArrayList<ChannelData> getChannelsByMessagingType (String messagingType) throws SQLException;

    /**
     * Returns a list of channels associated to the messaging type
     * @param messagingType Type of the channels (Query, Alerts, ...)
     * @param language Language in which names and messages are needed
     * @return ArrayList of ChannelData objects
     */
    public ArrayList<ChannelData> getChannelsByMessagingType (String messagingType, String language) throws SQLException;

    /**
     * Returns the channel associated to a query
     * @param queryId Id of the query
     * @param channelId Id of the channel
     * @param userId User of the query to check
     * @return Data Object of the channel
     * @throws SQLException
     */
    public ChannelData getQueryUserChannel (String queryId, String channelId, String userId) throws SQLException;

    /**
     * Returns the list of channels associated to a query
     * @param queryId Id of the query
     * @param userId User of the query to check
     * @return List of channels
     * @throws SQLException
     */
    public ArrayList<ChannelData> getQueryUserChannels (String queryId, String userId) throws SQLException;

    /**
     * Returns the associated channels for an alert
     * @param alertId Id of the alert
     * @param userId User of the alert to check
     * @return List of channels
     * @throws SQLException
     */
    public ArrayList<ChannelData> getAlertUserChannels (String alertId, String userId) throws SQLException;

    /**
     * Indicates if the channel is valid for the messaging type
     * @param channelId Id of the channel to check
     * @param messagingType The type of the channel (Query/Alerts)
     * @return true if the channel is valid for the messaging type
     * @throws SQLException
     */
    public boolean isChannelForMessagingType (String channelId, String messagingType) throws SQLException;

}
