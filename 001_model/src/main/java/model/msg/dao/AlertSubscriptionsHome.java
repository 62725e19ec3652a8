/*
 * Declares the data-access contract for alert subscriptions. Each subscription is identified by
 * alert, channel and user ids passed as strings. Concrete subclasses do the database work, and
 * every operation passes SQLException on to callers. The class extends DaoHome typed to
 * AlertSubscriptionsData, and DATA_OBJECT_CLASS supplies that class token for implementations to
 * hand to row mapping.
 */
package model.msg.dao;

import java.sql.SQLException;
import java.util.ArrayList;

import model.dao.DaoHome;
import model.msg.AlertSubscriptionsData;

import util.sql.OrderByClause;

public abstract class AlertSubscriptionsHome
    extends DaoHome<AlertSubscriptionsData> {

    /**
     * These are the field names for subscription records; AlertId is the same label the alert
     * queries give their id column.
     */
    public static final String FIELD_ALERT_ID = "AlertId";
    public static final String FIELD_CHANNEL_ID = "ChannelId";
    public static final String FIELD_USER_ID = "UserId";
    public static final Class<AlertSubscriptionsData> DATA_OBJECT_CLASS = model.msg.AlertSubscriptionsData.class;

    public abstract void createAlertSubscription(String alertId, String channelId, String userId)
        throws SQLException;

    public abstract void deleteAlertSubscription(String alertId, String channelId, String userId)
        throws SQLException;

    public abstract void deleteAllAlertSubscriptions(String alertId, String channelId)
        throws SQLException;

    public abstract boolean existsAlertSubscriptionsByUserChannel(String channelId, String userId)
        throws SQLException;

    public abstract boolean existsSubscriptionsByAlert(String alertId)
        throws SQLException;

    public abstract boolean existsSubscriptionsByAlertChannel(String alertId, String channelId)
        throws SQLException;

    public abstract AlertSubscriptionsData getAlertChannelSubscriptionForUser(String userId, String alertId, String channelId)
        throws SQLException;

    public abstract ArrayList<AlertSubscriptionsData> getAlertChannelSubscriptions(String alertId, String channelId)
        throws SQLException;

    /**
     * Marked deprecated, as are getAlertSubscriptionsForUser and removeAlertSubscription, so the
     * compiler warns at each use.
     */
    @Deprecated
    public abstract ArrayList<AlertSubscriptionsData> getAlertSubscriptions(String alertId)
        throws SQLException;

    /**
     * Four overloads return a user's subscriptions, with or without a language and with or without
     * an OrderByClause; only each implementation fixes how those arguments shape the result.
     */
    public abstract ArrayList<AlertSubscriptionsData> getAlertSubscriptionsByUser(String userId)
        throws SQLException;

    public abstract ArrayList<AlertSubscriptionsData> getAlertSubscriptionsByUser(String userId, OrderByClause orderBy)
        throws SQLException;

    public abstract ArrayList<AlertSubscriptionsData> getAlertSubscriptionsByUser(String userId, String language)
        throws SQLException;

    public abstract ArrayList<AlertSubscriptionsData> getAlertSubscriptionsByUser(String userId, String language, OrderByClause orderBy)
        throws SQLException;

    /**
     * Returns a count for one user as a long instead of a list.
     */
    public abstract long getAlertSubscriptionsByUserCount(String userId)
        throws SQLException;

    @Deprecated
    public abstract ArrayList<AlertSubscriptionsData> getAlertSubscriptionsForUser(String userId)
        throws SQLException;

    public abstract void insertAlertSubscription(String alertId, String channelId, String userId)
        throws SQLException;

    public abstract boolean isAlertSubscribedByUser(String alertId, String channelId, String userId)
        throws SQLException;

    @Deprecated        
    public abstract void removeAlertSubscription(String alertId, String channelId, String userId)
        throws SQLException;

}
