/*
 * Serves the back-office page that lists mailing lists through one AJAX handler, open only to the
 * BackOffice group. getMailingLists builds a grid response over the mailing list dataset and joins
 * each row to its account. It adds display-only calculated columns and narrows the rows to the
 * logged-in user's account. It also applies any search values from the mailingListSearch form,
 * which are held at session scope. The context, service, messages and user fields are filled
 * through the framework annotations before the handler reads them.
 */
package pt.bratevex.mailnet.entities.backoffice;

import com.google.inject.Inject;

import java.util.Date;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.mailnet.InjectBackOfficeUser;
import pt.bratevex.dif.dem.annotations.mailnet.users.BackOfficeUserMailNet;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.security.AccessControl;
import pt.bratevex.dif.dem.annotations.stage.Callback;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.InjectMessages;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.parameters.ParameterScope;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.Sort;
import pt.bratevex.dif.model.dataset.SortMode;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.NVL;
import pt.bratevex.mailnet.entities.mail.calcfields.MailingListActionCalcField;
import pt.bratevex.mailnet.exceptions.UserAccountInexistentException;
import pt.bratevex.mailnet.model.IMailNetService;
import pt.bratevex.mailnet.model.data.MailingList;
import pt.bratevex.utils.common.DateUtils;

@StageDefinition(name = "Mailing List Management",
        service = "SendMessageConfigurationService")
@View(target = "mailnet/bo/mailingListConsultation.jsp")
@Callback
@AccessControl(groups = {"BackOffice"})
public class MailingListConsultation {

    @Context
    protected IDIFContext                  context;

    @Inject
    IMailNetService                        mailNetService;

    @InjectMessages
    Map<String, String>                    messages;

    // Search value from the mailingListSearch form, held at session scope; like the other two, it
    // becomes a filter only when it is not null.
    @Parameter(linkToForm = "mailingListSearch", scope = ParameterScope.SESSION)
    protected String                       nameFilter;

    // Must pass the date constraint; it is compared by equality with sendDate after formatting
    // through DateUtils.simpleDateToString, so the match is on that string form.
    @Parameter(linkToForm = "mailingListSearch", constraints = "date", scope = ParameterScope.SESSION)
    protected Date                         sendDateFilter;

    // Matched with LIKE against the recipients column rather than against targetId.
    @Parameter(linkToForm = "mailingListSearch", scope = ParameterScope.SESSION)
    protected String                       targetIDFilter;
    
    // Its account ID decides which mailing lists the grid may show.
    @InjectBackOfficeUser
    protected BackOfficeUserMailNet user;

    @OnAJAX("mailinglists")
    public IJSONResponse getMailingLists() throws DataSetException, UserAccountInexistentException {

        // Columns sent to the grid; the account ID is reached through the foreign-key path, which
        // relies on the join added next.
        String[] fields = new String[] { "id", MailingList.FK()
                .account()
                .ID(), "name", "mailBody", "profileId", "targetId", "recipients", "customRecipients",
                "sendDate", "totalRecipients", "totalEmptyEmail", "totalInvalidEmail", "totalSendEmail" };

        JSONResponseDataSetGrid<MailingList> response = new JSONResponseDataSetGrid<MailingList>(mailNetService.getMailingListDataSet(), fields);
        // Join the account relation so the account ID column and the account filter can resolve.
        response.addJoin(MailingList.FK()
                .account(),
                JoinType.NORMAL);
        response.addCalculatedField("recipientsCalc", new NVL("recipients", "-"));
        response.addCalculatedField("customRecipientsCalc", new NVL("customRecipients", "-"));
        // sendDate feeds two calculated columns: this one pairs it with the mailingListToSend
        // message wrapped in a redtext span, and sentCalc pairs it with a dash.
        response.addCalculatedField("sendDateCalc", new NVL("sendDate", "<span class=\"redtext\">" + messages.get("mailingListToSend") + "</span>"));
        response.addCalculatedField("sentCalc", new NVL("sendDate", "-"));
        // Action column content comes from MailingListActionCalcField, built with the injected
        // messages.
        response.addCalculatedField("actionsCalc", new MailingListActionCalcField(messages));
        // Applied on every request, so a user sees only the mailing lists of their own account;
        // the ID is compared in string form.
        response.addFilter(new Filter(MailingList.FK()
                .account()
                .ID(), FilterType.EQUALS, user.getAccount().getId().toString()));
        
        if (this.nameFilter != null) {
            response.addFilter(new Filter("name", FilterType.LIKE, this.nameFilter));
        }

        if (this.targetIDFilter != null) {
            response.addFilter(new Filter("recipients", FilterType.LIKE, this.targetIDFilter));
        }

        if (this.sendDateFilter != null) {
            response.addFilter(new Filter("sendDate", FilterType.EQUALS, DateUtils.simpleDateToString(this.sendDateFilter)));
        }
        
        // Only rows whose type column is null are listed.
        response.addFilter(new Filter("type", FilterType.IS_NULL));
        // Newest send date first unless the grid asks for another order.
        response.addDefaultSort(new Sort(SortMode.DESCENDING, "sendDate"));
        response.setHandleRESTActions(false, false, false, true, "id");
        return response;
    }


    // Throws on every call with a fixed discontinued message.
    public void init() throws Exception {
        throw new Exception("This version of mailnet is discontinued");
        
    }
}
