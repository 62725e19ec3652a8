/*
 * Backs a back-office page where an account user writes a mail message, attaches documents, builds
 * the recipient entries of a mailing list and sends the mails. The framework injects the context,
 * the user, services and request parameters into fields, and each handler loads the current list
 * lazily through getMailingList, which caches the record found by mailingListID. Submitting the
 * message form saves or creates the list record. Two long-running AJAX processes then fill
 * recipient entries from a target list and send mail to the selected pending entries, while grid,
 * combo and counter handlers report the list's state. Running processes are tracked in the session
 * under the process id joined to the list id.
 */
package pt.bratevex.mailnet.entities.backoffice;

import com.google.inject.Inject;

import java.beans.PropertyVetoException;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.w3c.dom.events.EventException;

import pt.bratevex.comquest.business.api.ComQuestAPI;
import pt.bratevex.comquest.business.api.exceptions.DefinitionClassNotAnnotated;
import pt.bratevex.comquest.business.api.interfaces.IProfile;
import pt.bratevex.comquest.business.api.objects.AttributeDefinition;
import pt.bratevex.dif.controller.http.JSONResponseBuilder;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.mailnet.InjectBackOfficeUser;
import pt.bratevex.dif.dem.annotations.mailnet.users.BackOfficeUserMailNet;
import pt.bratevex.dif.dem.annotations.parameter.InjectParameterErrors;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAXSubmit;
import pt.bratevex.dif.dem.annotations.presentation.OnSubmit;
import pt.bratevex.dif.dem.annotations.presentation.OnSubmitValidationLogic;
import pt.bratevex.dif.dem.annotations.stage.Callback;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.annotations.stage.InjectMessages;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterError;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrorType;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrors;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.model.hibernate.HibernateUtil;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IJSONResponseComboBox;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.GenericServerProcessWorker;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.IServerProcessExecutor;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseComboBox;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseGrid;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.ServerProcessResult;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.Decode;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.FileUpload;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.NVL;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.flow.FlowException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;
import pt.bratevex.dif.utils.Option;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryException;
import pt.bratevex.dif.utils.extensions.document.IDocumentRepositoryManager;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.mailnet.business.utils.MailingListEntryStatus;
import pt.bratevex.mailnet.config.MailNetConfiguration;
import pt.bratevex.mailnet.entities.mail.calcfields.SelectRecipientsCalc;
import pt.bratevex.mailnet.entities.backoffice.worker.CalculateRecipientsExecutor;
import pt.bratevex.mailnet.entities.backoffice.worker.CalculateRecipientsLegacyExecutor;
import pt.bratevex.mailnet.entities.backoffice.worker.SendMailExecutor;
import pt.bratevex.mailnet.entities.mail.BulkMailConfiguration;
import pt.bratevex.mailnet.exceptions.UserAccountInexistentException;
import pt.bratevex.mailnet.model.IMailNetService;
import pt.bratevex.mailnet.model.data.Account;
import pt.bratevex.mailnet.model.data.MailingList;
import pt.bratevex.mailnet.model.data.MailingListDocuments;
import pt.bratevex.mailnet.model.data.MailingListEntries;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

@StageDefinition(name = "Send message configuration", service = "SendMessageConfigurationService")
@View(target = "mailnet/bo/sendMessageConfiguration.jsp")
@Callback
public class SendMessageConfiguration {
	
	/**
	 * Session attribute key under which execute stores the injected back-office user on every page
	 * load.
	 */
	private static final String BACKOFFICE_USER = "BACKOFFICE_USER";

	/**
	 * Prefix of the recipient calculation worker id; "-" and the list id are appended, so each
	 * list has its own worker, and getCalculateRecipientsRunning reads a session attribute under
	 * that same composed key.
	 */
	private static final String CALCULATE_RECIPIENTS_PROCESS_ID = "calculateRecipientsProcess";

	/**
	 * Session key under which submitMessageDefinition stores the saved list when the send action
	 * was pressed.
	 */
	private static final String MAILING_LIST_SESSION = "mailingListSession";

	/**
	 * Prefix of the send worker id, composed with the list id in the same way as the calculation
	 * prefix and read back by getSendMailsRunning.
	 */
	private static final String SEND_EMAILS_PROCESS_ID = "sendEmailProcess";

	/**
	 * Per-request context used here for the session, redirects, response headers, result messages
	 * and stage results returned to AJAX callers.
	 */
	@Context
	protected IDIFContext				  context;

	/** Email type field ID */
	@Parameter(linkToForm = "messageDefinition")
	protected String					  emailOptionId;

	/** Erros de validação sobre parâmetros injetados */
	@InjectParameterErrors
	protected ParameterErrors			  errors;

	/**
	 * Sender address; execute fills it from the stored list or from the account's default sender,
	 * and saveMailingList writes it back onto the record.
	 */
	@Parameter(constraints = "required", linkToForm = "messageDefinition")
	protected String					  fromAddress;

	/** List id */
	@Parameter
	protected Long						  mailingListID;

	/** Message text */
	@Parameter(constraints = "required", linkToForm = "messageDefinition")
	protected String					  messageText;

	/** Other recipients */
	@Parameter(linkToForm = "messageDefinition")
	protected String					  otherRecipients;

	/** Parameter errors to be used by @{@link OnSubmitValidationLogic} */
	@InjectParameterErrors
	protected ParameterErrors			  parameterErrors;

	/** Filter for recipientEmail */
	@Parameter
	protected String					  recipientsEmailFilter;

	/** Filter for recipientName */
	@Parameter
	protected String					  recipientsNameFilter;

