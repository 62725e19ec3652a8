/*
 * Implements ProcessedAlertsFactory by passing every call, with its arguments unchanged, to the
 * shared ProcessedAlertsPostgresqlHome instance from getHome. It keeps no state of its own, so
 * results, exceptions and transaction behaviour all come from that home. Every method keeps its
 * name except deleteAllInvalidAlerts, which maps to deletePurgedInvalidAlerts.
 */
package model.msg.dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

import model.msg.ProcessedAlertsData;

public class ProcessedAlertsFactoryPostgresql implements ProcessedAlertsFactory {

	/* (non-Javadoc)
	 * @see model.msg.dao.ProcessedAlertsFactory#deleteAllInvalidAlerts(java.lang.String)
	 */
	@Override
	public void deleteAllInvalidAlerts(String days) throws SQLException {
		// days is forwarded as a string with no parsing or checks here.
		ProcessedAlertsPostgresqlHome.getHome().deletePurgedInvalidAlerts(days);
	}

	/* (non-Javadoc)
	 * @see model.msg.dao.ProcessedAlertsFactory#getUserProcessedAlerts(java.lang.String)
	 */
	@Override
	public ArrayList<ProcessedAlertsData> getUserProcessedAlerts(String userId)
			throws SQLException {

		return ProcessedAlertsPostgresqlHome.getHome().getUserProcessedAlerts(
				userId);
	}

	/* (non-Javadoc)
	 * @see model.msg.dao.ProcessedAlertsFactory#getUserProcessedAlerts(java.lang.String, java.lang.String)
	 */
	@Override
	public ArrayList<ProcessedAlertsData> getUserProcessedAlerts(
			String userId, String alertId) throws SQLException {

		return ProcessedAlertsPostgresqlHome.getHome().getUserProcessedAlerts(
				userId, alertId);
	}

	/* (non-Javadoc)
	 * @see model.msg.dao.ProcessedAlertsFactory#ignoreAlert(java.lang.String, java.lang.String)
	 */
	@Override
	public void ignoreAlert(String userId, String alertId)
			throws SQLException {
		// The home receives both ids exactly as the caller gave them.
		ProcessedAlertsPostgresqlHome.getHome().ignoreAlert(userId, alertId);
	}

	/* (non-Javadoc)
	 * @see model.msg.dao.ProcessedAlertsFactory#setFirstAccessDateForProcessedAlerts(java.util.Date, java.util.ArrayList)
	 */
	@Override
	public void setFirstAccessDateForProcessedAlerts(Date firstAccessDate,
			ArrayList<ProcessedAlertsData> processedAlerts)
			throws SQLException {
		// Passes the date and the list through together, so the home decides how each processed
		// alert is updated.
		ProcessedAlertsPostgresqlHome.getHome()
				.setFirstAccessDateForProcessedAlerts(firstAccessDate,
						processedAlerts);
	}
}
