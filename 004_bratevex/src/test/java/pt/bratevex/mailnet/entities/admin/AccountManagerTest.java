/*
 * Drives the AccountManager stage's "accounts" AJAX event as the admin user with GET, POST, PUT
 * and DELETE actions. Each result is checked through MailNetAPI, which covers one account's full
 * lifecycle.
 */
package pt.bratevex.mailnet.entities.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.objects.RESTAction;
import pt.bratevex.dif.controller.stages.StageInstance;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.mailnet.MailNetTestSupport;
import pt.bratevex.mailnet.api.MailNetAPI;
import pt.bratevex.mailnet.model.data.Account;

class AccountManagerTest extends MailNetTestSupport {

	@SuppressWarnings("unchecked")
	private Map<String, Object> accounts(RESTAction action, String body, Map<String, Object> parameters) throws Exception {
		// Each call builds a fresh context and stage instance, so no state carries over between
		// actions.
		IDIFContext context = context("AccountManager", identityManager().getUser("admin"), parameters, action, body);
		IJSONResponse response = (IJSONResponse) StageInstance.create(AccountManager.class, context, null).callEvent("accounts");
		return (Map<String, Object>) response.getResponse(context);
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> rows(Map<String, Object> response) {
		// The rows sit under "data", with "success" and "total" beside them in the same map.
		return (List<Map<String, Object>>) response.get("data");
	}

	@Test
	void listsAccountsAndCreatesUpdatesAndDeletesThemThroughRESTActions() throws Exception {
		Account account = account("listed");
		Map<String, Object> read = accounts(RESTAction.GET, null, Map.of());
		assertEquals(true, read.get("success"));
		// Other accounts may exist in the database, so the row is found by id instead of by
		// position.
		Map<String, Object> row = rows(read).stream().filter(r -> account.getId().equals(r.get("id"))).findFirst().orElseThrow();
		assertEquals(tag + "listed", row.get("name"));
		assertEquals("Street 1", row.get("address"));
		// The total must equal the row count, so the GET answer is expected to hold every account
		// in one response.
		assertEquals((Long) read.get("total"), (long) rows(read).size());

		Map<String, Object> created = accounts(RESTAction.POST,
				"{\"name\":\"" + tag + "rest\",\"description\":\"made\",\"email\":\"x@y.pt\",\"comquestAccountId\":12}", Map.of());
		assertEquals(true, created.get("success"));
		// The created row comes first in the answer's data, and its id is a Long.
		Long id = (Long) rows(created).get(0).get("id");
		forget(id);
		Account stored = MailNetAPI.getAccountByName(tag + "rest");
		assertEquals(id, stored.getId());
		assertEquals("made", stored.getDescription());
		assertEquals(12L, stored.getComquestAccountId());

		// The body holds only the id and a description; the test checks that the description
		// changed, not that the other fields were kept.
		assertEquals(true, accounts(RESTAction.PUT, "{\"id\":" + id + ",\"description\":\"changed\"}", Map.of()).get("success"));
		assertEquals("changed", MailNetAPI.getAccountByID(id.toString()).getDescription());

		assertEquals(true, accounts(RESTAction.DELETE, "{\"id\":" + id + "}", Map.of()).get("success"));
		assertNull(MailNetAPI.getAccountByID(id.toString()));
	}
}
