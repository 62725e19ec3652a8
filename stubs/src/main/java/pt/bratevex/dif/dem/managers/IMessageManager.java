// Stand-in for the web framework's message manager: the messages of a class.
package pt.bratevex.dif.dem.managers;

import pt.bratevex.dif.dem.objects.messages.MessageList;

public interface IMessageManager {

	MessageList collectEntityMessagesFromRepository(Class<?> entity);
}
