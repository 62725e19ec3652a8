/*
 * Integration tests for the message DAO factories against the local database. Each test starts
 * from the seeded alerts, channels and query T93, and rows are removed by id range after it. Most
 * tests take one factory through a create, read, update and delete cycle and check the results
 * through that same factory. The processed-alert and message-text tests insert their rows directly
 * with Db.sql. The campaign test uses T93 codes, so the same cleanup removes its rows.
 */
package model.msg.dao;

import static model.msg.dao.Db.*;
import static org.junit.jupiter.api.Assertions.*;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import model.msg.ProcessedAlertsData;
import model.msg.UsersData;
import model.msg.transport.CampaignsData;
import model.msg.transport.dao.MSGTransportFactory;
import model.msg.transport.dao.MSGTransportFactoryHome;

class MessagingFactoriesTest {

	@BeforeEach
	void seed() throws SQLException {
		// seedAlerts already runs Db.clean, so leftovers from an earlier failed test are gone
		// before the query row with code T93 and group 931 is added.
		seedAlerts();
		sql("insert into messages.queries (queryid, name, code, messageid, providerid, groupid, pinrequired) values"
				+ " (93001, 'grades 93', 'T93', null, 1, 931, false)");
	}

	@AfterEach
	void clean() throws SQLException {
		Db.clean();
	}

	@Test
	void channels() throws SQLException {
		ChannelFactory factory = ChannelFactoryHome.getFactory();
		assertEquals("sms93", factory.getChannelById(CH2).getName());
		assertEquals(CH, factory.getChannelByName("mail93").getId());
		assertEquals("Correio eletronico de teste", factory.getChannelById(CH, "pt").getChannelDescription());
		assertTrue(factory.getChannelsByMessagingType(ChannelFactory.MESSAGING_TYPE_ALERT).stream().anyMatch(c -> c.getId().equals(CH)));
		assertTrue(factory.isChannelForMessagingType(CH2, ChannelFactory.MESSAGING_TYPE_QUERY));
		assertFalse(factory.isChannelForMessagingType(CH2, ChannelFactory.MESSAGING_TYPE_ALERT));

		// A is linked to CH for a window from yesterday to tomorrow before U subscribes; Q on CH2
		// follows the same order below.
		AlertFactoryHome.getFactory().insertAlert(A, CH, days(-1), days(1));
		AlertFactoryHome.getFactory().insertAlertSubscription(A, CH, U);
		assertEquals(CH, factory.getAlertUserChannels(A, U).get(0).getId());
		QueryFactoryHome.getFactory().insertQuery(Q, CH2, days(-1), days(1), "true");
		QueryFactoryHome.getFactory().insertQuerySubscription(Q, CH2, U);
		assertEquals(CH2, factory.getQueryUserChannels(Q, U).get(0).getId());
	}

