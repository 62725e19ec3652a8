/*
 * Drives the message wizard of MailnetMessage the way a back-office session would, and checks the
 * outcome in the mailnet data sets and in the inboxes of a local GreenMail SMTP server. Stages are
 * shown or submitted through page, and REST and process events are fired through event; both bind
 * this test's session and delegate to helpers inherited from MailNetTestSupport. The class-wide
 * setup points the configuration and document directories at a JUnit temporary folder before the
 * server starts. Each test then gets its own account and session, a call to people with the target
 * id, and empty inboxes. newMessage submits step 1 and records the new list's id, so the per-test
 * cleanup can delete that list's rows.
 */
package pt.bratevex.mailnet.entities.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import pt.bratevex.dif.controller.objects.DIFContext;
import pt.bratevex.dif.controller.objects.DIFRequest;
import pt.bratevex.dif.controller.objects.DIFSession;
import pt.bratevex.dif.controller.objects.RESTAction;
import pt.bratevex.dif.controller.stages.StageInstance;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.ServerProcessResult;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;
import pt.bratevex.mailnet.MailNetTestSupport;
import pt.bratevex.mailnet.model.data.Account;
import pt.bratevex.mailnet.model.data.MailingList;
import pt.bratevex.mailnet.model.data.MailingListDocuments;
import pt.bratevex.mailnet.model.data.MailingListEntries;

/** The message wizard driven as the host drives it for a back-office user, over ComQuest people of the test's own group. */
class MailnetMessageTest extends MailNetTestSupport {

	/**
	 * Used both for the people call in setup and as the targetID chosen at step 2; the stored
	 * target id is compared with it as a Long.
	 */
	static final String TARGET = "901";

	@TempDir
	static Path folder;
	/**
	 * The same port, 53025, is handed to backOffice for each test, and every mail assertion reads
	 * only this server's inbox, so the two numbers have to stay equal.
	 */
	static GreenMail smtp = new GreenMail(new ServerSetup(53025, "localhost", ServerSetup.PROTOCOL_SMTP));

	DIFSession session;
	Account account;
	/**
	 * Ids of the lists this test created. JUnit's default per-method lifecycle gives each test a
	 * new instance, so this list starts empty and cleanup touches only the current test's lists.
	 */
	final List<Long> lists = new ArrayList<>();

	@BeforeAll
	static void start() {
		// Both properties are set before the server starts and before any session is built, so
		// configuration and uploaded documents use the temporary folder.
		System.setProperty("dif.config.dir", folder.toString());
		System.setProperty("documents.dir", folder.resolve("documents").toString());
		smtp.start();
	}

	@AfterAll
	static void stop() {
		smtp.stop();
		// Cleared after the server stops, so test classes run later in the same JVM do not inherit
		// paths to a folder JUnit has already deleted.
		System.clearProperty("dif.config.dir");
		System.clearProperty("documents.dir");
	}

	@BeforeEach
	void backOffice() throws Exception {
		account = account("msg");
		session = backOffice(account, 53025);
		people(TARGET);
		// Emptied per test because the assertions count received messages; mail left by an earlier
		// test would throw off counts such as 1 or 2.
		smtp.purgeEmailFromAllMailboxes();
	}

	@AfterEach
	void removeRows() throws Exception {
		// For each list, the entries and documents keyed by mailinglist_id go before the list row
		// itself.
		for (Long id : lists) {
			sql("delete from mailnet.mailing_list_entries where mailinglist_id = ?", id);
			sql("delete from mailnet.mailing_list_documents where mailinglist_id = ?", id);
			sql("delete from mailnet.mailing_list where id = ?", id);
		}
	}

	/**
	 * form names the submitted form; the tests pass null when they only open the page.
	 */
	StageInstance page(String stage, Map<String, Object> parameters, String form) throws Exception {
		return page(session, stage, parameters, form);
	}

