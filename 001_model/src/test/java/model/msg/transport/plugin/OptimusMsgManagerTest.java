/*
 * Drives the SMS gateway plugin end to end against a stub gateway started once on a port the OS
 * picks. The plugin's base address is set as a system property before the shared instance is
 * built. Campaign rows the plugin creates land in optimus.campaigns and are checked there
 * directly; every I5 row is deleted after each test. The stub keeps each sent SMS for the whole
 * class, so tests note its size first and compare only what was added. Tests that change a
 * property build a new plugin after setting it and restore the property afterwards.
 */
package model.msg.transport.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import model.dao.DataUtil;
import model.msg.transport.dao.MSGTransportFactoryHome;
import stubs.smsgateway.SmsGatewayServer;
import tasks.message.ChannelMessage;
import tasks.message.QueryMessage;

/** The SMS gateway plugin against the replacement gateway on a free port; campaign codes start with I5. */
class OptimusMsgManagerTest {

    static SmsGatewayServer gateway;
    static OptimusMsgManager plugin;

    @BeforeAll
    static void startGateway() throws Exception {
        // Port 0 lets the OS choose a free port, which getPort reports for the base address.
        gateway = new SmsGatewayServer(0, "alertas", "smspro");
        gateway.start();
        System.setProperty("smspro.base.address", "http://localhost:" + gateway.getPort() + "/smspro/");
        plugin = new OptimusMsgManager();
    }

    @AfterAll
    static void stopGateway() {
        gateway.stop();
        System.clearProperty("smspro.base.address");
    }

    @AfterEach
    void deleteCampaignRows() throws Exception {
        try (Connection c = DataUtil.getRepositoryConnection();
                PreparedStatement st = c.prepareStatement("delete from optimus.campaigns where campaigncode like ?")) {
            st.setString(1, "I5%");
            st.executeUpdate();
        }
    }

    private static Boolean campaignStatus(String code) throws Exception {
        try (Connection c = DataUtil.getRepositoryConnection();
                PreparedStatement st = c.prepareStatement("select campaignstatus from optimus.campaigns where campaigncode = ?")) {
            st.setString(1, code);
            ResultSet rs = st.executeQuery();
            return rs.next() ? rs.getBoolean(1) : null;
        }
    }

    private static List<String> sentSince(int before) {
        List<String> sent = gateway.sentMessages();
        // Copies the entries after index before, so later sends to the stub do not change the
        // returned list.
        return new ArrayList<String>(sent.subList(before, sent.size()));
    }

    private static ChannelMessage message(String body, String... destinations) {
        ChannelMessage message = new ChannelMessage();
        message.setDestinations(destinations);
        message.setBody(body);
        return message;
    }

    @Test
    void longTextGoesInBlocksToTheValidMsisdnsOnly() throws Exception {
        StringBuilder text = new StringBuilder("Exame de Álgebra:");
        for (int i = 1; i <= 100; i++) {
            text.append(" sala").append(i);
        }
        int before = gateway.sentMessages().size();

        // Of the four destinations, only 912345678 and 936543210 pass; 12345 and the +351 form are
        // dropped.
        plugin.sendMessage(message(text.toString(), "912345678", "12345", "936543210", "+351912345678"), null);

        List<String> sent = sentSince(before);
        assertEquals(3, sent.size());
        StringBuilder joined = new StringBuilder();
        for (String sms : sent) {
            String[] parts = sms.split("\t");
            assertEquals("912345678;936543210", parts[0]);
            // Each block fits in 153 characters, which is 160 minus the 7 of ALERTAS.
            assertTrue(parts[1].length() <= 160 - "ALERTAS".length(), parts[1]);
            joined.append(parts[1]);
        }
        // each block starts with a space and ends at a word; accents are replaced; text past the third block is left out
        assertTrue(text.toString().replace('Á', 'A').startsWith(joined.substring(1) + " "), joined.toString());
    }

    @Test
    void shortTextIsOneSmsAndNoValidMsisdnSendsNothing() throws Exception {
        int before = gateway.sentMessages().size();

        plugin.sendMessage(message("Reunião às 14h", "931112233"), null);
        // Neither a 9-digit number starting with 2 nor a 10-digit number is accepted, so this call
        // sends nothing and only the first SMS, with its accents removed, is recorded.
        plugin.sendMessage(message("Reunião às 14h", "221234567", "9311122334"), null);

        assertEquals(List.of("931112233\tReuniao as 14h"), sentSince(before));
    }

    @Test
    void queryServiceIsCreatedActivatedDeactivatedAndRemoved() throws Exception {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.MONTH, 1);

        // The service is named with the ALERTAS prefix but stored under code I5EXAMS; 0 is the
        // result the test expects from a successful create.
        assertEquals(0, plugin.createMessageService("Exams", "ALERTAS I5EXAMS", start, end, false));
        int campaignId = Integer.parseInt(MSGTransportFactoryHome.getFactory().getCampaign("I5EXAMS").getCampaignId());
        // Created with false, the local row is inactive and the gateway reports the campaign as
        // planned; activation flips both.
        assertEquals(Boolean.FALSE, campaignStatus("I5EXAMS"));
        assertEquals(OptimusMsgManager.CAMPAIGN_STATUS_PLANNED, plugin.getCampaignStatus(campaignId));

