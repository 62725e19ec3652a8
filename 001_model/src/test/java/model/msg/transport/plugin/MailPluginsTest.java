package model.msg.transport.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import tasks.message.ChannelMessage;

class MailPluginsTest {

    static GreenMail smtp = new GreenMail(new ServerSetup(13027, "127.0.0.1", "smtp"));

    @BeforeAll
    static void startSmtp() {
        System.setProperty("dif.mail.server", "127.0.0.1");
        System.setProperty("dif.mail.port", "13027");
        smtp.start();
    }

    @AfterAll
    static void stopSmtp() {
        smtp.stop();
    }

    @BeforeEach
    void emptyMailboxes() throws Exception {
        smtp.purgeEmailFromAllMailboxes();
    }

    private static ChannelMessage message(String... destinations) {
        ChannelMessage message = new ChannelMessage();
        message.setDestinations(destinations);
        message.setSubject("Exam today");
        message.setBody("Room 2.04 at 14:00");
        return message;
    }

    @Test
    void smsMailGoesToTheGatewayWithTheDestinationsInTheBody() throws Exception {
        // Two destinations produce one mail, not one per number; the numbers go into the body
        // instead of the recipient list.
        new SMSMailManager().sendMessage(message("912345678", "936543210"), null);

        MimeMessage[] received = smtp.getReceivedMessages();
        assertEquals(1, received.length);
        assertEquals("sms-gateway@localhost", received[0].getAllRecipients()[0].toString());
        assertEquals("AlertasNet SMS", received[0].getSubject());
        assertTrue(received[0].isMimeType("text/plain"));
        // The body is a fixed first line, then a To line with the destinations joined by commas
        // without spaces, then the message body, with CRLF between them.
        assertEquals("corpo da mensagem:\r\nTo: 912345678,936543210\r\nRoom 2.04 at 14:00", GreenMailUtil.getBody(received[0]));
    }

    @Test
    void channelIdentifierMustBeAnEmailAddress() throws Exception {
        BasicMailManager plugin = new BasicMailManager();
        assertTrue(plugin.validateChannelIdentifier("ana.sousa@example.pt"));
        assertFalse(plugin.validateChannelIdentifier("912345678"));
        // A null identifier is rejected with false rather than an exception.
        assertFalse(plugin.validateChannelIdentifier(null));
    }
}
