/*
 * Serves as the target business executor while a ComQuest target runs. execute accepts every
 * member, and reportBusinessInstancePass turns each member passed into a business key, mails every
 * entry with that key and reports progress to the worker. The static sendMessage methods also send
 * single mails: they build a MailAction on the account's bulk settings, hand it to
 * BulkMailPersistentPool, then mark the entry SENT. count is the only state that changes after
 * construction.
 */
package pt.bratevex.mailnet.entities.backoffice.worker;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.MessagingException;

import pt.bratevex.comquest.business.api.impl.AbstractProfileSQLDataSetImpl;
import pt.bratevex.comquest.business.api.interfaces.IProfile;
import pt.bratevex.comquest.business.api.interfaces.IProfileGeneratorAccount;
import pt.bratevex.comquest.business.api.interfaces.IProfileInstance;
import pt.bratevex.comquest.business.api.interfaces.ITargetBusinessExecutor;
import pt.bratevex.comquest.business.api.interfaces.ITargetInstance;
import pt.bratevex.comquest.model.data.SurveyInstance;
import pt.bratevex.comquest.model.data.TargetGenerator;
import pt.bratevex.dif.controller.http.JSONResponseBuilder;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.GenericServerProcessWorker;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;
import pt.bratevex.dif.utils.mail.MailAction;
import pt.bratevex.dif.utils.mail.MailSender;
import pt.bratevex.dif.utils.mail.MailType;
import pt.bratevex.mailnet.api.IMailnetContext;
import pt.bratevex.mailnet.business.utils.MailingListEntryStatus;
import pt.bratevex.mailnet.entities.mail.BulkMailPersistentPool;
import pt.bratevex.mailnet.entities.mail.MailnetConstants;
import pt.bratevex.mailnet.model.IMailNetService;
import pt.bratevex.mailnet.model.data.Account;
import pt.bratevex.mailnet.model.data.MailingList;
import pt.bratevex.mailnet.model.data.MailingListEntries;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Target executor that sends the list's message to each target member whose entry (found by its business key)
 * is among the entries to send, with the member's fields filled into the body (${attribute}) and the list's
 * documents attached, and counts the mails sent.
 */
public class SendMailExecutor implements ITargetBusinessExecutor<IBeanAttributes> {

	/**
	 * Matches ${name} where name is one or more word characters, so a placeholder such as
	 * ${first-name} is left in the text unchanged.
	 */
	private static final Pattern FIELD = Pattern.compile("\\$\\{(\\w+)\\}");

	private final GenericServerProcessWorker worker;
	private final Map<String, String> messages;
	private final MailingList mailingList;
	private final Account account;
	private final List<DocumentRepositoryEntry> documents;
	private final List<String> parameterKeys;
	private final List<MailingListEntries> entries;
	private final IMailnetContext mailnetContext;
	private int count = 0;

	public SendMailExecutor(GenericServerProcessWorker worker, Map<String, String> messages, int total, MailingList mailingList,
			IMailNetService mailNetService, Account account, List<DocumentRepositoryEntry> documents, List<String> parameterKeys,
			List<MailingListEntries> entries, String userId) {
		this(worker, messages, total, mailingList, mailNetService, account, documents, parameterKeys, entries, userId, null);
	}

	public SendMailExecutor(GenericServerProcessWorker worker, Map<String, String> messages, int total, MailingList mailingList,
			IMailNetService mailNetService, Account account, List<DocumentRepositoryEntry> documents, List<String> parameterKeys,
			List<MailingListEntries> entries, String userId, IMailnetContext mailnetContext) {
		this.worker = worker;
		this.messages = messages;
		this.mailingList = mailingList;
		this.account = account;
		this.documents = documents;
		this.parameterKeys = parameterKeys;
		this.entries = entries;
		this.mailnetContext = mailnetContext;
	}

	@Override
	public boolean execute(IBeanAttributes bean, IProfileInstance<IBeanAttributes> profileInstance,
			ITargetInstance<IBeanAttributes, IProfile<IBeanAttributes>, IProfileInstance<IBeanAttributes>> targetInstance,
			IProfileGeneratorAccount<? extends IBeanAttributes, AbstractProfileSQLDataSetImpl, ? extends IBeanAttributes> profileGenerator,
			IBeanAttributes attributes, TargetGenerator targetGenerator, List<SurveyInstance> surveyInstances) {
		// Every member passes; the sending is done in reportBusinessInstancePass.
		return true;
	}

