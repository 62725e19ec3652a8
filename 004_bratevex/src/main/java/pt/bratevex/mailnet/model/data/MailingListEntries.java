/*
 * Persists one recipient of a MailingList: name, email, a selected flag, creation and send times,
 * status, consent status and body texts. Its mailingList field is the owning side of
 * MailingList.mailingListEntrieses. The nested Relations add recipientName and recipientEmail
 * paths, so dataset queries can filter entries by them or by attributes of their list and its
 * account.
 */
package pt.bratevex.mailnet.model.data;

import javax.persistence.*;
import java.sql.Timestamp;

@Entity
@Table(name = "mailing_list_entries", schema = "mailnet")
public class MailingListEntries {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	/**
	 * Holds the foreign key for both sides of the list relation; setting it is what makes an entry
	 * appear in its list's mailingListEntrieses once the list is reloaded.
	 */
	@ManyToOne
	private MailingList mailingList;
	private String recipientEmail;
	private String recipientName;
	/**
	 * A string, not a boolean, and the mapping puts no limit on its values.
	 */
	private String selected;
	private Timestamp creationDate;
	private Timestamp sendDate;
	private String status;
	private String addedByUser;
	private String aditionalBusinessId;
	private String sendType;
	/**
	 * businessKey, detalhe and emailBody may exceed the default varchar(255), so they are text
	 * columns.
	 */
	@Column(columnDefinition = "text")
	private String businessKey;
	@Column(columnDefinition = "text")
	private String detalhe;
	private String consentStatus;
	@Column(columnDefinition = "text")
	private String emailBody;
	private String requestType;

	public static Relations FK() {
		return new Relations("");
	}

	public static class Relations extends Relation {

		Relations(String path) {
			super(path);
		}

		/**
		 * A worked path: FK() starts at "", mailingList() makes "mailingList", account() makes
		 * "mailingList.account" and ID() makes "mailingList.account.id". That last path is the
		 * filter the test cleanup uses to find a test account's entries.
		 */
		public MailingList.Relations mailingList() {
			return new MailingList.Relations(attribute("mailingList"));
		}

		/**
		 * The upper-case methods give the paths of plain columns; under a parent path P the result
		 * is "P.recipientName".
		 */
		public String RECIPIENTNAME() {
			return attribute("recipientName");
		}

		public String RECIPIENTEMAIL() {
			return attribute("recipientEmail");
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public MailingList getMailingList() {
		return mailingList;
	}

	public void setMailingList(MailingList mailingList) {
		this.mailingList = mailingList;
	}

	public String getRecipientEmail() {
		return recipientEmail;
	}

	public void setRecipientEmail(String recipientEmail) {
		this.recipientEmail = recipientEmail;
	}

	public String getRecipientName() {
		return recipientName;
	}

	public void setRecipientName(String recipientName) {
		this.recipientName = recipientName;
	}

	public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}

	public Timestamp getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Timestamp creationDate) {
		this.creationDate = creationDate;
	}

	public Timestamp getSendDate() {
		return sendDate;
	}

	public void setSendDate(Timestamp sendDate) {
		this.sendDate = sendDate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAddedByUser() {
		return addedByUser;
	}

	public void setAddedByUser(String addedByUser) {
		this.addedByUser = addedByUser;
	}

	public String getAditionalBusinessId() {
		return aditionalBusinessId;
	}

	public void setAditionalBusinessId(String aditionalBusinessId) {
		this.aditionalBusinessId = aditionalBusinessId;
	}

	public String getSendType() {
		return sendType;
	}

	public void setSendType(String sendType) {
		this.sendType = sendType;
	}

	public String getBusinessKey() {
		return businessKey;
	}

	public void setBusinessKey(String businessKey) {
		this.businessKey = businessKey;
	}

	public String getDetalhe() {
		return detalhe;
	}

	public void setDetalhe(String detalhe) {
		this.detalhe = detalhe;
	}

	public String getConsentStatus() {
		return consentStatus;
	}

	public void setConsentStatus(String consentStatus) {
		this.consentStatus = consentStatus;
	}

	public String getEmailBody() {
		return emailBody;
	}

	public void setEmailBody(String emailBody) {
		this.emailBody = emailBody;
	}

	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}
}
