/*
 * Runs a four-step bulk-mail wizard: choose the type, define the target, review the recipients,
 * then write and send the message, all for one MailingList stored through IMailNetService. The
 * wizard state for each list lives in a MailnetMessageDefinition in the HTTP session, keyed by
 * mailingListID. getMailingList reads the list from that definition; on a miss it loads the list
 * from the database and stores a new definition, which is why methods call it again and again
 * instead of keeping a copy. Submit handlers save the list, then call initializeFields,
 * setCurrentStep and sometimes verifyRedirectToStepTwo, in that order. AJAX handlers serve the
 * recipient and document grids, the counters and test sends, plus two background workers that
 * rebuild the recipients and send the mail.
 */
package pt.bratevex.mailnet.entities.mail;

import com.google.inject.Inject;

import java.beans.PropertyVetoException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.w3c.dom.events.EventException;

import pt.bratevex.comquest.business.api.ComQuestAPI;
import pt.bratevex.comquest.business.api.exceptions.DefinitionClassNotAnnotated;
import pt.bratevex.comquest.business.api.interfaces.IProfile;
import pt.bratevex.comquest.business.api.objects.AttributeDefinition;
import pt.bratevex.comquest.business.api.objects.ConsentStatus;
import pt.bratevex.comquest.business.utils.ComQuestUtils;
import pt.bratevex.dif.controller.http.JSONResponseBuilder;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.objects.RESTAction;
import pt.bratevex.dif.controller.objects.ResultMessage;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.mailnet.InjectBackOfficeUser;
import pt.bratevex.dif.dem.annotations.mailnet.users.BackOfficeUserMailNet;
import pt.bratevex.dif.dem.annotations.parameter.InjectParameterErrors;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAXSubmit;
import pt.bratevex.dif.dem.annotations.presentation.OnSubmit;
import pt.bratevex.dif.dem.annotations.presentation.OnSubmitValidationLogic;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterError;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrorType;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrors;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.model.hibernate.HibernateUtil;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.restfull.RESTfullResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.GenericServerProcessWorker;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.IServerProcessExecutor;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseComboBox;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseGrid;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.ServerProcessResult;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.Decode;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.FileUpload;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.NVL;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.ToDate;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.JSONResponse;
import pt.bratevex.dif.rgpd.api.RGPDManager;
import pt.bratevex.dif.rgpd.api.UserDataRequestTypes;
import pt.bratevex.dif.rgpd.api.exceptions.RGPDException;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;
import pt.bratevex.dif.utils.Option;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryException;
import pt.bratevex.dif.utils.extensions.document.IDocumentRepositoryManager;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.mailnet.api.CustomTargetListManager;
import pt.bratevex.mailnet.api.IMailnetWizard;
import pt.bratevex.mailnet.business.utils.MailingListEntryStatus;
import pt.bratevex.mailnet.config.MailNetConfiguration;
import pt.bratevex.mailnet.entities.backoffice.worker.CalculateRecipientsExecutor;
import pt.bratevex.mailnet.entities.backoffice.worker.SendMailExecutor;
import pt.bratevex.mailnet.entities.mail.calcfields.ConsentStatusCalcField;
import pt.bratevex.mailnet.entities.mail.calcfields.EmailBodyCalcfield;
import pt.bratevex.mailnet.entities.mail.calcfields.SelectRecipientsCalc;
import pt.bratevex.mailnet.entities.mail.objects.MailnetMessageDefinition;
import pt.bratevex.mailnet.exceptions.UserAccountInexistentException;
import pt.bratevex.mailnet.model.IMailNetService;
import pt.bratevex.mailnet.model.data.Account;
import pt.bratevex.mailnet.model.data.CustomTargetList;
import pt.bratevex.mailnet.model.data.MailingList;
import pt.bratevex.mailnet.model.data.MailingListDocuments;
import pt.bratevex.mailnet.model.data.MailingListEntries;
import pt.bratevex.utils.common.DateUtils;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.config.ConfigurationException;

@StageDefinition(name = "Message", service = "SendMessageConfigurationService")
@View(target = "mailnet/mail/MailnetMessage.jsp")
public class MailnetMessage extends AbstractMailnetStage {

	/**
	 * Session attribute key under which execute stores the injected back-office user on every
	 * request to this stage.
	 */
	protected static final String BACKOFFICE_USER = "BACKOFFICE_USER";
	/**
	 * Prefix for the background worker id. The mailing list id is appended, so each list has its
	 * own calculation worker, for example calculateRecipientsProcess-42 for list 42.
	 */
	protected static final String CALCULATE_RECIPIENTS_PROCESS_ID = "calculateRecipientsProcess";
	/**
	 * Wizard step numbers, in the order setCurrentStep walks them: 1 choose type, 2 target, 3
	 * recipients, 4 message. "Next" moves one step forward and "previous" one step back.
	 */
	protected static final int CHOOSE_TYPE_STEP = 1;
	/**
	 * Parameter name that verifyRedirectToStepTwo uses to pass the list id to the step-two stage.
	 */
	protected static final String MAILING_LIST_ID = "mailingListID";
	protected static final String MAIL_REGEX = "^([\\w-]+(?:\\.[\\w-]+)*)@((?:[\\w-]+\\.)*\\w[\\w-]{0,66})\\.([a-z]{2,6}(?:\\.[a-z]{2})?)$"; 
	protected static final int MESSAGE_STEP = 4;
	protected static final int RECIPIENTS_STEP = 3;
	protected static final String SEND_EMAILS_PROCESS_ID = "sendEmailProcess";
	protected static final int TARGET_STEP = 2;
	@Parameter(linkToForm = "step4")
	protected String BCCRecipients;
	@Parameter(linkToForm = "step4")
	protected String CCRecipients;
	protected String ENVIO_MAIL_SESSION = "envioEmailSession";
	@Parameter(linkToForm = "step4")
	protected String body;
	/**
	 * Gives access to the session, request, language, stage name, redirects and result messages.
	 * Almost every method here depends on it.
	 */
	@Context
	protected IDIFContext context;
	/**
	 * Text for a LIKE filter on the recipient grid's detalhe column; getRecipients applies it only
	 * when it is not blank.
	 */
	@Parameter
	protected String detailFilter;
	@Inject
	protected IDocumentRepositoryManager docRepositoryManager;
	@InjectParameterErrors
	protected ParameterErrors errors;
	/**
	 * Required only by the fileUpload form, which submitFileChange handles. Errors from this
	 * constraint make that handler return a failed response.
	 */
	@Parameter(linkToForm = "fileUpload", constraints = "required")
    protected DocumentRepositoryEntry fileID;
	@Parameter(linkToForm = "step4", trusted = true)
	protected String fromAddress;
	
	@Inject
	protected IMailNetService mailNetService;
	/**
	 * Cached copy of the current list. getMailingList overwrites it from the session definition on
	 * every call. Setting it to null (in execute and saveMailingList) forces the next call to
	 * reload.
	 */
	protected MailingList mailingList;
	@Parameter
	protected Long mailingListID;
	/**
	 * Resolved from the IoC registry when the stage is built. It supplies the type options and the
	 * stage name used as step two for custom targets.
	 */
	protected IMailnetWizard mailnetWizard = DIFIoCRegistry.getRegistry()
			.getImplementation(IMailnetWizard.class);
	@Parameter(linkToForm = "step4", constraints = "required", trusted = true)
	protected String messageText;

	/**
	 * Wizard type chosen in step 1. It is compared with the MailnetMessageDefinition.Types names
	 * (TARGET, FREE_MESSAGE, CUSTOM_TARGET) throughout the stage.
	 */
	@Parameter(constraints = "required", linkToForm = "step1")
	protected String messageType;
	@Parameter(linkToForm = "step4", trusted = true)
	protected String otherRecipients;
	@InjectParameterErrors
	protected ParameterErrors parameterErrors;
	@Parameter
	protected Boolean popupRecipientsShow;
	@Parameter(constraints = "required,email", linkToForm = "addRecipient", trusted = true)
	protected String recipient_Email;
	@Parameter(constraints = "required,maxsize=500", linkToForm = "addRecipient")
	protected String recipient_Name;
	/**
	 * A consent status database representation from getConsentStatusList. getRecipients ignores it
	 * when it is null or the ALL id.
	 */
	@Parameter
	protected String recipientsConsentsFilter;

	@Parameter
	protected String recipientsEmailFilter;
	@Parameter
	protected String recipientsNameFilter;
	/**
	 * Either a status id or one of the pseudo values ALL and DESTINATARIOS listed by
	 * getStatusList; getRecipients treats these two specially.
	 */
	@Parameter
	protected String recipientsStatusFilter;

	/**
	 * When present, execute copies that list into a new one and makes the copy the current list.
	 */
	@Parameter
	protected Long replicateMailingListID;
	/**
	 * Only the exact string "true" clears the session definition and triggers the step-two
	 * redirect in execute.
	 */
	@Parameter
	protected String resetSession;

	@Parameter(linkToForm = "sendTestMessageForm", constraints = "required", trusted = true)
	protected String sendTo;

	@Parameter(linkToForm = "step4", constraints = "required")
	protected String subject;

	/**
	 * Label of the button pressed. Several methods compare it with the translated "previous"
	 * message, and submitStep4 and validadeMessageDefinition compare it with the literal
	 * "Anterior".
	 */
	@Parameter
	protected String submitAction;
	@InjectBackOfficeUser
	protected BackOfficeUserMailNet user;

	/**
	 * Stays null until getEmailFormAddressList builds it. After that the same list is returned for
	 * the rest of this stage instance.
	 */
	private List<Option<String>> fromAddressOptions = null;

	/**
	 * A blank or null address is rejected before matching, so the pattern never sees null.
	 * Otherwise the whole string must match MAIL_REGEX; any leading space makes it fail.
	 */
	protected static boolean validateEmail(String email) {

		if (StringUtils.isBlank(email)) {
			return false;
		}

		return email.matches(MAIL_REGEX);

	}

