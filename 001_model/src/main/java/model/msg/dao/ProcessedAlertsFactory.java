/*
 * Contract for processed-alert operations on a user's alerts: reading them, overall or for one
 * alert, ignoring one, stamping a first access date, and deleting invalid ones by an age given in
 * days.
 */
package model.msg.dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

import model.msg.ProcessedAlertsData;

public interface ProcessedAlertsFactory {

	public abstract void deleteAllInvalidAlerts(String days)
			throws SQLException;

	public abstract ArrayList<ProcessedAlertsData> getUserProcessedAlerts(
			String userId) throws SQLException;

	public abstract ArrayList<ProcessedAlertsData> getUserProcessedAlerts(
			String userId, String alertId) throws SQLException;

	public abstract void ignoreAlert(String userId, String alertId)
			throws SQLException;

	public abstract void setFirstAccessDateForProcessedAlerts(
			Date firstAccessDate,
			ArrayList<ProcessedAlertsData> processedAlerts)
			throws SQLException;
}
