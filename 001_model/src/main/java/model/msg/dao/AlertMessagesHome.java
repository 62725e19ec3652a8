package model.msg.dao;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import model.ejb.session.MessageSessionLocal;
import model.ejb.session.MessageSessionUtil;
import model.interfaces.MessageTranslationData;

import tasks.DIFMessages;

/**
 * 
 * Class designed to retrieve alert message value according to
 * provider, language and message id.
 * 
 * The value is found either inside a configuration file (.msg)
 * located under:
 * WEB-INF/messages/alertas/
 * 
 * or by searching Messages & Targets.
 */
public class AlertMessagesHome {
	
	private static final String MESSAGES_PATH = "/WEB-INF/messages/alertas/";

	private static AlertMessagesHome messageInstance;

	/**
	 * Created on the first call and returned on every later call.
	 */
	public static AlertMessagesHome getInstance() {
		if (AlertMessagesHome.messageInstance == null)
			AlertMessagesHome.messageInstance = new AlertMessagesHome();
		return AlertMessagesHome.messageInstance;
	}

	public String getMessage(String providerId, String language, String messageId) {
		String message = "";
		try {
			// The leading slash resolves from the classpath root, not from the DIFMessages
			// package. Provider "3" and language "en" open /WEB-INF/messages/alertas/3_en.msg.
			InputStream is = DIFMessages.class.getResourceAsStream(MESSAGES_PATH + providerId + "_" + language + ".msg");
			if (is != null) {
				// The reader, and with it the stream, is closed when the file is read or fails.
				try (BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
					String line = null;
					while ((line = br.readLine()) != null) {
						// A limit of 2 splits only at the first '=', so "12=a=b" gives key "12" and
						// value "a=b". The loop does not stop on a match, so the last matching line
						// wins.
						String[] split = line.split("=", 2);

						if ((split.length == 2) && (split[0].equals(messageId))) {
							message = split[1];
						}
					}
				}
	
			}

			// Only read the target if no message was found in the file
			if ("".equals(message)) {
	 			// messageId must parse as a Long and providerId as a Short. If either fails, or
	 			// the lookup throws, the catch below returns messageId.
	 			Long messageGroupId = new Long(messageId);
				MessageSessionLocal msgSession = MessageSessionUtil.getLocalHome()
						.create();
				MessageTranslationData alertMessage = msgSession.getMessage(
						new Short(providerId), language, messageGroupId);  
				message = alertMessage.getMessageText();
			}
	
			// If the target was not found either, return the id
			if ("".equals(message)) {
				message = messageId;
			}

			return message;

		} catch (Exception e) {
			return messageId;
		}
	}
}