	/**
	 * Counts the list's TO entries for each MailingListEntryStatus with one query per status,
	 * keyed by status id, and adds a TOTAL key. For example, 5 pending, 3 sent and 2 invalid give
	 * TOTAL 8. Without a current list the map holds only TOTAL 0.
	 */
	private Map<String, Long> calculateCounters()
			throws UserAccountInexistentException, DataSetException {

		Map<String, Long> result = new HashMap<String, Long>();
		Long total = new Long(0);

		if (getMailingList() != null) {
			for (MailingListEntryStatus mailingListEntryStatus : MailingListEntryStatus
					.values()) {

				Query<MailingListEntries> query = mailNetService
						.getMailingListEntriesDataSet().query();
				// The account and list constraints keep the counts limited to this user's account
				// and this list; only TO recipients count, never CC or BCC.
				query.equals(
						MailingListEntries.FK().mailingList().account().ID(),
						user.getAccount().getId().toString());
				query.equals(MailingListEntries.FK().mailingList().ID(),
						getMailingList().getId().toString());
				query.equals("sendType",
						MailnetConstants.SEND_TYPE.TO.toString());

				// Pending entries count only when selected is "S", because sendEmailProcess sends
				// only those. The other statuses count every entry in that status.
				if (mailingListEntryStatus == MailingListEntryStatus.PENDING) {
					query.equals("selected", "S");
					query.equals("status", mailingListEntryStatus.getId());
				} else {
					query.equals("status", mailingListEntryStatus.getId());
				}

				Long count = query.count();

				// TOTAL covers only what is still to be sent or already sent, so errors,
				// cancellations and missing or invalid addresses are left out.
				if (mailingListEntryStatus == MailingListEntryStatus.PENDING
						|| mailingListEntryStatus == MailingListEntryStatus.SENT) {
					total = total + count;
				}

				result.put(mailingListEntryStatus.getId(), count);
			}
		}

		result.put("TOTAL", total);

		return result;
	}

	/**
	 * Rebuilds the list's generated recipients in a background worker and stores the resulting
	 * counters on the list. Custom target lists are processed through CustomTargetListManager;
	 * otherwise the ComQuest target is processed inside a transaction.
	 */
	@OnAJAX("calculateRecipientsProcess")
	public ServerProcessResult calculateRecipientsProcess()
			throws DataSetException {

		// The executor runs inside a GenericServerProcessWorker identified by the session and by
		// CALCULATE_RECIPIENTS_PROCESS_ID joined to the list id with a hyphen. The handler returns
		// that worker's ServerProcessResult.
		return GenericServerProcessWorker.getInstance(
				new IServerProcessExecutor() {

					public void execute(GenericServerProcessWorker worker,
							Map<String, Object> params, String language) {
						try {
							
							Integer totalTargets = 0;
							
							worker.notify("Inicializar processamento", 0, 1);
							// Removes every entry not added by hand before regenerating, so a
							// second run does not duplicate generated recipients but keeps the
							// manual ones.
							clearRecipients();							

							// Custom target branch: entries are counted first so the worker can
							// report progress against a known total, then each entry goes through
							// GenerateRecipientsProcessor. Its counters replace the list totals,
							// and the sent total is reset to 0.
							if (getMailingList().getCustomTargetList() != null) {

								GenerateRecipientsProcessor processor = new GenerateRecipientsProcessor(
										getMailingList(), mailNetService);

								totalTargets = CustomTargetListManager
										.getInstance().countTargetEntries(
												getMailingList()
														.getCustomTargetList()
														.getId()).intValue();

								worker.setTotal(totalTargets);

								CustomTargetListManager.getInstance()
										.processTargetEntries(
												getMailingList()
														.getCustomTargetList()
														.getId(), processor);

								MailingList mailingList = getMailingList();

								mailingList.setTotalRecipients(processor
										.getTotalRecipients());
								mailingList.setTotalEmptyEmail(processor
										.getTotalEmptyEmail());
								mailingList.setTotalInvalidEmail(processor
										.getTotalInvalidEmail());
								mailingList.setTotalSendEmail(0L);

							} else {

								// The profile is fetched before the targetId check. When there is
								// no target id, totalTargets stays 0 and the executor is built but
								// processTargetList is not called.
								IProfile<IBeanAttributes> profile = ComQuestAPI
										.getTargetProfile(getMailingList()
												.getTargetId());

								if (getMailingList().getTargetId() != null) {
									totalTargets = (profile
											.getTargetInstance(getMailingList()
													.getTargetId())
											.countGeneratedList(null))
											.intValue();
								}

								worker.setTotal(totalTargets);

								// CalculateRecipientsExecutor receives the worker for progress,
								// the translated messages, the expected total, the list and the
								// profile's parameter keys. Its counters are read back after
								// processing.
								CalculateRecipientsExecutor calculateRecipientsExecutor = new CalculateRecipientsExecutor(
										worker, messages, totalTargets,
										getMailingList(), mailNetService,
										profile.getParameterKeys(), profile);
								if (getMailingList().getTargetId() != null) {

									// The target list is processed inside a transaction on the
									// entries data set session. On any exception it rolls back and
									// rethrows to the outer catch, which marks the process failed.
									Session session = mailNetService
											.getMailingListEntriesDataSet()
											.getSession();
									Transaction tx = session
											.beginTransaction();

									try {
										ComQuestAPI.processTargetList(
												getMailingList().getTargetId(),
												calculateRecipientsExecutor);
									} catch (Exception e) {
										tx.rollback();
										throw e;
									}

									// The session is closed only after a successful commit, and
									// only if it is still open.
									tx.commit();

									if (session.isOpen()) {
										session.close();
									}

								}

								MailingList mailingList = getMailingList();

								mailingList
										.setTotalRecipients(calculateRecipientsExecutor
												.getTotalRecipients());
								mailingList
										.setTotalEmptyEmail(calculateRecipientsExecutor
												.getTotalEmptyEmail());
								mailingList
										.setTotalInvalidEmail(calculateRecipientsExecutor
												.getTotalInvalidEmail());
								mailingList
										.setTotalSendEmail(calculateRecipientsExecutor
												.getTotalSendEmail());
							}

							// This writes the stage's field, which the getMailingList calls above
							// refreshed from the session definition. Nulling it afterwards makes
							// the next access reread from the definition.
							mailNetService.getMailingListDataSet().update(
									mailingList);

							mailingList = null;

							// Clearing both flags records that the recipients now match the
							// current target. getHasChanged, getJustCreated and
							// verifyRedirectToStepTwo read these flags.
							MailnetMessageDefinition def = MailnetMessageDefinition
									.getInstanceFromSession(
											context.getSession(), mailingListID);

							def.setHasChanged(false);
							def.setJustCreated(false);

							worker.setProcessEnded();

						} catch (Exception e) {
							worker.setProcessFailed();
							e.printStackTrace();
						}

					}

				}, context.getSession(),
				CALCULATE_RECIPIENTS_PROCESS_ID + "-"
						+ getMailingList().getId(), null, true)
				.getResultAndCleanupAfterFinish();
	}

	/**
	 * Deletes in one HQL statement, in its own transaction, every entry of the current list whose
	 * addedByUser is not "S". Entries created through the recipient grid's POST are stored with
	 * "S", so they survive. This needs a current list, since its id is bound.
	 */
	private void clearRecipients() throws DataSetException {

		mailNetService.getMailingListEntriesDataSet().getSession()
				.beginTransaction();

		String hqlDelete = "delete "
				+ MailingListEntries.class.getCanonicalName() + " where "
				+ MailingListEntries.FK().mailingList().ID()
				+ " = :mailingListID and addedByUser <> :addedByUser ";
		org.hibernate.Query query = mailNetService
				.getMailingListEntriesDataSet().getSession()
				.createQuery(hqlDelete);

		query.setLong("mailingListID", getMailingList().getId());
		query.setString("addedByUser", "S");

		query.executeUpdate();

		mailNetService.getMailingListEntriesDataSet().getSession()
				.getTransaction().commit();

	}

	/**
	 * Runs on every request in a fixed order: optional session reset, then replication or type
	 * inference, then field initialisation and step calculation, then storing the user, adding a
	 * response header and possibly redirecting.
	 */
	@Override
	@Execute
	public void execute() throws Exception {

		super.execute();

		// Clearing both the session definition and the cached field makes getMailingList reload
		// the list from the database by mailingListID.
		if("true".equals(resetSession)){
			MailnetMessageDefinition.clearSession(context.getSession(),
				mailingListID);
			mailingList = null;
		}

		// The copy becomes the current list. Its type and custom recipients are then cleared and
		// saved, so the copy starts from an unset type while keeping subject, body and
		// attachments.
		if (replicateMailingListID != null) {
			MailingList replicateMailingList = replicateMailingList();

			mailingListID = replicateMailingList.getId();

			MailingList mailingList = getMailingList();

			mailingList.setType(null);
			mailingList.setCustomRecipients(null);

			mailNetService.getMailingListDataSet().update(mailingList);

		} else {
			// Gives a list with no stored type one based on its data: TARGET when it has a target
			// id, otherwise FREE_MESSAGE. The list is then saved.
			if (getMailingList() != null && getMailingList().getType() == null) {

				if (getMailingList().getTargetId() != null)
					getMailingList().setType(MailnetMessageDefinition.Types.TARGET.toString());
				else
					getMailingList().setType(MailnetMessageDefinition.Types.FREE_MESSAGE.toString());

				mailNetService.getMailingListDataSet().update(
						getMailingList());

				// An unsent target list is marked as changed, so a redirect to step two without a
				// submit action passes resetSession=false.
				if (getMailingList().getSendDate() == null
						&& getMailingList().getTargetId() != null) {
					MailnetMessageDefinition def = MailnetMessageDefinition
							.getInstanceFromSession(context.getSession(),
									mailingListID);

					def.setHasChanged(true);
				}

			}
		}

		initializeFields();
		setCurrentStep();

		context.getSession().addAttribute(MailnetMessage.BACKOFFICE_USER, user);
		context.addHTTPHeader("X-Frame-Options", "GOFORIT");

		// Redirects to step two when the session was reset or the user pressed the button whose
		// label case-insensitively equals the "previous" message. A null submitAction never
		// matches.
		if ("true".equals(resetSession) || messages.get("previous").equalsIgnoreCase(submitAction)) {
			verifyRedirectToStepTwo(false);
		}

	}

	public Account getAccount() throws UserAccountInexistentException {
		return user.getAccount();
	}