	/** Filter for status */
	@Parameter
	protected String					  recipientsStatusFilter;

	/** Parameter used to pass ID of mailing list to replicate templates */
	@Parameter
	protected Long						  replicateMailingListID;

	/** Test email address */
	@Parameter(constraints = "required,email", linkToForm = "sendTestMessageForm")
	protected String					  sendTo;

	/** Subject */
	@Parameter(constraints = "required", linkToForm = "messageDefinition")
	protected String					  subject;

	/** Form action */
	@Parameter
	protected String					  submitAction;
	
	/** Questionário id */
	@Parameter
	protected Long						  surveyID;

	/** Target ID */
	@Parameter(linkToForm = "messageDefinition")
	protected Long						  targetID;

	/** Account info */
	@InjectBackOfficeUser()
	protected BackOfficeUserMailNet		  user;

	/**
	 * Stores and resolves attachment files; mailing list document rows keep only the repository id
	 * of each file.
	 */
	@Inject
	IDocumentRepositoryManager docRepositoryManager;

	/**
	 * File posted by the fileUpload form; submitFileChange adds it to the repository before
	 * linking it to the list.
	 */
	@Parameter(linkToForm = "fileUpload")
	DocumentRepositoryEntry    fileID;

	/**
	 * Source of the data sets and Hibernate sessions for lists, entries and document links.
	 */
	@Inject
	IMailNetService mailNetService;

	/**
	 * Localized texts by key; besides labels, the "sendMessage" text is compared with submitAction
	 * to detect the send button.
	 */
	@InjectMessages
    Map<String, String> messages;


	/**
	 * Cache filled by getMailingList(); saveMailingList sets it back to null so the next read
	 * reloads the saved row by its id.
	 */
	private MailingList	   mailingList;

	/**
	 * 
	 * Calcula valores dos counters
	 * 
	 * @throws DataSetException
	 * @throws UserAccountInexistentException
	 * 
	 */
	private Map<String, Long> calculateCounters() throws UserAccountInexistentException, DataSetException {

		// Maps each entry status id to its count and adds a TOTAL key holding their sum.
		Map<String, Long> result = new HashMap<String, Long>();

		Long total = 0L;

		// With no list loaded the loop is skipped and only TOTAL = 0 is returned.
		if (getMailingList() != null) {

			// One count query per status, each scoped to the user's account and to this list, so
			// another account's entries never count.
			for (MailingListEntryStatus mailingListEntryStatus : MailingListEntryStatus.values()) {

				Query<MailingListEntries> query = mailNetService.getMailingListEntriesDataSet().query();
				query.equals(MailingListEntries.FK().mailingList().account().ID(), user.getAccount().getId().toString());
				query.equals(MailingListEntries.FK().mailingList().ID(), getMailingList().getId().toString());

				// Selected counts only if status == PENDING
				if (mailingListEntryStatus == MailingListEntryStatus.PENDING) {
					// Only the PENDING bucket also requires selected = "S", so unselected pending
					// entries fall in no bucket and are left out of TOTAL. E.g. 5 selected
					// pending, 2 unselected pending and 3 sent give PENDING 5, SENT 3, TOTAL 8.
					query.equals("selected", "S");
					query.equals("status", mailingListEntryStatus.getId());
				}
				else {
					query.equals("status", mailingListEntryStatus.getId());
				}

				Long count = query.count();
				total += count;

				result.put(mailingListEntryStatus.getId(), count);
			}
		}

		result.put("TOTAL", total);

		return result;
	}

	/**
	 * @throws MissingContextException
	 * @throws FlowException
	 * @throws DataSetException
	 * @throws RuleGroupException
	 */
    @OnAJAX(CALCULATE_RECIPIENTS_PROCESS_ID)
	public ServerProcessResult calculateRecipientsProcess() throws DataSetException, MissingContextException, FlowException, RuleGroupException {

		// Obtains a background worker keyed by the process id plus list id and hands it the
		// anonymous executor below; getResultAndCleanupAfterFinish returns the worker's current
		// result to the AJAX caller.
		return GenericServerProcessWorker.getInstance(new IServerProcessExecutor() {
			public void execute(GenericServerProcessWorker worker, java.util.Map<String, Object> params, String language) {

				try {

					// Progress is reported as 0 of 1 until the real target size is known.
					worker.notify("Inicializar processamento", 0, 1);

					// Existing entries of the list are deleted first, so a recalculation rebuilds
					// the recipient set instead of adding to it.
					clearRecipients();

					Integer totalTargets = 0;

					// Fetch target instance
					IProfile<IBeanAttributes> profile = ComQuestAPI.getTargetProfile(getMailingList().getTargetId());
					if(getMailingList().getTargetId() != null){
						// The size of the target's generated list becomes the progress total;
						// without a target the total stays 0.
						totalTargets = profile.getTargetInstance(getMailingList().getTargetId()).countGeneratedList(null).intValue();
					}
					worker.setTotal(totalTargets);

					// Create the recipients calculation executor
					CalculateRecipientsLegacyExecutor calculateRecipientsExecutor;
					// The executor is fed each row by processTargetList and keeps the recipient
					// totals read back after the run.
					calculateRecipientsExecutor = new CalculateRecipientsLegacyExecutor(worker, messages , totalTargets, getMailingList(), mailNetService, profile.getParameterKeys());

					if(getMailingList().getTargetId() != null){

						// The target walk runs in one transaction on the entries data set's
						// session; a failure rolls it back and rethrows to the outer catch, which
						// marks the process failed.
						Session session = mailNetService.getMailingListEntriesDataSet().getSession();
						Transaction tx = session.beginTransaction();
	
						// Calculate recipients
						try {
							ComQuestAPI.processTargetList(getMailingList().getTargetId(), calculateRecipientsExecutor);
						}
						catch (Exception e) {
							tx.rollback();
							throw e;
						}
	
						// Commit transaction
						tx.commit();

						// Close session
						if (session.isOpen())
							session.close();
					}

					// Save recipient totals
					MailingList mailingList = getMailingList();
					// The executor's totals are copied onto the list and persisted, so the page
					// can show them without recounting.
					mailingList.setTotalRecipients(calculateRecipientsExecutor.getTotalRecipients());
					mailingList.setTotalEmptyEmail(calculateRecipientsExecutor.getTotalEmptyEmail());
					mailingList.setTotalInvalidEmail(calculateRecipientsExecutor.getTotalInvalidEmail());
					mailingList.setTotalSendEmail(calculateRecipientsExecutor.getTotalSendEmail());

					mailNetService.getMailingListDataSet().update(mailingList);

					worker.setProcessEnded();

				}
				catch (Exception e) {
					// Errors are not rethrown from the worker; the caller learns of them only
					// through its failed state.
					worker.setProcessFailed();
					e.printStackTrace();
				}
			}

		}, context.getSession(), CALCULATE_RECIPIENTS_PROCESS_ID + "-" + getMailingList().getId(), null, true).getResultAndCleanupAfterFinish();
	}

