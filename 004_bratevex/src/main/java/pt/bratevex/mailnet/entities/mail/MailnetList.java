/*
 * Back-office stage that lists the mailing lists of the current user's mail account as a JSON grid
 * answering the "mailinglists" AJAX request. execute only checks that the user has an account,
 * redirecting to MailnetHome otherwise. getMailingLists builds the grid from the mailing-list
 * dataset, adds calculated display columns, and narrows rows by account, user restriction, the
 * session-scoped search filters and the business context held by AbstractMailnetStage. A PUT on
 * the grid is accepted only when it changes the name alone.
 */
package pt.bratevex.mailnet.entities.mail;

import com.google.inject.Inject;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.objects.RESTAction;
import pt.bratevex.dif.dem.CallbackType;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.mailnet.InjectBackOfficeUser;
import pt.bratevex.dif.dem.annotations.mailnet.users.BackOfficeUserMailNet;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.stage.Callback;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.parameters.ParameterScope;
import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.model.dataset.ConditionOperator;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.Sort;
import pt.bratevex.dif.model.dataset.SortMode;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.ICalcFieldSimplified;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.NVL;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.ToDate;
import pt.bratevex.mailnet.entities.mail.calcfields.MailListTargetNameCalcField;
import pt.bratevex.mailnet.entities.mail.calcfields.MailingListActionCalcField;
import pt.bratevex.mailnet.entities.mail.objects.MailnetMessageDefinition;
import pt.bratevex.mailnet.exceptions.UserAccountInexistentException;
import pt.bratevex.mailnet.model.IMailNetService;
import pt.bratevex.mailnet.model.data.MailingList;
import pt.bratevex.utils.common.DateUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

@StageDefinition(name = "Mail List Management", service = "SendMessageConfigurationService")
@View(target = "mailnet/mail/MailnetList.jsp")
@Callback(CallbackType.SAVE_PARAMETERS)
public class MailnetList extends AbstractMailnetStage {

	@Context
	protected IDIFContext				context;

	@Inject
	protected IMailNetService			mailNetService;
	
	/**
	 * The three search filters are bound to the mailingListSearch form and kept in session scope,
	 * so a search stays applied on later grid requests.
	 */
	@Parameter(linkToForm = "mailingListSearch", scope = ParameterScope.SESSION)
	protected String					nameFilter;

	@Parameter(linkToForm = "mailingListSearch", constraints = "date", scope = ParameterScope.SESSION)
	protected Date						sendDateFilter;
	
	@Parameter(linkToForm = "mailingListSearch", scope = ParameterScope.SESSION)
	protected String                    targetIDFilter;
	
	@InjectBackOfficeUser
	protected BackOfficeUserMailNet user;

	/**
	 * Overrides the base execute without calling it, so the base step that sets the page title
	 * from the business context does not run for this stage.
	 */
	@Override
	@Execute
	public void execute() throws BusinessException {
		// An account check runs only when the ALRATRO back office is running. A user without an
		// account is redirected to MailnetHome with a warning, and execution does not stop here.
		if (this.getSIGESBORunning()) {
			try {
				user.getAccount();
			} catch (UserAccountInexistentException e) {
				context.redirectTo("MailnetHome");
				context.addResultMessage("warn", messages.get("configMissing"), messages.get("configMissingMsg"));

			}
		}
	}

	/**
	 * Restricted accounts see only the lists they created; see the filters in getMailingLists.
	 */
	public Boolean getIsRestrictedAccount() {

		return user.isRestrictedAccount();
	}