	/**
	 * Appends an HTML block with an RGPD heading and at most one status paragraph. The checks run
	 * in a fixed order: consent enabled (green), disabled and not authorized for all users (red),
	 * authorized for all users (green). When none holds, only the heading and the wrapper div are
	 * written.
	 */
	protected void getConsentInformation(StringBuffer consentsInformation,
			String consentBusinessID) throws DataSetException, RGPDException {
		consentsInformation.append("<div class=\"marginbottom60\">");
		consentsInformation.append("        <h3 class=\"backgnone borderTopDotted2 font150\">"
				+ messages.get("RGPD") + "</h3> \n");
		if (RGPDManager.getInstance().isConsentEnabled(consentBusinessID)) {
			consentsInformation
					.append("<div class=\"margintop5\"><p class=\"font110 displayinlineblock alignLeft paddingright112\"><span class=\"greytext\">"
							+ messages.get("consent")
							+ " |</span> "
							+ messages.get("consentInfo")
							+ "</p><p class=\"displayinlineblock font150\"><span class=\"bold greentext\">"
							+ messages.get("consentActive")
							+ "</span></p><p class=\"paddingleft112 greentext clearboth\">"
							+ messages.get("consentActiveEffect")
							+ "</p></div>");
		} else if (RGPDManager.getInstance()
				.isConsentDisabledAndNotAuthorizedForAllUsers(consentBusinessID)) {
			consentsInformation
					.append("<div class=\"margintop5\"><p class=\"font110 displayinlineblock alignLeft paddingright112\"><span class=\"greytext\"> "
							+ messages.get("consent")
							+ " |</span> "
							+ messages.get("consentInfo")
							+ "</p><p class=\"displayinlineblock font150\"><span class=\"bold redtext\">"
							+ messages.get("consentInative")
							+ "</span></p><p class=\"paddingleft112 redtext clearboth\">"
							+ messages.get("consentInativeEffect")
							+ "</p></div>");
		} else if (RGPDManager.getInstance().isConsentAuthorizedForAllUsers(
				consentBusinessID)) {
			consentsInformation
					.append("<div class=\"margintop5\"><p class=\"font110 displayinlineblock alignLeft paddingright112\"><span class=\"greytext\">"
							+ messages.get("consent")
							+ " |</span> "
							+ messages.get("consentInfo")
							+ "</p><p class=\"displayinlineblock font150\"><span class=\"bold greentext\">"
							+ messages.get("consentInativeAndAuthorizedAllUsers")
							+ "</span></p><p class=\"paddingleft112 greentext clearboth\">"
							+ messages
									.get("consentInativeAndAuthorizedAllUsersEffect")
							+ "</p></div>");
		}
		consentsInformation.append("</div>");
	}

	/**
	 * Options for the recipient consent filter. The first is the ALL id, which getRecipients
	 * treats as no filter. Each other option pairs a ConsentStatus database representation, the
	 * value the grid filters on, with a translated label and an HTML snippet showing an icon.
	 */
	public List<Option<String>> getConsentStatusList() {
		List<Option<String>> result = new ArrayList<Option<String>>();

		result.add(new Option<String>(
				MailnetConstants.RECIPIENT_CONSENT_STATUS.ALL.getId(), "-",
				"Todos"));
		result.add(new Option<String>(
				ConsentStatus.CONSENT_GRANTED.toDBRepresentation(), messages
						.get("consentGiven"),
				"<img src=\"img/spacer.gif\" class=\"inlineOK iconImage\" alt=\""
						+ messages.get("consentGiven") + "\" title=\""
						+ messages.get("consentGiven") + "\"> "
						+ messages.get("consentGiven") + " "));
		result.add(new Option<String>(
				ConsentStatus.CONSENT_NOT_GRANTED.toDBRepresentation(),
				messages.get("consentNotGiven"),
				"<img src=\"img/spacer.gif\" class=\"inlineError iconImage\" alt=\""
						+ messages.get("consentNotGiven") + "\" title=\""
						+ messages.get("consentNotGiven") + "\"> "
						+ messages.get("consentNotGiven") + " "));
		result.add(new Option<String>(
				ConsentStatus.ENABLED_FOR_ALL.toDBRepresentation(), messages
						.get("consentActive"),
				"<img src=\"img/icontable_yes.png\"  width=\"10px\" alt=\""
						+ messages.get("consentActive") + "\" title=\""
						+ messages.get("consentActive") + "\"> "
						+ messages.get("consentActive") + " "));
		result.add(new Option<String>(
				ConsentStatus.DISABLED_FOR_ALL.toDBRepresentation(), messages
						.get("consentInative"),
				"<img src=\"img/icontable_no.png\" width=\"10px\"  alt=\""
						+ messages.get("consentInative") + "\" title=\""
						+ messages.get("consentInative") + "\"> "
						+ messages.get("consentInative") + " "));

		return result;
	}

	/**
	 * Returns an empty string when the list type has no private e-mail consent id, for example a
	 * free message.
	 */
	public String getConsentsInformation() throws RGPDException, DataSetException, ConfigurationException {

		StringBuffer consentsInformation = new StringBuffer();
		String consentBusinessID = getPrivateEmailConcentID();
		if (consentBusinessID != null) {
			getConsentInformation(consentsInformation, consentBusinessID);
		}

		return consentsInformation.toString();
	}

	/**
	 * HTML legend for the four consent icons, built from the same message keys as
	 * getConsentStatusList so the labels match.
	 */
	public String getConsentsLegend() {
		return "<img class=\"inlineOK iconImage\" src=\"img/s.gif\" width=\"14\" alt=\""
				+ messages.get("consentGiven")
				+ "\" title=\""
				+ messages.get("consentGiven")
				+ "\"> "
				+ messages.get("consentGiven")
				+ "&nbsp;&nbsp;<img class=\"inlineError iconImage\" src=\"img/s.gif\" width=\"14\"  alt=\""
				+ messages.get("consentNotGiven")
				+ "\" title=\""
				+ messages.get("consentNotGiven")
				+ "\"> "
				+ messages.get("consentNotGiven")
				+ "&nbsp;&nbsp;<img src=\"img/icontable_yes.png\" width=\"10\" alt=\""
				+ messages.get("consentActive")
				+ "\" title=\""
				+ messages.get("consentActive")
				+ "\"> "
				+ messages.get("consentActive")
				+ "&nbsp;&nbsp;<img src=\"img/icontable_no.png\"  width=\"10\" alt=\""
				+ messages.get("consentInative")
				+ "\" title=\""
				+ messages.get("consentInative")
				+ "\"> "
				+ messages.get("consentInative");
	}

	/**
	 * Maps the consent state to a MailnetConstants.CONSENT_STATUS id. Enabled wins over disabled,
	 * and disabled wins over authorized for all users. A null, empty or whitespace-only id, or a
	 * state matching none of the checks, gives NO_CONSENTS.
	 */
	public String getConsentsStatus() throws RGPDException, DataSetException, ConfigurationException {

		String consentBusinessID = getPrivateEmailConcentID();
		if (StringUtils.isEmpty(consentBusinessID)) {
			return MailnetConstants.CONSENT_STATUS.NO_CONSENTS.getId();
		}
		if (StringUtils.isNotBlank(consentBusinessID)) {
			if (RGPDManager.getInstance().isConsentEnabled(consentBusinessID)) {
				return MailnetConstants.CONSENT_STATUS.CONSENT_ENABLE.getId();
			} else if (RGPDManager.getInstance().isConsentDisabled(
					consentBusinessID)) {
				return MailnetConstants.CONSENT_STATUS.CONSENT_DISABLE.getId();
			} else if (RGPDManager.getInstance()
					.isConsentAuthorizedForAllUsers(consentBusinessID)) {
				return MailnetConstants.CONSENT_STATUS.CONSENT_AUTHORIZED_ALL_USERS
						.getId();
			}
		}

		return MailnetConstants.CONSENT_STATUS.NO_CONSENTS.getId();
	}

	/**
	 * Returns null when no definition for mailingListID is in the session.
	 */
	public MailnetMessageDefinition getDefinition() {

		return MailnetMessageDefinition.getInstanceFromSession(
				context.getSession(), mailingListID);

	}

	/**
	 * For a custom target list, the summary comes from CustomTargetListManager. For a ComQuest
	 * target, it has two entries: the target description, and the email type code translated
	 * through ComQuest messages. A code outside SI, SP, IDP, PDI and PI maps to null. Any other
	 * list gets an empty map. A current list must exist.
	 */
	public Map<String, String> getDescriptionSummary() throws DataSetException,
			DefinitionClassNotAnnotated, ConfigurationException {

		Map<String, String> map = new LinkedHashMap<String, String>();

		if (getMailingList().getCustomTargetList() != null) {

			return CustomTargetListManager.getInstance().getTargetDescription(
					getMailingList().getCustomTargetList().getId());

		} else if (getMailingList().getTargetId() != null) {

			// ComQuest messages are loaded in the session language. The target description is
			// fetched in the context language.
			Map<String, String> messagesComquest = ComQuestUtils
					.getComQuestApplicationMessages(context.getSession()
							.getLanguage());
			Map<String, String> emailOptionMessageTranslator = new HashMap<String, String>();
			emailOptionMessageTranslator.put("SI",
					messagesComquest.get("alratroMailOptionsOnlyInstitucional"));
			emailOptionMessageTranslator.put("SP",
					messagesComquest.get("alratroMailOptionsOnlyPessoal"));
			emailOptionMessageTranslator.put("IDP",
					messagesComquest
							.get("alratroMailOptionsInstitucionalOuPessoal"));
			emailOptionMessageTranslator.put("PDI",
					messagesComquest
							.get("alratroMailOptionsPessoalOuInstitucional"));
			emailOptionMessageTranslator.put("PI",
					messagesComquest.get("alratroMailOptionsAmbos"));

			map.put(messages.get("target"),
					ComQuestAPI.getTargetDescription(getMailingList()
							.getTargetId(), context.getLanguage()));

			map.put(messages.get("emailType"), emailOptionMessageTranslator
					.get(getMailingList().getEmailType()));

		}
		return map;
	}

	public IDocumentRepositoryManager getDocRepositoryManager() {
		return docRepositoryManager;
	}

	public void setDocRepositoryManager(
			IDocumentRepositoryManager docRepositoryManager) {
		this.docRepositoryManager = docRepositoryManager;
	}

