/*
 * Drives the older message screen end to end, from defining a message through calculating its
 * recipients to sending real mails, then checks the stored lists, their entries and the mails
 * caught by a GreenMail SMTP server. The SMTP server and a temporary configuration folder are
 * shared by every test, so start must run before any configuration is read and stop clears the
 * property again. Before each test a fresh account, a back-office session pointed at the same SMTP
 * port, and the target's people are created, and the mailboxes are emptied. Forms go through page
 * and events through event, both in that one session, while counters calls refreshCounters in a
 * context of its own.
 */
package pt.bratevex.mailnet.entities.backoffice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.Gson;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import pt.bratevex.dif.controller.objects.DIFContext;
import pt.bratevex.dif.controller.objects.DIFRequest;
import pt.bratevex.dif.controller.objects.DIFSession;
import pt.bratevex.dif.controller.stages.StageInstance;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.ServerProcessResult;
import pt.bratevex.mailnet.MailNetTestSupport;
import pt.bratevex.mailnet.model.data.Account;
import pt.bratevex.mailnet.model.data.MailingList;
import pt.bratevex.mailnet.model.data.MailingListEntries;

/** The older message screen driven as the host drives it for a back-office user, over ComQuest people of the test's own group. */
class SendMessageConfigurationTest extends MailNetTestSupport {

	/**
	 * The target ID sent as targetID and expected back as the list's Long target; people(TARGET)
	 * sets up its members in setUp.
	 */
	static final String TARGET = "911";
	static final String STAGE = "SendMessageConfiguration";

	@TempDir
	static Path folder;
	/**
	 * The server is static so that one instance serves the whole class. Its port is the same one
	 * handed to backOffice, so the mails the stage sends arrive here.
	 */
	static GreenMail smtp = new GreenMail(new ServerSetup(63025, "localhost", ServerSetup.PROTOCOL_SMTP));

	DIFSession session;
	Account account;

	@BeforeAll
	static void start() {
		// The property must be set before any stage reads its settings, and it is cleared in stop
		// so that later test classes do not inherit the temporary folder.
		System.setProperty("dif.config.dir", folder.toString());
		smtp.start();
	}

	@AfterAll
	static void stop() {
		smtp.stop();
		System.clearProperty("dif.config.dir");
	}

	@BeforeEach
	void backOffice() throws Exception {
		account = account("smc");
		session = backOffice(account, 63025);
		people(TARGET);
		// Purging makes counts of received messages reflect only the current test.
		smtp.purgeEmailFromAllMailboxes();
	}

	/**
	 * Calls a stage event in the shared session with no REST action or body. The form is the
	 * submitted form's name, or null.
	 */
	Object event(String id, Map<String, Object> parameters, String form) throws Exception {
		return event(session, SendMessageConfiguration.class, id, parameters, null, null, form);
	}

	/** The message definition form as the user submits it. */
	StageInstance define(Map<String, Object> fields) throws Exception {
		return page(session, STAGE, fields, "messageDefinition");
	}

	static SendMessageConfiguration screen(StageInstance shown) {
		return (SendMessageConfiguration) shown.getStage();
	}

	MailingListEntries entry(Long list, String name) throws Exception {
		// Finds one entry by list id and recipient name. singleValue gives null when nothing
		// matches, which the test-message case relies on.
		return service().getMailingListEntriesDataSet().query().equals("mailingList.id", list.toString()).equals("recipientName", name).singleValue();
	}

	@SuppressWarnings("unchecked")
	Map<String, Double> counters(Long list) throws Exception {
		// refreshCounters writes its answer as raw JSON into the stage results under "JSONRaw".
		// Gson reads every JSON number as a Double, hence the map type and the values such as 1.0.
		DIFContext context = new DIFContext(STAGE, new DIFRequest(new HashMap<>(Map.of("mailingListID", list)), null, null), session);
		StageInstance.create(SendMessageConfiguration.class, context, null).callEvent("refreshCounters");
		return new Gson().fromJson((String) context.getStageResults().get("JSONRaw"), Map.class);
	}

