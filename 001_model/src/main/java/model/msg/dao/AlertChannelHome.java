/*
 * Abstract data-access contract for the links between alerts and channels, each returned as
 * AlertsChannelsData. Subclasses implement lookups by alert and channel, listings with optional
 * ordering and a matching count, queries scoped to a user, and insert, update and delete of one
 * pairing. Every query method may throw SQLException to its caller.
 */
package model.msg.dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

import model.dao.DaoHome;
import model.msg.AlertsChannelsData;

import util.sql.OrderByClause;

/**
 * This class define the API to access database.
 * @see AlertsChannelsData
 * 
 */
public abstract class AlertChannelHome extends DaoHome<AlertsChannelsData> {

	/**
	 * Type handed to row mapping, as AlertDetailsPostgresqlHome does with its own
	 * DATA_OBJECT_CLASS.
	 */
	public static final Class<AlertsChannelsData> DATA_OBJECT_CLASS = AlertsChannelsData.class;
	/**
	 * Shared field names, in the same capitalised form that AlertDetailsPostgresqlHome uses for
	 * its column aliases.
	 */
	public static final String FIELD_ALERT_ID = "AlertId";
	public static final String FIELD_ALERT_NAME = "AlertName";
	public static final String FIELD_CHANNEL_ID = "ChannelId";
	public static final String FIELD_CHANNEL_NAME = "ChannelName";
	public static final String FIELD_END_DATE = "EndDate";
	public static final String FIELD_START_DATE = "StartDate";
	public static final String FIELD_STATUS = "Status";
	/**
	 * A pairing is addressed by alertId and channelId together, the same key that getAlertChannel,
	 * insertAlert and updateAlert take.
	 */
	public abstract void deleteAlert(String alertId, String channelId) throws SQLException;
	public abstract AlertsChannelsData getAlertChannel(String alertId,String channelId) throws SQLException;
	public abstract ArrayList<AlertsChannelsData> getAlertsByChannel(String channelId) throws SQLException;
	public abstract ArrayList<AlertsChannelsData> getAlertsByChannel(String channelId, OrderByClause orderBy) throws SQLException;
	/**
	 * Takes the channel filter of getAlertsByChannel but no ordering, since it returns a number
	 * rather than rows.
	 */
	public abstract long getAlertsByChannelCount(String channelId) throws SQLException;
	public abstract ArrayList<AlertsChannelsData> getAllAlertChannels() throws SQLException;
	public abstract ArrayList<AlertsChannelsData> getAllAlertsToMonitorize() throws SQLException;
	/**
	 * The Long and Short-list overloads filter by the user's groups. The String overloads take the
	 * user id as text and select the user's subscriptions.
	 */
	public abstract ArrayList<AlertsChannelsData> getValidAlertChannels(Long userId, ArrayList<Short> userGroups, OrderByClause orderBy) throws SQLException;
	public abstract ArrayList<AlertsChannelsData> getValidAlertChannels(Long userId, ArrayList<Short> userGroups, String language, OrderByClause orderBy) throws SQLException;
	public abstract ArrayList<AlertsChannelsData> getValidAlertChannels(String userId) throws SQLException;
	public abstract ArrayList<AlertsChannelsData> getValidAlertChannels(String userId, String language) throws SQLException;
	/**
	 * Counts with the user and group filter of the Long overloads, without language or ordering.
	 */
	public abstract long getValidAlertChannelsCount(Long userId, ArrayList<Short> userGroups) throws SQLException;
	/**
	 * Insert takes no status; only updateAlert sets one along with the dates.
	 */
	public abstract void insertAlert(String alertId,String channelId, Date startDate, Date endDate ) throws SQLException;
	public abstract void updateAlert(String alertId,String channelId, Date startDate, Date endDate, String status) throws SQLException ;
	
}
