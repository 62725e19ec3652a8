/*
 * Supplies the ChannelFactory used by callers: a ChannelFactoryPostgresql created once at class
 * load and returned on each getFactory call.
 */
package model.msg.dao;

/**
 * Configuration channel factory
 */
public class ChannelFactoryHome {

    private static ChannelFactory instance = null;

    static {
        instance = new ChannelFactoryPostgresql();
    }

    /**
     * Devuelve la instancia
     */
    public static ChannelFactory getFactory () {
        return instance;
    }
}
