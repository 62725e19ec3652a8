/*
 * Implements the AlertFactory operations against PostgreSQL by handing each call to one of several
 * DAO homes, each fetched through its static getHome() accessor at the moment of the call. Alert
 * definitions, alert channels, subscriptions, group monitoring, details, priorities and
 * processed-alert records each go to their own home, and this class holds no fields or shared
 * state of its own. Most methods are a single forwarding call that returns the home's result
 * unchanged and lets any SQLException propagate to the caller. finalizeAlert is the one method
 * that combines several lookups, using the monitoring and subscription checks of this same class
 * before writing a processed-alert row. Ordered query overloads take an OrderByClause, which
 * callers can obtain from getNewOrderByClause.
 */
package model.msg.dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import model.msg.AlertDetailsData;
import model.msg.AlertSubscriptionsData;
import model.msg.AlertsChannelsData;
import model.msg.AlertsData;
import model.msg.AlertsPriorityData;
import model.msg.MonitoredAlertsData;

import util.sql.OrderByClause;
import util.sql.PGOrderByClause;

/**
 * Stateless, so one instance can serve any number of callers; each method asks getHome() for its
 * home again instead of caching it.
 */
public class AlertFactoryPostgresql implements AlertFactory {

	@Override
	public void deleteAlert(String alertId, String channelId) throws SQLException {
		// Removes the alert's link to one channel through the channel home, not the alert
		// definition held by AlertPostgresqlHome.
		AlertChannelPostgresqlHome.getHome().deleteAlert(alertId, channelId);
	}

	@Override
	public void deleteAlertSubscription(String alertId, String channelId, String userId) throws SQLException {
		// Removes the subscription of one user, whereas deleteAllAlertSubscriptions below removes
		// those of every user for the same alert and channel pair.
		AlertSubscriptionsPostgresqlHome.getHome().deleteAlertSubscription(alertId, channelId, userId);
	}

	@Override
	public void deleteAllAlertSubscriptions(String alertId, String channelId) throws SQLException {
		AlertSubscriptionsPostgresqlHome.getHome().deleteAllAlertSubscriptions(alertId, channelId);
	}

	@Override
	public void deleteMonitorizeAlert(String alertId, String groupId) throws SQLException {
		// Stops monitoring the alert for one group; the monitoring rows live in a separate home
		// from the channel and subscription rows.
		MonitoredAlertsPostgresqlHome.getHome().deleteMonitorizeAlert(alertId, groupId);
	}

	@Override
	public boolean existsAlertSubscriptionsByUserChannel(String userId, String channelId) throws SQLException {
		return AlertSubscriptionsPostgresqlHome.getHome().existsAlertSubscriptionsByUserChannel(channelId, userId);
	}

	@Override
	public boolean existsSubscriptionsByAlertChannel(String alertId, String channelId) throws SQLException {
		return AlertSubscriptionsPostgresqlHome.getHome().existsSubscriptionsByAlertChannel(alertId, channelId);
	}

	@Override
	public void finalizeAlert(String alertId, String tableName, String tableRowId, String userId) throws SQLException {
		// The alert is loaded first because its group id, not a parameter, decides which
		// monitoring entry is checked.
		AlertsData alert = AlertPostgresqlHome.getHome().getAlertById(alertId);
		// A missing alert is reported as an SQLException rather than ignored, so callers cannot
		// mistake an unknown id for a finalized one.
		if (alert != null)
		{
			// Alerts that are not personalized monitored alerts for their own group fall through
			// with no write and no error.
			if (isMonitoredPersonalizedAlert(alert.getAlertId(), alert.getGroupId()))
			{
				MonitoredAlertsData monitoredAlert = getMonitoredAlert(alert.getAlertId(), alert.getGroupId());
				// The subscription lookup runs only when the type is not "mandatory", since the ||
				// stops at the first true test; for example an alert of type "optional" whose user
				// has no subscription records nothing.
				if (monitoredAlert.getAlertType().equals("mandatory") || isAlertSubscribedByUser(alert.getAlertId(), null, userId))
				{
					// The processed record is stamped with the current time in the default time
					// zone, taken when the row is written, not when the alert was raised.
					Calendar currentDate = Calendar.getInstance();
					ProcessedAlertsPostgresqlHome.getHome().insertProcessedAlert(currentDate.getTime(), userId, alertId, tableName, tableRowId);
				}
			}
		}
		else
		{
			// The message carries the requested id so the failing lookup can be traced from the
			// exception alone.
			throw new SQLException("No alert found for alert id " + alertId);
		}
	}

	@Override
	public AlertsData getAlertById(String alertId) throws SQLException {
		return AlertPostgresqlHome.getHome().getAlertById(alertId);
	}

