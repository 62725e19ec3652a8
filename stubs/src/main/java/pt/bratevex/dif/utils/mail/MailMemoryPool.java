// Stand-in for the web framework's in-memory mail pool: actions are sent at once, on the caller's thread.
package pt.bratevex.dif.utils.mail;

import pt.bratevex.dif.pools.ActionStatus;

public class MailMemoryPool {

	private static final MailMemoryPool	pool	= new MailMemoryPool();

	public static MailMemoryPool getPool() {
		return pool;
	}

	/** Sends the mail with the action's sender (the default one when it has none) and returns the action with its status. */
	public MailAction executeActionWait(MailAction action) {
		MailSender sender = action.getMailSenderInstance() != null ? action.getMailSenderInstance() : new MailSender();
		try {
			sender.sendMail(action);
			action.status = ActionStatus.EXECUTED;
		} catch (Exception e) {
			action.status = ActionStatus.FAILED;
			action.reason = e.getMessage();
			action.reasonException = e;
		}
		return action;
	}
}
