package pt.bratevex.mailnet.entities.mail;

import javax.mail.MessagingException;

import pt.bratevex.dif.utils.mail.IMailConfiguration;
import pt.bratevex.dif.utils.mail.MailAction;
import pt.bratevex.dif.utils.mail.MailSender;
import pt.bratevex.mailnet.model.data.Account;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * The bulk mail pool: an added action is sent at once through its own mail sender, or one with
 * the default mail settings.
 */
public class BulkMailPersistentPool {

	private static final BulkMailPersistentPool	pool	= new BulkMailPersistentPool();

	public static BulkMailPersistentPool getPool() {
		return pool;
	}

	/**
	 * The account's bulk mail settings; an action whose sender is built on them goes out with them.
	 */
	public static IMailConfiguration getConfiguration(Account account) throws ConfigurationException {
		return BulkMailConfiguration.getInstance(account);
	}

	public void addAction(MailAction action) throws MessagingException {
		MailSender sender = action.getMailSenderInstance() != null ? action.getMailSenderInstance() : new MailSender();
		sender.sendMail(action);
	}
}
