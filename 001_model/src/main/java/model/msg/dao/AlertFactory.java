/*
 * Single entry point for alert operations: alert-channel links, per-alert details, user
 * subscriptions, monitoring by group, priorities and personal alert counts. Ids pass as Strings
 * throughout, apart from getAlertIdByName, which returns a long, and the getValidAlertChannels
 * overloads that take a Long user id and Short group ids. Several methods repeat signatures of
 * AlertChannelHome and AlertDetailsHome, and each ...Count method takes the filter arguments of a
 * same-named list method without the OrderByClause. Callers obtain the implementation through
 * AlertFactoryHome.
 */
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

public interface AlertFactory {

	/**
	 * Same (alertId, channelId) key and signature as in AlertChannelHome; insertAlert, updateAlert
	 * and getAlertChannel use that key too.
	 */
	public abstract void deleteAlert(String alertId,String channelId) throws SQLException;

	/**
	 * Subscriptions are keyed by alert, channel and user; the next method drops every user's
	 * subscription for one alert and channel.
	 */
	public abstract void deleteAlertSubscription(String alertId, String channelId, String userId) throws SQLException;

	public abstract void deleteAllAlertSubscriptions(String alertId,String channelId) throws SQLException;

	/**
	 * Monitoring is keyed by alert and group; insertMonitorizeAlert also takes an alert type that
	 * this delete does not need.
	 */
	public abstract void deleteMonitorizeAlert(
			String alertId, String groupId) throws SQLException;

	/**
	 * Both exists checks return a boolean rather than rows: this one per user and channel, the
	 * next per alert and channel.
	 */
	public abstract boolean existsAlertSubscriptionsByUserChannel(String userId,
			String channelId) throws SQLException;

	public abstract boolean existsSubscriptionsByAlertChannel(String alertId,
			String channelId) throws SQLException;

	/**
	 * The only method that takes a table name and row id alongside the alert and user.
	 */
	public abstract void finalizeAlert(String alertId, String tableName,
			String tableRowId, String userId) throws SQLException;

	public abstract AlertsData getAlertById(String alertId) throws SQLException;

	public abstract AlertsChannelsData getAlertChannel(String alertId, String channelId) throws SQLException;

	public abstract AlertDetailsData getAlertDetail(String alertId, String key) throws SQLException;

	public abstract HashMap<String, AlertDetailsData> getAlertDetails(String alertId) throws SQLException;

	/**
	 * Returns the id as a long while the other methods take ids as text, so callers convert it,
	 * for example 42 becomes "42".
	 */
	public abstract long getAlertIdByName(String alertName) throws SQLException;
	
	public abstract AlertsPriorityData getAlertPriority(String alertPriorityId) throws SQLException;
	
	/**
	 * The single String argument is the user id.
	 */
	public abstract ArrayList<AlertSubscriptionsData>  getAlertSubscriptions(String userId) throws SQLException;

	public abstract ArrayList<AlertSubscriptionsData> getAlertSubscriptions(String userId,
			OrderByClause orderByClause) throws SQLException;

	/**
	 * Both arguments are Strings, user id first and language second, so a swapped call still
	 * compiles.
	 */
	public abstract ArrayList<AlertSubscriptionsData> getAlertSubscriptions(String userId,
			String language) throws SQLException;

	public abstract ArrayList<AlertSubscriptionsData> getAlertSubscriptions(String userId,
			String language, OrderByClause orderByClause) throws SQLException;

	/**
	 * Counts with the user filter of getAlertSubscriptions, without language or ordering.
	 */
	public abstract long getAlertSubscriptionsCount(String userId)
			throws SQLException;

	public abstract ArrayList<AlertsChannelsData> getAlertsByChannel(String channelId) throws SQLException;

	public abstract ArrayList<AlertsChannelsData> getAlertsByChannel(String channelId, OrderByClause orderBy) throws SQLException;

