package model.ejb.session;

import model.interfaces.MessageTranslationData;

/**
 * Reads message texts from the message store.
 */
public interface MessageSessionLocal {

	/**
	 * @return the text, or a text of "" when the store has none
	 */
	MessageTranslationData getMessage(Short providerId, String language, Long messageId) throws Exception;
}
