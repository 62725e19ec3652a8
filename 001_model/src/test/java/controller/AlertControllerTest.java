/*
 * Tests the alert controller end to end against the alert tables and a GreenMail SMTP server
 * running in the same process. Before each test, rows for two alerts, one mail channel, their time
 * windows and user subscriptions are written through plain JDBC, and the mailboxes are emptied.
 * Each test then calls processAlert or processAlertBatch and checks either the mail GreenMail
 * received or the DIFException code. The business logic that runs is ExamAlertLogic, named in the
 * alerts row's event column. The mail server is started once for the whole class.
 */
package controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.Map;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import controller.exceptions.DIFException;
import model.dao.DataUtil;
import model.msg.dao.UsersChannelFactoryHome;
import tasks.message.AlertRequest;

/**
 * AlertController against the alert tables (rows of alert 94001, 94002 and channel 94001, removed
 * after each test) and an in-process SMTP server. Users come from the identity stand-in: 1001 and
 * 1002 active, 1003 suspended.
 */
class AlertControllerTest {

    /**
     * ALERT and CHANNEL share the number 94001 but sit in different tables; the seeding and
     * cleanup SQL write these ids as literals, so changing a constant alone does not move the
     * rows.
     */
    static final String ALERT = "94001", EMPTY_ALERT = "94002", CHANNEL = "94001";

    /**
     * Port 13025 must stay equal to the dif.mail.port value set in startSmtp.
     */
    static GreenMail smtp = new GreenMail(new ServerSetup(13025, "127.0.0.1", "smtp"));

    @BeforeAll
    static void startSmtp() {
        // The properties point the mail settings at the GreenMail host and port, and they are set
        // before the server starts.
        System.setProperty("dif.mail.server", "127.0.0.1");
        System.setProperty("dif.mail.port", "13025");
        smtp.start();
    }

    @AfterAll
    static void stopSmtp() {
        smtp.stop();
    }

    /**
     * Parameters are bound in order from index 1, since JDBC placeholders are 1-based; each call
     * opens its own repository connection and closes it. It uses executeUpdate, so it only takes
     * insert, update or delete statements.
     */
    static void sql(String statement, Object... values) throws Exception {
        try (Connection connection = DataUtil.getRepositoryConnection();
                PreparedStatement st = connection.prepareStatement(statement)) {
            for (int i = 0; i < values.length; i++)
                st.setObject(i + 1, values[i]);
            st.executeUpdate();
        }
    }

    @BeforeEach
    void alertRows() throws Exception {
        // Running cleanup first removes rows that an interrupted earlier run may have left behind,
        // before the same ids are inserted again.
        clean();
        smtp.purgeEmailFromAllMailboxes();
        // The event column holds the class name of the business logic; the second alert gets the
        // plain value 'empty' instead.
        sql("insert into messages.alerts (alertid, name, event) values (94001, 'exam test', ?), (94002, 'empty test', 'empty')",
                ExamAlertLogic.class.getName());
        sql("insert into messages.channels (channelid, name, status, pluginclass) values (94001, 'e-mail test', true, ?)",
                "model.msg.transport.plugin.BasicMailManager");
        // The cross join with unnest links both alerts to the channel, active, with a window from
        // one day before now to one day after.
        sql("insert into messages.alertschannels (alertid, channelid, startdate, enddate, status) select a, 94001,"
                + " now() - interval '1 day', now() + interval '1 day', true from unnest(array[94001, 94002]) a");
        // Two alerts times two users gives four subscription rows, so 1001 and 1002 are both
        // subscribed to both alerts.
        sql("insert into messages.alertsubscriptions (alertid, channelid, userid) select a, 94001, u"
                + " from unnest(array[94001, 94002]) a, unnest(array[1001, 1002]) u");
        // Only user 1001 gets a channel address; 1002 stays subscribed without one, and several
        // tests depend on that.
        UsersChannelFactoryHome.getFactory().insertChannelRegistry("1001", CHANNEL, "ana@example.pt", "0000", "true");
    }

    @AfterEach
    void clean() throws Exception {
        // Rows that refer to the channel are deleted before the channel and alert rows themselves.
        for (String table : new String[] { "userschannels", "alertsubscriptions", "alertschannels" })
            sql("delete from messages." + table + " where channelid = 94001");
        sql("delete from messages.channels where channelid = 94001");
        sql("delete from messages.alerts where alertid in (94001, 94002)");
    }