	/**
	 * @throws DataSetException
	 * 
	 */
	private void clearRecipients() throws DataSetException {

		// Deletes every entry of the current list with one bulk HQL delete in its own transaction
		// on the entries session, then commits.
		mailNetService.getMailingListEntriesDataSet().getSession().beginTransaction();
		
        // The entity is named by its canonical class name and the foreign key by the generated
        // property path, bound to the list id parameter.
        String hqlDelete = "delete " + MailingListEntries.class.getCanonicalName() + " where " + MailingListEntries.FK().mailingList().ID() + " = :mailingListID";
		// noinspection JpaQueryApiInspection
        org.hibernate.Query query = mailNetService.getMailingListEntriesDataSet().getSession().createQuery(hqlDelete);
		query.setLong("mailingListID", getMailingList().getId());

		// As a Hibernate bulk operation, the delete does not update entry objects already held in
		// that session.
		query.executeUpdate();

		mailNetService.getMailingListEntriesDataSet().getSession().getTransaction().commit();
	}

	/**
	 * Counts the current list's entries of any status for the user's account; validation treats a
	 * nonzero count as recipients already present, and a list must be loaded.
	 */
	public Long countMailingListEntries() throws UserAccountInexistentException, DataSetException {

		Query<MailingListEntries> query = mailNetService.getMailingListEntriesDataSet().query();
		query.equals(MailingListEntries.FK().mailingList().account().ID(), user.getAccount().getId().toString());
		query.equals(MailingListEntries.FK().mailingList().ID(), getMailingList().getId().toString());

		return query.count();
	}

	/**
	 * @throws UserAccountInexistentException
	 * @throws IOException
	 * @throws SQLException
	 * @throws DataSetException
	 * @throws IdentityManagerException
	 * @throws DefinitionClassNotAnnotated 
	 * @throws MissingContextException 
	 * @throws PropertyVetoException 
	 * @throws RuleGroupException 
	 * @throws ConfigurationException
	 * @throws DocumentRepositoryException
	 *
	 */
	@Execute
	public void execute() throws IdentityManagerException, DataSetException, SQLException, IOException, UserAccountInexistentException, DefinitionClassNotAnnotated, MissingContextException, PropertyVetoException, RuleGroupException, DocumentRepositoryException, ConfigurationException {

		context.addHTTPHeader("X-Frame-Options", "GOFORIT");

		// Redirect starts true only when the user has no account; a loaded list owned by another
		// account also triggers it.
		boolean redirect = user.getAccount() == null;

		if (getMailingList() != null) {
			redirect = !user.getAccount().getId().equals(getMailingList().getAccount().getId());

			// Form fields are filled from the stored list so the page shows the saved message; the
			// body replaces the default only when one is stored.
			targetID = getMailingList().getTargetId();
			otherRecipients = getMailingList().getCustomRecipients();

			subject = getMailingList().getName();
			fromAddress = getMailingList().getFromAddress();
			if (getMailingList().getMailBody() != null) {
				messageText = getMailingList().getMailBody();
			}

			emailOptionId = getMailingList().getEmailType();
		}
		else {
            // With no current list, a replicateMailingListID copies another list of the same
            // account into a new record.
            if (replicateMailingListID != null) {
                // Replicate content
                MailingList replicateMailingList = getMailingList(replicateMailingListID);


                redirect = !user.getAccount().getId().equals(replicateMailingList.getAccount().getId());

                // Only a list of the user's own account is copied
                if (!redirect) {
                    otherRecipients = replicateMailingList.getCustomRecipients();

                    subject = replicateMailingList.getName();
                    if (replicateMailingList.getMailBody() != null) {
                        messageText = replicateMailingList.getMailBody();
                    }

                    // Save copy
                    saveMailingList(subject, messageText, targetID, otherRecipients, emailOptionId);

                    // Get attached documentations
                    List<DocumentRepositoryEntry> docEntries = getMailingListDocuments(replicateMailingListID);
                    // Each attachment of the source list gets a new link row to the same
                    // repository document, tied to the newly saved list that getMailingList
                    // reloads by its new id.
                    for (DocumentRepositoryEntry entry : docEntries) {
                        // New reference on attached documents
                        MailingListDocuments document = new MailingListDocuments();
                        document.setDescription("");
                        document.setMailingList(getMailingList());
                        document.setDocumentRepositoryId(entry.getId());
                        mailNetService.getMailingListDocumentsDataSet().insert(document);
                    }
                }
            }
		}

		// Foreign or missing accounts are sent back to the mailing list consultation stage.
		if (redirect) {
			context.redirectTo(MailingListConsultation.class.getSimpleName());
		}

		context.getSession().addAttribute(BACKOFFICE_USER, user);

		// Without a list id, or when the stored list has no sender, the account's configured
		// default sender is shown instead.
		if ((mailingListID == null) || StringUtils.isEmpty(getMailingList().getFromAddress())) {
			fromAddress = BulkMailConfiguration.getInstance(user.getAccount()).getDefaultFromAddress();
		}
	}

