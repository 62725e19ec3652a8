/*
 * Checks the calculated field that takes a user ID from a named attribute of a record and returns
 * one detail of that user (name, e-mail or profile), and the static helper that puts a changed
 * user back into the identity manager's users cache.
 */
package pt.bratevex.mailnet.entities.backoffice.calcfields;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import pt.bratevex.dif.controller.objects.DIFSession;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.utils.identity.IdentityManagerCache;
import pt.bratevex.mailnet.MailNetTestSupport;
import pt.bratevex.mailnet.model.data.AccountUser;

class DIFUserCacheDetailsCalcFieldTest extends MailNetTestSupport {

	@Test
	void showsTheNameEmailAndProfileOfTheRecordsUser() throws Exception {
		IDIFUser user = user("calc", "AccountAdministrators", null);
		AccountUser record = new AccountUser();
		record.setUserId(user.getID());
		DIFSession session = new DIFSession(user);

		// The expected values are those the support helper gave the user it created. The profile
		// reads as "a" for an AccountAdministrators user.
		assertEquals("Name of calc", new DIFUserCacheDetailsCalcField(session, "userId", "name").getValue(record, "name"));
		assertEquals("calc@localhost", new DIFUserCacheDetailsCalcField(session, "userId", "email").getValue(record, "email"));
		assertEquals("a", new DIFUserCacheDetailsCalcField(session, "userId", "profile").getValue(record, "profile"));
		record.setUserId(tag + "missing");
		// An unknown user ID yields null instead of an exception.
		assertNull(new DIFUserCacheDetailsCalcField(session, "userId", "name").getValue(record, "name"));
	}

	@Test
	void refreshesTheUserInTheIdentityCache() throws Exception {
		IDIFUser user = user("cached", "BackOffice", null);
		// The cache is read before the rename, so the renamed name found in it afterwards has to
		// come from updateUserInCache.
		IdentityManagerCache.getUsersCache(true);
		user.setName("Renamed");
		DIFUserCacheDetailsCalcField.updateUserInCache(new DIFSession(user), user);
		assertEquals("Renamed", IdentityManagerCache.getUsersCache(false).get(user.getID()).getName());
	}
}
