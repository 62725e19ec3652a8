// Stand-in for the web framework's default mail builder. It has no mail templates, so it gives a
// plain action that the caller fills in.
package pt.bratevex.dif.utils.mail;

import java.util.Map;

public class DefaultMailActionBuilder implements IMailActionBuilder {

	@Override
	public MailAction buildMailAction(Map<String, String> contextParameters, String mailId, String application, String login) {
		return new MailAction();
	}
}