	public abstract long getAlertsByChannelCount(String channelId) throws SQLException;

	/**
	 * Lists every priority; getAlertPriority fetches one by id.
	 */
	public abstract ArrayList<AlertsPriorityData> getAlertsPriorities() throws SQLException;

	public abstract ArrayList<AlertsChannelsData> getAllAlertChannels() throws SQLException;

	public abstract ArrayList<AlertsData> getAllAlerts() throws SQLException;

	public abstract ArrayList<AlertsChannelsData> getAllAlertsToMonitorize() throws SQLException;

	public abstract ArrayList<MonitoredAlertsData> getAllMonitoredAlerts() throws SQLException;

	public abstract ArrayList<MonitoredAlertsData> getAllMonitoredAlerts(OrderByClause orderBy) throws SQLException;
	
	public abstract long getAllMonitoredAlertsCount() throws SQLException;

	public abstract MonitoredAlertsData getMonitoredAlert(String alertId,
			String groupId) throws SQLException;

	/**
	 * Source of the OrderByClause objects that the ordered list methods take, so callers need not
	 * build one themselves.
	 */
	public abstract OrderByClause getNewOrderByClause(int maxProps);

	public abstract ArrayList<AlertsData> getPersonnalAlertCounts(
			String userId) throws SQLException;

	public abstract ArrayList<AlertsData> getPersonnalAlertCounts(
			String userId, OrderByClause orderBy) throws SQLException;

	/**
	 * Counts with the user filter of getPersonnalAlertCounts, without ordering.
	 */
	public abstract long getPersonnalAlertCountsCount(String userId)
			throws SQLException;

	/**
	 * These overloads take a numeric user id and the user's group ids. The String overloads
	 * below take the user id alone.
	 */
	public abstract ArrayList<AlertsChannelsData> getValidAlertChannels(Long userId,
			ArrayList<Short> userGroups, OrderByClause orderBy) throws SQLException;

	public abstract ArrayList<AlertsChannelsData> getValidAlertChannels(Long userId,
			ArrayList<Short> userGroups,
			String language, OrderByClause orderBy) throws SQLException;

	public abstract ArrayList<AlertsChannelsData> getValidAlertChannels(String userId) throws SQLException;

	/**
	 * User id first, then language.
	 */
	public abstract ArrayList<AlertsChannelsData> getValidAlertChannels(String userId,
			String language) throws SQLException;

	public abstract long getValidAlertChannelsCount(Long userId,
			ArrayList<Short> userGroups) throws SQLException;

	/**
	 * Insert takes no status; updateAlert sets one along with the dates.
	 */
	public abstract void insertAlert(String alertId, String channelId, Date startDate, Date endDate) throws SQLException;

	public abstract void insertAlertSubscription(String alertId, String channelId,
			String userId) throws SQLException;

	public abstract void insertMonitorizeAlert(String alertId, String groupId,
			String alertType) throws SQLException;

	/**
	 * Looks the alert up by name, not by id.
	 */
	public abstract boolean isAlertActive(String alertName) throws SQLException;

	/**
	 * Checks one exact subscription, by the same three keys that insertAlertSubscription and
	 * deleteAlertSubscription take.
	 */
	public abstract boolean isAlertSubscribedByUser(String alertId, String channelId,
			String userId) throws SQLException;

	/**
	 * Restricted to one group; the single-argument overload below takes no group.
	 */
	public abstract boolean isMonitoredAlert(String alertId, String groupId) throws SQLException;

	public abstract boolean isMonitoredAlert(String alertId) throws SQLException;
	
	/**
	 * Matches by group, and only while the alert's window on channel 3 holds the current time.
	 */
	public abstract boolean isMonitoredPersonalizedAlert(String alertId, String groupId) throws SQLException;
	
	public abstract void updateAlert(String alertId, String channelId,
			Date startDate, Date endDate, String status) throws SQLException;

}
