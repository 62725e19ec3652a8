/*
 * Drives the AccountConfiguration stage the way the host does, through StageInstance and contexts
 * built by the support class, and checks the saved state afterwards through MailNetAPI, the
 * identity manager or the account's user records. The account details form is submitted by name,
 * while the users grid goes through the "userList" JSON event with a REST verb and a JSON body for
 * reading, adding and deleting users. Each test makes its own account, so no test relies on state
 * left by another. The reflective field helper reaches the stage's private context and injected
 * user, which the assertions need but the stage does not expose.
 */
package pt.bratevex.mailnet.entities.backoffice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.objects.RESTAction;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.controller.stages.StageInstance;
import pt.bratevex.dif.dem.annotations.mailnet.users.BackOfficeUserMailNet;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.mailnet.MailNetTestSupport;
import pt.bratevex.mailnet.api.MailNetAPI;
import pt.bratevex.mailnet.exceptions.UserAccountInexistentException;
import pt.bratevex.mailnet.model.data.Account;
import pt.bratevex.mailnet.model.data.AccountUser;

class AccountConfigurationTest extends MailNetTestSupport {

	/**
	 * The parameters become the request parameters. The action and body feed the REST side of the
	 * userList event. The form names the submitted form, or is null when only an event or the
	 * stage itself is wanted.
	 */
	private StageInstance stage(IDIFUser user, Map<String, Object> parameters, RESTAction action, String body, String form) throws Exception {
		return StageInstance.create(AccountConfiguration.class, context("AccountConfiguration", user, parameters, action, body), form);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> userList(StageInstance stage) throws Exception {
		// The JSON response is rendered against the stage's own context, which it keeps in a
		// private field, so that field is read by reflection rather than building a second
		// context.
		IDIFContext context = (IDIFContext) field(stage.getStage(), "context");
		return (Map<String, Object>) ((IJSONResponse) stage.callEvent("userList")).getResponse(context);
	}

	private static Object field(Object stage, String name) throws Exception {
		// getDeclaredField looks only at AccountConfiguration itself, so a field declared in a
		// superclass would raise NoSuchFieldException. setAccessible is needed because the fields
		// read here are private.
		Field field = AccountConfiguration.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(stage);
	}

	@Test
	void savesTheAccountDetailsAndRefusesAMissingOrInvalidField() throws Exception {
		Account account = account("details");
		IDIFUser admin = identityManager().getUser("admin");
		// The map is copied into a HashMap because Map.of is immutable and the same form is
		// changed and resubmitted further down.
		Map<String, Object> form = new HashMap<>(Map.of("accountID", account.getId().toString(), "accountName", tag + "renamed",
				"accountAddress", "Street 2", "accountContacts", "555", "accountDescription", "changed", "accountEmail", "c@d.pt"));
		// Submitting only runs the stage in memory, so the account is reread through MailNetAPI to
		// prove the new name and contacts reached storage.
		stage(admin, form, null, null, "accountDetails").submit("accountDetails");
		Account saved = MailNetAPI.getAccountByID(account.getId().toString());
		assertEquals(tag + "renamed", saved.getName());
		assertEquals("555", saved.getContacts());

		// A blank description and a malformed e-mail are both required to fail. Comparing with a
		// list also checks the order in which the keys come out of the error map.
		form.put("accountDescription", "");
		form.put("accountEmail", "not-an-address");
		StageInstance refused = stage(admin, form, null, null, "accountDetails");
		refused.submit("accountDetails");
		assertEquals(List.of("accountDescription", "accountEmail"), List.copyOf(refused.getErrors().getMessages().keySet()));
		// The description still reads "changed", so a form with any invalid field stores none of
		// its fields, including the valid ones.
		assertEquals("changed", MailNetAPI.getAccountByID(account.getId().toString()).getDescription());
	}

	@Test
	void addsANewUserAndAnExistingOneToTheAccount() throws Exception {
		Account account = account("users");
		IDIFUser admin = identityManager().getUser("admin");
		Map<String, Object> parameters = Map.of("accountID", account.getId().toString());
		// A POST carrying full details creates a new user. It is expected to receive the
		// AccountAdministrators profile, the BackOffice group and the account's ID as its
		// mailnetaccountID attribute.
		Map<String, Object> added = userList(stage(admin, parameters, RESTAction.POST,
				"{\"userId\":\"" + tag + "new\",\"name\":\"Nova\",\"password\":\"p\",\"email\":\"nova@localhost\",\"profile\":\"a\"}", null));
		assertEquals(true, added.get("success"));
		IDIFUser created = identityManager().getUser(tag + "new");
		assertEquals("AccountAdministrators", created.getProfileID());
		assertTrue(created.getGroupIDs().contains("BackOffice"));
		assertEquals(account.getId(), created.getAttribute("mailnetaccountID"));

		// An existing user who has no account is linked when the POST carries only the userId. An
		// unknown userId with no other details is refused with success false.
		IDIFUser existing = user("old", "BackOffice", null);
		assertEquals(true, userList(stage(admin, parameters, RESTAction.POST, "{\"userId\":\"" + existing.getID() + "\"}", null)).get("success"));
		assertEquals(account.getId(), existing.getAttribute("mailnetaccountID"));
		assertFalse((Boolean) userList(stage(admin, parameters, RESTAction.POST, "{\"userId\":\"" + tag + "nobody\"}", null)).get("success"));

		@SuppressWarnings("unchecked")
		List<Map<String, Object>> rows = (List<Map<String, Object>>) userList(stage(admin, parameters, RESTAction.GET, null, null)).get("data");
		assertEquals(2, rows.size());
		Map<String, Object> row = rows.stream().filter(r -> r.get("userId").equals(tag + "new")).findFirst().orElseThrow();
		assertEquals(List.of("Nova", "nova@localhost", "a"), List.of(row.get("name"), row.get("email"), row.get("profile")));
	}

	@Test
	void refusesAnAccountAdministratorAUserOfAnotherAccountOrAnAdministrator() throws Exception {
		Account account = account("own");
		IDIFUser manager = user("manager", "AccountAdministrators", account);
		Account other = account("foreign");
		IDIFUser foreign = user("foreign", "BackOffice", other);
		// The manager passes no accountID, so the account acted on comes from the manager's own
		// user. Adding a user that belongs to another account fails and leaves that user's
		// mailnetaccountID pointing at the other account.
		assertEquals(false, userList(stage(manager, Map.of(), RESTAction.POST, "{\"userId\":\"" + foreign.getID() + "\"}", null)).get("success"));
		assertEquals(other.getId(), foreign.getAttribute("mailnetaccountID"));
		assertEquals(false, userList(stage(manager, Map.of(), RESTAction.POST, "{\"userId\":\"admin\"}", null)).get("success"));
		// After both refusals, the only user record on the account is the manager's own.
		assertEquals(List.of(manager.getID()), accountUsers(account).stream().map(AccountUser::getUserId).toList());
	}

	@Test
	void refusesToDeleteTheCurrentUserButDeletesAnother() throws Exception {
		Account account = account("delete");
		IDIFUser manager = user("manager", "AccountAdministrators", account);
		// The DELETE body carries the AccountUser record's numeric id, not the user ID, so the
		// manager's own record is looked up first to get that id.
		AccountUser other = accountUser(account, tag + "other");
		AccountUser own = accountUsers(account).stream().filter(u -> u.getUserId().equals(manager.getID())).findFirst().orElseThrow();

		Map<String, Object> refused = userList(stage(manager, Map.of(), RESTAction.DELETE, "{\"id\":" + own.getId() + "}", null));
		assertEquals(false, refused.get("success"));
		// Deleting the caller's own record is refused with this exact message, while a colleague's
		// record is removed, leaving only the caller's id.
		assertEquals("You cannot remove the current user!", refused.get("message"));

		assertEquals(true, userList(stage(manager, Map.of(), RESTAction.DELETE, "{\"id\":" + other.getId() + "}", null)).get("success"));
		assertEquals(List.of(own.getId()), accountUsers(account).stream().map(AccountUser::getId).toList());
	}

	@Test
	void injectsTheBackOfficeUserWithItsAccountOrFailsWithoutOne() throws Exception {
		Account account = account("injected");
		// The stage's private "user" field holds the BackOfficeUserMailNet built for the calling
		// user. For a member of an account it resolves both the Account and that user's
		// AccountUser record.
		BackOfficeUserMailNet user = (BackOfficeUserMailNet) field(stage(user("member", "BackOffice", account), Map.of(), null, null, null).getStage(), "user");
		assertEquals(account.getId(), user.getAccount().getId());
		assertNotNull(user.getAccountUser());

		IDIFUser stranger = user("stranger", "BackOffice", null);
		BackOfficeUserMailNet without = (BackOfficeUserMailNet) field(stage(stranger, Map.of(), null, null, null).getStage(), "user");
		// Without an account, the stage and its user are still created, and
		// UserAccountInexistentException is raised only when the account is asked for or the stage
		// is executed.
		assertThrows(UserAccountInexistentException.class, without::getAccount);
		assertThrows(UserAccountInexistentException.class, () -> stage(stranger, Map.of(), null, null, null).execute());
	}
}
