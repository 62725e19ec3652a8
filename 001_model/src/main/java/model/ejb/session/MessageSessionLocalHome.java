package model.ejb.session;

/**
 * Creates message store sessions.
 */
public interface MessageSessionLocalHome {

	MessageSessionLocal create() throws Exception;
}
