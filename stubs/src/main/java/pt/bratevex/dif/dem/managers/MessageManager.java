// Stand-in for the web framework's message manager: a class's messages are the file <SimpleName>.messages
// next to it on the classpath (properties, UTF-8), over those of its superclasses; a class without any has none.
package pt.bratevex.dif.dem.managers;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import pt.bratevex.dif.dem.objects.messages.MessageList;

public class MessageManager implements IMessageManager {

	@Override
	public MessageList collectEntityMessagesFromRepository(Class<?> entity) {
		Properties messages = new Properties();
		if (entity.getSuperclass() != null) {
			messages.putAll(collectEntityMessagesFromRepository(entity.getSuperclass()).getMessages());
		}
		try (InputStream in = entity.getResourceAsStream(entity.getSimpleName() + ".messages")) {
			if (in != null) {
				messages.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return new MessageList(messages);
	}
}