	/**
	 * @return the account
	 * @throws UserAccountInexistentException
	 */
	public Account getAccount() throws UserAccountInexistentException {
		return user.getAccount();
	}

	/**
	 * @return the calculateRecipientsRunning
	 * @throws DataSetException
	 */
	public boolean getCalculateRecipientsRunning() throws DataSetException {
		// A calculation counts as running while the session holds an attribute under its composed
		// key; with no list the answer is false.
		return getMailingList() != null ? context.getSession().getAttribute(CALCULATE_RECIPIENTS_PROCESS_ID + "-" + getMailingList().getId()) != null : false;
	}

	/**
	 * Grid of the list's attachment links with the REST actions the grid handles; an empty grid
	 * when no list is loaded.
	 */
	@OnAJAX("documents")
	protected IJSONResponse getDocuments() throws DataSetException, EventException, IdentityManagerException {

		if (getMailingList() != null) {

			String[] fields = new String[] { "id", "description", "documentRepositoryId" };

			JSONResponseDataSetGrid<MailingListDocuments> response = new JSONResponseDataSetGrid<MailingListDocuments>(mailNetService.getMailingListDocumentsDataSet(), fields);

			response.setHandleRESTActions(true, true, false, true, null);

			response.addJoin(MailingListDocuments.FK().mailingList(), JoinType.NORMAL);
			// The filter compares the list id as a string, built by appending an empty string to
			// the id.
			response.addFilter(new Filter(MailingListDocuments.FK().mailingList().ID(), FilterType.EQUALS, getMailingList().getId() + ""));

			// fileCalc renders an upload control bound to the fileUpload form, whose submission is
			// handled by submitFileChange.
			response.addCalculatedField("fileCalc",
					new FileUpload(context, "documentRepositoryId", MailingListDocuments.FK().mailingList().ID(), "fileUpload", "fileAction", "fileDocID", "fileBusinessID", "fileID", null, null, true, null, null));

			return response;

		} else {
			return new JSONResponseGrid();
		}
	}

	public List<Option<String>> getEmailFormAddressList() throws UserAccountInexistentException, IdentityManagerException, DefinitionClassNotAnnotated, DataSetException, SQLException, PropertyVetoException, ConfigurationException {

		// Sender options are built in order: the account default first, then either profile
		// addresses or configured addresses.
		List<Option<String>> values = new ArrayList<Option<String>>();

		// The account default is offered only when it is not empty, with the address as both value
		// and label.
		if (StringUtils.isNotEmpty(BulkMailConfiguration.getInstance(user.getAccount()).getDefaultFromAddress())) {
			values.add(new Option<String>(BulkMailConfiguration.getInstance(user.getAccount()).getDefaultFromAddress(),
					BulkMailConfiguration.getInstance(user.getAccount()).getDefaultFromAddress()));
		}

		// Users of the "docentes" profile get the email attribute values of their own "docente"
		// profile instance instead of the configured addresses.
		if (context.getSession().getUser().getProfileID().equals("docentes")) {
			try{
				IProfile<IBeanAttributes> profile = ComQuestAPI.getProfile("docente");
			
				Map<String, String> map = new HashMap<String, String>();
				
				for(String emailAttributes : profile.getEmailAttributes()){
					String value = profile.getInstance(user.getAccount().getComquestAccountId(), context.getSession().getUser()).getBusinessObject().getAttributeAsString(emailAttributes);
					
					// The map only tracks values taken from profile attributes, so an address held
					// by several attributes is offered once; empty values are skipped.
					if(StringUtils.isNotEmpty(value) && !map.containsKey(value)){
						values.add(new Option<String>(value , value));
						map.put(value, value);
					}
				}
			}
			catch(Exception e){
				// Profile errors are logged at info level and the options gathered so far are
				// returned.
				DIFLogger.getLogger().info(e);
			}
		}

		else if (StringUtils.isNotEmpty(MailNetConfiguration.getInstance().getFromAddress())) {
			// Configured senders are split on commas without trimming, so "a@x, b@y" yields "a@x"
			// and " b@y" with its leading space.
			String[] emails = MailNetConfiguration.getInstance().getFromAddress().split(",");

			for (String email : emails) {
				values.add(new Option<String>(email, email));
			}
		}
		return values;
	}

