/*
 * Reads and writes messages.userschannels, one row per user and channel, through the inherited row
 * helpers, with user and channel ids parsed from strings. The language variants run the plain read
 * and then set each row's channel description from MessageDescriptions, keeping the SQL order. The
 * ordered reads pass the user query through the OrderByClause. Writes take the status and
 * validation flags as strings, read with Boolean.parseBoolean.
 */
package model.msg.dao;

import java.sql.SQLException;
import java.util.ArrayList;

import model.msg.UsersData;

import util.sql.OrderByClause;

/**
 * Postgres store for messages.userschannels, the registry of each user's identifier (e-mail
 * address, MSISDN, ...) on a channel, with its pin code, status and whether it was validated.
 */
public class UsersChannelPostgresqlHome extends UsersChannelHome {
	/**
	 * PostgreSQL folds these aliases to lower case, for example channelidentifier, and a sort
	 * property must use those lower-case names.
	 */
	private static final String Q_BASE_GET = "select uc.userid as UserId, uc.pincode as Pincode, uc.channelid as ChannelId, uc.identifier as ChannelIdentifier, uc.status as ChannelStatus, uc.validated as ChannelValidated"
			+ " from messages.userschannels uc ";
	/**
	 * The identifier is bound exactly as given, so only an equal stored string matches.
	 */
	private static final String Q_GET_BY_IDENTIFIER = Q_BASE_GET + " where uc.identifier = ? ";
	private static final String Q_GET_BY_USER = Q_BASE_GET + " where uc.userid = ? ";
	/**
	 * Built on Q_GET_BY_USER, so the user id stays the first placeholder. A row whose validated is
	 * null is neither listed here nor counted by Q_GET_VALIDATED_BY_USER_COUNT.
	 */
	private static final String Q_GET_INVALID_BY_USER = Q_GET_BY_USER + " and uc.validated = false ";
	/**
	 * The placeholders bind the user id first and then the channel id.
	 */
	private static final String Q_GET_USER_CHANNEL = Q_GET_BY_USER + " and uc.channelid = ? ";
	private static final String Q_GET_BY_USER_COUNT = "select count(*) from messages.userschannels where userid = ? ";
	private static final String Q_GET_VALIDATED_BY_USER_COUNT = Q_GET_BY_USER_COUNT + " and validated = true ";
	/**
	 * The status is written as true in the SQL itself, so only five values are bound.
	 */
	private static final String Q_INSERT = "insert into messages.userschannels (userid, channelid, identifier, pincode, status, validated) values (?, ?, ?, ?, true, ?)";
	/**
	 * Every non-key column is overwritten, so a caller changing one field must pass the current
	 * values of the others.
	 */
	private static final String Q_UPDATE = "update messages.userschannels set identifier = ?, pincode = ?, status = ?, validated = ? where userid = ? and channelid = ? ";
	private static final String Q_DELETE = "delete from messages.userschannels where userid = ? and channelid = ? ";

	/**
	 * Created when the class loads; getHome returns this one instance, which holds no per-call
	 * state.
	 */
	private static UsersChannelPostgresqlHome instance = new UsersChannelPostgresqlHome();

	public static UsersChannelPostgresqlHome getHome() {
		return instance;
	}

	@Override
	public void deleteChannelRegistry(String userId, String channelId) throws SQLException {
		// Long.parseLong rejects a null or non-numeric id with NumberFormatException before any
		// SQL runs.
		updateOneRow(Q_DELETE, Long.parseLong(userId), Long.parseLong(channelId));
	}

	/**
	 * Returns null when no user has the identifier; with several, the first row the database gives.
	 */
	@Override
	public UsersData getChannelByIdentifier(String channelIdentifier) throws SQLException {
		return firstRow(Q_GET_BY_IDENTIFIER, DATA_OBJECT_CLASS, channelIdentifier);
	}

	@Override
	public ArrayList<UsersData> getChannelsByUser(String userId) throws SQLException {
		return listRows(Q_GET_BY_USER, DATA_OBJECT_CLASS, Long.parseLong(userId));
	}

