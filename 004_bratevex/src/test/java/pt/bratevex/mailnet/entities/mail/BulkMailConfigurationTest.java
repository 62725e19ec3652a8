/*
 * Reads an account's bulk mail settings from a properties file under the MailNet folder of the
 * configuration directory named by the dif.config.dir property. The file is chosen by the
 * account's id and name. The tests check that keys missing from the file fall back to defaults
 * while the original properties keep only what the file holds, that a written value survives a
 * reload, and that asking for another account switches what is loaded. The account helper is
 * public and static, so other tests can create a settings file for an unsaved account.
 */
package pt.bratevex.mailnet.entities.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pt.bratevex.mailnet.model.data.Account;

public class BulkMailConfigurationTest {

	@TempDir
	static Path settings;

	@BeforeAll
	static void useSettingsFolder() {
		// The property must be in place before any configuration is read, because both the helper
		// and the configuration resolve the file from it.
		System.setProperty("dif.config.dir", settings.toString());
	}

	@AfterAll
	static void dropSettingsFolder() {
		System.clearProperty("dif.config.dir");
	}

	/** An account (not stored) and its bulk mail settings file. */
	public static Account account(long id, String name, String settingsText) throws IOException {
		Account account = new Account();
		account.setId(id);
		account.setName(name);
		// For id 9001 and name "Settings" the file is MailNet/bulkmail-9001-Settings.properties
		// inside the temporary folder.
		Path file = Path.of(System.getProperty("dif.config.dir"), "MailNet", "bulkmail-" + id + "-" + name + ".properties");
		// createDirectories does nothing when the folder already exists, so each call can make it
		// without checking first.
		Files.createDirectories(file.getParent());
		Files.writeString(file, settingsText);
		return account;
	}

	@Test
	void readsTheAccountsSettingsWithDefaults() throws Exception {
		Account account = account(9001, "Settings", "mailServer=localhost\nmailServerPort=33025\nuseSSL=true\n");

		BulkMailConfiguration configuration = (BulkMailConfiguration) BulkMailPersistentPool.getConfiguration(account);

		assertEquals("localhost", configuration.getMailServer());
		assertEquals(33025, configuration.getMailServerPort());
		assertTrue(configuration.getUseSSL());
		// Keys absent from the file get defaults: the sender address, ISO-8859-1 encoding, 5
		// attempts, no gap and no username.
		assertEquals("no-reply@company.com", configuration.getDefaultFromAddress());
		assertEquals("ISO-8859-1", configuration.getEncoding());
		assertEquals(5L, configuration.getMaxAttemptsUntilFail());
		assertEquals(0, configuration.getGapBetweenMails());
		assertNull(configuration.getMailServerUsername());
		// The original properties hold the file's text as written, so the port is the string
		// "33025" and encoding, which only has a default, is absent.
		assertEquals("33025", configuration.getOriginalConfs().getProperty("mailServerPort"));
		assertFalse(configuration.getOriginalConfs().containsKey("encoding"));
	}

	@Test
	void aWrittenValueIsReadBackAfterAReread() throws Exception {
		Account writer = account(9002, "Writer", "mailServer=old.example\n");
		Account other = account(9003, "Other", "");

		BulkMailConfiguration configuration = (BulkMailConfiguration) BulkMailConfiguration.getInstance(writer);
		configuration.setMailServer("written.example");
		configuration.writeConfiguration();
		// Loading another account in between makes the next getInstance for the writer read its
		// file again, so the written server name must have reached the file.
		BulkMailConfiguration.getInstance(other);

		BulkMailConfiguration reread = (BulkMailConfiguration) BulkMailConfiguration.getInstance(writer);
		assertEquals("written.example", reread.getMailServer());
		assertEquals("ISO-8859-1", reread.getEncoding());
	}

	@Test
	void anotherAccountSwitchesTheCachedSection() throws Exception {
		Account first = account(9004, "First", "mailServer=first.example\n");
		Account second = account(9005, "Second", "mailServer=second.example\n");
		// Same id as the first account but a different name, so a separate file with its own
		// server.
		Account renamed = account(9004, "Renamed", "mailServer=renamed.example\n");

		assertEquals("first.example", BulkMailConfiguration.getInstance(first).getMailServer());
		// Repeated requests for the same account return the same instance.
		assertSame(BulkMailConfiguration.getInstance(first), BulkMailConfiguration.getInstance(first));
		assertEquals("second.example", BulkMailConfiguration.getInstance(second).getMailServer());
		// The renamed account gets its own file's value even though its id matches the first, and
		// going back to the first account reloads the first file.
		assertEquals("renamed.example", BulkMailConfiguration.getInstance(renamed).getMailServer());
		assertEquals("first.example", BulkMailConfiguration.getInstance(first).getMailServer());
	}
}
