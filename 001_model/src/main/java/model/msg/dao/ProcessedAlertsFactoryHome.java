/*
 * Gives out one ProcessedAlertsFactory, built once with the PostgreSQL implementation.
 */
package model.msg.dao;

public class ProcessedAlertsFactoryHome {

	private static ProcessedAlertsFactory instance = null;

	static {
		instance = new ProcessedAlertsFactoryPostgresql();
	}

	public static ProcessedAlertsFactory getFactory() {
		return ProcessedAlertsFactoryHome.instance;
	}

}