    /**
     * Parameters alternate key and value, so ("exam", "Algebra") becomes {exam=Algebra}; an odd
     * count throws ArrayIndexOutOfBoundsException on the missing value.
     */
    static AlertRequest request(String alertId, String userId, String... parameters) {
        AlertRequest request = new AlertRequest();
        request.setAlertId(alertId);
        request.setUserId(userId);
        Map<String, String> values = new HashMap<String, String>();
        for (int i = 0; i < parameters.length; i += 2)
            values.put(parameters[i], parameters[i + 1]);
        request.loadParameters(values);
        return request;
    }

    static int code(AlertRequest request) {
        // Fails the test if no DIFException is thrown; otherwise returns that exception's code.
        return assertThrows(DIFException.class, () -> new AlertController().processAlert(request)).getCode();
    }

    @Test
    void processAlertMailsTheBusinessLogicOutputToTheUser() throws Exception {
        // The expected body shows cd_aluno as 1001, which is the value ExamAlertLogic reads for
        // this user.
        new AlertController().processAlert(request(ALERT, "1001", "exam", "Algebra"));

        MimeMessage[] received = smtp.getReceivedMessages();
        assertEquals(1, received.length);
        assertEquals("ana@example.pt", received[0].getHeader("To", ","));
        assertEquals("Exam Algebra", received[0].getSubject());
        assertTrue(received[0].isMimeType("text/html"));
        assertEquals("<p>Student 1001: exam Algebra</p>", GreenMailUtil.getBody(received[0]));
    }

    @Test
    void missingAlertOrUserIdIsCode5() {
        assertEquals(5, code(request(null, "1001")));
        assertEquals(5, code(request(ALERT, null)));
    }

    @Test
    void unknownOrSuspendedUserIsCode1() {
        // An id with no user and the suspended user 1003 both give code 1, and no mail goes out.
        assertEquals(1, code(request(ALERT, "99999")));
        assertEquals(1, code(request(ALERT, "1003")));
        assertEquals(0, smtp.getReceivedMessages().length);
    }

    @Test
    void nothingIsSentForAnEmptyEventADiscardedOutputOrAUserWithoutIdentifier() throws Exception {
        // Three calls that each end without mail: the alert with the 'empty' event, output marked
        // discard=true, and user 1002, who has no address on the channel.
        new AlertController().processAlert(request(EMPTY_ALERT, "1001"));
        new AlertController().processAlert(request(ALERT, "1001", "exam", "Algebra", "discard", "true"));
        new AlertController().processAlert(request(ALERT, "1002", "exam", "Algebra"));

        assertEquals(0, smtp.getReceivedMessages().length);
    }

    @Test
    void processAlertBatchSendsOneMailToEveryUsersAddress() throws Exception {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("exam", "Physics");
        // 1002 is subscribed but has no registration on the channel: left out, the others still get it
        new AlertController().processAlertBatch(ALERT, new String[] { "1002", "1001" }, parameters);
        assertEquals("ana@example.pt", smtp.getReceivedMessages()[0].getHeader("To", ","));
        smtp.purgeEmailFromAllMailboxes();
        // Giving 1002 an address lets the second batch reach both active users.
        UsersChannelFactoryHome.getFactory().insertChannelRegistry("1002", CHANNEL, "rui@example.pt", "0000", "true");

        // 1003 is suspended, so only the two active users' addresses are expected in the To
        // header.
        new AlertController().processAlertBatch(ALERT, new String[] { "1001", "1002", "1003" }, parameters);

        // One mail addressed to both active users: GreenMail holds a copy per mailbox.
        MimeMessage[] received = smtp.getReceivedMessages();
        assertEquals(2, received.length);
        assertEquals("ana@example.pt, rui@example.pt", received[0].getHeader("To", ","));
        // An equal Message-ID in both mailboxes shows one message went to two recipients, not two
        // separate sends.
        assertEquals(received[0].getMessageID(), received[1].getMessageID());
        assertEquals("Exam Physics", received[0].getSubject());
    }
}
