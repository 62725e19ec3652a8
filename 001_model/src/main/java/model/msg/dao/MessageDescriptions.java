package model.msg.dao;

import java.sql.SQLException;

import model.msg.ChannelData;
import model.msg.QueriesData;

/**
 * Translated descriptions for the language variants of the channel homes, by the rule of
 * ChannelPostgresqlHome and the subscription homes: the text of the message id, or of the name
 * plus "Name" when the id is empty, from AlertMessagesHome.
 */
final class MessageDescriptions {

	private MessageDescriptions() {
	}

	static String of(String _providerId, String _language, String _messageId, String _name) {
		return AlertMessagesHome.getInstance().getMessage(_providerId, _language,
				(_messageId == null || "".equals(_messageId)) ? _name + "Name" : _messageId);
	}

	/**
	 * @return null for a channel that is unknown or inactive
	 */
	static String channel(String _channelId, String _language) throws SQLException {
		ChannelData channel = ChannelPostgresqlHome.getHome().getChannelById(_channelId);
		return channel == null ? null : of(channel.getProvider(), _language, channel.getMessage(), channel.getName());
	}

	static String query(String _queryId, String _language) throws SQLException {
		QueriesData query = QueryPostgresqlHome.getHome().getQueryById(_queryId);
		return query == null ? null : of(query.getProviderId(), _language, query.getMessageId(), query.getQueryName());
	}
}
