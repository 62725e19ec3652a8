// Stand-in for the web framework's message list: a class's messages by key.
package pt.bratevex.dif.dem.objects.messages;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MessageList {

	private final Properties messages;

	public MessageList(Properties messages) {
		this.messages = messages;
	}

	/** A copy the caller may change. */
	public Map<String, String> getMessages() {
		Map<String, String> map = new HashMap<String, String>();
		messages.stringPropertyNames().forEach(key -> map.put(key, messages.getProperty(key)));
		return map;
	}
}
