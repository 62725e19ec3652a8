/*
 * Supplies one shared home whose create() always returns the same stateless session. Each
 * getMessage opens a connection through DataUtil, runs one select by provider, language and
 * message id, and closes the connection again.
 */
package model.ejb.session;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import model.dao.DataUtil;
import model.interfaces.MessageTranslationData;

/**
 * Gives the home of the message store, which reads messages.messagetranslations through DataUtil.
 */
public class MessageSessionUtil {

	private static final String Q_GET_MESSAGE = "select messagetext from messages.messagetranslations"
			+ " where providerid = ? and language = ? and messageid = ?";

	private static final MessageSessionLocal session = new MessageSessionLocal() {
		public MessageTranslationData getMessage(Short _providerId, String _language, Long _messageId)
				throws Exception {
			// Stays "" when no row matches, while a matching row with a null messagetext gives
			// null.
			String text = "";
			try (Connection connection = DataUtil.getRepositoryConnection();
					PreparedStatement st = connection.prepareStatement(Q_GET_MESSAGE)) {
				// setShort and setLong unbox the ids, so a null id throws NullPointerException
				// before the query runs.
				st.setShort(1, _providerId);
				st.setString(2, _language);
				st.setLong(3, _messageId);
				ResultSet result = st.executeQuery();
				if (result.next())
					text = result.getString(1);
			}
			return new MessageTranslationData(text);
		}
	};

	private static final MessageSessionLocalHome home = () -> session;

	public static MessageSessionLocalHome getLocalHome() {
		return home;
	}
}