	@Override
	public AlertsChannelsData getAlertChannel(String alertId, String channelId) throws SQLException {
		return AlertChannelPostgresqlHome.getHome().getAlertChannel(alertId, channelId);
	}

	@Override
	public AlertDetailsData getAlertDetail(String alertId, String key) throws SQLException {
		return AlertDetailsPostgresqlHome.getHome().getAlertDetail(alertId, key);
	}

	@Override
	public HashMap<String, AlertDetailsData> getAlertDetails(String alertId) throws SQLException {
		return AlertDetailsPostgresqlHome.getHome().getAlertDetails(alertId);
	}

	@Override
	public long getAlertIdByName(String alertName) throws SQLException {
		// The id comes back as a long even though the other methods take alert ids as strings, so
		// callers convert it before passing it on.
		return AlertPostgresqlHome.getHome().getAlertIdByName(alertName);
	}

	@Override
	public AlertsPriorityData getAlertPriority(String alertPriorityId) throws SQLException {
		return AlertsPrioritiesPostgresqlHome.getHome().getAlertPriority(alertPriorityId);
	}

	@Override
	public ArrayList<AlertSubscriptionsData> getAlertSubscriptions(String userId) throws SQLException {
		return AlertSubscriptionsPostgresqlHome.getHome().getAlertSubscriptionsByUser(userId);
	}

	@Override
	public ArrayList<AlertSubscriptionsData> getAlertSubscriptions(String userId, OrderByClause orderBy) throws SQLException {
		// Same query as the one-argument overload, with the sorting of the given clause applied by
		// the subscription home.
		return AlertSubscriptionsPostgresqlHome.getHome().getAlertSubscriptionsByUser(userId, orderBy);
	}

	@Override
	public ArrayList<AlertSubscriptionsData> getAlertSubscriptions(String userId, String language) throws SQLException {
		return AlertSubscriptionsPostgresqlHome.getHome().getAlertSubscriptionsByUser(userId, language);
	}

	@Override
	public ArrayList<AlertSubscriptionsData> getAlertSubscriptions(String userId, String language, OrderByClause orderBy) throws SQLException {
		return AlertSubscriptionsPostgresqlHome.getHome().getAlertSubscriptionsByUser(userId, language, orderBy);
	}

	@Override
	public long getAlertSubscriptionsCount(String userId) throws SQLException {
		// Count companion of getAlertSubscriptions for the same user, answered by a separate query
		// on the subscription home.
		return AlertSubscriptionsPostgresqlHome.getHome().getAlertSubscriptionsByUserCount(userId);
	}

	@Override
	public ArrayList<AlertsChannelsData> getAlertsByChannel(String channelId) throws SQLException {
		return AlertChannelPostgresqlHome.getHome().getAlertsByChannel(channelId);
	}

	@Override
	public ArrayList<AlertsChannelsData> getAlertsByChannel(String channelId, OrderByClause orderBy) throws SQLException {
		return AlertChannelPostgresqlHome.getHome().getAlertsByChannel(channelId, orderBy);
	}

	@Override
	public long getAlertsByChannelCount(String channelId) throws SQLException {
		return AlertChannelPostgresqlHome.getHome().getAlertsByChannelCount(channelId);
	}

	@Override
	public ArrayList<AlertsPriorityData> getAlertsPriorities() throws SQLException {
		return AlertsPrioritiesPostgresqlHome.getHome().getAlertsPriorities();
	}

	@Override
	public ArrayList<AlertsChannelsData> getAllAlertChannels() throws SQLException {
		return AlertChannelPostgresqlHome.getHome().getAllAlertChannels();
	}

	@Override
	public ArrayList<AlertsData> getAllAlerts() throws SQLException {
		return AlertPostgresqlHome.getHome().getAllAlerts();
	}

	@Override
	public ArrayList<AlertsChannelsData> getAllAlertsToMonitorize() throws SQLException {
		// Comes from the channel home and returns channel rows, whereas getAllMonitoredAlerts
		// below returns rows from the monitoring home.
		return AlertChannelPostgresqlHome.getHome().getAllAlertsToMonitorize();
	}

	@Override
	public ArrayList<MonitoredAlertsData> getAllMonitoredAlerts() throws SQLException {
		return MonitoredAlertsPostgresqlHome.getHome().getAllMonitoredAlerts();
	}

	@Override
	public ArrayList<MonitoredAlertsData> getAllMonitoredAlerts(OrderByClause orderBy) throws SQLException {
		return MonitoredAlertsPostgresqlHome.getHome().getAllMonitoredAlerts(orderBy);
	}

	@Override
	public long getAllMonitoredAlertsCount() throws SQLException {
		return MonitoredAlertsPostgresqlHome.getHome().getAllMonitoredAlertsCount();
	}

