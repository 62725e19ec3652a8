/*
 * Takes recipients one at a time, classifies each address and inserts one MailingListEntries row
 * into the given mailing list for every recipient, including those with no or an invalid address.
 * The three totals are running counts kept across process calls, and together they equal the
 * number of calls.
 */
package pt.bratevex.mailnet.entities.mail;

import java.sql.Timestamp;

import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.mailnet.business.utils.MailingListEntryStatus;
import pt.bratevex.mailnet.entities.backoffice.worker.CalculateRecipientsExecutor;
import pt.bratevex.mailnet.model.IMailNetService;
import pt.bratevex.mailnet.model.data.MailingList;
import pt.bratevex.mailnet.model.data.MailingListEntries;

/**
 * Makes the mailing list's entry of each recipient of a custom target list (CustomTargetListManager), its
 * address checked, and counts them.
 */
public class GenerateRecipientsProcessor {

	private final MailingList mailingList;
	private final IMailNetService mailNetService;
	private Long totalRecipients = 0L;
	private Long totalEmptyEmail = 0L;
	private Long totalInvalidEmail = 0L;

	public GenerateRecipientsProcessor(MailingList mailingList, IMailNetService mailNetService) {
		this.mailingList = mailingList;
		this.mailNetService = mailNetService;
	}

	public void process(String name, String email) throws DataSetException {
		MailingListEntryStatus status = MailingListEntryStatus.PENDING;
		// Empty or whitespace-only addresses count as missing and are never validated. Example: "
		// " gives NO_EMAIL.
		if (email == null || email.isBlank()) {
			status = MailingListEntryStatus.NO_EMAIL;
			totalEmptyEmail++;
		} else if (!CalculateRecipientsExecutor.validateEmail(email)) {
			status = MailingListEntryStatus.INVALID_EMAIL;
			totalInvalidEmail++;
		} else {
			totalRecipients++;
		}
		MailingListEntries entry = new MailingListEntries();
		entry.setMailingList(mailingList);
		entry.setRecipientName(name);
		entry.setRecipientEmail(email);
		// Only entries with a valid address start selected ("S"); the others are stored with "N".
		entry.setSelected(status == MailingListEntryStatus.PENDING ? "S" : "N");
		entry.setStatus(status.getId());
		entry.setAddedByUser("N");
		entry.setSendType(MailnetConstants.SEND_TYPE.TO.toString());
		entry.setCreationDate(new Timestamp(System.currentTimeMillis()));
		// The insert runs on every call, after the matching total has already been increased, so a
		// failing insert leaves that count one ahead of the rows stored.
		mailNetService.getMailingListEntriesDataSet().insert(entry);
	}

	public Long getTotalRecipients() {
		return totalRecipients;
	}

	public Long getTotalEmptyEmail() {
		return totalEmptyEmail;
	}

	public Long getTotalInvalidEmail() {
		return totalInvalidEmail;
	}
}