	/**
	 * Serves the grid of documents attached to the current list, filtered by its id. A FileUpload
	 * calculated field renders the file column. Without a current list an empty grid is returned.
	 */
	@OnAJAX("documents")
	protected IJSONResponse getDocuments() throws DataSetException,
			EventException, IdentityManagerException {

		if (getMailingList() != null) {
			String[] fields = { "id",
					"description",
					"documentRepositoryId", };

			JSONResponseDataSetGrid<MailingListDocuments> response = new JSONResponseDataSetGrid<MailingListDocuments>(
					mailNetService.getMailingListDocumentsDataSet(), fields);

			response.setHandleRESTActions(true, true, false, true, null);

			response.addJoin(MailingListDocuments.FK().mailingList(),
					JoinType.NORMAL);
			response.addFilter(new Filter(
					MailingListDocuments.FK().mailingList().ID(),
					FilterType.EQUALS, getMailingList().getId() + ""));

			response.addCalculatedField(
					"fileCalc",
					new FileUpload(context, "documentRepositoryId",
							MailingListDocuments.FK().mailingList().ID(), "fileUpload", "fileAction",
							"fileDocID", "fileBusinessID", "fileID", null, null, true, null, null));

			return response;
		} else {
			return new JSONResponseGrid();
		}
	}

	/**
	 * Builds the sender options once per stage instance. The account's default address comes first
	 * unless the account is restricted. Users with the "docentes" profile then get each distinct,
	 * non-empty e-mail attribute of their "docente" instance, with the pool default as a fallback
	 * when nothing was added. Other users get the comma-separated configured addresses.
	 */
	public List<Option<String>> getEmailFormAddressList()
			throws UserAccountInexistentException, IdentityManagerException,
			ConfigurationException {

		if (getFromAddressOptions() == null) {

			List<Option<String>> values = new ArrayList<Option<String>>();

			if (StringUtils.isNotEmpty(BulkMailConfiguration.getInstance(
					user.getAccount()).getDefaultFromAddress())
					&& !user.isRestrictedAccount())
				values.add(new Option(BulkMailConfiguration.getInstance(
						user.getAccount()).getDefaultFromAddress(),
						BulkMailConfiguration.getInstance(user.getAccount())
								.getDefaultFromAddress()));

			if (context.getSession().getUser().getProfileID().equals(
					"docentes")) {
				try {
					IProfile<IBeanAttributes> profile = ComQuestAPI
							.getProfile("docente");
					Map<String, String> map = new HashMap<String, String>();

					for (String emailAttributes : profile.getEmailAttributes()) {

						String value = profile
								.getInstance(
										user.getAccount().getComquestAccountId(),
										context.getSession().getUser())
								.getBusinessObject()
								.getAttributeAsString(emailAttributes);

						// The map keeps each address only once, so two attributes holding the same
						// e-mail give a single option.
						if (StringUtils.isNotEmpty(value)
								&& !map.containsKey(value)) {
							values.add(new Option(value, value));

							map.put(value, value);
						}
					}
					String defaultFromAddress = BulkMailPersistentPool
							.getConfiguration(user.getAccount())
							.getDefaultFromAddress();

					if (values.isEmpty()
							&& StringUtils.isNotEmpty(defaultFromAddress))
						values.add(new Option(defaultFromAddress,
								defaultFromAddress));
				} catch (Exception e) {
					// Errors while reading the profile are logged at info level, and whatever
					// options were added before the failure are kept.
					DIFLogger.getLogger().info(e);
				}

			} else {
				if (StringUtils.isNotEmpty(MailNetConfiguration.getInstance()
						.getFromAddress())) {
					String[] emails = MailNetConfiguration.getInstance()
							.getFromAddress().split(",");

					for (String email : emails) {
						values.add(new Option(email, email));
					}
				}

			}

			// With exactly one option it is preselected as the sender; with two or more,
			// fromAddress keeps its earlier value.
			if (values.size() == 1)
				fromAddress = values.get(0).getKey();

			fromAddressOptions = values;
		}

		return getFromAddressOptions();
	}

	public DocumentRepositoryEntry getFileID() {
		return fileID;
	}

	public void setFileID(DocumentRepositoryEntry fileID) {
		this.fileID = fileID;
	}