        assertTrue(plugin.activateQueryService("ALERTAS I5EXAMS"));
        assertEquals(Boolean.TRUE, campaignStatus("I5EXAMS"));
        assertEquals(OptimusMsgManager.CAMPAIGN_STATUS_ACTIVE, plugin.getCampaignStatus(campaignId));
        plugin.createMessageService("Fees", "I5FEES", start, end, false);
        // one entry a campaign
        assertTrue(plugin.getCampaigns().stream().allMatch(campaign -> campaign.length == 1));
        int listed = plugin.getCampaigns().size();

        // Activation and deactivation accept the code with or without the ALERTAS prefix.
        assertTrue(plugin.deActivateQueryService("I5EXAMS"));
        assertEquals(Boolean.FALSE, campaignStatus("I5EXAMS"));
        assertEquals(OptimusMsgManager.CAMPAIGN_STATUS_PLANNED, plugin.getCampaignStatus(campaignId));

        assertEquals(0, plugin.removeQueryService("ALERTAS I5EXAMS"));
        assertNull(campaignStatus("I5EXAMS"));
        // Removal deletes the local row and drops exactly one campaign from the gateway's list.
        assertEquals(listed - 1, plugin.getCampaigns().size());
    }

    @Test
    void repliesToTheCodeAreReadOnceAsQueryMessagesWithTheirDates() throws Exception {
        plugin.createMessageService("Survey", "I5SURVEY", Calendar.getInstance(), Calendar.getInstance(), true);
        // This time is taken before the replies, so each reply date must lie within two minutes
        // (120000 ms) of it.
        Calendar received = Calendar.getInstance();
        assertTrue(gateway.receiveReply("I5SURVEY", "912345678", "sim"));
        assertTrue(gateway.receiveReply("I5SURVEY", "936543210", "não"));

        ArrayList<QueryMessage> messages = plugin.getMessages("ALERTAS I5SURVEY");

        assertEquals(2, messages.size());
        QueryMessage second = messages.get(1);
        assertEquals("não", second.getContent());
        assertEquals("936543210", second.getSender());
        assertEquals(OptimusMsgManager.CHANNEL_NAME, second.getChannelName());
        assertEquals("ALERTAS I5SURVEY", second.getQueryCode());
        assertTrue(Math.abs(second.getDate().getTimeInMillis() - received.getTimeInMillis()) < 120000);
        // Replies are returned once: a second read, here without the prefix, finds none.
        assertTrue(plugin.getMessages("I5SURVEY").isEmpty());
    }

    @Test
    void anErrorCodeFromTheGatewayIsRaised() throws Exception {
        // This campaign exists only in the local table, with an id the stub never created, so
        // activation fails with code 2 and the local status stays false.
        MSGTransportFactoryHome.getFactory().createCampaign("I5GONE", "999999", "false");
        Exception activate = assertThrows(Exception.class, () -> plugin.activateQueryService("I5GONE"));
        assertTrue(activate.getMessage().endsWith("Error code was: 2"), activate.getMessage());
        assertEquals(Boolean.FALSE, campaignStatus("I5GONE"));

        plugin.createMessageService("Taken", "I5TAKEN", Calendar.getInstance(), Calendar.getInstance(), false);
        Exception create = assertThrows(Exception.class,
                () -> plugin.createMessageService("Again", "I5TAKEN", Calendar.getInstance(), Calendar.getInstance(), false));
        assertTrue(create.getMessage().endsWith("Error code was: 3"), create.getMessage());

        // The property is set before a new plugin is built, and finally clears it so later plugins
        // go back to the default password.
        System.setProperty("smspro.password", "wrong");
        try {
            OptimusMsgManager wrongPassword = new OptimusMsgManager();
            Exception send = assertThrows(Exception.class, () -> wrongPassword.sendMessage(message("Teste", "912345678"), null));
            assertTrue(send.getMessage().endsWith("Error code was: 1"), send.getMessage());
        } finally {
            System.clearProperty("smspro.password");
        }
    }

    @Test
    void pluginStatusFollowsTheGateway() throws Exception {
        assertTrue(plugin.getPluginStatus());

        int freePort;
        // Binding port 0 and then closing the socket yields a port with nothing listening, so a
        // plugin built against it reports the gateway as down.
        try (ServerSocket socket = new ServerSocket(0)) {
            freePort = socket.getLocalPort();
        }
        System.setProperty("smspro.base.address", "http://localhost:" + freePort + "/smspro/");
        try {
            OptimusMsgManager down = new OptimusMsgManager();
            assertFalse(down.getPluginStatus());
        } finally {
            // The stub's address is restored here so later tests keep working even when the
            // assertion fails.
            System.setProperty("smspro.base.address", "http://localhost:" + gateway.getPort() + "/smspro/");
        }
    }
}
