/*
 * Checks the "mailinglists" JSON event of MailingListConsultation for a back-office user. Only
 * untyped lists of the user's own account are returned, each row carries calculated display
 * fields, and the name, recipients and send date filters narrow the result. The rows helper builds
 * a GET context, calls the event and unpacks the "data" list from the response rendered against
 * that same context. The inherited names helper then reduces the rows to list names for the
 * order-sensitive assertions.
 */
package pt.bratevex.mailnet.entities.backoffice;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.objects.RESTAction;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.controller.stages.StageInstance;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.mailnet.MailNetTestSupport;
import pt.bratevex.mailnet.entities.mail.objects.MailnetMessageDefinition.Types;
import pt.bratevex.mailnet.model.data.Account;
import pt.bratevex.mailnet.model.data.MailingList;

class MailingListConsultationTest extends MailNetTestSupport {

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> rows(IDIFUser user, Map<String, Object> parameters) throws Exception {
		IDIFContext context = context("MailingListConsultation", user, parameters, RESTAction.GET, null);
		// No form is submitted, since the grid data comes only from the event.
		IJSONResponse response = (IJSONResponse) StageInstance.create(MailingListConsultation.class, context, null).callEvent("mailinglists");
		return (List<Map<String, Object>>) ((Map<String, Object>) response.getResponse(context)).get("data");
	}

	private List<String> names(IDIFUser user, Map<String, Object> parameters) throws Exception {
		return names(rows(user, parameters));
	}

	@Test
	void listsTheAccountsUntypedListsFilteredByNameRecipientsAndSendDate() throws Exception {
		Account account = account("consult");
		IDIFUser user = user("consulter", "BackOffice", account);
		// The recipients are set after the list is built and then saved, so the recipients filter
		// has a stored string to search.
		MailingList sent = mailingList(account, "weekly", null, "2031-03-02 00:00:00");
		sent.setRecipients("ana@x.pt,rui@x.pt");
		save(sent);
		save(mailingList(account, "draft", null, null));
		save(mailingList(account, "weekly later", null, "2031-03-02 09:00:00"));
		// A list with a type and a list belonging to another account are both saved so that the
		// expected result shows both are left out.
		save(mailingList(account, "typed", Types.FREE_MESSAGE.toString(), null));
		save(mailingList(account("elsewhere"), "foreign", null, null));

		List<Map<String, Object>> rows = rows(user, Map.of());
		// Unsent lists come first, then sent ones from newest to oldest: "draft" has no date,
		// "weekly later" was sent at 09:00 and "weekly" at 00:00 on the same day. The typed and
		// foreign lists are absent.
		assertEquals(List.of("draft", "weekly later", "weekly"), names(rows));
		// An unsent list shows a red "To send" label and a dash for its sent date and its custom
		// recipients. A sent list shows its timestamp, its recipients and a "View" link carrying
		// its id.
		assertEquals("<span class=\"redtext\">To send</span>", rows.get(0).get("sendDateCalc"));
		assertEquals("-", rows.get(0).get("sentCalc"));
		assertEquals("-", rows.get(0).get("customRecipientsCalc"));
		assertEquals("2031-03-02 00:00:00.0", rows.get(2).get("sentCalc"));
		assertEquals("ana@x.pt,rui@x.pt", rows.get(2).get("recipientsCalc"));
		assertEquals("<a href=\"page?stage=MailnetMessage&mailingListID=" + sent.getId() + "\">View</a>", rows.get(2).get("actionsCalc"));

		// The name filter ignores case, so "WEEK" matches both weekly lists. The recipients filter
		// matches part of the stored recipients string, so only the list holding that address is
		// found.
		assertEquals(List.of("weekly later", "weekly"), names(user, Map.of("nameFilter", "WEEK")));
		assertEquals(List.of("weekly"), names(user, Map.of("targetIDFilter", "rui@")));
		// the send date is compared whole: only a list sent at that day's midnight matches
		assertEquals(List.of("weekly"), names(user, Map.of("sendDateFilter", "2031-03-02")));
	}
}