	@Test
	void savesADefinitionForATargetCalculatesItsRecipientsAndSendsTheMails() throws Exception {
		// Before any submit, the screen shows the account's configured default sender address.
		assertEquals("mailnet@example.pt", screen(page(session, STAGE, Map.of(), null)).fromAddress);

		StageInstance saved = define(Map.of("targetID", TARGET, "emailOptionId", "email_institucional", "subject", "News", "messageText", "Hello ${nome}",
				"fromAddress", "mailnet@example.pt", "otherRecipients", "boss@example.pt"));
		assertTrue(saved.getErrors().getMessages().isEmpty());
		Long id = screen(saved).getMailingListID();
		MailingList list = service().getMailingListDataSet().get(id.toString());
		assertEquals(Long.valueOf(TARGET), list.getTargetId());
		assertEquals("email_institucional", list.getEmailType());
		assertEquals("News", list.getName());
		assertEquals("boss@example.pt", list.getCustomRecipients());
		// The creation user is the session user made by backOffice, recognized by what follows the
		// inherited tag prefix.
		assertEquals("bo", list.getCreationUser().substring(tag.length()));

		@SuppressWarnings("unchecked")
		List<Map<String, Object>> options = (List<Map<String, Object>>) ((Map<String, Object>) event("emailOptions", Map.of("mailingListID", id), null)).get("data");
		// The e-mail type options are offered as exactly these two keys, in this order.
		assertEquals(List.of("email_institucional", "email_pessoal"), options.stream().map(o -> o.get("key")).collect(Collectors.toList()));

		// the legacy executor takes the address straight from the chosen attribute: no consent, no other attribute
		ServerProcessResult calculated = (ServerProcessResult) event("calculateRecipientsProcess", Map.of("mailingListID", id), null);
		assertEquals("ended", calculated.getStatus());
		// All three people of the target become entries. The one with a usable address is pending
		// and selected, the one without an address is NO_EMAIL, and the one with a malformed
		// address is INVALID_EMAIL and keeps that address as given.
		assertEquals(3, calculated.getTotal());
		assertEquals("PENDING", entry(id, "Ana").getStatus());
		assertEquals("S", entry(id, "Ana").getSelected());
		assertEquals("NO_EMAIL", entry(id, "Rui").getStatus());
		assertEquals("INVALID_EMAIL", entry(id, "Eva").getStatus());
		assertEquals("eva@", entry(id, "Eva").getRecipientEmail());
		list = service().getMailingListDataSet().get(id.toString());
		// The list totals follow the entries: 3 recipients, of which 1 has no address, 1 has an
		// invalid address and 1 is to be sent.
		assertEquals(List.of(3L, 1L, 1L, 1L), List.of(list.getTotalRecipients(), list.getTotalEmptyEmail(), list.getTotalInvalidEmail(), list.getTotalSendEmail()));
		assertEquals(Map.of("PENDING", 1.0, "NO_EMAIL", 1.0, "INVALID_EMAIL", 1.0, "SENT", 0.0, "CANCELED", 0.0, "TOTAL", 3.0), counters(id));

		ServerProcessResult sent = (ServerProcessResult) event("sendEmailProcess", Map.of("mailingListID", id), null);
		assertEquals("ended", sent.getStatus());
		Map<String, MimeMessage> byAddress = new HashMap<>();
		for (MimeMessage mail : smtp.getReceivedMessages())
			byAddress.put(mail.getAllRecipients()[0].toString(), mail);
		// Mails are keyed by their first recipient, so the two keys show the selected person and
		// the other recipient each got mail, while the other two entries got none.
		assertEquals(2, byAddress.size());
		// The ${nome} placeholder in the body is replaced by the recipient's name.
		assertEquals("Hello Ana", byAddress.get("ana@example.pt").getContent());
		assertEquals("mailnet@example.pt", byAddress.get("boss@example.pt").getFrom()[0].toString());
		assertEquals("SENT", entry(id, "Ana").getStatus());
		// the other recipient joins the list; pending counts only the selected, the total all
		assertEquals(Map.of("PENDING", 0.0, "NO_EMAIL", 1.0, "INVALID_EMAIL", 1.0, "SENT", 2.0, "CANCELED", 0.0, "TOTAL", 4.0), counters(id));
		list = service().getMailingListDataSet().get(id.toString());
		// Sending stamps a send date on the list, and its total rises from 3 to 4 because the
		// other recipient was added as an entry.
		assertNotNull(list.getSendDate());
		assertEquals(4L, list.getTotalRecipients());

		// a sent message is no longer edited: its definition stays
		define(Map.of("mailingListID", id, "targetID", TARGET, "emailOptionId", "email_institucional", "subject", "Changed", "messageText", "Other"));
		// Reading the name back from storage shows the resubmitted definition changed nothing.
		assertEquals("News", service().getMailingListDataSet().get(id.toString()).getName());
	}

	@Test
	void answersAnAJAXDefinitionSubmitWithTheNewListsId() throws Exception {
		// The X-Requested-With header makes the submit an AJAX one, so the answer is a JSON body
		// rather than a page.
		HttpResponse<String> answer = browse(session.getUser(), "stage=" + STAGE, "_formsubmitstage=" + STAGE
				+ "&_formsubmitname=messageDefinition&subject=S&messageText=T&fromAddress=a@example.pt&otherRecipients=boss@example.pt",
				"X-Requested-With", "XMLHttpRequest");
		@SuppressWarnings("unchecked")
		Map<String, Object> json = new Gson().fromJson(answer.body(), Map.class);
		assertEquals(true, json.get("success"), answer.body());
		// Gson decodes the id as a Double, so it goes through Number.longValue before being used
		// as a key.
		MailingList list = service().getMailingListDataSet().get(String.valueOf(((Number) json.get("mailingListID")).longValue()));
		assertEquals("boss@example.pt", list.getCustomRecipients());
		// The new list is tied to the session user's account, which the form never names.
		assertEquals(account.getId(), list.getAccount().getId());
	}