	@OnAJAX("emailOptions")
	public IJSONResponseComboBox getEmailOptions() throws DataSetException, DefinitionClassNotAnnotated, IdentityManagerException, MissingContextException, SQLException, PropertyVetoException, RuleGroupException, ConfigurationException {

		JSONResponseComboBox response = new JSONResponseComboBox();

		// Options exist only for a loaded list that has a target; otherwise the combo is empty.
		if (getMailingList() != null && getMailingList().getTargetId() != null) {

			ArrayList<AttributeDefinition> emailFields = new ArrayList<AttributeDefinition>();

			Collection<AttributeDefinition> fields = ComQuestAPI.getTargetInstance(getMailingList().getTargetId()).getAttributeDefinitions();

			for (AttributeDefinition field : fields) {
				// An attribute qualifies when its id contains EMAIL in any case, e.g. "workEmail"
				// or "EMAIL_2".
				if (field.getId().toUpperCase().contains("EMAIL")) {
					emailFields.add(field);
				}
			}

			// Each qualifying attribute becomes a combo entry with its id as value and its
			// description as label.
			response.setRecords(emailFields, "id", "description");
		}

		return response;
	}

	/*
	 * Getters & Setters
	 */

	public MailingList getMailingList() throws DataSetException {
		// Queries only while the cache is empty and an id is set; a null id leaves the result
		// null.
		if (mailingList == null && mailingListID != null) {
			mailingList = getMailingList(mailingListID);
		}
		return mailingList;
	}

	private MailingList getMailingList(Long id) throws DataSetException {

		Query<MailingList> query = mailNetService.getMailingListDataSet().query();

		// The account is joined in the query because the ownership checks in execute read the
		// list's account id.
		query.addJoin(MailingList.FK().account(), JoinType.NORMAL);
		query.equals("id", id.toString());

		// Returns the single list with that id; the id must not be null because it is converted
		// with toString.
		return query.singleValue();
	}

	/**
	 * 
	 * Get the document repository entries attached to a mailing list
	 * 
	 * @param mailingListId
	 *            Mailing List ID
	 * @return Result
	 * @throws DataSetException
	 * @throws DocumentRepositoryException
	 */
	private List<DocumentRepositoryEntry> getMailingListDocuments(Long mailingListId) throws DataSetException, DocumentRepositoryException {
		List<DocumentRepositoryEntry> result = new ArrayList<DocumentRepositoryEntry>();
		// A null id gives an empty list, as sendTestMessage passes when no list exists yet.
		if (mailingListId != null) {
			Query<MailingListDocuments> queryDocs = mailNetService.getMailingListDocumentsDataSet().query();

			queryDocs.addJoin(MailingListDocuments.FK().mailingList(), JoinType.NORMAL);
			queryDocs.addFilter(new Filter(MailingListDocuments.FK().mailingList().ID(), FilterType.EQUALS, mailingListId + ""));

			for (MailingListDocuments mailingListDocument : queryDocs.asList()) {
				// Each link row is resolved to its repository entry so mails can attach the actual
				// files.
				DocumentRepositoryEntry docRepEntry = docRepositoryManager.getDocument(mailingListDocument.getDocumentRepositoryId());
				result.add(docRepEntry);
			}
		}
		return result;
	}

	public Boolean getMailingListEditable() throws DataSetException {
		// A list stays editable until a send date is recorded; with no list, the form is editable
		// so a new one can be created.
		return (getMailingList() == null) || (getMailingList().getSendDate() == null);
	}

	public Long getMailingListID() {
		return mailingListID;
	}

	public void setMailingListID(Long mailingListID) {
		this.mailingListID = mailingListID;
	}

	/**
	 * @return the messageText
	 */
	public String getMessageText() {
		return messageText;
	}

    /**
     * Grid of the list's recipient entries with calculated display columns and optional name,
     * email and status filters; an empty grid when no list is loaded.
     */
    @OnAJAX("recipients")
	public IJSONResponse getRecipients() throws DataSetException, UserAccountInexistentException {

		if (getMailingList() != null) {

			String[] fields = new String[] { "id", "creationDate", "recipientEmail", "recipientName",
					"selected", "sendDate", "status" };

			JSONResponseDataSetGrid<MailingListEntries> response = new JSONResponseDataSetGrid<MailingListEntries>(mailNetService.getMailingListEntriesDataSet(), fields);

			response.setHandleRESTActions(false, false, true, false, new String[] { "id,selected" });

			// NVL shows "-" for entries with no recipient email.
			response.addCalculatedField("recipientsEmailCalc", new NVL("recipientEmail", "-"));
			response.addCalculatedField("selectRecipientsCalc", new SelectRecipientsCalc(getMailingList()));
			// Decode turns stored status ids into the localized descriptions of
			// MailingListEntryStatus.
			response.addCalculatedField("statusCalc", new Decode("status", MailingListEntryStatus.getStatusWithDescription(messages)));

			// Account and list filters always apply, so only the user's own entries of this list
			// are listed.
			response.addFilter(new Filter(MailingListEntries.FK().mailingList().account().ID(), FilterType.EQUALS, user.getAccount().getId().toString()));
			response.addFilter(new Filter(MailingListEntries.FK().mailingList().ID(), FilterType.EQUALS, getMailingList().getId().toString()));

            // Name and email filters match substrings, e.g. a name filter "ana" becomes LIKE
            // "%ana%".
            if (StringUtils.isNotBlank(recipientsNameFilter)) {
				response.addFilter(new Filter("recipientName", FilterType.LIKE, "%" + recipientsNameFilter + "%"));
            }
            if (StringUtils.isNotBlank(recipientsEmailFilter)) {
				response.addFilter(new Filter("recipientEmail", FilterType.LIKE, "%" + recipientsEmailFilter + "%"));
            }
            // A blank status filter or "ALL" in any case adds no status condition.
            if (StringUtils.isNotBlank(recipientsStatusFilter) && !"ALL".equalsIgnoreCase(recipientsStatusFilter)) {
				response.addFilter(new Filter("status", FilterType.EQUALS, recipientsStatusFilter));
            }

			return response;

		} else {
			return new JSONResponseGrid();
		}
	}