	/**
	 * action and body carry the REST verb and JSON body for the recipients grid, and are null for
	 * the process events.
	 */
	Object event(String id, Map<String, Object> parameters, RESTAction action, String body, String form) throws Exception {
		return event(session, MailnetMessage.class, id, parameters, action, body, form);
	}

	@SuppressWarnings("unchecked")
	List<Map<String, Object>> recipients(Long list) throws Exception {
		// Reads the grid with a GET and returns the rows held under the response's data key.
		return (List<Map<String, Object>>) ((Map<String, Object>) event("recipients", Map.of("mailingListID", list, "popupRecipientsShow", "false"),
				RESTAction.GET, null, null)).get("data");
	}

	static int step(StageInstance stage) throws Exception {
		// Casts to MailnetMessage, so it throws ClassCastException when another stage, such as
		// MailnetMessageTarget, is shown.
		return ((MailnetMessage) stage.getStage()).getStep();
	}

	static MailingList list(Long id) throws Exception {
		return service().getMailingListDataSet().get(id.toString());
	}

	MailingListEntries entry(Long list, String email) throws Exception {
		// Matches on list id and address; the test relies on singleValue giving null when nothing
		// matches, as after the grid's delete.
		return service().getMailingListEntriesDataSet().query().equals("mailingList.id", list.toString()).equals("recipientEmail", email).singleValue();
	}

	/** Step 1 as the user submits it; the new list's id. */
	Long newMessage(String type) throws Exception {
		// Choosing a type and Seguinte creates the list. Its id is read from the field of the
		// stage shown next and recorded for cleanup.
		StageInstance shown = page("MailnetMessage", Map.of("messageType", type, "submitAction", "Seguinte"), "step1");
		Long id = ((MailnetMessage) shown.getStage()).mailingListID;
		lists.add(id);
		return id;
	}

