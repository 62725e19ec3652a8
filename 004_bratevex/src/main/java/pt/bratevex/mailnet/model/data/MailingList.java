/*
 * Persists one mailing: its body, recipient texts, send date, totals, type and sender. Each
 * mailing belongs to an Account and may also be tied to a CustomTargetList. Its entries point back
 * to it through MailingListEntries.mailingList. The nested Relations type builds dotted attribute
 * paths across these links for dataset queries. getDataSetInstance reaches the stored lists
 * through whichever IMailNetService the IoC registry supplies.
 */
package pt.bratevex.mailnet.model.data;

import javax.persistence.*;
import java.sql.Timestamp;
import java.util.Set;

import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.mailnet.model.IMailNetService;

@Entity
@Table(name = "mailing_list", schema = "mailnet")
public class MailingList {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	/**
	 * This is the owning side of the account link: the foreign key lives in this table, and
	 * MailingList.FK().account().ID(), the path "account.id", filters on it.
	 */
	@ManyToOne
	private Account account;
	private String name;
	/**
	 * A text column in place of the default varchar(255), so long bodies fit; recipients and
	 * customRecipients use the same definition.
	 */
	@Column(columnDefinition = "text")
	private String mailBody;
	/**
	 * Plain numbers, not mapped relations, so Hibernate neither checks them against another table
	 * nor loads anything through them.
	 */
	private Long profileId;
	private Long targetId;
	@Column(columnDefinition = "text")
	private String recipients;
	@Column(columnDefinition = "text")
	private String customRecipients;
	/**
	 * java.sql.Timestamp keeps the time of day as well as the date; the test support sets it with
	 * Timestamp.valueOf from text in yyyy-MM-dd HH:mm:ss form.
	 */
	private Timestamp sendDate;
	/**
	 * These are boxed Longs, so an unset total is null rather than zero.
	 */
	private Long totalRecipients;
	private Long totalEmptyEmail;
	private Long totalInvalidEmail;
	private Long totalSendEmail;
	private String type;
	private String creationUser;
	private String businessContext;
	private String businessContextId;
	private String emailType;
	private String sendType;
	private String fromAddress;
	private String sendUser;
	@ManyToOne
	private CustomTargetList customTargetList;
	/**
	 * This is the inverse side: each MailingListEntries.mailingList writes the foreign key, so
	 * adding an entry to this set alone stores nothing. JPA loads this collection lazily by
	 * default.
	 */
	@OneToMany(mappedBy = "mailingList")
	private Set<MailingListEntries> mailingListEntrieses;

	public static Relations FK() {
		return new Relations("");
	}

	public static class Relations extends Relation {

		Relations(String path) {
			super(path);
		}

		/**
		 * Chains onto this relation's path: from FK() it gives "account", so account().ID() is
		 * "account.id".
		 */
		public Account.Relations account() {
			return new Account.Relations(attribute("account"));
		}

		public CustomTargetList.Relations customTargetList() {
			return new CustomTargetList.Relations(attribute("customTargetList"));
		}

		/**
		 * Navigates the collection; mailingListEntrieses().RECIPIENTEMAIL() gives
		 * "mailingListEntrieses.recipientEmail".
		 */
		public MailingListEntries.Relations mailingListEntrieses() {
			return new MailingListEntries.Relations(attribute("mailingListEntrieses"));
		}
	}

	/**
	 * Asks the registry on every call; with MailNetServiceImpl registered, each call returns a new
	 * dataset over that instance's session factory.
	 */
	public static IDataSet<MailingList> getDataSetInstance() throws DataSetException {
		return DIFIoCRegistry.getRegistry().getImplementation(IMailNetService.class).getMailingListDataSet();
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Account getAccount() {
		return account;
	}

	public void setAccount(Account account) {
		this.account = account;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMailBody() {
		return mailBody;
	}

	public void setMailBody(String mailBody) {
		this.mailBody = mailBody;
	}

	public Long getProfileId() {
		return profileId;
	}

	public void setProfileId(Long profileId) {
		this.profileId = profileId;
	}

	public Long getTargetId() {
		return targetId;
	}

	public void setTargetId(Long targetId) {
		this.targetId = targetId;
	}

	public String getRecipients() {
		return recipients;
	}

	public void setRecipients(String recipients) {
		this.recipients = recipients;
	}

	public String getCustomRecipients() {
		return customRecipients;
	}

	public void setCustomRecipients(String customRecipients) {
		this.customRecipients = customRecipients;
	}

	public Timestamp getSendDate() {
		return sendDate;
	}

	public void setSendDate(Timestamp sendDate) {
		this.sendDate = sendDate;
	}

	public Long getTotalRecipients() {
		return totalRecipients;
	}

	public void setTotalRecipients(Long totalRecipients) {
		this.totalRecipients = totalRecipients;
	}

	public Long getTotalEmptyEmail() {
		return totalEmptyEmail;
	}

	public void setTotalEmptyEmail(Long totalEmptyEmail) {
		this.totalEmptyEmail = totalEmptyEmail;
	}

	public Long getTotalInvalidEmail() {
		return totalInvalidEmail;
	}

	public void setTotalInvalidEmail(Long totalInvalidEmail) {
		this.totalInvalidEmail = totalInvalidEmail;
	}

	public Long getTotalSendEmail() {
		return totalSendEmail;
	}

	public void setTotalSendEmail(Long totalSendEmail) {
		this.totalSendEmail = totalSendEmail;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCreationUser() {
		return creationUser;
	}

	public void setCreationUser(String creationUser) {
		this.creationUser = creationUser;
	}

	public String getBusinessContext() {
		return businessContext;
	}

	public void setBusinessContext(String businessContext) {
		this.businessContext = businessContext;
	}

	public String getBusinessContextId() {
		return businessContextId;
	}

	public void setBusinessContextId(String businessContextId) {
		this.businessContextId = businessContextId;
	}

	public String getEmailType() {
		return emailType;
	}

	public void setEmailType(String emailType) {
		this.emailType = emailType;
	}

	public String getSendType() {
		return sendType;
	}

	public void setSendType(String sendType) {
		this.sendType = sendType;
	}

	public String getFromAddress() {
		return fromAddress;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public String getSendUser() {
		return sendUser;
	}

	public void setSendUser(String sendUser) {
		this.sendUser = sendUser;
	}

	public CustomTargetList getCustomTargetList() {
		return customTargetList;
	}

	public void setCustomTargetList(CustomTargetList customTargetList) {
		this.customTargetList = customTargetList;
	}

	public Set<MailingListEntries> getMailingListEntrieses() {
		return mailingListEntrieses;
	}

	public void setMailingListEntrieses(Set<MailingListEntries> mailingListEntrieses) {
		this.mailingListEntrieses = mailingListEntrieses;
	}
}
