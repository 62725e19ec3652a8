/*
 * Tests the AlertFactory DAO against the messages schema. Rows are seeded before each test by
 * seedAlerts and removed after it by Db.clean; the ids A, A2, CH, CH2, U and G and the helpers
 * days, sql and column are imported statically from Db. Each test writes alert-channel windows,
 * subscriptions, monitoring entries or processed alerts through the factory, then reads them back
 * through the factory's queries or plain SQL. The tests cover date windows, the status flag, user
 * groups, ordering and the exceptions thrown when a delete or finalize finds no row.
 */
package model.msg.dao;

import static model.msg.dao.Db.*;
import static org.junit.jupiter.api.Assertions.*;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import model.msg.AlertSubscriptionsData;
import model.msg.AlertsChannelsData;
import model.msg.AlertsData;
import util.sql.OrderByClause;

class AlertFactoryTest {
	private final AlertFactory factory = AlertFactoryHome.getFactory();
	/**
	 * Group 931 is the group for which the seeded alerts become valid; the tests show that group
	 * 932 or an empty list returns nothing.
	 */
	private static final ArrayList<Short> GROUPS = new ArrayList<>(Arrays.asList((short) 931));

	@BeforeEach
	void seed() throws SQLException {
		seedAlerts();
	}

	@AfterEach
	void clean() throws SQLException {
		Db.clean();
	}

	@Test
	void alertsChannelsSubscriptionsMonitoringAndDetails() throws SQLException {
		sql("insert into messages.alertsdetails (alertid, key, value) values (93001, 'template', 'exam.html')");
		assertEquals("exam 93", factory.getAlertById(A).getAlertName());
		// The name "EXAM 93" finds the alert stored as "exam 93", so the lookup by name ignores
		// case.
		assertEquals(93001L, factory.getAlertIdByName("EXAM 93"));
		assertTrue(factory.getAllAlerts().contains(factory.getAlertById(A2)));
		assertEquals("exam.html", factory.getAlertDetails(A).get("template").getValue());
		assertEquals("exam.html", factory.getAlertDetail(A, "template").getValue());
		assertEquals("true", factory.getAlertPriority("93001").getAutomaticPurge());
		// The alert is inactive here because it has no alert-channel row yet; the insertAlert
		// below, with a window from -1 to +1 days, makes it active.
		assertFalse(factory.isAlertActive("exam 93"));

		factory.insertAlert(A, CH, days(-1), days(1));
		AlertsChannelsData alertChannel = factory.getAlertChannel(A, CH);
		assertEquals("mail93", alertChannel.getChannelName());
		assertEquals("true", alertChannel.getStatus());
		assertTrue(factory.isAlertActive("exam 93"));
		assertEquals(1, factory.getAlertsByChannelCount(CH));
		assertEquals("exam 93", factory.getAlertsByChannel(CH).get(0).getAlertName());
		assertEquals(1, factory.getAllAlertChannels().stream().filter(a -> a.getChannelId().equals(CH)).count());

		factory.insertAlertSubscription(A, CH, U);
		assertTrue(factory.existsAlertSubscriptionsByUserChannel(U, CH));
		assertFalse(factory.existsAlertSubscriptionsByUserChannel(CH2, U));
		assertTrue(factory.existsSubscriptionsByAlertChannel(A, CH));
		assertTrue(factory.isAlertSubscribedByUser(A, CH, U));
		assertEquals(1, factory.getAlertSubscriptionsCount(U));
		assertEquals(CH, factory.getAlertSubscriptions(U).get(0).getChannelId());
		// The "pt" descriptions come from the seeded description rows, not from the alert or
		// channel names.
		AlertsChannelsData valid = factory.getValidAlertChannels(U, "pt").get(0);
		assertEquals("Novas notas de exame", valid.getAlertDescription());
		assertEquals("Correio eletronico de teste", valid.getChannelDescription());
		AlertSubscriptionsData described = factory.getAlertSubscriptions(U, "pt").get(0);
		assertEquals("Novas notas de exame", described.getAlertDescription());
		factory.deleteAlertSubscription(A, CH, U);
		assertFalse(factory.isAlertSubscribedByUser(A, CH, U));
		// Deleting a subscription that no longer exists throws SQLException instead of passing
		// silently; deleteAlert below behaves the same way.
		assertThrows(SQLException.class, () -> factory.deleteAlertSubscription(A, CH, U));

		factory.insertMonitorizeAlert(A, G, "mandatory");
		assertEquals("mandatory", factory.getMonitoredAlert(A, G).getAlertType());
		assertTrue(factory.isMonitoredAlert(A));
		assertTrue(factory.getAllAlertsToMonitorize().stream().anyMatch(a -> a.getAlertId().equals(A)));
		factory.deleteMonitorizeAlert(A, G);
		assertFalse(factory.isMonitoredAlert(A, G));

		factory.deleteAlert(A, CH);
		assertNull(factory.getAlertChannel(A, CH));
		assertThrows(SQLException.class, () -> factory.deleteAlert(A, CH));
	}