	@Test
	void queriesChannelsAndSubscriptions() throws SQLException {
		QueryFactory factory = QueryFactoryHome.getFactory();
		assertEquals("grades 93", factory.getQueryByCode("T93").getQueryName());
		assertEquals("T93", factory.getQueryById(Q).getQueryCode());
		assertTrue(factory.getAllQueries().stream().anyMatch(q -> q.getQueryId().equals(Q)));

		factory.insertQuery(Q, CH2, days(-1), days(1), "true");
		assertEquals("sms93", factory.getQueryChannel(Q, CH2).getChannelName());
		// Only Q is linked to the test channel CH2, so the count is 1.
		assertEquals(1, factory.getQueriesByChannelCount(CH2));
		assertEquals("T93", factory.getQueriesByChannel(CH2, factory.getNewOrderByClause(1)).get(0).getQueryCode());
		// Group 931 matches the groupid of query Q, so the query's CH2 link is the single valid
		// channel counted for U.
		ArrayList<Short> groups = new ArrayList<>(Arrays.asList((short) 931));
		assertEquals(1, factory.getValidQueryChannels(Long.valueOf(U), groups, factory.getNewOrderByClause(1)).size());

		factory.insertQuerySubscription(Q, CH2, U);
		assertTrue(factory.existsQuerySubscriptionsByUserChannel(U, CH2));
		// The arguments are swapped here, so this looks up user 93002 on channel 93001, which has
		// no subscription.
		assertFalse(factory.existsQuerySubscriptionsByUserChannel(CH2, U));
		assertTrue(factory.existsSubscriptionsByQueryChannel(Q, CH2));
		assertTrue(factory.isQuerySubscribedByUser(Q, CH2, U));
		assertEquals(1, factory.getQuerySubscriptionsCount(U));
		assertEquals(Q, factory.getQuerySubscriptionByUserQueryChannel(U, Q, CH2).getQueryId());
		assertEquals("grades 93Name", factory.getValidQueryChannels(U, "pt").get(0).getQueryDescription());

		// Outside its window or with status false the query channel is no longer valid.
		factory.updateQuery(Q, CH2, days(-3), days(-2), "true");
		assertEquals(0, factory.getValidQueryChannels(U).size());
		factory.updateQuery(Q, CH2, days(-1), days(1), "false");
		assertEquals(0, factory.getValidQueryChannelsCount(Long.valueOf(U), groups));

		// The subscription is deleted before the query link it refers to; after that, the link
		// lookup returns null instead of throwing.
		factory.deleteQuerySubscription(Q, CH2, U);
		assertEquals(0, factory.getQuerySubscriptions(U).size());
		factory.deleteQuery(Q, CH2);
		assertNull(factory.getQueryChannel(Q, CH2));
	}

	@Test
	void userChannelRegistry() throws SQLException {
		UsersChannelFactory factory = UsersChannelFactoryHome.getFactory();
		// The channel is registered unvalidated ("false") with pin 1234, so it counts as invalid
		// and not as validated until the update below.
		factory.insertChannelRegistry(U, CH, "ana93@example.org", "1234", "false");
		assertEquals(U, factory.getChannelByIdentifier("ana93@example.org").getUserId());
		assertEquals("ana93@example.org", factory.getUserChannel(U, CH).getChannelIdentifier());
		assertNull(factory.getUserChannel(U, CH2));
		assertEquals(1, factory.getInvalidChannelsByUser(U).size());
		assertEquals(0, factory.getValidatedChannelsByUserCount(U));

		factory.updateChannelRegistry(U, CH, "ana93@example.org", "1234", "true", "true");
		assertEquals(0, factory.getInvalidChannelsByUser(U, "pt").size());
		assertEquals(1, factory.getValidatedChannelsByUserCount(U));
		UsersData registered = factory.getChannelsByUser(U, "pt").get(0);
		assertEquals("true", registered.getChannelValidated());
		assertEquals("1234", registered.getPincode());
		assertEquals("Correio eletronico de teste", registered.getChannelDescription());
		assertEquals(1, factory.getChannelsByUserCount(U));

		factory.deleteChannelRegistry(U, CH);
		assertEquals(0, factory.getChannelsByUser(U, factory.getNewOrderByClause(1)).size());
		// Deleting a registry that no longer exists raises SQLException rather than doing nothing.
		assertThrows(SQLException.class, () -> factory.deleteChannelRegistry(U, CH));
	}

	@Test
	void processedAlertsIgnoreFirstAccessAndPurge() throws SQLException {
		// Four rows for U: r1 on A and r2 on A2, created now with purge false; r3 on A2, twenty
		// days old; and r4 on A2, two days old. Both r3 and r4 have purge true.
		sql("insert into messages.processedalerts (id, creationdate, tablename, tablerowid, purge, userid, alertid) values"
				+ " (9300001, now(), 'exams', 'r1', false, 93001, 93001), (9300002, now(), 'fees', 'r2', false, 93001, 93002),"
				+ " (9300003, now() - interval '20 day', 'old', 'r3', true, 93001, 93002),"
				+ " (9300004, now() - interval '2 day', 'recent', 'r4', true, 93001, 93002)");
		ProcessedAlertsFactory factory = ProcessedAlertsFactoryHome.getFactory();
		assertEquals(2, factory.getUserProcessedAlerts(U).size());
		ArrayList<ProcessedAlertsData> exams = factory.getUserProcessedAlerts(U, A);
		assertEquals("r1", exams.get(0).getTableRowId());

		Calendar day = Calendar.getInstance();
		day.set(2030, Calendar.MARCH, 5, 15, 30);
		factory.setFirstAccessDateForProcessedAlerts(day.getTime(), exams);
		// The time of day set above is dropped, and the date comes back as day-month-year with a
		// two-digit day and month.
		assertEquals("05-03-2030", factory.getUserProcessedAlerts(U, A).get(0).getFirstAccessDate());

		factory.ignoreAlert(U, A2);
		// Ignoring A2 hides the fees row from U's list but does not delete it, as the table check
		// below shows.
		assertEquals(Arrays.asList("exams"), factory.getUserProcessedAlerts(U).stream()
				.map(ProcessedAlertsData::getTableName).collect(Collectors.toList()));

		factory.deleteAllInvalidAlerts("10");
		// With a limit of 10 days, r3 at twenty days old is deleted while r4 at two days old is
		// kept.
		assertEquals(Arrays.asList("exams", "fees", "recent"),
				column("select tablename from messages.processedalerts where userid = 93001 order by id"));
	}

