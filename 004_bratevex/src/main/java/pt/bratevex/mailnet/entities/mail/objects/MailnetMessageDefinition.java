package pt.bratevex.mailnet.entities.mail.objects;

/**
 * The definition of a message being written in the message wizard.
 */
public class MailnetMessageDefinition {

	/** The kinds of message: to a target, free, or to a custom target. */
	public enum Types {
		TARGET, FREE_MESSAGE, CUSTOM_TARGET
	}
}
