/*
 * Hands out one shared MSGTransportFactoryPostgresql, built once during class initialization.
 */
package model.msg.transport.dao;

public class MSGTransportFactoryHome {

    private static MSGTransportFactory instance = null;

    static {
        instance = new MSGTransportFactoryPostgresql();
    }

    public static MSGTransportFactory getFactory() {
        return instance;
    }
}
