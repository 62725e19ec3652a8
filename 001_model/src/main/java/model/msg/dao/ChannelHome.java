package model.msg.dao;

import java.sql.SQLException;
import java.util.ArrayList;

import model.dao.DaoHome;
import model.msg.ChannelData;

/**
 * The abstract methods repeat ChannelFactory's signatures one for one, and
 * ChannelFactoryPostgresql forwards each of them to ChannelPostgresqlHome. Adding or changing a
 * method means editing these lists together. Ids are taken as Strings throughout.
 */
public abstract class ChannelHome extends DaoHome<ChannelData> {

    /** Clase de data object del channel */
    public static final Class<ChannelData> DATA_OBJECT_CLASS = ChannelData.class;

    /**
     * Nombre de los campos expuestos desde los data object para campos seleccionables.
     */
    public static final String FIELD_ID = "Id";
    /**
     * Each value names a field exposed by the data object. Changing a string breaks lookups that
     * use it, while renaming the constant does not.
     */
    public static final String FIELD_PROVIDER = "Provider";
    public static final String FIELD_NAME = "Name";
    public static final String FIELD_PLUGIN_CLASS = "PluginClass";
    public static final String FIELD_VALIDATE = "Validate";
    public static final String FIELD_STATUS = "Status";
    public static final String FIELD_IDENTIFIER_MESSAGE_ID = "IdentifierMessageId";
    public static final String FIELD_MESSAGE = "Message";
    
    /**
     * Returns a list of configured channel
     * @return List of configured channels
     */
    public abstract ArrayList<ChannelData> getAllChannels () throws SQLException;

    /**
     * Returns a list of configured channel
     * @param language Language in which names and messages are needed
     * @return List of configured channels
     */
    public abstract ArrayList<ChannelData> getAllChannels (String language) throws SQLException;

    /**
     * Obtiene un channel por su llave primaria
     * 
     * @param id Llave primaria del channel
     * @return Data object del channel
     * @throws SQLException ex
     */
    public abstract ChannelData getChannelById (String id) throws SQLException;

    /**
     * Obtiene un channel por su llave primaria
     * @param id Channel ID
     * @param language Language in which names and messages are needed
     * @return Data object del channel
     * @throws SQLException ex
     */
    public abstract ChannelData getChannelById (String id, String language) throws SQLException;

    /**
     * Obtiene un channel por su name
     * @param channelName Name del channel a consultar
     * @return Data object del channel
     * @throws SQLException
     */
    public abstract ChannelData getChannelByName (String channelName) throws SQLException;

    /**
     * Returns a list of channels associated to the messaging type
     * @param messagingType Type of the channels (Query, Alerts, ...)
     * @return ArrayList of ChannelData objects
     */
    public abstract ArrayList<ChannelData> getChannelsByMessagingType (String messagingType) throws SQLException;

    /**
     * Returns a list of channels associated to the messaging type
     * @param messagingType Type of the channels (Query, Alerts, ...)
     * @param language Language in which names and messages are needed
     * @return ArrayList of ChannelData objects
     */
    public abstract ArrayList<ChannelData> getChannelsByMessagingType (String messagingType, String language) throws SQLException;

    /**
     * Returns the channel associated to a query
     * @param queryId Id of the query
     * @param channelId Id of the channel
     * @param userId User of the query to check
     * @return Data Object of the channel
     * @throws SQLException
     */
    public abstract ChannelData getQueryUserChannel (String queryId, String channelId, String userId) throws SQLException;

    /**
     * Returns the list of channels associated to a query
     * @param queryId Id of the query
     * @param userId User of the query to check
     * @return List of channels
     * @throws SQLException
     */
    public abstract ArrayList<ChannelData> getQueryUserChannels (String queryId, String userId) throws SQLException;

    /**
     * Returns the associated channels for an alert
     * @param alertId Id of the alert
     * @param userId User of the alert to check
     * @return List of channels
     * @throws SQLException
     */
    public abstract ArrayList<ChannelData> getAlertUserChannels (String alertId, String userId) throws SQLException;

    /**
     * Indicates if the channel is valid for the messaging type
     * @param channelID Id of the channel to check
     * @param messagingType The messaging type of the channel (Query/Alerts)
     * @return true if the channel is valid for the messaging type
     * @throws SQLException
     */
    public abstract boolean isChannelForMessagingType (String channelID, String messagingType) throws SQLException;
}