	@Override
	public ArrayList<UsersData> getInvalidChannelsByUser(String userId) throws SQLException {
		return listRows(Q_GET_INVALID_BY_USER, DATA_OBJECT_CLASS, Long.parseLong(userId));
	}

	@Override
	public ArrayList<UsersData> getInvalidChannelsByUser(String userId, String language) throws SQLException {
		return describe(getInvalidChannelsByUser(userId), language);
	}

	@Override
	public ArrayList<UsersData> getChannelsByUser(String userId, OrderByClause orderByClause) throws SQLException {
		// When no sort property has been added, prepareQuery leaves the SQL unchanged.
		return listRows(orderByClause.prepareQuery(Q_GET_BY_USER), DATA_OBJECT_CLASS, Long.parseLong(userId));
	}

	@Override
	public ArrayList<UsersData> getChannelsByUser(String userId, String language) throws SQLException {
		return describe(getChannelsByUser(userId), language);
	}

	@Override
	public ArrayList<UsersData> getChannelsByUser(String userId, String language, OrderByClause orderByClause) throws SQLException {
		// Sorting happens in SQL, and the descriptions are then added without reordering the rows.
		return describe(getChannelsByUser(userId, orderByClause), language);
	}

	@Override
	public long getChannelsByUserCount(String userId) throws SQLException {
		return count(Q_GET_BY_USER_COUNT, Long.parseLong(userId));
	}

	/**
	 * Returns null when the user has no identifier on the channel.
	 */
	@Override
	public UsersData getUserChannel(String userId, String channelId) throws SQLException {
		return firstRow(Q_GET_USER_CHANNEL, DATA_OBJECT_CLASS, Long.parseLong(userId), Long.parseLong(channelId));
	}

	@Override
	public UsersData getUserChannel(String userId, String channelId, String language) throws SQLException {
		// The description is looked up with the channelId argument and only when the row exists,
		// so an absent registration costs one query and returns null.
		UsersData retValue = getUserChannel(userId, channelId);
		if (retValue != null)
			retValue.setChannelDescription(MessageDescriptions.channel(channelId, language));
		return retValue;
	}

	@Override
	public long getValidatedChannelsByUserCount(String userId) throws SQLException {
		// Counts only the rows whose validated column is true.
		return count(Q_GET_VALIDATED_BY_USER_COUNT, Long.parseLong(userId));
	}

	/**
	 * The new registration is active; channelValidated goes through Boolean.parseBoolean.
	 */
	@Override
	public void insertChannelRegistry(String userId, String channelId, String channelIdentifier, String pinCode,
			String channelValidated) throws SQLException {
		// The bound values follow Q_INSERT's column order; the status needs no value because the
		// SQL fixes it.
		updateOneRow(Q_INSERT, Long.parseLong(userId), Long.parseLong(channelId), channelIdentifier, pinCode,
				Boolean.parseBoolean(channelValidated));
	}

	@Override
	public void updateChannelRegistry(String userId, String channelId, String channelIdentifier, String pinCode,
			String status, String channelValidated) throws SQLException {
		// The two flags are bound before the key ids to match Q_UPDATE. For status "TRUE" and
		// channelValidated "no", the row becomes active and not validated.
		updateOneRow(Q_UPDATE, channelIdentifier, pinCode, Boolean.parseBoolean(status), Boolean.parseBoolean(channelValidated),
				Long.parseLong(userId), Long.parseLong(channelId));
	}

	/**
	 * Changes the given rows and returns the same list. The description is null for any channel
	 * that MessageDescriptions reports as unknown or inactive.
	 */
	private ArrayList<UsersData> describe(ArrayList<UsersData> userChannels, String language) throws SQLException {
		for (UsersData userChannel : userChannels)
			userChannel.setChannelDescription(MessageDescriptions.channel(userChannel.getChannelId(), language));
		return userChannels;
	}
}