	@Test
	void writesATargetMessageCalculatesItsRecipientsAndSendsTheMails() throws Exception {
		// With no list the wizard opens at step 1; with a TARGET list it resumes at step 2, the
		// target choice.
		assertEquals(1, step(page("MailnetMessage", Map.of(), null)));
		Long id = newMessage("TARGET");
		StageInstance target = page("MailnetMessage", Map.of("mailingListID", id), null);
		assertEquals(2, step(target));

		// Submitting the target with e-mail type IDP leaves MailnetMessageTarget for step 3 of
		// MailnetMessage and stores both values on the list.
		StageInstance saved = page("MailnetMessageTarget", Map.of("mailingListID", id, "targetID", TARGET, "emailType", "IDP", "submitAction", "Seguinte"), "step2");
		assertFalse(saved.getStage() instanceof MailnetMessageTarget);
		assertEquals(3, step(saved));
		assertEquals(Long.valueOf(TARGET), list(id).getTargetId());
		assertEquals("IDP", list(id).getEmailType());

		// without recipients the wizard stays at step 3 and says why
		DIFContext noRecipients = new DIFContext("MailnetMessage", new DIFRequest(new HashMap<>(Map.of("mailingListID", id, "submitAction", "Seguinte")), null, null), session);
		assertEquals(3, step(StageInstance.show(MailnetMessage.class, noRecipients, "step3")));
		assertEquals("No recipients", noRecipients.getResultMessages().get(0).getTitle());

		// The calculation processes 3 people. Ana and Rui get addresses (2 recipients) and Eva
		// none (1 empty). With IDP the institutional address is tried before the private one, and
		// Eva's detail joins one line per rejected address with <br />.
		ServerProcessResult calculated = (ServerProcessResult) event("calculateRecipientsProcess", Map.of("mailingListID", id), null, null, null);
		assertEquals("ended", calculated.getStatus());
		assertEquals(3, calculated.getTotal());
		MailingList counted = list(id);
		assertEquals(2L, counted.getTotalRecipients());
		assertEquals(1L, counted.getTotalEmptyEmail());
		assertEquals("PENDING", entry(id, "ana@example.pt").getStatus());
		assertEquals("CONSENT_GRANTED", entry(id, "rui@example.pt").getConsentStatus());
		MailingListEntries eva = service().getMailingListEntriesDataSet().query().equals("mailingList.id", id.toString()).equals("recipientName", "Eva").singleValue();
		assertEquals("NO_EMAIL", eva.getStatus());
		assertEquals("email_institucional: invalid e-mail address eva@<br />email_pessoal: no consent to use eva@example.pt", eva.getDetalhe());

		// recipients grid: add one, unselect one, remove one
		event("recipients", Map.of("mailingListID", id, "popupRecipientsShow", "false", "recipientname", "Zé", "recipientemail", "ze@example.pt"), RESTAction.POST,
				"{\"recipientName\":\"Zé\",\"recipientEmail\":\"ze@example.pt\"}", null);
		// An entry added through the grid is marked S in addedByUser.
		assertEquals("S", entry(id, "ze@example.pt").getAddedByUser());
		// Unselecting sets selected to N; at send time Rui then ends CANCELED instead of receiving
		// mail.
		event("recipients", Map.of("mailingListID", id, "popupRecipientsShow", "false", "id", entry(id, "rui@example.pt").getId(), "selected", "N"),
				RESTAction.PUT, "{}", null);
		assertEquals("N", entry(id, "rui@example.pt").getSelected());
		// Zé is deleted and then added again, so the grid ends with 4 rows (Ana, Rui, Eva, Zé),
		// and the first row's statusCalc reads Pending.
		event("recipients", Map.of("mailingListID", id, "popupRecipientsShow", "false", "id", entry(id, "ze@example.pt").getId()), RESTAction.DELETE,
				"{\"id\":" + entry(id, "ze@example.pt").getId() + "}", null);
		assertNull(entry(id, "ze@example.pt"));
		event("recipients", Map.of("mailingListID", id, "popupRecipientsShow", "false", "recipientname", "Zé", "recipientemail", "ze@example.pt"), RESTAction.POST,
				"{\"recipientName\":\"Zé\",\"recipientEmail\":\"ze@example.pt\"}", null);
		assertEquals(4, recipients(id).size());
		assertEquals("Pending", recipients(id).get(0).get("statusCalc"));

		// a document, then the test message to the given address only
		StageInstance upload = StageInstance.create(MailnetMessage.class, new DIFContext("MailnetMessage", new DIFRequest(new HashMap<>(Map.of("mailinglistidupload",
				id.toString(), "fileID", new DocumentRepositoryEntry("notes.txt", "text/plain", "Read me".getBytes()))), null, null), session), "fileUpload");
		// The upload form takes the list id as mailinglistidupload and the file as a
		// DocumentRepositoryEntry; one document row results, later sent as the attachment.
		upload.submit("fileUpload");
		assertEquals(1, service().getMailingListDocumentsDataSet().query().equals(MailingListDocuments.FK().mailingList().ID(), id.toString()).asList().size());
		// The test message reaches only the sendTo address; the inboxes are emptied afterwards so
		// the final send is counted alone.
		assertEquals("success", event("sendTestMessage", Map.of("mailingListID", id, "sendTo", "test@example.pt", "subject", "Try", "messageText", "Hi"), null, null,
				"sendTestMessageForm"));
		assertEquals(1, smtp.getReceivedMessages().length);
		assertEquals("test@example.pt", smtp.getReceivedMessages()[0].getAllRecipients()[0].toString());
		smtp.purgeEmailFromAllMailboxes();

		// Now that recipients exist, Seguinte leaves step 3 for step 4.
		assertEquals(4, step(page("MailnetMessage", Map.of("mailingListID", id, "submitAction", "Seguinte"), "step3")));
		// Save stores the subject as the list's name; ${nome} is filled per recipient, so Ana
		// receives Hello Ana.
		page("MailnetMessage", Map.of("mailingListID", id, "submitAction", "Save", "subject", "News", "messageText", "Hello ${nome}", "fromAddress",
				"mailnet@example.pt"), "step4");
		assertEquals("News", list(id).getName());

		// Two mails go out, to Ana and Zé. Rui is unselected and Eva has no address. Each mail is
		// multipart, with the text first and notes.txt second, and the list gets a send date.
		ServerProcessResult sent = (ServerProcessResult) event("sendEmailProcess", Map.of("mailingListID", id), null, null, null);
		assertEquals("ended", sent.getStatus());
		MimeMessage[] mails = smtp.getReceivedMessages();
		assertEquals(2, mails.length);
		// Mails are keyed by their first recipient because the order in which the server received
		// them is not asserted.
		Map<String, MimeMessage> byAddress = new HashMap<>();
		for (MimeMessage mail : mails)
			byAddress.put(mail.getAllRecipients()[0].toString(), mail);
		MimeMultipart ana = (MimeMultipart) byAddress.get("ana@example.pt").getContent();
		assertEquals("Hello Ana", ana.getBodyPart(0).getContent());
		assertEquals("notes.txt", ana.getBodyPart(1).getFileName());
		assertTrue(byAddress.containsKey("ze@example.pt"));
		assertEquals("SENT", entry(id, "ana@example.pt").getStatus());
		assertEquals("CANCELED", entry(id, "rui@example.pt").getStatus());
		assertTrue(list(id).getSendDate() != null);

		// sent again: the sent entries are pending first, then sent again
		smtp.purgeEmailFromAllMailboxes();
		// The same 2 mails arrive again, so entries already sent are not skipped.
		event("sendEmailProcess", Map.of("mailingListID", id), null, null, null);
		assertEquals(2, smtp.getReceivedMessages().length);
		assertEquals("SENT", entry(id, "ze@example.pt").getStatus());
	}