	@Test
	void refusesADefinitionWithAMissingField() throws Exception {
		StageInstance noSubject = define(Map.of("targetID", TARGET, "emailOptionId", "email_institucional", "messageText", "T", "fromAddress", "a@example.pt",
				"otherRecipients", "boss@example.pt"));
		// A missing subject is the only error reported, and no list is created, so the screen
		// keeps a null id.
		assertEquals(List.of("subject"), List.copyOf(noSubject.getErrors().getMessages().keySet()));
		assertNull(screen(noSubject).getMailingListID());

		// a new message needs other recipients
		StageInstance noRecipients = define(Map.of("subject", "S", "messageText", "T", "fromAddress", "a@example.pt"));
		// Without a mailingListID, a definition with no other recipients is refused with only that
		// field in error.
		assertEquals(List.of("otherRecipients"), List.copyOf(noRecipients.getErrors().getMessages().keySet()));

		// a message for a target needs the e-mail type
		Long id = screen(define(Map.of("targetID", TARGET, "emailOptionId", "email_institucional", "subject", "S", "messageText", "T", "fromAddress",
				"a@example.pt", "otherRecipients", "boss@example.pt"))).getMailingListID();
		// Editing a saved list that has a target but no emailOptionId fails with "E-mail type" as
		// the message, and the stored name stays "S".
		StageInstance noType = define(Map.of("mailingListID", id, "targetID", TARGET, "subject", "Changed", "messageText", "T", "fromAddress", "a@example.pt"));
		assertEquals("E-mail type", noType.getErrors().getMessages().get("emailOptionId"));
		assertEquals("S", service().getMailingListDataSet().get(id.toString()).getName());
	}

	@Test
	void sendsTheTestMessageToAValidAddressOnly() throws Exception {
		Long id = screen(define(Map.of("subject", "S", "messageText", "T", "fromAddress", "a@example.pt", "otherRecipients", "boss@example.pt")))
				.getMailingListID();

		// An incomplete sendTo address gives "failure" and sends nothing. A valid address gives
		// "success", one mail with the given subject, and no entry added to the list.
		assertEquals("failure", event("sendTestMessage", Map.of("mailingListID", id, "sendTo", "nobody@", "subject", "Try", "messageText", "Hi"), "sendTestMessageForm"));
		assertEquals(0, smtp.getReceivedMessages().length);

		assertEquals("success", event("sendTestMessage", Map.of("mailingListID", id, "sendTo", "me@example.pt", "subject", "Try", "messageText", "Hi"),
				"sendTestMessageForm"));
		MimeMessage mail = smtp.getReceivedMessages()[0];
		assertEquals("me@example.pt", mail.getAllRecipients()[0].toString());
		assertEquals("Try", mail.getSubject());
		assertNull(service().getMailingListEntriesDataSet().query().equals("mailingList.id", id.toString()).singleValue());
	}

	@Test
	void sendsTheUserOfAnotherAccountToTheMailingLists() throws Exception {
		Long id = screen(define(Map.of("subject", "S", "messageText", "T", "fromAddress", "a@example.pt", "otherRecipients", "boss@example.pt")))
				.getMailingListID();
		DIFSession other = new DIFSession(user("other", "BackOffice", account("other")));
		// A user of another account who asks for this list's id is shown the
		// MailingListConsultation stage instead of the message screen.
		assertTrue(page(other, STAGE, Map.of("mailingListID", id), null).getStage() instanceof MailingListConsultation);
	}

	@Test
	void copiesNoListOfAnotherAccount() throws Exception {
		MailingList foreign = mailingList(account("foreign"), "Foreign", null, null);
		foreign.setMailBody("Not yours");
		Long id = save(foreign).getId();
		// Asking to copy another account's list also ends on MailingListConsultation, and the
		// session's account gains no list at all.
		assertTrue(page(session, STAGE, Map.of("replicateMailingListID", id), null).getStage() instanceof MailingListConsultation);
		assertTrue(service().getMailingListDataSet().query().equals(MailingList.FK().account().ID(), account.getId().toString()).asList().isEmpty());
	}

	@Test
	void sendsATestMessageBeforeTheListIsSaved() throws Exception {
		// A test message needs no saved list: the event works without a mailingListID.
		assertEquals("success", event("sendTestMessage", Map.of("sendTo", "me@example.pt", "subject", "Try", "messageText", "Hi"), "sendTestMessageForm"));
		assertEquals("Try", smtp.getReceivedMessages()[0].getSubject());
	}
}