	public String getFromAddress() {
		return fromAddress;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public List<Option<String>> getFromAddressOptions() {
		return fromAddressOptions;
	}

	/**
	 * Returns false when no session definition exists, so callers need no null check.
	 */
	public boolean getHasChanged() throws DataSetException {

		MailnetMessageDefinition def = MailnetMessageDefinition
				.getInstanceFromSession(context.getSession(), mailingListID);
		if (def != null) {
			return def.isHasChanged();
		} else
			return false;
	}

	/**
	 * False without a list or when the email type is "SI". Otherwise consents are active whenever
	 * getConsentsStatus reports anything other than NO_CONSENTS.
	 */
	public Boolean getIsConsentsActive() throws RGPDException, DataSetException, ConfigurationException {

		if (getMailingList() == null) {
			return false;
		}
		return !"SI".equals(getMailingList()
				.getEmailType()) && !getConsentsStatus().equals(MailnetConstants.CONSENT_STATUS.NO_CONSENTS.getId());
	}

	/**
	 * Needs a current list, since its type is read directly.
	 */
	public Boolean getIsTypeFreeMessage() throws DataSetException {

		return MailnetMessageDefinition.Types.FREE_MESSAGE.toString().equals(
				getMailingList().getType());

	}

	/**
	 * Expects a session definition for mailingListID to exist.
	 */
	public Boolean getJustCreated() {

		MailnetMessageDefinition def = MailnetMessageDefinition
				.getInstanceFromSession(context.getSession(), mailingListID);
		return def.isJustCreated();

	}

	/**
	 * The definition stored in the session takes precedence over the cached field. When neither
	 * gives a list but an id is known, the list is loaded and wrapped in a new definition stored
	 * in the session, so later calls for list 42 reuse that same object. With no definition and no
	 * id the result is null.
	 */
	public MailingList getMailingList() throws DataSetException {

		MailnetMessageDefinition def = MailnetMessageDefinition
				.getInstanceFromSession(context.getSession(), mailingListID);
		if (def != null) {
			mailingList = def.getMailingList();
		}

		if (mailingList == null && mailingListID != null) {
			mailingList = getMailingList(mailingListID);

			def = new MailnetMessageDefinition(mailingList);
			def.persistToSession(context.getSession());
		}

		return mailingList;
	}

	/**
	 * Loads one list by id, joining the account and, through outer joins, the custom target list
	 * and the entries. The id must not be null because it is converted to a string.
	 */
	protected MailingList getMailingList(Long id) throws DataSetException {

		Query<MailingList> query = mailNetService.getMailingListDataSet()
				.query();
		query.addJoin(MailingList.FK().account(), JoinType.NORMAL);
		query.addJoin(MailingList.FK().customTargetList(), JoinType.LEFT_OUTER_JOIN);
		query.addJoin(MailingList.FK().mailingListEntrieses(), JoinType.LEFT_OUTER_JOIN);
		query.equals("id", id.toString());

		return query.singleValue();
	}

	/**
	 * Resolves every document attached to the list through the repository manager, in query order.
	 * A null id gives an empty list.
	 */
	protected List<DocumentRepositoryEntry> getMailingListDocuments(
			Long mailingListId) throws DataSetException,
			DocumentRepositoryException {

		List<DocumentRepositoryEntry> result = new ArrayList<DocumentRepositoryEntry>();

		if (mailingListId != null) {

			Query<MailingListDocuments> queryDocs = mailNetService
					.getMailingListDocumentsDataSet().query();

			queryDocs.addJoin(MailingListDocuments.FK().mailingList(),
					JoinType.NORMAL);
			queryDocs.addFilter(new Filter(MailingListDocuments.FK()
					.mailingList().ID(), FilterType.EQUALS, mailingListId + ""));

			for (MailingListDocuments mailingListDocument : queryDocs.asList()) {

				DocumentRepositoryEntry docRepEntry = docRepositoryManager
						.getDocument(mailingListDocument
								.getDocumentRepositoryId());

				result.add(docRepEntry);
			}

		}

		return result;
	}

	/**
	 * A list stays editable until it has a send date; having no list also counts as editable.
	 */
	public Boolean getMailingListEditable() throws DataSetException {

		return getMailingList() == null || getMailingList().getSendDate() == null;

	}

	public String getMessageText() {
		return messageText;
	}

	public void setMessageText(String messageText) {
		this.messageText = messageText;
	}

	public String getOtherRecipients() {
		return otherRecipients;
	}

	public void setOtherRecipients(String otherRecipients) {
		this.otherRecipients = otherRecipients;
	}

	public ParameterErrors getParameterErrors() {
		return parameterErrors;
	}

	public void setParameterErrors(ParameterErrors parameterErrors) {
		this.parameterErrors = parameterErrors;
	}

	/**
	 * Custom target lists use the consent id of the "aluno" profile, and TARGET lists use their
	 * target's profile. Any other type, or no list, gives null.
	 */
	private String getPrivateEmailConcentID() throws DataSetException, ConfigurationException {

		String consentBusinessID = null;

		if (getMailingList() != null) {

			if (MailnetMessageDefinition.Types.CUSTOM_TARGET.toString().equals(
					getMailingList().getType())) {
				consentBusinessID = ComQuestAPI.getProfile("aluno")
						.getPrivateEmailConcentID();
			} else if (MailnetMessageDefinition.Types.TARGET.toString()
					.equals(getMailingList().getType())) {
				consentBusinessID = ComQuestAPI
						.getTargetProfile(getMailingList().getTargetId())
						.getPrivateEmailConcentID();
			}

		}

		return consentBusinessID;
	}

	/**
	 * Serves the recipient grid for the current list and handles its REST actions. POST adds a
	 * manual recipient, PUT edits an entry, DELETE adjusts the counters. Each change keeps the
	 * list's totalRecipients in step with the pending, selected TO entries.
	 */
	@OnAJAX("recipients")
	public IJSONResponse getRecipients() throws DataSetException, UserAccountInexistentException, RGPDException, ConfigurationException {

		String[] fields = { "id",
				"creationDate",
				"recipientEmail",
				"recipientName",
				"selected",
				"sendDate",
				"status",
				"sendType",
				"addedByUser",
				MailingListEntries.FK().mailingList().ID(),
				"detalhe",
				"emailBody" };

		JSONResponseDataSetGrid<MailingListEntries> response = new JSONResponseDataSetGrid<MailingListEntries>(
				mailNetService.getMailingListEntriesDataSet(), fields);

		response.addJoin(MailingListEntries.FK().mailingList(),
				JoinType.NORMAL);
		response.setHandleRESTActions(true, true, true, true, null);

		// Calculated fields add formatted dates, a "-" for missing e-mails, a selection widget
		// bound to the current list, and the body rendered per recipient.
		response.addCalculatedField("creationDateCalc", new ToDate(
				"creationDate", true));
		response.addCalculatedField("sendDateCalc", new ToDate(
				"sendDate", true));
		response.addCalculatedField("recipientsEmailCalc", new NVL(
				"recipientEmail", "-"));
		response.addCalculatedField("selectRecipientsCalc",
				new SelectRecipientsCalc(getMailingList()));
		response.addCalculatedField("emailBodyCalcfield",
				new EmailBodyCalcfield());
		
		
		// Request type codes are decoded to their descriptions in the context language for the
		// typeCalc column.
		Map<String,String> map = new HashMap<String,String>();
		
		map.put("ACCESS", UserDataRequestTypes.getDescription("ACCESS", context.getLanguage()));
		map.put("CORRECTION", UserDataRequestTypes.getDescription("CORRECTION", context.getLanguage()));
		map.put("FORGET", UserDataRequestTypes.getDescription("FORGET", context.getLanguage()));
		map.put("LIMIT", UserDataRequestTypes.getDescription("LIMIT", context.getLanguage()));
		map.put("PORT", UserDataRequestTypes.getDescription("PORT", context.getLanguage()));

		response.addCalculatedField("typeCalc",
				new Decode("requestType", map));
		
		// Entries added by hand ("S") decode to "false" and generated ones ("N") to "true" in the
		// ReadOnlyCalc column.
		Map<String,String> mapValues = new HashMap<String,String>();
		mapValues.put("S", "false");
		mapValues.put("N", "true");
		
		response.addCalculatedField("ReadOnlyCalc",
				new Decode("addedByUser", mapValues));
		

		// The consent column is added only when getIsConsentsActive is true.
		if (getIsConsentsActive()) {
			response.addCalculatedField("consentsStatusCalcfield",
					new ConsentStatusCalcField(messages));
		}

		// The account and list filters always apply, so the grid never shows entries from another
		// list or account.
		response.addFilter(new Filter(MailingListEntries.FK().mailingList()
				.account().ID(), FilterType.EQUALS, user.getAccount().getId()
				.toString()));
		response.addFilter(new Filter(MailingListEntries.FK().mailingList()
				.ID(), FilterType.EQUALS, getMailingList().getId().toString()));

		response.addCalculatedField(
				"statusCalc",
				new Decode("status",
						MailingListEntryStatus.getStatusWithDescription(messages)));

		// The recipients popup shows only TO entries.
		if (Boolean.TRUE.equals(popupRecipientsShow)) {

			response.addFilter(new Filter("sendType",
					FilterType.EQUALS, MailnetConstants.SEND_TYPE.TO.toString()));

		}

		if (recipientsConsentsFilter != null
				&& !recipientsConsentsFilter
						.equals(MailnetConstants.RECIPIENT_CONSENT_STATUS.ALL
								.getId())) {
			response.addFilter(new Filter("consentStatus", FilterType.EQUALS,
					recipientsConsentsFilter));
		}

		// Text filters match anywhere in the column, for example "ana" becomes "%ana%".
		if (StringUtils.isNotBlank(recipientsNameFilter)) {
			response.addFilter(new Filter(
					"recipientName", FilterType.LIKE,
					"%" + recipientsNameFilter + "%"));
		}

		if (StringUtils.isNotBlank(detailFilter)) {
			response.addFilter(new Filter("detalhe",
					FilterType.LIKE, "%" + detailFilter + "%"));
		}

		if (StringUtils.isNotBlank(recipientsEmailFilter)) {
			response.addFilter(new Filter(
					"recipientEmail", FilterType.LIKE,
					"%" + recipientsEmailFilter + "%"));
		}

		// ALL and DESTINATARIOS are pseudo values and never used as a status. DESTINATARIOS keeps
		// only the rows that have an e-mail address.
		if (StringUtils.isNotBlank(recipientsStatusFilter)
				&& !"ALL".equalsIgnoreCase(recipientsStatusFilter)
				&& !"DESTINATARIOS".equalsIgnoreCase(recipientsStatusFilter))
			response.addFilter(new Filter("status",
					FilterType.EQUALS, recipientsStatusFilter));

		if ("DESTINATARIOS".equalsIgnoreCase(recipientsStatusFilter))
			response.addFilter(new Filter(
					"recipientEmail", FilterType.IS_NOT_NULL));

		// A POST carrying a name and an e-mail adds one pending, selected TO entry marked as added
		// by hand ("S"). The list's total is increased first. The server sets the status,
		// selection, list id, creation date, origin and send type over whatever the request body
		// contained.
		if (RESTAction.POST.equals(context.getRequest().getRestAction())
				&& context.getRequest().getParameters().get("recipientname") != null
				&& context.getRequest().getParameters().get("recipientemail") != null) {

			// aumentar o numero de totalrecipients para o calculo dos
			// destinatarios
			this.getMailingList().setTotalRecipients(
					this.getMailingList().getTotalRecipients() + 1L);
			mailNetService.getMailingListDataSet().update(this.getMailingList());

			// CREATE
			Map<String, String> newRecordValues = response
					.getBeanAttributesFromJSONRequestBody(context);

			newRecordValues.put("status",
					MailingListEntryStatus.PENDING.toString());
			newRecordValues
					.put("selected", "S");
			newRecordValues.put(MailingListEntries.FK().mailingList().ID(),
					this.mailingListID.toString());
			newRecordValues.put("creationDate",
					DateUtils.dateToTimestampString(new Date()));
			newRecordValues.put("addedByUser",
					"S");
			newRecordValues.put(
					"sendType",
					MailnetConstants.SEND_TYPE.TO.toString());

			RESTfullResponse restResponse = response.getRESTfulExecutor()
					.insert(newRecordValues);
			response.setActionResponse(restResponse);

		} else if (RESTAction.PUT.equals(context.getRequest().getRestAction())
				&& context.getRequest().getParameters().get("id") != null
				&& (context.getRequest().getParameters().get("sendtype") != null
						|| context.getRequest().getParameters()
								.get("recipientname") != null || context
						.getRequest().getParameters().get("recipientemail") != null || context
						.getRequest().getParameters().get("selected") != null)) {

			// PUT runs only when an id and at least one editable field are present. The entry is
			// looked up by id and changed only if it belongs to the current list.
			MailingListEntries entry = mailNetService
					.getMailingListEntriesDataSet().get(
							context.getRequest().getParameters().get("id")
									.toString());

			if (belongsToMailingList(entry)) {
				
				if( context.getRequest().getParameters().get("recipientemail") != null )
					entry.setRecipientEmail(context.getRequest().getParameters()
							.get("recipientemail").toString());

				if( context.getRequest().getParameters().get("recipientname") != null )
					entry.setRecipientName(context.getRequest().getParameters()
							.get("recipientname").toString());

				// Changing the send type away from TO removes one from the total, and changing it
				// to TO adds one; TO to TO or CC to BCC leaves it unchanged.
				if( context.getRequest().getParameters().get("sendtype") != null ) {
					// update do campo sendtype
					if (entry.getSendType().equals(
							MailnetConstants.SEND_TYPE.TO.toString())
							&& !context.getRequest().getParameters()
									.get("sendtype")
									.equals(MailnetConstants.SEND_TYPE.TO.toString()))
						getMailingList().setTotalRecipients(
								getMailingList().getTotalRecipients() - 1L);
					else if (!entry
							.getSendType()
							.equals(MailnetConstants.SEND_TYPE.TO.toString())
							&& context.getRequest().getParameters()
									.get("sendtype")
									.equals(MailnetConstants.SEND_TYPE.TO.toString()))
						getMailingList().setTotalRecipients(
								getMailingList().getTotalRecipients() + 1L);

					entry.setSendType(context.getRequest().getParameters()
							.get("sendtype").toString());
				}

				// update do campo selected
				if( context.getRequest().getParameters().get("selected") != null ) {
					// The send type compared here has already been updated above. So in one
					// request that changes the entry to TO and selects it, each check adds one.
					if (context.getRequest().getParameters().get("selected")
							.equals("S")
							&& entry.getSendType().equals(
									MailnetConstants.SEND_TYPE.TO.toString()))
						getMailingList().setTotalRecipients(
								getMailingList().getTotalRecipients() + 1L);
					else if (context.getRequest().getParameters()
							.get("selected").equals("N")
							&& entry.getSendType().equals(
									MailnetConstants.SEND_TYPE.TO.toString()))
						getMailingList().setTotalRecipients(
								getMailingList().getTotalRecipients() - 1L);

					entry.setSelected(context.getRequest().getParameters()
							.get("selected").toString());
				}
				// update ao email
				// se tiver email colocar como pendente

				if (StringUtils.isNotEmpty(entry.getRecipientEmail())) {

					MailingList mList = getMailingList();

					if (!entry.getStatus().equals(
							MailingListEntryStatus.PENDING.name()))
						mList.setTotalRecipients(mList.getTotalRecipients() + 1);

					if (entry.getStatus().equals(
							MailingListEntryStatus.INVALID_EMAIL.name()))
						mList.setTotalInvalidEmail(mList.getTotalInvalidEmail() - 1);
					else if (entry.getStatus().equals(
							MailingListEntryStatus.NO_EMAIL.name()))
						mList.setTotalEmptyEmail(mList.getTotalEmptyEmail() - 1);

					mailNetService.getMailingListDataSet().update(mList);

					entry.setStatus(MailingListEntryStatus.PENDING.toString());
				}

				mailNetService.getMailingListEntriesDataSet().update(entry);

				RESTfullResponse restFullResponse = new RESTfullResponse(
						true, entry);

				response.setActionResponse(restFullResponse);
			}
		} else if (RESTAction.DELETE.equals(context.getRequest()
				.getRestAction())) {
			// Only a pending TO entry of this list lowers the total. This branch updates the list
			// counter and does not remove the row itself.
			MailingListEntries entry = mailNetService
					.getMailingListEntriesDataSet().get(
							context.getRequest().getParameters().get("id")
									.toString());

			if (belongsToMailingList(entry)) {
				if (entry.getSendType()
						.equals(MailnetConstants.SEND_TYPE.TO.toString())
						&& entry.getStatus().equals(
								MailingListEntryStatus.PENDING.toString()))
					getMailingList().setTotalRecipients(
							getMailingList().getTotalRecipients() - 1L);

				mailNetService.getMailingListDataSet().update(getMailingList());
			}
		}

		return response;
	}

	/**
	 * True only when the entry and the current list both exist, have ids, and the ids are equal. A
	 * null entry, an entry with no list, or no current list gives false.
	 */
	private boolean belongsToMailingList(MailingListEntries entry) throws DataSetException {
		return entry != null && entry.getMailingList() != null
				&& getMailingList() != null && getMailingList().getId() != null
				&& getMailingList().getId().equals(entry.getMailingList().getId());
	}

	/**
	 * Replaces {numberRecipients} in the "targetDefinedMessage" text with the list total, for
	 * example "{numberRecipients} recipients" becomes "12 recipients". Any exception is swallowed:
	 * with no list or a null total the text stays unreplaced, and if the message lookup itself
	 * fails the result is empty.
	 */
	public String getRecipientsMessage() throws DataSetException {

		String message = "";

		try {

			message = messages.get("targetDefinedMessage");

			message = message.replace("{numberRecipients}",
					getMailingList().getTotalRecipients().toString());

		} catch (Exception e) {

		}

		return message;
	}

	public String getSendTo() {
		return sendTo;
	}

	public void setSendTo(String sendTo) {
		this.sendTo = sendTo;
	}

	/**
	 * Send type options for forms, in the fixed order TO, CC, BCC.
	 */
	public List<Option<String>> getSendType() {

		List<Option<String>> result = new ArrayList<Option<String>>();

		result.add(new Option<String>("TO", "TO"));
		result.add(new Option<String>("CC", "CC"));
		result.add(new Option<String>("BCC", "BCC"));

		return result;

	}

	/**
	 * Shows the per-recipient body column only after the list was sent and its body contains the
	 * sequence ${.
	 */
	public Boolean getShowEmailBodyColumn() throws DataSetException {

		return getMailingList() != null
				&& getMailingList().getSendDate() != null
				&& StringUtils.isNotEmpty(getMailingList().getMailBody())
				&& getMailingList().getMailBody().contains("${");

	}

	/**
	 * ALL and DESTINATARIOS come first, then one option per entry status, labelled by the message
	 * key "status" followed by the status id.
	 */
	public List<Option<String>> getStatusList() {
		List<Option<String>> result = new ArrayList<Option<String>>();

		result.add(new Option<String>("ALL", messages.get("todos")));
		result.add(new Option<String>("DESTINATARIOS", messages
				.get("destinatarios")));

		for (MailingListEntryStatus mailingListEntryStatus : MailingListEntryStatus
				.values())
			result.add(new Option<String>(mailingListEntryStatus.getId(),
					messages.get("status" + mailingListEntryStatus.getId())));

		return result;
	}

	/**
	 * Without a session definition the wizard is at the first step.
	 */
	public Integer getStep() throws DataSetException {

		MailnetMessageDefinition def = MailnetMessageDefinition
				.getInstanceFromSession(context.getSession(), mailingListID);

		if (def == null)
			return CHOOSE_TYPE_STEP;

		return def.getCurrentStep();
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSubmitAction() {
		return submitAction;
	}

	public void setSubmitAction(String submitAction) {
		this.submitAction = submitAction;
	}

	/**
	 * Lists the attribute definitions of the list's target for field insertion, keyed by id and
	 * showing the description. Without a target id the grid is empty.
	 */
	@OnAJAX("targetFields")
	public IJSONResponse getTargetFields() throws DataSetException,
			UserAccountInexistentException, DefinitionClassNotAnnotated,
			IdentityManagerException, MissingContextException, SQLException,
			PropertyVetoException, RuleGroupException, ConfigurationException {

		JSONResponseGrid response = new JSONResponseGrid();

		if (getMailingList() != null && getMailingList().getTargetId() != null) {

			Collection<AttributeDefinition> fields = ComQuestAPI
					.getTargetInstance(getMailingList().getTargetId())
					.getAttributeDefinitions();

			String[] values = { "description" };

			response.setRecords(new ArrayList<AttributeDefinition>(fields),
					"id", values);

		}

		return response;

	}

	/**
	 * A LinkedHashMap keeps the combo in insertion order: TO, CC, BCC.
	 */
	@OnAJAX("sendType")
	public IJSONResponse getTiposEnvio(IDIFContext context) {

		Map<String, String> tiposEnvio = new LinkedHashMap<String, String>();

		tiposEnvio.put("TO", "TO");
		tiposEnvio.put("CC", "CC");
		tiposEnvio.put("BCC", "BCC");

		JSONResponseComboBox result = new JSONResponseComboBox();

		result.setRecords(tiposEnvio);

		return result;

	}

	public List<Option<String>> getTypeOptions()
			throws ConfigurationException {
		return mailnetWizard.getTypeOptions(context);
	}

	/**
	 * Copies the stored list into the form fields: sender, type, custom recipients, subject and
	 * body. When there is no list, only the account's default sender is set.
	 */
	protected void initializeFields() throws DataSetException,
			UserAccountInexistentException, IdentityManagerException,
			DefinitionClassNotAnnotated, SQLException, PropertyVetoException, ConfigurationException {

		if (getMailingList() != null) {

			MailnetMessageDefinition def = MailnetMessageDefinition
					.getInstanceFromSession(context.getSession(),
							mailingListID);

			fromAddress = getMailingList().getFromAddress();

			// && binds tighter than ||. Sender options are built either when the definition is at
			// the recipients step and the list has no sender, or whenever the list is a free
			// message.
			if (def != null && RECIPIENTS_STEP == def.getCurrentStep()
					&& getMailingList() != null && fromAddress == null || getIsTypeFreeMessage()) {

				getEmailFormAddressList();
			}

			// A list without a stored type is shown as TARGET.
			if (getMailingList().getType() == null)
				this.messageType = MailnetMessageDefinition.Types.TARGET
						.toString();
			else
				this.messageType = getMailingList().getType();

			this.otherRecipients = getMailingList().getCustomRecipients();
			this.subject = getMailingList().getName();

			if (getMailingList().getMailBody() != null)
				this.messageText = getMailingList().getMailBody();

			// An empty sender, even after the options may have preselected one, falls back to the
			// account default.
			if (StringUtils.isEmpty(fromAddress))
				this.fromAddress = BulkMailConfiguration.getInstance(
						user.getAccount()).getDefaultFromAddress();

		} else {

			this.fromAddress = BulkMailConfiguration.getInstance(
					user.getAccount()).getDefaultFromAddress();
		}
	}

	/**
	 * Returns the counters as raw JSON through the JSONRaw stage result, with keys for each status
	 * id and TOTAL, and gives an empty string as the handler value.
	 */
	@OnAJAX("refreshCounters")
	public String refreshCounters() throws UserAccountInexistentException,
			DataSetException {

		context.addStageResult("JSONRaw", JSONResponseBuilder
				.buildJSONResponse(calculateCounters(), true));
		return "";

	}

	/**
	 * Creates a new list through saveMailingList with the source's custom recipients, subject,
	 * body, email type, send type and type. Target id, sender and custom target list are not
	 * copied. Each attached document id is then linked to the current list, so the repository
	 * documents are shared, not duplicated.
	 */
	protected MailingList replicateMailingList() throws DataSetException,
			UserAccountInexistentException, DefinitionClassNotAnnotated,
			IdentityManagerException, MissingContextException,
			PropertyVetoException, SQLException, RuleGroupException,
			DocumentRepositoryException {

		MailingList replicateMailingList = getMailingList(replicateMailingListID);

		otherRecipients = replicateMailingList.getCustomRecipients();
		subject = replicateMailingList.getName();

		if (replicateMailingList.getMailBody() != null)
			messageText = replicateMailingList.getMailBody();

		messageType = replicateMailingList.getType();

		// saveMailingList creates a new record only when no current list is loaded, and it sets
		// mailingListID to the saved id.
		MailingList list = saveMailingList(subject, messageText, null,
				otherRecipients, replicateMailingList.getEmailType(),
				messageText, null, null, replicateMailingList.getSendType(),
				messageType);

		List<DocumentRepositoryEntry> docEntries = getMailingListDocuments(replicateMailingListID);

		for (DocumentRepositoryEntry entry : docEntries) {
			MailingListDocuments document = new MailingListDocuments();
			document.setDescription("");
			document.setMailingList(getMailingList());
			document.setDocumentRepositoryId(entry.getId());

			mailNetService.getMailingListDocumentsDataSet().insert(document);
		}

		return list;

	}

	/**
	 * Before a resend, every SENT entry of the list goes back to PENDING in one HQL update, in its
	 * own transaction.
	 */
	private void resetSetStatusToPending() throws DataSetException {

		mailNetService.getMailingListEntriesDataSet().getSession()
				.beginTransaction();
		
		String hql = "update " + MailingListEntries.class.getCanonicalName()
				+ "\nset status = :newStatus \nwhere "
				+ MailingListEntries.FK().mailingList().ID()
				+ "  = :mailingListID \nand status= :oldStatus ";
		
		org.hibernate.Query query = mailNetService
				.getMailingListEntriesDataSet().getSession().createQuery(hql);

		query.setLong("mailingListID", getMailingList().getId());
		query.setString("newStatus", MailingListEntryStatus.PENDING.getId());
		query.setString("oldStatus", MailingListEntryStatus.SENT.getId());

		query.executeUpdate();

		mailNetService.getMailingListEntriesDataSet().getSession()
				.getTransaction().commit();
	}

	/**
	 * Only non-null arguments overwrite fields, while profileId is always set to null and
	 * recipients to an empty string. Generated recipients are deleted first when an existing list
	 * gets a different target id or email type. New records also get the creating user and, when
	 * present, the business context.
	 */
	protected MailingList saveMailingList(String subject, String message, Long targetID,
			String otherRecipients, String emailType, String messageText,
			String fromAddress, CustomTargetList customTargetList,
			String sendType, String messageType) throws DataSetException, UserAccountInexistentException {

		Account account = user.getAccount();

		StringBuffer recipients = new StringBuffer();
		Long profileID = null;

		MailingList record = getMailingList();

		// Clearing happens before the save transaction, so the deletion stays committed even if
		// the save later fails.
		if (record != null && ( targetID != null && !targetID.equals(record.getTargetId()) || emailType != null && !emailType.equals(record.getEmailType()) ) ) {

			clearRecipients();

		}

		Session session = mailNetService.getMailingListDataSet().getSession();
		session.beginTransaction();
		boolean newRecord = false;
		try {

			if (record == null) {
				newRecord = true;

				record = new MailingList();
				record.setCreationUser(context.getSession().getUser().getID());

				if (isHasBusinessContext()) {

					record.setBusinessContext(businessContext);
					record.setBusinessContextId(businessContextID);

				}

			}

			if (account != null) {
				record.setAccount(account);
			}
			if (subject != null) {
				record.setName(subject);
			}
			if (messageText != null) {
				record.setMailBody(messageText);
			}
			
			record.setProfileId(profileID);
			
			if (targetID != null) {
				record.setTargetId(targetID);
			}

			record.setRecipients(recipients.toString());

			if (otherRecipients != null) {
				record.setCustomRecipients(otherRecipients);

			}
			if (emailType != null) {
				record.setEmailType(emailType);
			}
			if (fromAddress != null) {
				record.setFromAddress(fromAddress);
			}
			if (sendType != null) {
				record.setSendType(sendType);
			}

			if (customTargetList != null) {
				record.setCustomTargetList(customTargetList);
			}
			if (messageType != null) {
				record.setType(messageType);
			}
			if (newRecord) {
				mailNetService.getMailingListDataSet().insert(record);
			} else {
				mailNetService.getMailingListDataSet().update(record);
			}

			// For an existing list, record is the object the session definition holds, so its
			// changes are visible at once. For a new list the definition is missing, so the next
			// getMailingList loads it by the new id and stores a fresh definition.
			mailingListID = record.getId();
			mailingList = null;

			session.getTransaction().commit();

		} catch (Exception e) {
			session.getTransaction().rollback();

			context.addResultMessage(
					"warn",
					messages.get("saveMessageError"),
					HibernateUtil.getMessage(e, context.getLanguage())
							.getMessage(), true);
		}

		return record;
	}

	/**
	 * Sends the list in a background worker. It first prepares the entries: sent lists are reset
	 * to pending, or comma-separated custom recipients become pending TO entries. It then cancels
	 * unselected entries and sends every pending selected one. Finally it recomputes the total and
	 * stamps the send date and user.
	 */
	@OnAJAX("sendEmailProcess")
	public ServerProcessResult sendEmailProcess() throws DataSetException {

		return GenericServerProcessWorker
				.getInstance(new IServerProcessExecutor() {

					@Override
					public void execute(GenericServerProcessWorker worker,
							Map<String, Object> params, String language) {

						try {

							// A list with a send date is a resend; only on the first send are the
							// custom recipients turned into entries.
							if( getMailingList().getSendDate() != null ){

								resetSetStatusToPending();

							} else if( StringUtils.isNotBlank(getMailingList()
									.getCustomRecipients()) ){

								// Addresses are split on commas without trimming, and each becomes
								// a selected pending TO entry with no name.
								for (String email : getMailingList()
										.getCustomRecipients().split(",")) {

									MailingListEntries instance = new MailingListEntries();
	
									instance.setMailingList(getMailingList());
									instance.setRecipientEmail(email);
									instance.setRecipientName(null);
									instance.setSendType(MailnetConstants.SEND_TYPE.TO
											.toString());
									instance.setSelected("S");
									instance.setCreationDate(new Timestamp(Calendar
											.getInstance().getTimeInMillis()));
									instance.setSendDate(null);
									instance.setStatus(MailingListEntryStatus.PENDING
											.getId());
	
									mailNetService.getMailingListEntriesDataSet()
											.insert(instance);
								}
							}
							
							// Unselected pending entries become CANCELED first, so the query below
							// and calculateCounters never include them.
							updatePendingToCanceled();

							Query<MailingListEntries> query = mailNetService.getMailingListEntriesDataSet().query();
							query.equals(
									MailingListEntries.FK().mailingList().account().ID(),
									user.getAccount().getId().toString());
							query.equals(MailingListEntries.FK().mailingList()
									.ID(), getMailingList().getId().toString());
							query.equals("status",
									MailingListEntryStatus.PENDING.getId());
							query.equals("selected", "S");

							int count = 0;

							List<MailingListEntries> listEntries = query
									.asList();

							int totalRecipients = listEntries.size();

							worker.setTotal(totalRecipients);

							worker.notify(messages.get("sendEmails"),
									count );

							List<DocumentRepositoryEntry> documentRepositoryList = getMailingListDocuments(getMailingList().getId());
							
							// For target lists, SendMailExecutor handles the target records
							// through ComQuest, and its count becomes the starting point for the
							// progress shown by the loop below.
							if( getMailingList().getTargetId() != null) {
								
								IProfile<IBeanAttributes> profile = ComQuestAPI
										.getTargetProfile(getMailingList().getTargetId());								

								SendMailExecutor sendEmailExecutor = new SendMailExecutor(
												worker, messages, totalRecipients,
												getMailingList(), mailNetService,
												user.getAccount(),
												documentRepositoryList,
												profile.getParameterKeys(), listEntries, context.getSession().getUser().getID(), getbusinessContext() );
								
								ComQuestAPI.processTargetList(getMailingList().getTargetId(), sendEmailExecutor);
								
								count = sendEmailExecutor.getCount();								
							}
							
							// Only entries without a business key are sent here, one by one. A
							// failure on one entry is printed and the loop goes on with the next.
							for (MailingListEntries entry : listEntries) {

								try {
									
									if( entry.getBusinessKey() == null ){
										
										count++;
										
										SendMailExecutor.sendMessage(
												getbusinessContext(),
												user.getAccount(),
												getMailingList().getFromAddress(),
												entry.getId(),
												entry.getRecipientEmail(),
												getMailingList().getName(),
												getMailingList().getMailBody(),
												documentRepositoryList,
												entry.getSendType(),
												false);												
										
										worker.notify(messages.get("sendEmails"),count);
										
									}
									
								} catch (Exception e) {
									e.printStackTrace();
								}

							}

							// The total is recomputed from the database after sending, so it
							// reflects the real pending plus sent entries.
							Map<String, Long> counters = calculateCounters();

							getMailingList().setTotalRecipients(
									counters.get("TOTAL"));

							// The send date and user are set only when the total is above zero, so
							// a list with nothing to send stays editable.
							if (getMailingList().getTotalRecipients() > 0) {

								getMailingList().setSendDate(
										new Timestamp(Calendar.getInstance()
												.getTimeInMillis()));
								getMailingList().setSendUser(
										context.getSession().getUser()
												.getID());
							}

							mailingList = mailNetService
									.getMailingListDataSet().update(
											getMailingList());

							
							worker.setProcessEnded();

						} catch (Exception e) {
							worker.setProcessFailed();
							e.printStackTrace();
						}

					}

				}, context.getSession(), SEND_EMAILS_PROCESS_ID + "-"
						+ getMailingList().getId(), null, true)
				.getResultAndCleanupAfterFinish();

	}

	/**
	 * Sends the form's current subject and text, not the saved ones, with the list's attachments
	 * and sender, to the single sendTo address. It returns "success" or "failure". Parameter
	 * errors, an invalid address or any exception, including having no current list, give
	 * "failure".
	 */
	@OnAJAX("sendTestMessage")
	public String sendTestMessage() {

		String result = "failure";

		if (!errors.hasErrors() && CalculateRecipientsExecutor.validateEmail(sendTo)) {

			try {

				List<DocumentRepositoryEntry> documentRepositoryList = getMailingListDocuments(getMailingList() != null ? getMailingList().getId() : null );

				SendMailExecutor.sendMessage(getbusinessContext(),
						user.getAccount(), getMailingList().getFromAddress(),
						null, sendTo, subject, messageText,
						documentRepositoryList, null, true);

				result = "success";

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return result;
	}

	/**
	 * Moves the wizard step only when a definition exists, an action was submitted and no redirect
	 * happened yet in this request. Otherwise it derives the step from the list's state. It then
	 * records the stage name to use as step two.
	 */
	public void setCurrentStep() throws DataSetException {

		MailnetMessageDefinition def = MailnetMessageDefinition
				.getInstanceFromSession(context.getSession(), mailingListID);

		if(def != null && submitAction != null && context.getRedirectCount() == 0) { 

			// Free messages have no target or recipients steps, so any submit lands on step 4.
			if(MailnetMessageDefinition.Types.FREE_MESSAGE.toString().equals( getMailingList().getType() )){
				def.setCurrentStep(MESSAGE_STEP);
			} else {
				// "Previous" moves back one step and anything else forward one; step 1 cannot go
				// lower and step 4 cannot go higher. For example, step 2 with "next" becomes 3.
				if( def.getCurrentStep() == CHOOSE_TYPE_STEP ) { 
					if( submitAction.equals( messages.get("previous") )) def.setCurrentStep( CHOOSE_TYPE_STEP );
					else def.setCurrentStep( TARGET_STEP );
				}
				else if( def.getCurrentStep() == TARGET_STEP ) {
					if( submitAction.equals( messages.get("previous") )) def.setCurrentStep( CHOOSE_TYPE_STEP );
					else def.setCurrentStep( RECIPIENTS_STEP );
				}
				else if( def.getCurrentStep() == RECIPIENTS_STEP ) {
					if( submitAction.equals( messages.get("previous") )) def.setCurrentStep( TARGET_STEP );
					else def.setCurrentStep( MESSAGE_STEP );
				}
				else if( def.getCurrentStep() == MESSAGE_STEP ) {
					if( submitAction.equals( messages.get("previous") )) def.setCurrentStep( RECIPIENTS_STEP );
					else def.setCurrentStep( MESSAGE_STEP );
				} else if (def.getCurrentStep() == CHOOSE_TYPE_STEP) {
					if(MailnetMessageDefinition.Types.FREE_MESSAGE.toString().equals( getMailingList().getType() ))
						def.setCurrentStep(MESSAGE_STEP);
					else if( MailnetMessageDefinition.Types.TARGET.name().equals( getMailingList().getType()) )
						def.setCurrentStep( TARGET_STEP );
				}
			}
		} else {

			// Without a submit, a sent (non-editable) list or a free message is shown at step 4. A
			// TARGET or CUSTOM_TARGET list at step 1 or 2 is placed on step 2.
			if( def != null && ( getMailingList() != null
					&& !getMailingListEditable() || ( getMailingList() != null
							&& MailnetMessageDefinition.Types.FREE_MESSAGE.toString().equals( getMailingList().getType() ) ) ) ) def.setCurrentStep( MESSAGE_STEP );
			else if( def != null && def.getCurrentStep() <= TARGET_STEP
					&& getMailingList() != null
					&& ( MailnetMessageDefinition.Types.TARGET.toString().equals( getMailingList().getType() ) 
							|| MailnetMessageDefinition.Types.CUSTOM_TARGET.toString().equals( getMailingList().getType() ) ) ) 
				def.setCurrentStep(TARGET_STEP);
		}
		
		// TARGET lists use MailnetMessageTarget as step two, and CUSTOM_TARGET lists use the stage
		// the wizard implementation names. Other types keep their earlier name.
		if( def != null && MailnetMessageDefinition.Types.TARGET.toString().equals( getMailingList().getType() ) ) {
			def.setStepTwoName( MailnetMessageTarget.class.getSimpleName() );
		} else if( def != null && MailnetMessageDefinition.Types.CUSTOM_TARGET.toString().equals( getMailingList().getType() ) ) {
			def.setStepTwoName( mailnetWizard.getStageCustomTarget( context ) );
		}
		
	}

	/**
	 * Attaches an uploaded file to a list. The list id comes from the mailinglistidupload request
	 * parameter, not the field, and must parse as a long. The file is stored in the document
	 * repository and its id is linked to the list. Any failure returns a failed response carrying
	 * the exception message.
	 */
	@OnAJAXSubmit("fileUpload")
	public JSONResponse submitFileChange() throws Exception {

		if (errors.hasErrors())
			return new JSONResponse(false);

		try {

			MailingListDocuments document = new MailingListDocuments();

			document.setDescription("");

			mailingListID = new Long(context.getRequest()
					.getParameter("mailinglistidupload").toString());

			document.setMailingList(getMailingList());

			Long documentId = docRepositoryManager.addDocument(fileID, context,
					true).getId();

			document.setDocumentRepositoryId(documentId);

			mailNetService.getMailingListDocumentsDataSet().insert(document);

		} catch (Exception e) {
			
			return new JSONResponse(false, e.getMessage());
		}
		
		return new JSONResponse(true);
	}

	/**
	 * With valid input, creates the list on first submit, storing only its type, in a new
	 * definition flagged as just created. Otherwise it updates the stored type if it changed.
	 * Choosing TARGET forces the redirect to step two.
	 */
	@OnSubmit("step1")
	public void submitStep1() throws DataSetException,
			UserAccountInexistentException, DefinitionClassNotAnnotated,
			IdentityManagerException, PropertyVetoException, SQLException, ConfigurationException {

		if (!errors.hasErrors()) {

			MailnetMessageDefinition def = MailnetMessageDefinition
					.getInstanceFromSession(context.getSession(), mailingListID);

			if (getMailingList() == null) {
				MailingList mailingList = saveMailingList(null, null, null, null, null,
						null, null, null, null, 
						messageType);

				def = new MailnetMessageDefinition(mailingList);

				def.persistToSession(context.getSession());

				mailingListID = mailingList.getId();

				def.setJustCreated(true);

			} else {
				// se o novo tipo eh diferente do tipo do mailing, atualizar o tipo
				if (this.messageType != null
						&& !this.messageType.equals(mailingList.getType())) {

					mailingList.setType(this.messageType);

					this.mailNetService.getMailingListDataSet().update(
							mailingList);

				}
			}

			initializeFields();
			setCurrentStep();
			verifyRedirectToStepTwo( MailnetMessageDefinition.Types.TARGET.toString().equals(messageType) );

		}
	}

	/**
	 * On "next", proceeds only when the list has at least one pending, selected TO entry for this
	 * account; otherwise a warning is queued and the step stays. "Previous" skips the check and
	 * forces the redirect to step two. submitAction must not be null.
	 */
	@OnSubmit("step3")
	public void submitStep3() throws UserAccountInexistentException,
			DefinitionClassNotAnnotated, IdentityManagerException,
			DataSetException, PropertyVetoException, SQLException, ConfigurationException {

		boolean hasValidRecipients;
		boolean forceStep2 = false;

		if (!submitAction.equals(messages.get("previous"))) {

			Query<MailingListEntries> mailListEntriesQuery = mailNetService
					.getMailingListEntriesDataSet().query();

			mailListEntriesQuery.addFilter(new Filter(
					MailingListEntries.FK().mailingList().account().ID(),
					FilterType.EQUALS, user.getAccount().getId().toString()));
			mailListEntriesQuery.addFilter(new Filter(
					"sendType", FilterType.EQUALS,
					MailnetConstants.SEND_TYPE.TO.toString()));
			mailListEntriesQuery.addFilter(new Filter(
					"selected", FilterType.EQUALS, "S"));
			mailListEntriesQuery.addFilter(new Filter(
					"status", FilterType.EQUALS,
					MailingListEntryStatus.PENDING.toString()));
			mailListEntriesQuery.addFilter(new Filter(
					MailingListEntries.FK().mailingList().ID(),
					FilterType.EQUALS, getMailingList().getId().toString()));

			hasValidRecipients = (mailListEntriesQuery.count() != 0);

			if (!hasValidRecipients)
				context.addResultMessage("warn", messages
						.get("withoutRecipients"), messages
						.get("dontHaveRecipients"), true, true);

		} else {
			hasValidRecipients = true;
			forceStep2 = true;
		}

		if (!errors.hasErrors() && hasValidRecipients) {

			initializeFields();
			setCurrentStep();
			verifyRedirectToStepTwo(forceStep2);

		}
	}

	/**
	 * Pressing "Anterior" drops validation errors so the user can step back. While the list is
	 * editable, the form values are saved over it. Once sent, only the custom recipients are
	 * restored from the stored list.
	 */
	@OnSubmit("step4")
	public void submitStep4() throws UserAccountInexistentException,
			DataSetException, DefinitionClassNotAnnotated,
			IdentityManagerException, PropertyVetoException, SQLException, ConfigurationException {
		
		if( submitAction != null && submitAction.equals("Anterior") )
			errors.discardAllErrors();
		
		if (!errors.hasErrors()) {			

			if (getMailingListEditable())
				saveMailingList(subject, messageText,
						getMailingList().getTargetId(), otherRecipients, getMailingList()
								.getEmailType(), messageText, fromAddress, getMailingList()
								.getTargetId() != null ? getMailingList()
								.getCustomTargetList() : null, sendTo, null);
			else
				otherRecipients = getMailingList().getCustomRecipients();

			initializeFields();
			setCurrentStep();

		}	

	}
	
	/**
	 * Runs the step 4 submit and returns the description of the first queued result message, such
	 * as a save warning, or null when there is none.
	 */
	@OnAJAXSubmit("step4")
	public String submitStep4ByAjax() throws PropertyVetoException, DefinitionClassNotAnnotated, DataSetException, SQLException, ConfigurationException, IdentityManagerException, UserAccountInexistentException {

		submitStep4();
		
		ArrayList<ResultMessage> msg = context.getResultMessages();
		
		if( msg.isEmpty() )
			return null;
		else
			return msg.get(0).getDescription();
		
	}
	
	/**
	 * Marks the list's pending entries with selected 'N' as CANCELED, in one HQL update and its
	 * own transaction.
	 */
	private void updatePendingToCanceled() throws DataSetException{
		
		mailNetService.getMailingListEntriesDataSet().getSession().beginTransaction();
		
		String hql = "update " + MailingListEntries.class.getCanonicalName()
				+ "\nset status = :newStatus \nwhere "
				+ MailingListEntries.FK().mailingList().ID()
				+ "  = :mailingListID \nand status= :oldStatus and selected= 'N' ";
		
		org.hibernate.Query query = mailNetService
				.getMailingListEntriesDataSet().getSession().createQuery(hql);

		query.setLong("mailingListID", getMailingList().getId());
		query.setString("newStatus", MailingListEntryStatus.CANCELED.getId());
		query.setString("oldStatus", MailingListEntryStatus.PENDING.getId());

		query.executeUpdate();

		mailNetService.getMailingListEntriesDataSet().getSession()
				.getTransaction().commit();
		
	}

	@OnSubmitValidationLogic("step4")
	public void validadeMessageDefinition() throws DataSetException, ParameterException {

		if( submitAction != null && submitAction.equals("Anterior") )
			errors.discardAllErrors();
		else if ( getMailingList() != null && MailnetMessageDefinition.Types.FREE_MESSAGE.toString().equals( getMailingList().getType() ) && StringUtils.isEmpty(otherRecipients)
			|| ( getMailingList() != null && getMailingList().getTotalRecipients() != null && getMailingList().getTotalRecipients() == 0L &&  StringUtils.isEmpty(otherRecipients) ) ) { 

			parameterErrors.addParameterError("otherRecipients", new ParameterError(messages.get("otherRecipients"), ParameterErrorType.MISSING));
			
		} else if ( ! StringUtils.isEmpty(otherRecipients) ){
			
			String[] emails = otherRecipients.split(",");
			String emailsInvalidos = "";
			
			for( String email : emails ) {
				
				if( ! validateEmail(email) ) {
					emailsInvalidos+= email + ",";
				}				
				
			}

			if( ! StringUtils.isEmpty(emailsInvalidos) ) {
				// Drops the trailing comma left by the loop.
				emailsInvalidos = emailsInvalidos.substring(0, emailsInvalidos.length() - 1);
				parameterErrors.addParameterError("otherRecipients", new ParameterError(messages.get("otherRecipientsInvalid") + emailsInvalidos, ParameterErrorType.CONSTRAINT));
			}		
			
		}

	}

	/**
	 * Redirects to the stage recorded as step two when forced or when the definition is at step 2.
	 * It does nothing when the current stage is already MailnetMessageTarget, so that stage never
	 * redirects to itself. A session definition must exist.
	 */
	private void verifyRedirectToStepTwo( boolean force ) {

		if (context.getStage().equalsIgnoreCase(
				MailnetMessageTarget.class.getSimpleName()))
			return;

		MailnetMessageDefinition def = MailnetMessageDefinition
				.getInstanceFromSession(context.getSession(), mailingListID);
		
		if( force || def.getCurrentStep() == TARGET_STEP){

			Map<String, Object> parameters = new HashMap<String, Object>();

			// The list id is added only when the request does not already carry mailinglistid.
			if (context.getRequest().getParameters().get("mailinglistid") == null)
				parameters.put(MAILING_LIST_ID, mailingListID);
			

			// resetSession=false is passed only for a changed definition reached without a submit
			// action.
			if (def.isHasChanged() && submitAction == null)
				parameters.put("resetSession", "false");
			
			context.redirectTo(def.getStepTwoName(), parameters);

		}		

	}
}