	@Override
	public MonitoredAlertsData getMonitoredAlert(String alertId, String groupId) throws SQLException {
		return MonitoredAlertsPostgresqlHome.getHome().getMonitoredAlert(alertId, groupId);
	}

	@Override
	public OrderByClause getNewOrderByClause(int maxProps) {
		// The limit is passed straight to PGOrderByClause, so the clause type matches the
		// PostgreSQL homes that consume it in the ordered overloads.
		return new PGOrderByClause(maxProps);
	}

	@Override
	public ArrayList<AlertsData> getPersonnalAlertCounts(String userId) throws SQLException {
		return AlertPostgresqlHome.getHome().getPersonnalAlertCounts(userId);
	}

	@Override
	public ArrayList<AlertsData> getPersonnalAlertCounts(String userId, OrderByClause orderBy) throws SQLException {
		return AlertPostgresqlHome.getHome().getPersonnalAlertCounts(userId, orderBy);
	}

	@Override
	public long getPersonnalAlertCountsCount(String userId) throws SQLException {
		return AlertPostgresqlHome.getHome().getPersonnalAlertCountsCount(userId);
	}

	@Override
	public ArrayList<AlertsChannelsData> getValidAlertChannels(Long userId, ArrayList<Short> userGroups,
			OrderByClause orderBy) throws SQLException {
		// Takes the user as a Long together with the user's group ids, unlike the String-based
		// overloads further down that take only a user id.
		return AlertChannelPostgresqlHome.getHome().getValidAlertChannels(userId, userGroups, orderBy);
	}

	@Override
	public ArrayList<AlertsChannelsData> getValidAlertChannels(Long userId, ArrayList<Short> userGroups,
			String language, OrderByClause orderBy) throws SQLException {
		return AlertChannelPostgresqlHome.getHome().getValidAlertChannels(userId, userGroups, language, orderBy);
	}

	@Override
	public ArrayList<AlertsChannelsData> getValidAlertChannels(String userId) throws SQLException {
		// String user id variant with no group list or ordering; grouping and sorting, if any, are
		// left to the channel home.
		return AlertChannelPostgresqlHome.getHome().getValidAlertChannels(userId);
	}

	@Override
	public ArrayList<AlertsChannelsData> getValidAlertChannels(String userId, String language) throws SQLException {
		return AlertChannelPostgresqlHome.getHome().getValidAlertChannels(userId, language);
	}

	@Override
	public long getValidAlertChannelsCount(Long userId, ArrayList<Short> userGroups) throws SQLException {
		return AlertChannelPostgresqlHome.getHome().getValidAlertChannelsCount(userId, userGroups);
	}

	@Override
	public void insertAlert(String alertId, String channelId, Date startDate, Date endDate) throws SQLException {
		// Adds the alert to a channel with a start and end date; updateAlert below changes the
		// same pair and also sets a status.
		AlertChannelPostgresqlHome.getHome().insertAlert(alertId, channelId, startDate, endDate);
	}

	@Override
	public void insertAlertSubscription(String alertId, String channelId, String userId) throws SQLException {
		AlertSubscriptionsPostgresqlHome.getHome().insertAlertSubscription(alertId, channelId, userId);
	}

	@Override
	public void insertMonitorizeAlert(String alertId, String groupId, String alertType) throws SQLException {
		// The alert type stored here is what finalizeAlert later compares with "mandatory".
		MonitoredAlertsPostgresqlHome.getHome().insertMonitorizeAlert(alertId, groupId, alertType);
	}

	@Override
	public boolean isAlertActive(String alertName) throws SQLException {
		return AlertPostgresqlHome.getHome().isAlertActive(alertName);
	}

	@Override
	public boolean isAlertSubscribedByUser(String alertId, String channelId, String userId) throws SQLException {
		return AlertSubscriptionsPostgresqlHome.getHome().isAlertSubscribedByUser(alertId, channelId, userId);
	}

	@Override
	public boolean isMonitoredAlert(String alertId) throws SQLException {
		return MonitoredAlertsPostgresqlHome.getHome().isMonitoredAlert(alertId);
	}

	@Override
	public boolean isMonitoredAlert(String alertId, String groupId) throws SQLException {
		return MonitoredAlertsPostgresqlHome.getHome().isMonitoredAlert(alertId, groupId);
	}

	@Override
	public boolean isMonitoredPersonalizedAlert(String alertId, String groupId) throws SQLException {
		return MonitoredAlertsPostgresqlHome.getHome().isMonitoredPersonalizedAlert(alertId, groupId);
	}

	@Override
	public void updateAlert(String alertId, String channelId, Date startDate, Date endDate, String status) throws SQLException {
		AlertChannelPostgresqlHome.getHome().updateAlert(alertId, channelId, startDate, endDate, status);
	}

}