	/**
	 * @return the sendMailsRunning
	 * @throws DataSetException
	 */
	public boolean getSendMailsRunning() throws DataSetException {
		// Same session-attribute check as the calculation flag, under the send process key.
		return getMailingList() != null ? context.getSession().getAttribute(SEND_EMAILS_PROCESS_ID + "-" + getMailingList().getId()) != null : false;
	}

	/** Inject simple select required IF empty field */
	public boolean getSimpleSelectIfEmptyValue() {
		// True only while no list id is set, that is before the first save.
		return getMailingListID() == null;
	}

	@OnAJAX("targetFields")
	public IJSONResponse getTargetFields() throws DataSetException, UserAccountInexistentException, DefinitionClassNotAnnotated, IdentityManagerException, MissingContextException, SQLException, PropertyVetoException, RuleGroupException, ConfigurationException {

		JSONResponseGrid response = new JSONResponseGrid();

		if ((getMailingList() != null) && (getMailingList().getTargetId() != null)) {

			// Every attribute definition of the target becomes a row keyed by id, with description
			// as the only value column; empty without a list or target.
			Collection<AttributeDefinition> fields = ComQuestAPI.getTargetInstance(getMailingList().getTargetId()).getAttributeDefinitions();
			String[] values = new String[1];
			values[0] = "description";

			response.setRecords(new ArrayList<AttributeDefinition>(fields), "id", values);
		}
		return response;
	}

	@OnAJAX("refreshCounters")
	public String refreshCounters() throws UserAccountInexistentException, DataSetException {
		// Counters go out as raw JSON in the stage results; the returned empty string carries no
		// data.
		context.addStageResult("JSONRaw", JSONResponseBuilder.buildJSONResponse(calculateCounters(), true));
		return "";
	}

	private void resetSetStatusToPending() throws DataSetException {

		// In its own transaction, moves this list's SENT entries back to PENDING so a resend
		// covers them again.
		mailNetService.getMailingListEntriesDataSet().getSession().beginTransaction();
		
		StringBuffer hql = new StringBuffer();

        hql.append("update " + MailingListEntries.class.getCanonicalName() + "\n");
		hql.append("set status = :newStatus \n");
		hql.append("where " + MailingListEntries.FK().mailingList().ID() + "  = :mailingListID \n");
		hql.append("and status= :oldStatus ");

		// noinspection JpaQueryApiInspection
        org.hibernate.Query query = mailNetService.getMailingListEntriesDataSet().getSession().createQuery(hql.toString());
		// Binds the list id and the two status ids; entries in other statuses keep their status.
		query.setLong("mailingListID", getMailingList().getId());
		query.setString("newStatus", MailingListEntryStatus.PENDING.getId());
		query.setString("oldStatus", MailingListEntryStatus.SENT.getId());

		query.executeUpdate();

		mailNetService.getMailingListEntriesDataSet().getSession().getTransaction().commit();
	}

	/**
	 * @param subject
	 * @param message
	 * @param otherRecipients
	 * @param emailType 
	 * @throws UserAccountInexistentException
	 * @throws MissingContextException
	 * @throws DataSetException
	 * @throws RuleGroupException
	 * @throws IdentityManagerException
	 * @throws DefinitionClassNotAnnotated
	 */
	private void saveMailingList(String subject, String message, Long targetID, String otherRecipients, String emailType)
			throws DataSetException, UserAccountInexistentException, DefinitionClassNotAnnotated, IdentityManagerException, MissingContextException, PropertyVetoException, SQLException, RuleGroupException {

		// The account is read once and assigned as the owner on both insert and update.
		Account account = user.getAccount();

		// recipients stays empty and profileID null; both are written unchanged onto the record.
		StringBuffer recipients = new StringBuffer();

		Long profileID = null;

		MailingList record = getMailingList();

		// Detect if target type changed - if so remove all recipientes from database
		if ((record != null)) {
			// A changed target or email type invalidates computed entries, so they are deleted
			// first; null arguments count as no change. E.g. a list with target 7 saved with
			// target 9 loses its entries.
			if (((targetID != null) && !targetID.equals(record.getTargetId())) || ((emailType != null) && !emailType.equals(record.getEmailType()))) {
				clearRecipients();
			}
		}

		try {
			boolean newRecord = false;

			// A new record gets the session user as creator; an existing one keeps its creator.
			if (record == null) {
				newRecord = true;
				record = new MailingList();
				record.setCreationUser(context.getSession().getUser().getID());
			}

			record.setAccount(account);
			record.setName(subject);
			// The body is taken from the messageText field rather than the message argument; a
			// null body leaves the stored body unchanged.
			if (messageText != null) {
				record.setMailBody(messageText);
			}

			record.setProfileId(profileID);

			record.setTargetId(targetID);
			record.setRecipients(recipients.toString());
			record.setCustomRecipients(otherRecipients);

			record.setEmailType(emailType);

			// The sender comes from the fromAddress field, not from an argument.
			record.setFromAddress(fromAddress);

			if (newRecord) {
				MailingList.getDataSetInstance().insert(record);
			} 
			else {
				MailingList.getDataSetInstance().update(record);
			}

			// Takes the id of the saved row and empties the cache, so later getMailingList calls
			// load the fresh row by that id.
			mailingListID = record.getId();
			mailingList = null;

		} 
		catch (Exception e) {
			// Save failures become a warning on the page with the Hibernate error text in the
			// user's language; nothing is rethrown.
			context.addResultMessage("warn", messages.get("saveMessageError"), HibernateUtil.getMessage(e, context.getLanguage()).getMessage(), true);
		}
	}