	@OnAJAX("mailinglists")
	public IJSONResponse getMailingLists() throws DataSetException, UserAccountInexistentException, BusinessException {

		String[] fields = new String[] { "id", MailingList.FK().account().ID(), "name", "mailBody", "profileId", "targetId", "recipients",
				"customRecipients", "sendDate", "totalRecipients", "totalEmptyEmail", "totalInvalidEmail", "totalSendEmail" };
		JSONResponseDataSetGrid<MailingList> response = new JSONResponseDataSetGrid<MailingList>(mailNetService.getMailingListDataSet(), fields);
		response.addJoin(MailingList.FK().account(), JoinType.NORMAL);
		response.addCalculatedField("targetNameCalc", new MailListTargetNameCalcField());
		response.addCalculatedField("totalRecipientsCalc", new AbstractCalcField() {

			@Override
			public String getOrderByField() {
				return null;
			}

			@Override
			public String getValue(Object record, String calcFieldID) throws ConfigurationException {

				// Uses the stored total when present. For free messages without a total, it counts
				// comma-separated custom recipients, so two commas give 3. A blank custom
				// recipients value or any other type yields an empty string.
				MailingList r = (MailingList) record;

				// if total is set return it from db
				if (r.getTotalRecipients() != null) {
					return String.valueOf(r.getTotalRecipients());
				}

				// else calc it from recipients list if it's a free mail
				else if (MailnetMessageDefinition.Types.FREE_MESSAGE.toString().equals(r.getType())) {

					// Counts commas rather than addresses, so a trailing comma or an empty entry
					// still adds one.
					return StringUtils.isNotBlank(r.getCustomRecipients())
							? String.valueOf(StringUtils.countMatches(r.getCustomRecipients(), ",") + 1)
							: "";
				}

				return "";
			}

		});
		response.addCalculatedField("recipientsCalc", new NVL("recipients", "-"));
		response.addCalculatedField("customRecipientsCalc", new NVL("customRecipients", "-"));
		response.addCalculatedField("sendDateCalc", new ToDate("sendDate", true, "<span class=\"redtext\">" + messages.get("mailingListToSend") + "</span>"));
		response.addCalculatedFieldSimplified("hasAlreadySent", new ICalcFieldSimplified<MailingList>() {

			@Override
			public String getValue(MailingList record) throws ConfigurationException {
				// Yields "true" or "false" depending on whether a send date is set.
				return Boolean.toString(record.getSendDate() != null);
			}
		});
		response.addCalculatedField("actionsCalc", new MailingListActionCalcField(messages));

		// These two checks are complementary: restricted users see only lists they created, while
		// others see every list except custom-target ones, with the IS_NULL alternative keeping
		// lists that have no type.
		if (user.isRestrictedAccount()) {
			response.addFilter(new Filter("creationUser", FilterType.EQUALS, context.getSession().getUser().getID()));
		}
		if (!user.isRestrictedAccount()) {
			response.addFilterSet(ConditionOperator.OR)
					.addFilter(new Filter("type", FilterType.NOT_EQUALS, MailnetMessageDefinition.Types.CUSTOM_TARGET.toString()))
					.addFilter(new Filter("type", FilterType.IS_NULL));
		}
		// Always applied; user.getAccount() throws UserAccountInexistentException when the user
		// has no account, and that exception propagates out of this method.
		response.addFilter(new Filter(MailingList.FK().account().ID(), FilterType.EQUALS, user.getAccount().getId().toString()));

		
		if (nameFilter != null) {
			response.addFilter(new Filter("name", FilterType.LIKE, nameFilter));
		}
		
		// Matches the text against recipient names, recipient emails or the custom recipients
		// column; a match in any one is enough.
		if (targetIDFilter != null) {
			response.addFilterSet(ConditionOperator.OR)
					.addFilter(new Filter(MailingList.FK().mailingListEntrieses().RECIPIENTNAME(), FilterType.LIKE, targetIDFilter))
					.addFilter(new Filter(MailingList.FK().mailingListEntrieses().RECIPIENTEMAIL(), FilterType.LIKE, targetIDFilter))
					.addFilter(new Filter("customRecipients", FilterType.LIKE, targetIDFilter));
			
		}

		// Spans the chosen day: a filter date at 00:00 gives a range from 00:00:00 to 23:59:59 of
		// the same day. The lower bound keeps the filter date's own time and milliseconds
		// unchanged.
		if (sendDateFilter != null) {

			// get upper limit
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(sendDateFilter);
			calendar.set(Calendar.HOUR_OF_DAY, 23);
			calendar.set(Calendar.MINUTE, 59);
			calendar.set(Calendar.SECOND, 59);
			String limit = DateUtils.dateToTimestampString(calendar.getTime());

			response.addFilter(new Filter("sendDate", FilterType.BETWEEN, DateUtils.dateToTimestampString(sendDateFilter), limit));
		}

		// add context filters if in one
		if (this.isHasBusinessContext()) {
			// Inside a context, both the context name and its ID must match.
			response.addFilter(new Filter("businessContext", FilterType.EQUALS, businessContext));
			response.addFilter(new Filter("businessContextId", FilterType.EQUALS, businessContextID));

		} else {
			// Outside a business context only lists with no context are shown, so contextual lists
			// never appear in the plain listing.
			response.addFilter(new Filter("businessContext", FilterType.IS_NULL));
		}

		// default sort
		response.addDefaultSort(new Sort(SortMode.DESCENDING, "sendDate"));

		// REST action handling restricted to the id and name fields
		response.setHandleRESTActions(false, false, true, true, new String[] { "id", "name" });

		// if putting update to server
		if (RESTAction.PUT.equals(context.getRequest().getRestAction())) {

			// get request parameters in map
			Map<String, String> params = response.getBeanAttributesFromJSONRequestBody(context);

			// if not updating only name attr
			if (!(params.containsKey("name") && params.size() == 2))
				throw new BusinessException(messages.get("actionNotSupported"));
		}

		// Before this return, a PUT is rejected with actionNotSupported unless its body holds
		// exactly two attributes, one of them name: id and name pass, while id, name and mailBody,
		// or id and mailBody alone, throw.
		return response;

	}

}
