/*
 * Declares the operations on a user's registered channels: deleting, inserting and updating a
 * registration, fetching one by user and channel or by channel identifier, listing a user's
 * channels or invalid channels, and counting all or validated ones. Callers get the implementation
 * from UsersChannelFactoryHome.getFactory(). The list overloads can take a language, an
 * OrderByClause built by getNewOrderByClause, or both.
 */
package model.msg.dao;

import java.sql.SQLException;
import java.util.ArrayList;

import model.msg.UsersData;

import util.sql.OrderByClause;

public interface UsersChannelFactory {

	public abstract void deleteChannelRegistry(String userId, String channelId)
			throws SQLException;

	public abstract UsersData getChannelByIdentifier(String channelIdentifier)
			throws SQLException;

	public abstract ArrayList<UsersData> getChannelsByUser(String userId)
			throws SQLException;

	public abstract ArrayList<UsersData> getChannelsByUser(String userId,
			OrderByClause orderByClause) throws SQLException;

	public abstract ArrayList<UsersData> getChannelsByUser(String userId,
			String language) throws SQLException;

	public abstract ArrayList<UsersData> getChannelsByUser(String userId,
			String language, OrderByClause orderByClause) throws SQLException;

	public abstract long getChannelsByUserCount(String userId)
			throws SQLException;

	public abstract ArrayList<UsersData> getInvalidChannelsByUser(String userId)
			throws SQLException;

	public abstract ArrayList<UsersData> getInvalidChannelsByUser(String userId,
			String language) throws SQLException;

	/**
	 * Builds an empty ordering object from maxProps, to be passed into the getChannelsByUser
	 * overloads that accept an OrderByClause.
	 */
	public abstract OrderByClause getNewOrderByClause(int maxProps);

	public abstract UsersData getUserChannel(String userId, String channelId)
			throws SQLException;

	public abstract UsersData getUserChannel(String userId, String channelId,
			String language) throws SQLException;

	public abstract long getValidatedChannelsByUserCount(String userId)
			throws SQLException;

	/**
	 * Unlike updateChannelRegistry, insert takes no channel status argument, only the validated
	 * flag.
	 */
	public abstract void insertChannelRegistry(String userId, String channelId,
			String channelIdentifier, String pinCode, String channelValidated)
			throws SQLException;

	public abstract void updateChannelRegistry(String userId, String channelId,
			String channelIdentifier, String pinCode, String channelStatus,
			String channelValidated) throws SQLException;
}