	@Test
	@SuppressWarnings("unchecked")
	void showsTheRecipientsGridWithoutThePopupParameter() throws Exception {
		// This entry is the inherited overload taking a list, a name and an address, not the query
		// helper above.
		Long id = newMessage("FREE_MESSAGE");
		entry(list(id), "Ana", "ana@example.pt");
		// Without popupRecipientsShow the GET still returns the single entry among its data rows.
		Map<String, Object> grid = (Map<String, Object>) event("recipients", Map.of("mailingListID", id), RESTAction.GET, null, null);
		assertEquals(1, ((List<?>) grid.get("data")).size());
	}

	@Test
	void refusesAFreeMessageWithoutRecipientsAndNamesTheInvalidAddresses() throws Exception {
		Long id = newMessage("FREE_MESSAGE");
		// Saving step 4 with no recipients and no otherRecipients keeps the wizard at step 4, with
		// exactly one error, keyed otherRecipients.
		StageInstance none = page("MailnetMessage", Map.of("mailingListID", id, "submitAction", "Save", "subject", "S", "messageText", "T"), "step4");
		assertEquals(4, step(none));
		assertEquals(List.of("otherRecipients"), List.copyOf(none.getErrors().getMessages().keySet()));

		StageInstance invalid = page("MailnetMessage", Map.of("mailingListID", id, "submitAction", "Save", "subject", "S", "messageText", "T",
				"otherRecipients", "a@example.pt,bad,worse@"), "step4");
		assertEquals("Invalid e-mail addresses: bad,worse@", invalid.getErrors().getMessages().get("otherRecipients"));
		assertNull(list(id).getCustomRecipients());

		// Anterior with the same empty input raises no error, so the check runs only on Save.
		StageInstance back = page("MailnetMessage", Map.of("mailingListID", id, "submitAction", "Anterior", "subject", "S", "messageText", "T"), "step4");
		assertTrue(back.getErrors().getMessages().isEmpty());

		// Each of the two saved otherRecipients gets one mail from the send process.
		page("MailnetMessage", Map.of("mailingListID", id, "submitAction", "Save", "subject", "S", "messageText", "T", "otherRecipients",
				"a@example.pt,b@example.pt"), "step4");
		event("sendEmailProcess", Map.of("mailingListID", id), null, null, null);
		assertEquals(2, smtp.getReceivedMessages().length);
	}
}
