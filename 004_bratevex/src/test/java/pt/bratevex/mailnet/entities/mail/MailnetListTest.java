/*
 * Exercises MailnetList's "mailinglists" event. A GET lists an account's lists with calculated
 * display fields, the name, recipient and date filters are remembered in the session, an account
 * restricted by group sees only its user's own lists, and a PUT may rename a list but nothing
 * else. The last test goes over HTTP to check that a user without an account is sent to the home
 * stage with a warning. Each grid call builds a context, creates the stage without a form and
 * renders the response against that same context.
 */
package pt.bratevex.mailnet.entities.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.objects.DIFContext;
import pt.bratevex.dif.controller.objects.RESTAction;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.controller.stages.StageInstance;
import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.mailnet.MailNetTestSupport;
import pt.bratevex.mailnet.api.MailNetAPI;
import pt.bratevex.mailnet.entities.mail.objects.MailnetMessageDefinition.Types;
import pt.bratevex.mailnet.model.data.Account;
import pt.bratevex.mailnet.model.data.MailingList;

class MailnetListTest extends MailNetTestSupport {

	/**
	 * Creating the stage already takes in the request's filters. The session test relies on this
	 * when it only creates a stage.
	 */
	private StageInstance stage(IDIFContext context) throws Exception {
		return StageInstance.create(MailnetList.class, context, null);
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> rows(IDIFUser user, Map<String, Object> parameters) throws Exception {
		IDIFContext context = context("MailnetList", user, parameters, RESTAction.GET, null);
		Map<String, Object> response = (Map<String, Object>) ((IJSONResponse) stage(context).callEvent("mailinglists")).getResponse(context);
		return (List<Map<String, Object>>) response.get("data");
	}

	private List<String> names(IDIFUser user, Map<String, Object> parameters) throws Exception {
		return names(rows(user, parameters));
	}

	@Test
	void showsTheAccountsListsWithTheirCalculatedFields() throws Exception {
		Account account = account("lists");
		IDIFUser user = user("owner", "BackOffice", account);
		MailingList sent = mailingList(account, "sent", Types.TARGET.toString(), "2031-05-10 10:30:00");
		sent.setTotalRecipients(5L);
		sent.setTargetId(1L);
		save(sent);
		MailingList free = mailingList(account, "free", Types.FREE_MESSAGE.toString(), null);
		free.setCustomRecipients("a@x.pt,b@x.pt,c@x.pt");
		save(free);
		save(mailingList(account, "untyped", null, "2031-05-09 10:00:00"));
		save(mailingList(account, "custom", Types.CUSTOM_TARGET.toString(), null));
		MailingList inContext = mailingList(account, "inContext", null, null);
		inContext.setBusinessContext("someContext");
		save(inContext);
		save(mailingList(account("other"), "otherAccount", null, null));

		List<Map<String, Object>> rows = rows(user, Map.of());
		// Only "free", "sent" and "untyped" appear, so custom-target lists, lists with a business
		// context and other accounts' lists are left out. The unsent list comes first, then the
		// sent ones newest first: 10 May before 9 May.
		assertEquals(List.of("free", "sent", "untyped"), names(rows));
		Map<String, Object> unsent = rows.get(0);
		// The free message's total, 3, is counted from its comma-separated custom recipients. The
		// sent list shows its stored 5, and the untyped list with neither shows an empty string.
		assertEquals("3", unsent.get("totalRecipientsCalc"));
		assertEquals("<span class=\"redtext\">To send</span>", unsent.get("sendDateCalc"));
		assertEquals("false", unsent.get("hasAlreadySent"));
		assertEquals("Free message", unsent.get("targetNameCalc"));
		assertEquals("-", unsent.get("recipientsCalc"));
		assertEquals("<a href=\"page?stage=MailnetMessage&mailingListID=" + free.getId() + "\">Continue</a>", unsent.get("actionsCalc"));
		Map<String, Object> done = rows.get(1);
		assertEquals(account.getId(), done.get("account.id"));
		assertEquals("5", done.get("totalRecipientsCalc"));
		// The send date of a sent list is shown as day-month-year hours:minutes.
		assertEquals("10-05-2031 10:30", done.get("sendDateCalc"));
		assertEquals("true", done.get("hasAlreadySent"));
		assertEquals("Students of LEI", done.get("targetNameCalc"));
		assertEquals("", rows.get(2).get("totalRecipientsCalc"));
	}

	@Test
	void filtersByNameRecipientAndSendDateKeptInTheSession() throws Exception {
		Account account = account("filters");
		IDIFUser user = user("filterer", "BackOffice", account);
		MailingList ana = save(mailingList(account, "news may", null, "2031-05-10 23:58:00"));
		entry(ana, "Ana Lopes", "ana@x.pt");
		entry(ana, "Rui Lopes", "rui@x.pt");
		MailingList typed = mailingList(account, "news june", Types.FREE_MESSAGE.toString(), "2031-05-11 00:00:00");
		typed.setCustomRecipients("maria@y.pt");
		save(typed);
		save(mailingList(account, "other", null, "2031-05-10 08:00:00"));

		assertEquals(List.of("news june", "news may"), names(user, Map.of("nameFilter", "NEWS")));
		// The recipient filter matches entry names and addresses without regard to case, and it
		// also matches the custom recipients of a free message.
		assertEquals(List.of("news may"), names(user, Map.of("targetIDFilter", "lopes")));
		assertEquals(List.of("news may"), names(user, Map.of("targetIDFilter", "rui@")));
		assertEquals(List.of("news june"), names(user, Map.of("targetIDFilter", "maria")));
		// The date filter covers the whole day, so 23:58 on the 10th matches and midnight on the
		// 11th does not.
		assertEquals(List.of("news may", "other"), names(user, Map.of("sendDateFilter", "2031-05-10")));
		// the search form posts every field: a blank one filters nothing, so a list without recipients is found
		assertEquals(List.of("other"), names(user, Map.of("nameFilter", "other", "targetIDFilter", "", "sendDateFilter", " ")));

		IDIFContext first = context("MailnetList", user, Map.of("nameFilter", "news", "sendDateFilter", "10-05-2031"), RESTAction.GET, null);
		stage(first);
		// An empty request reuses the session's filters (1 row). Blank values clear them (3 rows),
		// and after that an empty request stays unfiltered (3 rows).
		assertEquals(1L, totalInSession(user, first, Map.of()));
		assertEquals(3L, totalInSession(user, first, Map.of("nameFilter", "", "sendDateFilter", "")));
		assertEquals(3L, totalInSession(user, first, Map.of()));
	}

	/** The grid's total for a request with the parameters in the session of an earlier one. */
	@SuppressWarnings("unchecked")
	private Object totalInSession(IDIFUser user, IDIFContext earlier, Map<String, Object> parameters) throws Exception {
		// The new context takes a fresh request but the earlier session, so any filter not in the
		// parameters can only come from the session.
		IDIFContext next = new DIFContext("MailnetList", context("MailnetList", user, parameters, RESTAction.GET, null).getRequest(), earlier.getSession());
		return ((Map<String, Object>) ((IJSONResponse) stage(next).callEvent("mailinglists")).getResponse(next)).get("total");
	}

	@Test
	void aRestrictedAccountSeesOnlyTheListsItsUserCreatedWhateverTheirType() throws Exception {
		Account account = account("restricted");
		IDIFUser user = user("restricted", tag + "group", account);
		MailingList own = mailingList(account, "own", Types.CUSTOM_TARGET.toString(), null);
		own.setCreationUser(user.getID());
		save(own);
		save(mailingList(account, "colleague", null, null));
		Map<String, Long> byGroup = MailNetAPI.getRestrictedAccountByGroup();
		// The group-to-account map is static, so it is swapped for this test and restored in
		// finally for the tests that follow.
		MailNetAPI.setRestrictedAccountByGroup(new HashMap<>(Map.of(tag + "group", account.getId())));
		try {
			// The restricted view shows the user's own list even though it is a custom-target
			// type, which the normal view leaves out, and it hides a colleague's list.
			assertEquals(List.of("own"), names(user, Map.of()));
		} finally {
			MailNetAPI.setRestrictedAccountByGroup(byGroup);
		}
	}

	@Test
	void renamesAListButRefusesAPutThatChangesMore() throws Exception {
		Account account = account("rename");
		IDIFUser user = user("renamer", "BackOffice", account);
		MailingList list = save(mailingList(account, "old", null, null));
		// A PUT whose body holds only the id and a new name is accepted and renames the stored
		// list.
		IDIFContext rename = context("MailnetList", user, Map.of(), RESTAction.PUT, "{\"id\":" + list.getId() + ",\"name\":\"" + tag + "new\"}");
		@SuppressWarnings("unchecked")
		Map<String, Object> renamed = (Map<String, Object>) ((IJSONResponse) stage(rename).callEvent("mailinglists")).getResponse(rename);
		assertEquals(true, renamed.get("success"));
		assertEquals(tag + "new", service().getMailingListDataSet().get(list.getId().toString()).getName());

		IDIFContext more = context("MailnetList", user, Map.of(), RESTAction.PUT, "{\"id\":" + list.getId() + ",\"name\":\"x\",\"mailBody\":\"y\"}");
		StageInstance stage = stage(more);
		// A body with any extra field raises a BusinessException carrying the stage's
		// "actionNotSupported" message, and the mail body stays unset.
		BusinessException refused = assertThrows(BusinessException.class, () -> stage.callEvent("mailinglists"));
		assertEquals(stage.getMessages().get("actionNotSupported"), refused.getMessage());
		assertNull(service().getMailingListDataSet().get(list.getId().toString()).getMailBody());
	}

	@Test
	void sendsAUserWithoutAnAccountToTheHomePageWithAWarning() throws Exception {
		// The request goes through the HTTP front end. The final URI shows the redirect to
		// MailnetHome was followed, and the page carries the warning about the missing account.
		HttpResponse<String> page = browse(user("lost", "BackOffice", null), "stage=MailnetList", null);
		assertEquals(200, page.statusCode(), page.body());
		assertTrue(page.uri().getQuery().startsWith("stage=MailnetHome"), page.uri().toString());
		assertTrue(page.body().contains("warn: MAILnet is not configured - Your user has no MAILnet account."), page.body());
	}
}