	/**
	 * @throws RuleGroupException
	 * @throws MissingContextException
	 * @throws FlowException
	 * @throws DataSetException
	 */
    @OnAJAX(SEND_EMAILS_PROCESS_ID)
	public ServerProcessResult sendEmailProcess() throws DataSetException, MissingContextException, FlowException, RuleGroupException {

		// Obtains a background worker keyed by the send process id plus list id and hands it the
		// executor below, returning the worker's current result to the AJAX caller.
		return GenericServerProcessWorker.getInstance(new IServerProcessExecutor() {
			public void execute(GenericServerProcessWorker worker, java.util.Map<String, Object> params, String language) {

				try {
					// Has message been sent before?
					int i = 0;

					// A list sent before is reset so SENT entries become PENDING again; on a first
					// send, one selected PENDING entry is created per comma-separated custom
					// address.
					if (getMailingList().getSendDate() != null) {
						resetSetStatusToPending();
					} else {

						if (StringUtils.isNotBlank(getMailingList().getCustomRecipients())) {
							// E.g. custom recipients "a@x,b@y" create two entries; they get no
							// business key here, which routes them to the field-list loop below.
							for (String email : getMailingList().getCustomRecipients().split(",")) {
								MailingListEntries instance = new MailingListEntries();
								instance.setMailingList(mailingList);
								instance.setRecipientEmail(email);
								instance.setRecipientName(null);
								instance.setSelected("S");
								instance.setCreationDate(new Timestamp(Calendar.getInstance().getTimeInMillis()));
								instance.setSendDate(null);
								instance.setStatus(MailingListEntryStatus.PENDING.getId());

								mailNetService.getMailingListEntriesDataSet().insert(instance);
							}
						}
					}

					// Pending entries with selected = "N" become CANCELED before the send set is
					// read.
					updatePendingToCanceled();

					// Process records only if SELECTED=true
					Query<MailingListEntries> query = mailNetService.getMailingListEntriesDataSet().query();

					query.equals(MailingListEntries.FK().mailingList().account().ID(), user.getAccount().getId().toString());
					query.equals(MailingListEntries.FK().mailingList().ID(), getMailingList().getId().toString());
					query.equals("status", MailingListEntryStatus.PENDING.getId());
					query.equals("selected", "S");

					List<MailingListEntries> listEntries = query.asList();

					// The number of selected pending entries sets the progress range.
					int totalRecipients = listEntries.size();

					worker.setTotal(totalRecipients);
					worker.notify(messages.get("sendEmails"), i);

					// Get attached documentations
					List<DocumentRepositoryEntry> documentRepositoryList = getMailingListDocuments(getMailingList().getId());

					// Process emails from profile
					if (getMailingList().getTargetId() != null) {

						// Target-bound entries are sent by SendMailExecutor as processTargetList
						// walks the target; its count becomes the progress start for the loop
						// below.
						IProfile<IBeanAttributes> profile = ComQuestAPI.getTargetProfile(getMailingList().getTargetId());

						SendMailExecutor sendEmailExecutor = new SendMailExecutor(worker, messages, totalRecipients, getMailingList(), mailNetService, user.getAccount(), documentRepositoryList, profile
								.getParameterKeys(), listEntries, context.getSession().getUser().getID());

						// Send emails
						ComQuestAPI.processTargetList(getMailingList().getTargetId(), sendEmailExecutor);

						i = sendEmailExecutor.getCount();
					}

					// Process emails from field list
					for (MailingListEntries entry : listEntries) {
						// Entries without a business key, such as custom addresses, are sent one
						// at a time here, each advancing the progress count.
						if (entry.getBusinessKey() == null) {

							// Send message
							i++;

							SendMailExecutor.sendMessage(user.getAccount(), getMailingList().getFromAddress(), entry.getId(), entry.getRecipientEmail(), getMailingList().getName(),
									getMailingList().getMailBody(), documentRepositoryList, getMailingList().getSendType());
							worker.notify(messages.get("sendEmails"), i);
						}
					}

					// Update total destinatarios
					Map<String, Long> counters = calculateCounters();
					// TOTAL from calculateCounters becomes the list's total recipients; send date
					// and user are set only when it is above zero, so the list stays editable
					// otherwise.
					getMailingList().setTotalRecipients(counters.get("TOTAL"));

					// Update sendDate and sendUser
					if (getMailingList().getTotalRecipients() > 0L) {
						getMailingList().setSendDate(new Timestamp(Calendar.getInstance().getTimeInMillis()));
						getMailingList().setSendUser(context.getSession().getUser().getID());
					}

					// update returns the persisted list, which replaces the cache.
					mailingList = mailNetService.getMailingListDataSet().update(mailingList);

					worker.setProcessEnded();
				}
				catch (Exception e) {
					worker.setProcessFailed();
					e.printStackTrace();
				}
			}

		}, context.getSession(), SEND_EMAILS_PROCESS_ID + "-" + getMailingList().getId(), null, true).getResultAndCleanupAfterFinish();
	}

