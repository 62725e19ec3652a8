/*
 * Checks the bulk-mail sanity suite CheckMailNetBulkMail, whose run returns one TestResult per
 * check, keyed by check name. One test uses the service from the IoC registry with accounts stored
 * in its data set. The others use suiteWith, which gives the suite a dynamic proxy serving only an
 * in-memory account data set. Mail settings are written per account through
 * BulkMailConfigurationTest.account. A GreenMail server on 33025 receives the sanity mail, while
 * nothing listens on 33026, where a send must fail.
 */
package pt.bratevex.mailnet.entities.mail.sanitycheck;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.InMemoryDataSet;
import pt.bratevex.dif.model.dataset.Sort;
import pt.bratevex.dif.model.dataset.SortMode;
import pt.bratevex.dif.sanitycheck.ExecutionResult;
import pt.bratevex.dif.sanitycheck.TestResult;
import pt.bratevex.mailnet.entities.mail.BulkMailConfigurationTest;
import pt.bratevex.mailnet.model.IMailNetService;
import pt.bratevex.mailnet.model.data.Account;

class CheckMailNetBulkMailTest {

	/**
	 * The first test compares the result keys as an ordered list, so run must report the checks in
	 * this order.
	 */
	static final String	CONFIGURATION	= "test1BulkMailConfiguration";
	static final String	AUTHENTICATION	= "test2BulkMailAuthenticationConfiguration";
	static final String	SEND			= "test3BulkMailSend";

	@TempDir
	static Path			settings;
	/**
	 * Only 33025 has a server; settings pointing at 33026 make the connection fail.
	 */
	static GreenMail	smtp			= new GreenMail(new ServerSetup(33025, "localhost", ServerSetup.PROTOCOL_SMTP));

	@BeforeAll
	static void start() {
		System.setProperty("dif.config.dir", settings.toString());
		smtp.start();
	}

	@AfterAll
	static void stop() {
		smtp.stop();
		// Cleared so later test classes in the same JVM do not see a folder JUnit has already
		// deleted.
		System.clearProperty("dif.config.dir");
	}

	/** The suite over an account data set holding only the given account, or none. */
	static CheckMailNetBulkMail suiteWith(Account account) {
		InMemoryDataSet<Account> accounts = new InMemoryDataSet<Account>(Account.class);
		if (account != null)
			accounts.insert(account);
		CheckMailNetBulkMail suite = new CheckMailNetBulkMail();
		// The proxy returns the prepared set for getAccountDataSet and null for any other method,
		// so these tests hold only while the suite needs nothing else from the service.
		suite.mailNetService = (IMailNetService) Proxy.newProxyInstance(IMailNetService.class.getClassLoader(),
				new Class<?>[] { IMailNetService.class },
				(proxy, method, arguments) -> "getAccountDataSet".equals(method.getName()) ? accounts : null);
		return suite;
	}

	@Test
	void runsAgainstTheOldestAccountAndTheTestMailArrives() throws Exception {
		IMailNetService service = DIFIoCRegistry.getRegistry().getImplementation(IMailNetService.class);
		Account older = new Account();
		older.setName("SanityCheck");
		service.getAccountDataSet().insert(older);
		Account newer = new Account();
		newer.setName("SanityCheckNewer");
		service.getAccountDataSet().insert(newer);
		older.setDescription("changed after the newer one was made");
		service.getAccountDataSet().update(older);
		try {
			// Ascending id picks the account inserted first, provided ids grow with insertion.
			// older was updated after newer was made, so choosing by last change would differ.
			Account oldest = service.getAccountDataSet().query().sortBy(new Sort(SortMode.ASCENDING, "id")).singleValue();
			// The oldest account points at the listening port and the newer one at 33026. Three
			// passes and one arrived mail therefore show the suite used the lowest id.
			BulkMailConfigurationTest.account(oldest.getId(), oldest.getName(),
					"mailServer=localhost\nmailServerPort=33025\ndefaultFromAddress=sanity@localhost\n");
			BulkMailConfigurationTest.account(newer.getId(), newer.getName(),
					"mailServer=localhost\nmailServerPort=33026\ndefaultFromAddress=newer@localhost\n");

			// A plain instance: no proxy replaces the suite's service here.
			Map<String, TestResult> results = new CheckMailNetBulkMail().run();

			assertEquals(List.of(CONFIGURATION, AUTHENTICATION, SEND), List.copyOf(results.keySet()));
			for (TestResult result : results.values())
				assertEquals(ExecutionResult.PASSED, result.getExecutionResult(), result.getErrorMessage());
			MimeMessage[] received = smtp.getReceivedMessages();
			// One mail, sent to the account's own default from address.
			assertEquals(1, received.length);
			assertEquals("Bulk Mail Sanity Check", received[0].getSubject());
			assertEquals("sanity@localhost", received[0].getAllRecipients()[0].toString());
		} finally {
			// Runs in finally, so both accounts leave the registered data set even when an
			// assertion fails.
			service.getAccountDataSet().delete(older.getId().toString());
			service.getAccountDataSet().delete(newer.getId().toString());
		}
	}

	@Test
	void everyCheckIsSkippedWithoutAnAccount() {
		// With an empty account data set each check reports SKIPPED.
		for (TestResult result : suiteWith(null).run().values())
			assertEquals(ExecutionResult.SKIPPED, result.getExecutionResult());
	}

	@Test
	void emptySettingsAreNamed() throws Exception {
		Account account = BulkMailConfigurationTest.account(9101, "Blank",
				"mailServer=\ndefaultFromAddress=\nmailServerUsername=\nmailServerPassword=\n");

		Map<String, TestResult> results = suiteWith(account).run();

		// Configuration fails and names the two required settings left empty, comma-joined; the
		// empty user name and password only warn.
		assertEquals(ExecutionResult.FAILED, results.get(CONFIGURATION).getExecutionResult());
		assertEquals("MailServer, DefaultFromAddress has configuration problems check in [CONFS]/Digi Utils/bulkmail.",
				results.get(CONFIGURATION).getErrorMessage());
		assertEquals(ExecutionResult.WARNING, results.get(AUTHENTICATION).getExecutionResult());
		assertTrue(results.get(AUTHENTICATION).getErrorMessage().startsWith("MailServerUsername, MailServerPassword with empty value."));
	}

	@Test
	void aRefusedSendFailsWithTheReason() throws Exception {
		// These settings pass the configuration check but point at 33026, where nothing listens.
		Account account = BulkMailConfigurationTest.account(9102, "Refused",
				"mailServer=localhost\nmailServerPort=33026\ndefaultFromAddress=sanity@localhost\n");

		Map<String, TestResult> results = suiteWith(account).run();

		assertEquals(ExecutionResult.PASSED, results.get(CONFIGURATION).getExecutionResult());
		assertEquals(ExecutionResult.FAILED, results.get(SEND).getExecutionResult());
		String reason = results.get(SEND).getErrorMessage();
		// The reason is the exception's message, then " | " and its class, here
		// MailConnectException.
		assertTrue(reason.startsWith("Couldn't connect to host, port: localhost, 33026"), reason);
		assertTrue(reason.contains(" | com.sun.mail.util.MailConnectException"), reason);
	}
}
