/*
 * Abstract users-channel data-access base over DaoHome<UsersData>. It declares the same operations
 * UsersChannelFactory exposes, except getNewOrderByClause. It also holds field-name constants and
 * the UsersData class token used when mapping result rows.
 */
package model.msg.dao;

import java.sql.SQLException;
import java.util.ArrayList;

import model.dao.DaoHome;
import model.msg.UsersData;

import util.sql.OrderByClause;

public abstract class UsersChannelHome extends DaoHome<UsersData> {

	/**
	 * Field names for a users-channel row, in the same capitalised form as the QueryId, ChannelId
	 * and UserId aliases that the query-subscription SQL selects.
	 */
	public static final String FIELD_USER_ID = "UserId";
	public static final String FIELD_PINCODE = "Pincode";
	public static final String FIELD_CHANNEL_ID = "ChannelId";
	public static final String FIELD_CHANNEL_IDENTIFIER = "ChannelIdentifier";
	public static final String FIELD_CHANNEL_STATUS = "ChannelStatus";
	public static final String FIELD_CHANNEL_VALIDATED = "ChannelValidated";
	public static final String FIELD_CHANNEL_DESCRIPTION = "ChannelDescription";
	
	/**
	 * Class token for UsersData. The query-subscription home passes its own token of this kind to
	 * curRowData, which builds one data object per result row.
	 */
	public static final Class<UsersData> DATA_OBJECT_CLASS = UsersData.class;

	public abstract void deleteChannelRegistry(String userId, String channelId)
	throws SQLException;

	public abstract UsersData getChannelByIdentifier(String channelIdentifier)
	throws SQLException;

	public abstract ArrayList<UsersData> getChannelsByUser(String userId)
	throws SQLException;
	
	/**
	 * The invalid-channel lists have only plain and language forms, with no OrderByClause
	 * overload.
	 */
	public abstract ArrayList<UsersData> getInvalidChannelsByUser(String userId)
	throws SQLException;

	public abstract ArrayList<UsersData> getInvalidChannelsByUser(String userId, 
			String language) throws SQLException;		

	public abstract ArrayList<UsersData> getChannelsByUser(String userId,
			OrderByClause orderByClause) throws SQLException;

	public abstract ArrayList<UsersData> getChannelsByUser(String userId,
			String language) throws SQLException;

	public abstract ArrayList<UsersData> getChannelsByUser(String userId,
			String language, OrderByClause orderByClause) throws SQLException;

	public abstract long getChannelsByUserCount(String userId)
	throws SQLException;

	public abstract UsersData getUserChannel(String userId, String channelId)
	throws SQLException;
	public abstract UsersData getUserChannel(String userId, String channelId,
			String language) throws SQLException;

	public abstract long getValidatedChannelsByUserCount(String userId)
	throws SQLException;

	public abstract void insertChannelRegistry(String userId, String channelId,
			String channelIdentifier, String pinCode, String channelValidated)
	throws SQLException;

	/**
	 * Update takes a status argument that insert lacks, after pinCode and before channelValidated.
	 */
	public abstract void updateChannelRegistry(String userId, String channelId,
			String channelIdentifier, String pinCode, String status,
			String channelValidated) throws SQLException;
}