	@OnAJAX("sendTestMessage")
	public String sendTestMessage() throws IdentityManagerException, DataSetException, UserAccountInexistentException, DocumentRepositoryException, IOException, ConfigurationException {

		// Returns "success" only when parameter validation found no errors, sendTo passes
		// validateEmail and the send does not throw; otherwise "failure".
		String result = "failure";

		if (!errors.hasErrors() && CalculateRecipientsExecutor.validateEmail(sendTo)) {
			try {

				// Get attached documentations
				List<DocumentRepositoryEntry> documentRepositoryList = getMailingListDocuments((getMailingList() != null) ? getMailingList().getId() : null);

				SendMailExecutor.sendMessage(user.getAccount(), (getMailingList() != null) ? getMailingList().getFromAddress() : null, null, sendTo, subject, messageText, documentRepositoryList,
						(getMailingList() != null) ? getMailingList().getSendType() : null);
				result = "success";
			}
			catch (DataSetException e) {
				// Only DataSetException is caught here; other exceptions of the send reach the
				// caller.
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * @throws ParameterException
	 * @throws DataSetException
	 * @throws EventException
	 * @throws DocumentRepositoryException
	 */
	@OnSubmit("fileUpload")
	public void submitFileChange() throws ParameterException, DataSetException, EventException, DocumentRepositoryException {

		// Save new reference on attached documents
		MailingListDocuments document = new MailingListDocuments();
		// The file is stored in the repository first and its new id is linked to the current list
		// through a document row with an empty description.
		document.setDescription("");
		document.setMailingList(getMailingList());
		Long documentId = docRepositoryManager.addDocument(fileID, context, true).getId();
		document.setDocumentRepositoryId(documentId);
		mailNetService.getMailingListDocumentsDataSet().insert(document);
	}

	@OnSubmit("messageDefinition")
	public void submitMessageDefinition() throws DataSetException, IdentityManagerException, MissingContextException, FlowException, UserAccountInexistentException, DefinitionClassNotAnnotated, PropertyVetoException, SQLException, RuleGroupException {

		// Saves only while the list is unsent; for a sent list the form keeps its stored custom
		// recipients.
		if (getMailingListEditable()) {
			this.saveMailingList(subject, messageText, targetID, otherRecipients, emailOptionId);
		} else {
			otherRecipients = getMailingList().getCustomRecipients();
		}

		errors.discardAllErrors();

		// The send action is recognised by the submit label matching the localized "sendMessage"
		// text; the saved list is then placed in the session.
		if (messages.get("sendMessage").equals(submitAction)) {
			if (!errors.hasErrors()) {
				context.getSession().addAttribute(MAILING_LIST_SESSION, getMailingList());
			}
		}
	}

	@OnAJAXSubmit("messageDefinition")
	public void submitMessageDefinitionOnAjax() throws DataSetException, IdentityManagerException, MissingContextException, FlowException, UserAccountInexistentException, DefinitionClassNotAnnotated,
			PropertyVetoException, SQLException, RuleGroupException {

		// Reuses the normal submit, then returns the list id and target id to the page as stage
		// results.
		submitMessageDefinition();

		context.addStageResult("mailingListID", mailingListID);
		context.addStageResult("targetId", getMailingList().getTargetId());
	}

	private void updatePendingToCanceled() throws DataSetException {

		// In its own transaction, marks this list's PENDING entries with selected = "N" as
		// CANCELED.
		mailNetService.getMailingListEntriesDataSet().getSession().beginTransaction();
		
		StringBuffer hql = new StringBuffer();

		hql.append("update " + MailingListEntries.class.getCanonicalName() + "\n");
		hql.append("set status = :newStatus \n");
		hql.append("where " + MailingListEntries.FK().mailingList().ID() + "  = :mailingListID \n");
		hql.append("and status= :oldStatus ");
		hql.append("and selected= 'N' ");

		// noinspection JpaQueryApiInspection
		org.hibernate.Query query = mailNetService.getMailingListEntriesDataSet().getSession().createQuery(hql.toString());
		query.setLong("mailingListID", getMailingList().getId());
		query.setString("newStatus", MailingListEntryStatus.CANCELED.getId());
		query.setString("oldStatus", MailingListEntryStatus.PENDING.getId());

		query.executeUpdate();

		mailNetService.getMailingListEntriesDataSet().getSession().getTransaction().commit();
	}

	@OnSubmitValidationLogic("messageDefinition")
	public void validadeMessageDefinition() throws DataSetException, ParameterException, UserAccountInexistentException {

		// When the list has a target, an email type must be chosen.
		if ((getMailingList() != null) && (getMailingList().getTargetId() != null) && (emailOptionId == null)) {
			parameterErrors.addParameterError("emailOptionId", new ParameterError(messages.get("emailType"), ParameterErrorType.MISSING));
		} else if (!(getMailingList() != null) || (getMailingList().getTargetId() == null) || (emailOptionId == null) || !countMailingListEntries().equals(0L)) {
			// Recipients are missing for a list without target whose stored and typed custom
			// recipients are both empty, or for a new message with text and subject but no typed
			// recipients.
			if ((((getMailingList() != null) && (getMailingList().getTargetId() == null)) && StringUtils.isEmpty(getMailingList().getCustomRecipients()) && StringUtils.isEmpty(otherRecipients))
					|| (((getMailingList() == null) && !StringUtils.isEmpty(getMessageText()) && !StringUtils.isEmpty(subject)) && StringUtils.isEmpty(otherRecipients))) {
				parameterErrors.addParameterError("otherRecipients", new ParameterError(messages.get("otherRecipients"), ParameterErrorType.MISSING));
			}
		}
	}

}