	@Override
	public void reportBusinessInstancePass(IBeanAttributes businessInstance) {
		Map<String, String> businessKeys = new HashMap<String, String>();
		for (String key : parameterKeys)
			businessKeys.put(key, businessInstance.getAttributeAsString(key));
		// The key is the JSON of parameterKeys mapped to the member's values. An entry matches
		// only when its stored business key is exactly this string.
		String businessKey = JSONResponseBuilder.buildJSONResponse(businessKeys);

		// Every entry is scanned, so several entries with the same key each get a mail and each
		// adds one to count.
		for (MailingListEntries entry : entries) {
			if (businessKey.equals(entry.getBusinessKey())) {
				try {
					// The entry ID is passed, so each successful send also records the entry as
					// SENT with the body filled for this member.
					sendMessage(mailnetContext, account, mailingList.getFromAddress(), entry.getId(), entry.getRecipientEmail(),
							mailingList.getName(), fillFields(mailingList.getMailBody(), businessInstance), documents, entry.getSendType(), false);
					count++;
					worker.notify(messages.get("sendEmails"), count);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** The body with each ${attribute} replaced by the member's value. */
	static String fillFields(String body, IBeanAttributes member) {
		if (body == null)
			return null;
		Matcher field = FIELD.matcher(body);
		StringBuffer result = new StringBuffer();
		while (field.find()) {
			String value = member.getAttributeAsString(field.group(1));
			// quoteReplacement keeps a $ or \ in a value from being read as a group reference.
			// Example: "Hi ${code}" with code "A1" gives "Hi A1"; a missing value gives "Hi ".
			field.appendReplacement(result, Matcher.quoteReplacement(value == null ? "" : value));
		}
		return field.appendTail(result).toString();
	}

	public int getCount() {
		return count;
	}

	public static void sendMessage(Account account, String from, Long entryId, String to, String subject, String body,
			List<DocumentRepositoryEntry> documents, String sendType) throws DataSetException, ConfigurationException, IOException {
		try {
			sendMessage(null, account, from, entryId, to, subject, body, documents, sendType, false);
		} catch (MessagingException e) {
			// MessagingException is wrapped so this variant throws only its declared checked
			// types.
			throw new IOException(e);
		}
	}

	/**
	 * Sends one mail with the account's bulk mail settings, to the address as the send type says (TO when none),
	 * with the documents; the entry of entryId, if any, is then marked sent with the body it got.
	 */
	public static void sendMessage(IMailnetContext mailnetContext, Account account, String from, Long entryId, String to, String subject,
			String body, List<DocumentRepositoryEntry> documents, String sendType, boolean isTest)
			throws DataSetException, ConfigurationException, MessagingException {
		MailAction action = new MailAction();
		// Giving the action its own sender makes the pool send it with the account's settings
		// instead of the default ones.
		action.setMailSenderInstance(new MailSender(BulkMailPersistentPool.getConfiguration(account)));
		action.setAddressFrom(from);
		// sendType is compared with the enum names; null or any other value falls through to TO.
		if (MailnetConstants.SEND_TYPE.CC.toString().equals(sendType))
			action.setAddressCC(to);
		else if (MailnetConstants.SEND_TYPE.BCC.toString().equals(sendType))
			action.setAddressBCC(to);
		else
			action.setAddressTo(to);
		action.setSubject(subject);
		action.setBody(body);
		action.setType(MailType.HTML);
		action.getAttachments().addAll(documents);
		// The pool sends at once, so if sending throws, the entry below is never updated.
		BulkMailPersistentPool.getPool().addAction(action);

		if (entryId != null) {
			IMailNetService mailNetService = DIFIoCRegistry.getRegistry().getImplementation(IMailNetService.class);
			// The entry is reloaded by ID, and its status, send time and filled body are saved. A
			// null entryId skips this step.
			MailingListEntries entry = mailNetService.getMailingListEntriesDataSet().get(entryId.toString());
			entry.setStatus(MailingListEntryStatus.SENT.getId());
			entry.setSendDate(new Timestamp(System.currentTimeMillis()));
			entry.setEmailBody(body);
			mailNetService.getMailingListEntriesDataSet().update(entry);
		}
	}
}
