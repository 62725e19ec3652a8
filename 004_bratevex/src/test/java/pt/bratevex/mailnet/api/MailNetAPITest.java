/*
 * Checks through MailNetAPI that an account can be created and then found by id and by name. It
 * also checks how registerAccountForApplication picks an existing account or creates a new one.
 */
package pt.bratevex.mailnet.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import pt.bratevex.mailnet.MailNetTestSupport;
import pt.bratevex.mailnet.model.data.Account;

class MailNetAPITest extends MailNetTestSupport {

	@Test
	void createsAndFindsAnAccountByIdAndName() throws Exception {
		Account created = account("api");
		assertNotNull(created.getId());

		Account byId = MailNetAPI.getAccountByID(created.getId().toString());
		assertEquals(tag + "api", byId.getName());
		assertEquals("Street 1", byId.getAddress());
		assertEquals(created.getId(), MailNetAPI.getAccountByName(tag + "api").getId());
		// An unknown name gives null rather than an exception.
		assertNull(MailNetAPI.getAccountByName(tag + "none"));
	}

	@Test
	void registersAnApplicationOnItsAccountOrANewOne() throws Exception {
		Account existing = account("app");
		// With no id, the account is found by name; with an id, that id is returned even when the
		// name differs.
		assertEquals(existing.getId(), MailNetAPI.registerAccountForApplication(null, tag + "app"));
		assertEquals(existing.getId(), MailNetAPI.registerAccountForApplication(existing.getId(), tag + "other"));

		Long created = MailNetAPI.registerAccountForApplication(null, tag + "new", 7L);
		// Recorded for removal before the assertions, so a failure still cleans the account up.
		forget(created);
		assertNotEquals(existing.getId(), created);
		Account account = MailNetAPI.getAccountByID(created.toString());
		assertEquals(tag + "new", account.getDescription());
		assertEquals(7L, account.getComquestAccountId());
	}
}
