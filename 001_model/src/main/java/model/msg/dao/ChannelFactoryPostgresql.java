/*
 * Implements ChannelFactory by forwarding each call, with its arguments unchanged, to the shared
 * ChannelPostgresqlHome instance and returning its result. No channel data is held here, so any
 * SQLException from the home reaches the caller unaltered. The factory adds no caching or checks
 * of its own.
 */
package model.msg.dao;

import java.sql.SQLException;
import java.util.ArrayList;

import model.msg.ChannelData;

public class ChannelFactoryPostgresql implements ChannelFactory {

	/**
	 * The constructor does nothing; ChannelFactoryHome creates one instance at class load.
	 */
	public ChannelFactoryPostgresql () {
	}

	@Override
	public ArrayList<ChannelData> getAlertUserChannels (String alertId, String userId) throws SQLException {
		return ChannelPostgresqlHome.getHome().getAlertUserChannels(alertId, userId);
	}

	@Override
	public ArrayList<ChannelData> getAllChannels () throws SQLException {
		return ChannelPostgresqlHome.getHome().getAllChannels();
	}

	@Override
	public ArrayList<ChannelData> getAllChannels (String language) throws SQLException {
		return ChannelPostgresqlHome.getHome().getAllChannels(language);
	}

	@Override
	public ChannelData getChannelById (String id) throws SQLException {
		return ChannelPostgresqlHome.getHome().getChannelById(id);
	}

	@Override
	public ChannelData getChannelById (String id, String language) throws SQLException {
		return ChannelPostgresqlHome.getHome().getChannelById(id, language);
	}

	@Override
	public ChannelData getChannelByName (String channelName) throws SQLException {
		return ChannelPostgresqlHome.getHome().getChannelByName(channelName);
	}

	@Override
	public ArrayList<ChannelData> getChannelsByMessagingType (String messagingType) throws SQLException {
		return ChannelPostgresqlHome.getHome().getChannelsByMessagingType(messagingType);
	}

	@Override
	public ArrayList<ChannelData> getChannelsByMessagingType (String messagingType, String language) throws SQLException {
		return ChannelPostgresqlHome.getHome().getChannelsByMessagingType(messagingType, language);
	}

	@Override
	public ChannelData getQueryUserChannel (String queryId, String channelId, String userId) throws SQLException {
		return ChannelPostgresqlHome.getHome().getQueryUserChannel(queryId, channelId, userId);
	}

	@Override
	public ArrayList<ChannelData> getQueryUserChannels (String queryId, String userId) throws SQLException {
		return ChannelPostgresqlHome.getHome().getQueryUserChannels(queryId, userId);
	}

	@Override
	public boolean isChannelForMessagingType (String channelId, String messagingType) throws SQLException {
		return ChannelPostgresqlHome.getHome().isChannelForMessagingType(channelId, messagingType);
	}

}
