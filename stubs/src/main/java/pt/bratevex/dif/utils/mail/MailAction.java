// Stand-in for the web framework's mail action: one mail to send, with the outcome of sending it.
package pt.bratevex.dif.utils.mail;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.pools.ActionStatus;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;

public class MailAction {

	private String			subject;
	private String			addressFrom;
	private String			addressTo;
	private String			addressCC;
	private String			addressBCC;
	private final List<DocumentRepositoryEntry>	attachments	= new ArrayList<DocumentRepositoryEntry>();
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

	/** The sender's address, or null for the configuration's default one. */
	public String getAddressFrom() {
		return addressFrom;
	}

	public void setAddressFrom(String addressFrom) {
		this.addressFrom = addressFrom;
	}

	public String getAddressCC() {
		return addressCC;
	}

	public void setAddressCC(String addressCC) {
		this.addressCC = addressCC;
	}

	public String getAddressBCC() {
		return addressBCC;
	}

	public void setAddressBCC(String addressBCC) {
		this.addressBCC = addressBCC;
	}

	/** Documents attached to the mail. */
	public List<DocumentRepositoryEntry> getAttachments() {
		return attachments;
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
