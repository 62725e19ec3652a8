package model.msg.dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import model.msg.AlertDetailsData;
import model.msg.AlertSubscriptionsData;
import model.msg.AlertsChannelsData;
import model.msg.AlertsData;
import model.msg.AlertsPriorityData;
import model.msg.MonitoredAlertsData;

import util.sql.OrderByClause;

/**
 * Single entry point for alert, channel, detail, subscription, priority and monitoring data,
 * obtained through AlertFactoryHome.getFactory.
 */
public interface AlertFactory {

	public abstract void deleteAlert(String alertId,String channelId) throws SQLException;

	public abstract void deleteAlertSubscription(String alertId, String userId, String channelId) throws SQLException;

	public abstract void deleteAllAlertSubscriptions(String alertId,String userId) throws SQLException;

	public abstract void deleteMonitorizeAlert(
			String alertId, String channelId) throws SQLException;

	public abstract boolean existsAlertSubscriptionsByUserChannel(String userId,
			String channelId) throws SQLException;

	public abstract boolean existsSubscriptionsByAlertChannel(String alertId,
			String channelId) throws SQLException;

	public abstract void finalizeAlert(String alertId, String user,
			String channelId, String status) throws SQLException;

	public abstract AlertsData getAlertById(String alertId) throws SQLException;

	public abstract AlertsChannelsData getAlertChannel(String alertId, String channelId) throws SQLException;

	public abstract AlertDetailsData getAlertDetail(String alertId, String key) throws SQLException;

	public abstract HashMap<String, AlertDetailsData> getAlertDetails(String alertId) throws SQLException;

	/**
	 * Returns the id as a long, while the other methods take ids as strings.
	 */
	public abstract long getAlertIdByName(String alertName) throws SQLException;
	
	public abstract AlertsPriorityData getAlertPriority(String alertPriorityId) throws SQLException;
	
	/**
	 * The single String argument is the alert id.
	 */
	public abstract ArrayList<AlertSubscriptionsData>  getAlertSubscriptions(String alertIdString) throws SQLException;

	public abstract ArrayList<AlertSubscriptionsData> getAlertSubscriptions(String alertIdString,
			OrderByClause orderByClause) throws SQLException;

	/**
	 * Both arguments are Strings, user id first and alert id second, so a swapped call still
	 * compiles.
	 */
	public abstract ArrayList<AlertSubscriptionsData> getAlertSubscriptions(String userId,
			String alertId) throws SQLException;

	public abstract ArrayList<AlertSubscriptionsData> getAlertSubscriptions(String userId,
			String alertId, OrderByClause orderByClause) throws SQLException;

	/**
	 * Count methods take the filters of the matching list method, without the order clause.
	 */
	public abstract long getAlertSubscriptionsCount(String alertId)
			throws SQLException;

	public abstract ArrayList<AlertsChannelsData> getAlertsByChannel(String channelId) throws SQLException;

	public abstract ArrayList<AlertsChannelsData> getAlertsByChannel(String channelId, OrderByClause orderBy) throws SQLException;

	public abstract long getAlertsByChannelCount(String channelId) throws SQLException;

	public abstract ArrayList<AlertsPriorityData> getAlertsPriorities() throws SQLException;

	public abstract ArrayList<AlertsChannelsData> getAllAlertChannels() throws SQLException;

	public abstract ArrayList<AlertsData> getAllAlerts() throws SQLException;

	public abstract ArrayList<AlertsChannelsData> getAllAlertsToMonitorize() throws SQLException;

	public abstract ArrayList<MonitoredAlertsData> getAllMonitoredAlerts() throws SQLException;

	public abstract ArrayList<MonitoredAlertsData> getAllMonitoredAlerts(OrderByClause orderBy) throws SQLException;
	
	public abstract long getAllMonitoredAlertsCount() throws SQLException;

	public abstract MonitoredAlertsData getMonitoredAlert(String alertId,
			String userId) throws SQLException;

	/**
	 * Builds the order clause that the list methods accept.
	 */
	public abstract OrderByClause getNewOrderByClause(int sortByAlertName);

	public abstract ArrayList<AlertsData> getPersonnalAlertCounts(
			String userId) throws SQLException;

	public abstract ArrayList<AlertsData> getPersonnalAlertCounts(
			String userId, OrderByClause orderBy) throws SQLException;

	public abstract long getPersonnalAlertCountsCount(String userId)
			throws SQLException;

	/**
	 * These overloads take a numeric alert id and a list of priority ids. The String overloads
	 * below take a user id instead.
	 */
	public abstract ArrayList<AlertsChannelsData> getValidAlertChannels(Long alertId,
			ArrayList<Short> prioritiesIds, OrderByClause orderBy) throws SQLException;

	public abstract ArrayList<AlertsChannelsData> getValidAlertChannels(Long alertId,
			ArrayList<Short> prioritiesIds,
			String alertName, OrderByClause orderBy) throws SQLException;

	public abstract ArrayList<AlertsChannelsData> getValidAlertChannels(String userId) throws SQLException;

	/**
	 * User id first, then alert id.
	 */
	public abstract ArrayList<AlertsChannelsData> getValidAlertChannels(String userId,
			String alertId) throws SQLException;

	public abstract long getValidAlertChannelsCount(Long alertId,
			ArrayList<Short> prioritiesIds) throws SQLException;

	public abstract void insertAlert(String alertId, String alertName, Date currdate, Date end_date) throws SQLException;

	public abstract void insertAlertSubscription(String userId, String alertId,
			String channelId) throws SQLException;

	public abstract void insertMonitorizeAlert(String alertId, String channelId,
			String user) throws SQLException;

	public abstract boolean isAlertActive(String alertId) throws SQLException;

	public abstract boolean isAlertSubscribedByUser(String userId, String alertId,
			String channelId) throws SQLException;

	/**
	 * Restricted to one channel; the single-argument overload below takes no channel.
	 */
	public abstract boolean isMonitoredAlert(String alertId, String channelId) throws SQLException;

	public abstract boolean isMonitoredAlert(String alertId) throws SQLException;
	
	/**
	 * Matches by user rather than by channel.
	 */
	public abstract boolean isMonitoredPersonalizedAlert(String alertId, String user) throws SQLException;
	
	public abstract void updateAlert(String alertId, String alertName,
			Date startDate, Date endDate, String status) throws SQLException;

}
