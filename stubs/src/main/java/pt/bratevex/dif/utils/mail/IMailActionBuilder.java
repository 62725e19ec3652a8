// Stand-in for the web framework's builder of application mails.
package pt.bratevex.dif.utils.mail;

import java.util.Map;

public interface IMailActionBuilder {

	MailAction buildMailAction(Map<String, String> contextParameters, String mailId, String application, String login);
}
