package model.msg.dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

import model.msg.AlertsChannelsData;
import model.msg.AlertsData;

import util.sql.OrderByClause;

/**
 * Postgres store for messages.alertschannels: which alert goes out on which channel, between a
 * start and an end date, while its status is true ("valid": the window holds the current time and
 * the status is true). Rows carry the alert and channel names.
 */
public class AlertChannelPostgresqlHome extends AlertChannelHome {
	private static final String Q_BASE_GET = "select ac.alertid as AlertId, a.name as AlertName, ac.channelid as ChannelId, c.name as ChannelName, ac.startdate as StartDate, ac.enddate as EndDate, ac.status as Status"
			+ " from messages.alertschannels ac join messages.alerts a on a.alertid = ac.alertid join messages.channels c on c.channelid = ac.channelid ";
	private static final String VALID = " current_timestamp between ac.startdate and ac.enddate and ac.status = true ";
	private static final String Q_GET_ALERT_CHANNEL = Q_BASE_GET + " where ac.alertid = ? and ac.channelid = ? ";
	private static final String Q_GET_BY_CHANNEL = Q_BASE_GET + " where ac.channelid = ? ";
	private static final String Q_GET_BY_CHANNEL_COUNT = "select count(*) from messages.alertschannels where channelid = ? ";
	private static final String Q_GET_TO_MONITORIZE = Q_BASE_GET + " where " + VALID + " and ac.alertid in (select alertid from messages.monitoredalerts) ";
	/** The alerts of the user's groups; the group list is appended as "(?, ?, ...)". */
	private static final String Q_GET_VALID_FOR_GROUPS = Q_BASE_GET + " where " + VALID + " and a.groupid in ";
	private static final String Q_GET_VALID_FOR_GROUPS_COUNT = "select count(*) from messages.alertschannels ac join messages.alerts a on a.alertid = ac.alertid where " + VALID + " and a.groupid in ";
	/** The alert channels the user is subscribed to. */
	private static final String Q_GET_VALID_FOR_USER = Q_BASE_GET + " where " + VALID
			+ " and exists (select 1 from messages.alertsubscriptions s where s.alertid = ac.alertid and s.channelid = ac.channelid and s.userid = ?) ";
	private static final String Q_INSERT = "insert into messages.alertschannels (alertid, channelid, startdate, enddate, status) values (?, ?, ?, ?, true)";
	private static final String Q_UPDATE = "update messages.alertschannels set startdate = ?, enddate = ?, status = ? where alertid = ? and channelid = ? ";
	private static final String Q_DELETE = "delete from messages.alertschannels where alertid = ? and channelid = ? ";

	private static AlertChannelPostgresqlHome instance = new AlertChannelPostgresqlHome();

	public static AlertChannelPostgresqlHome getHome() {
		return instance;
	}

	@Override
	public void deleteAlert(String alertId, String channelId) throws SQLException {
		updateOneRow(Q_DELETE, Long.parseLong(alertId), Long.parseLong(channelId));
	}

	@Override
	public AlertsChannelsData getAlertChannel(String alertId, String channelId) throws SQLException {
		return firstRow(Q_GET_ALERT_CHANNEL, DATA_OBJECT_CLASS, Long.parseLong(alertId), Long.parseLong(channelId));
	}

	@Override
	public ArrayList<AlertsChannelsData> getAlertsByChannel(String channelId) throws SQLException {
		return listRows(Q_GET_BY_CHANNEL, DATA_OBJECT_CLASS, Long.parseLong(channelId));
	}

	@Override
	public ArrayList<AlertsChannelsData> getAlertsByChannel(String channelId, OrderByClause orderBy) throws SQLException {
		return listRows(orderBy.prepareQuery(Q_GET_BY_CHANNEL), DATA_OBJECT_CLASS, Long.parseLong(channelId));
	}

	@Override
	public long getAlertsByChannelCount(String channelId) throws SQLException {
		return count(Q_GET_BY_CHANNEL_COUNT, Long.parseLong(channelId));
	}

	@Override
	public ArrayList<AlertsChannelsData> getAllAlertChannels() throws SQLException {
		return listRows(Q_BASE_GET, DATA_OBJECT_CLASS);
	}

	/**
	 * The valid alert channels of the alerts that are monitored.
	 */
	@Override
	public ArrayList<AlertsChannelsData> getAllAlertsToMonitorize() throws SQLException {
		return listRows(Q_GET_TO_MONITORIZE, DATA_OBJECT_CLASS);
	}

	/**
	 * The valid alert channels of the alerts of the user's groups (userId, the factory's first
	 * argument, selects nothing more).
	 */
	@Override
	public ArrayList<AlertsChannelsData> getValidAlertChannels(Long userId, ArrayList<Short> userGroups, OrderByClause orderBy) throws SQLException {
		return listRows(orderBy.prepareQuery(Q_GET_VALID_FOR_GROUPS + inList(userGroups)), DATA_OBJECT_CLASS, groupIds(userGroups));
	}

	@Override
	public ArrayList<AlertsChannelsData> getValidAlertChannels(Long userId, ArrayList<Short> userGroups, String language, OrderByClause orderBy) throws SQLException {
		return describe(getValidAlertChannels(userId, userGroups, orderBy), language);
	}

	@Override
	public ArrayList<AlertsChannelsData> getValidAlertChannels(String userId) throws SQLException {
		return listRows(Q_GET_VALID_FOR_USER, DATA_OBJECT_CLASS, Long.parseLong(userId));
	}

	@Override
	public ArrayList<AlertsChannelsData> getValidAlertChannels(String userId, String language) throws SQLException {
		return describe(getValidAlertChannels(userId), language);
	}

	@Override
	public long getValidAlertChannelsCount(Long userId, ArrayList<Short> userGroups) throws SQLException {
		return count(Q_GET_VALID_FOR_GROUPS_COUNT + inList(userGroups), groupIds(userGroups));
	}

	/**
	 * The second argument is the channel id (the table's key is alert and channel); the new row is
	 * active.
	 */
	@Override
	public void insertAlert(String alertId, String channelId, Date startDate, Date endDate) throws SQLException {
		updateOneRow(Q_INSERT, Long.parseLong(alertId), Long.parseLong(channelId), toTimestamp(startDate), toTimestamp(endDate));
	}

	/**
	 * status goes through Boolean.parseBoolean: only "true", in any case, keeps the row active.
	 */
	@Override
	public void updateAlert(String alertId, String channelId, Date startDate, Date endDate, String status) throws SQLException {
		updateOneRow(Q_UPDATE, toTimestamp(startDate), toTimestamp(endDate), Boolean.parseBoolean(status), Long.parseLong(alertId), Long.parseLong(channelId));
	}

	private ArrayList<AlertsChannelsData> describe(ArrayList<AlertsChannelsData> alertChannels, String language) throws SQLException {
		for (AlertsChannelsData alertChannel : alertChannels) {
			AlertsData alert = AlertPostgresqlHome.getHome().getAlertById(alertChannel.getAlertId());
			alertChannel.setAlertDescription(MessageDescriptions.of(alert.getProviderId(), language, alert.getMessageId(), alert.getAlertName()));
			alertChannel.setChannelDescription(MessageDescriptions.channel(alertChannel.getChannelId(), language));
		}
		return alertChannels;
	}
}
