package pt.bratevex.mailnet.entities.mail;

/**
 * Constants of the message wizard.
 */
public class MailnetConstants {

	/** How a recipient gets the message. */
	public enum SEND_TYPE {
		TO, CC, BCC
	}

	/** The recipients grid's consent filter values other than a consent status. */
	public enum RECIPIENT_CONSENT_STATUS {
		ALL;

		public String getId() {
			return name();
		}
	}

	/** The state of the consent that the list's private e-mail addresses need. */
	public enum CONSENT_STATUS {
		NO_CONSENTS, CONSENT_ENABLE, CONSENT_DISABLE, CONSENT_AUTHORIZED_ALL_USERS;

		public String getId() {
			return name();
		}
	}
}
