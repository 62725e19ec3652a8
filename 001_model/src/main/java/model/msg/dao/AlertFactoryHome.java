/*
 * Hands out one shared AlertFactoryPostgresql, created when the class loads.
 */
package model.msg.dao;

public class AlertFactoryHome {
	private static AlertFactory instance = null;

	static {
		instance = new AlertFactoryPostgresql();
	}

	public static AlertFactory getFactory() {
		return instance;
	}
}
