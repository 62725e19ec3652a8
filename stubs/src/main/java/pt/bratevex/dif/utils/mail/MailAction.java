// Stand-in for the web framework's mail action: one mail to send, with the outcome of sending it.
package pt.bratevex.dif.utils.mail;

import pt.bratevex.dif.pools.ActionStatus;

public class MailAction {

	private String			subject;
	private String			addressTo;
	private String			body;
	private MailType		type			= MailType.PLAIN_TEXT;
	private MailSender		mailSenderInstance;
	ActionStatus			status			= ActionStatus.WAITING;
	String					reason;
	Exception				reasonException;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	/** Comma-separated addresses. */
	public String getAddressTo() {
		return addressTo;
	}

	public void setAddressTo(String addressTo) {
		this.addressTo = addressTo;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public MailType getType() {
		return type;
	}

	public void setType(MailType type) {
		this.type = type;
	}

	public MailSender getMailSenderInstance() {
		return mailSenderInstance;
	}

	public void setMailSenderInstance(MailSender mailSenderInstance) {
		this.mailSenderInstance = mailSenderInstance;
	}

	public ActionStatus getStatus() {
		return status;
	}

	public String getReason() {
		return reason;
	}

	public Exception getReasonException() {
		return reasonException;
	}
}
