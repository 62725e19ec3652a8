/*
 * Holds one UsersChannelFactory, created once in a static block, and returns it.
 */
package model.msg.dao;

public class UsersChannelFactoryHome {
	private static UsersChannelFactory instance = null;

	
	/**
	 * Block to create the UsersChannelFactory
	 */
	static {
		instance = new UsersChannelFactoryPostgresql();
	}

	public static UsersChannelFactory getFactory() {
		return instance;
	}

}