	@Test
	void validAlertChannelsNeedTheWindowTheStatusAndTheUsersGroup() throws SQLException {
		// Of these three rows, only A on CH stays valid: A2 on CH has a window that ended two days
		// ago, and A2 on CH2 is set to status "false" just below.
		factory.insertAlert(A, CH, days(-1), days(1));
		factory.insertAlert(A2, CH, days(-3), days(-2));
		factory.insertAlert(A2, CH2, days(-1), days(1));
		factory.updateAlert(A2, CH2, days(-1), days(1), "false");
		assertEquals("false", factory.getAlertChannel(A2, CH2).getStatus());

		// This clause has no properties added, so it leaves the query unordered.
		OrderByClause none = factory.getNewOrderByClause(1);
		assertEquals(Arrays.asList(A), ids(factory.getValidAlertChannels(Long.valueOf(U), GROUPS, none)));
		assertEquals(1, factory.getValidAlertChannelsCount(Long.valueOf(U), GROUPS));
		assertEquals(0, factory.getValidAlertChannels(Long.valueOf(U), new ArrayList<>(Arrays.asList((short) 932)), none).size());
		assertEquals(0, factory.getValidAlertChannelsCount(Long.valueOf(U), new ArrayList<>()));

		// Setting the status to "TRUE" in upper case makes A2 on CH2 valid again, so the count
		// rises to 2.
		factory.updateAlert(A2, CH2, days(-1), days(1), "TRUE");
		assertEquals("Novas notas de exame", factory.getValidAlertChannels(Long.valueOf(U), GROUPS, "pt", none).stream()
				.filter(a -> a.getAlertId().equals(A)).findFirst().get().getAlertDescription());
		assertEquals(2, factory.getValidAlertChannelsCount(Long.valueOf(U), GROUPS));
	}

	@Test
	void orderClauseSortsTheListAndLeavesTheQueryAloneWhenEmpty() throws SQLException {
		factory.insertAlertSubscription(A, CH, U);
		factory.insertAlertSubscription(A2, CH, U);
		OrderByClause byAlertDesc = factory.getNewOrderByClause(1);
		// The clause was created with room for one property: the first addProperty returns true,
		// and the second returns false and is not added. Sorting by alert id descending puts A2
		// before A.
		assertTrue(byAlertDesc.addProperty(AlertSubscriptionsHome.FIELD_ALERT_ID, false));
		assertFalse(byAlertDesc.addProperty(AlertSubscriptionsHome.FIELD_CHANNEL_ID, true));
		assertEquals(Arrays.asList(A2, A), factory.getAlertSubscriptions(U, byAlertDesc).stream()
				.map(AlertSubscriptionsData::getAlertId).collect(Collectors.toList()));
		// With no properties added, prepareQuery returns the query text unchanged.
		assertEquals("select 1", factory.getNewOrderByClause(2).prepareQuery("select 1"));
		// A property name that is not a known field, such as this SQL text, is rejected with
		// IllegalArgumentException and never added to the clause.
		assertThrows(IllegalArgumentException.class, () -> byAlertDesc.addProperty("1; drop table x", true));
	}

	@Test
	void finalizeAlertRecordsMandatoryAlertsAndOptionalOnesOnlyForSubscribers() throws SQLException {
		// The monitoring check looks for the alert on channel 3.
		sql("insert into messages.alertschannels (alertid, channelid, startdate, enddate, status) values"
				+ " (93001, 3, now() - interval '1 day', now() + interval '1 day', true),"
				+ " (93002, 3, now() - interval '1 day', now() + interval '1 day', true)");
		factory.insertMonitorizeAlert(A, G, "mandatory");
		factory.insertMonitorizeAlert(A2, G, "optional");

		// The mandatory alert A is recorded without any subscription, while the optional A2
		// ("row-2") is not recorded because U is not yet subscribed to it.
		factory.finalizeAlert(A, "exams", "row-1", U);
		factory.finalizeAlert(A2, "fees", "row-2", U);
		assertEquals(Arrays.asList("93001 exams row-1"), processed());

		factory.insertAlertSubscription(A2, CH, U);
		// After subscribing, the optional alert is recorded, giving "93002 fees row-3"; the
		// earlier "row-2" call left no row.
		factory.finalizeAlert(A2, "fees", "row-3", U);
		assertEquals(Arrays.asList("93001 exams row-1", "93002 fees row-3"), processed());
		AlertsData counted = factory.getPersonnalAlertCounts(U).stream().filter(a -> a.getAlertId().equals(A2)).findFirst().get();
		// A2 has exactly one processed row, so its count is "1"; the two alerts with processed
		// rows make the count of counts 2.
		assertEquals("1", counted.getAlertCount());
		assertEquals(2, factory.getPersonnalAlertCountsCount(U));

		// Finalizing an alert id with no matching alert throws SQLException.
		assertThrows(SQLException.class, () -> factory.finalizeAlert("93999", "exams", "row-4", U));
	}

	private static java.util.List<String> processed() throws SQLException {
		// Each processed row is joined into "alertid tablename tablerowid" and sorted by alert id,
		// which keeps the list comparison independent of insert order.
		return column("select alertid || ' ' || tablename || ' ' || tablerowid from messages.processedalerts where userid = 93001 order by alertid");
	}

	private static java.util.List<String> ids(ArrayList<AlertsChannelsData> alertChannels) {
		return alertChannels.stream().map(AlertsChannelsData::getAlertId).collect(Collectors.toList());
	}
}
