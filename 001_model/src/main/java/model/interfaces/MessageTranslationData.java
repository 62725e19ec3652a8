package model.interfaces;

/**
 * One message text in one language, as the message store gives it.
 */
public class MessageTranslationData {
	private String messageText;

	public MessageTranslationData(String _messageText) {
		this.messageText = _messageText;
	}

	public String getMessageText() {
		return messageText;
	}
}