	@Test
	void processedAlertsInsertedInTheBaseOrderFromSeveralThreadsGetTheirOwnIds() throws Exception {
		ProcessedAlertsHome home = ProcessedAlertsPostgresqlHome.getHome();
		ExecutorService threads = Executors.newFixedThreadPool(4);
		List<Future<Long>> ids = new ArrayList<Future<Long>>();
		for (int i = 0; i < 12; i++) {
			String row = "r" + i;
			ids.add(threads.submit(() -> home.insertProcessedAlert(new Date(), U, A, "exams", row)));
		}
		threads.shutdown();
		// Each get waits for its insert and rethrows any failure, so the count below runs only
		// after all twelve inserts succeeded.
		for (Future<Long> id : ids)
			id.get();
		assertEquals(12, ProcessedAlertsFactoryHome.getFactory().getUserProcessedAlerts(U, A).stream()
				.filter(p -> p.getTableName().equals("exams")).count());
	}

	@Test
	void campaigns() throws SQLException {
		MSGTransportFactory factory = MSGTransportFactoryHome.getFactory();
		// Code T93A with campaign id 930001 is created inactive ("false"), so it stays out of the
		// active list until activateCampaign runs.
		factory.createCampaign("T93A", "930001", "false");
		CampaignsData campaign = factory.getCampaign("T93A");
		assertEquals("930001", campaign.getCampaignId());
		assertEquals("false", campaign.getInternalStatus());
		assertFalse(factory.getActiveCampaigns().stream().anyMatch(c -> c.getCampaignCode().equals("T93A")));

		factory.activateCampaign("T93A");
		assertTrue(factory.getActiveCampaigns().stream().anyMatch(c -> c.getCampaignCode().equals("T93A")));
		factory.deActivateCampaign("T93A");
		assertEquals("false", factory.getCampaign("T93A").getInternalStatus());
		assertTrue(factory.getCampaigns().stream().anyMatch(c -> c.getCampaignCode().equals("T93A")));

		factory.deleteCampaignWithCode("T93A");
		assertNull(factory.getCampaign("T93A"));
		// Activating a deleted code raises SQLException instead of silently updating nothing.
		assertThrows(SQLException.class, () -> factory.activateCampaign("T93A"));
	}

	@Test
	void messageTextFromTheFileThenTheStoreThenTheId() throws SQLException {
		sql("insert into messages.messagetranslations (providerid, language, messageid, messagetext) values (1, 'pt', 93002, 'Propinas em atraso')");
		AlertMessagesHome messages = AlertMessagesHome.getInstance();
		// No translation row is inserted for 93001, so its text comes from the file. 93002 comes
		// from the row inserted above, and 93003 has neither, so it falls back to its id.
		assertEquals("Novas notas de exame", messages.getMessage("1", "pt", "93001"));
		assertEquals("Propinas em atraso", messages.getMessage("1", "pt", "93002"));
		assertEquals("93003", messages.getMessage("1", "pt", "93003"));
		// The stored text exists only for pt, so asking in en also falls back to the id.
		assertEquals("93002", messages.getMessage("1", "en", "93002"));
	}

}
