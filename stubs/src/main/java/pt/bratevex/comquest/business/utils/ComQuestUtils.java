// Stand-in for ComQuest (the maker's targeting product): its application messages (the file
// ComQuestUtils.messages next to this class; one language in this stand-in).
package pt.bratevex.comquest.business.utils;

import java.util.Map;

import pt.bratevex.dif.dem.managers.IMessageManager;
import pt.bratevex.dif.ioc.DIFIoCRegistry;

public class ComQuestUtils {

	public static Map<String, String> getComQuestApplicationMessages(String language) {
		return DIFIoCRegistry.getRegistry().getImplementation(IMessageManager.class).collectEntityMessagesFromRepository(ComQuestUtils.class)
				.getMessages();
	}
}
