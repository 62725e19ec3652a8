/*
 * Gives MAILnet tests helpers that create accounts, users, mailing lists and ComQuest people. They
 * also drive stages through direct contexts, page requests that follow redirects, AJAX events, or
 * real HTTP against an embedded host. Every created name, user id and people group carries a
 * per-test tag. After each test, every recorded account is removed together with its entries,
 * lists and account users, children first. Entities go through the registered IMailNetService
 * datasets, and ComQuest rows go through plain JDBC to a local PostgreSQL database.
 */
package pt.bratevex.mailnet;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.AfterEach;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.objects.DIFContext;
import pt.bratevex.dif.controller.objects.DIFRequest;
import pt.bratevex.dif.controller.objects.DIFSession;
import pt.bratevex.dif.controller.objects.RESTAction;
import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.controller.stages.StageInstance;
import pt.bratevex.dif.controller.stages.StageServlet;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.controller.security.objects.DIFUserImpl;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.startup.WebHost;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.mailnet.api.MailNetAPI;
import pt.bratevex.mailnet.entities.mail.BulkMailConfigurationTest;
import pt.bratevex.mailnet.model.IMailNetService;
import pt.bratevex.mailnet.model.data.Account;
import pt.bratevex.mailnet.model.data.AccountUser;
import pt.bratevex.mailnet.model.data.MailingList;
import pt.bratevex.mailnet.model.data.MailingListEntries;

/** Accounts and users of one test, removed after it; contexts as the host makes them. */
public abstract class MailNetTestSupport {

	/**
	 * A prefix taken from System.nanoTime per test instance, and JUnit creates one instance per
	 * test method by default. An account made with account("api") is therefore named like
	 * "t123456789api", which keeps the rows of different tests apart.
	 */
	protected final String tag = "t" + System.nanoTime();
	/**
	 * The accounts the after-each method removes; it may hold null, which the cleanup skips.
	 */
	private final List<Account> accounts = new ArrayList<>();
	private static Tomcat host;

	protected static IMailNetService service() {
		return DIFIoCRegistry.getRegistry().getImplementation(IMailNetService.class);
	}

	protected static IIdentityManager identityManager() {
		return DIFIoCRegistry.getRegistry().getImplementation(IIdentityManager.class);
	}

	protected Account account(String name) throws Exception {
		// Recorded right after creation, so the account is removed even when the test later fails.
		Account account = MailNetAPI.createAccount(tag + name, "test account", "Street 1", "a@b.pt", null);
		accounts.add(account);
		return account;
	}

	protected void forget(Long accountID) throws Exception {
		// Loads the account by id now and records the result, so an account created outside
		// account() is still removed after the test.
		accounts.add(service().getAccountDataSet().get(accountID.toString()));
	}

	/** A user in the identity manager, of the account when one is given. */
	protected IDIFUser user(String id, String group, Account account) throws Exception {
		DIFUserImpl user = new DIFUserImpl();
		// Only the identifier gets the tag and the email uses the bare id: id "bo" gives "t123bo"
		// and "bo@localhost".
		user.setID(tag + id);
		user.setName("Name of " + id);
		user.setEmail(id + "@localhost");
		user.setProfileID(group);
		user.getGroupIDs().add(group);
		identityManager().addUser(user);
		// With an account, the user carries its id in the mailnetaccountID attribute and gets an
		// AccountUser link row, which the cleanup deletes along with the account.
		if (account != null) {
			user.setAttribute("mailnetaccountID", account.getId());
			accountUser(account, user.getID());
		}
		return user;
	}

	protected AccountUser accountUser(Account account, String userId) throws Exception {
		AccountUser accountUser = new AccountUser();
		accountUser.setAccount(account);
		accountUser.setUserId(userId);
		return service().getAccountUserDataSet().insert(accountUser);
	}

	protected List<AccountUser> accountUsers(Account account) throws Exception {
		Query<AccountUser> query = service().getAccountUserDataSet().query();
		return query.equals(AccountUser.FK().account().ID(), account.getId().toString()).asList();
	}

	/** A mailing list of the account (removed with it); sendDate as yyyy-MM-dd HH:mm:ss, or null. */
	protected MailingList mailingList(Account account, String name, String type, String sendDate) throws Exception {
		MailingList list = new MailingList();
		list.setAccount(account);
		list.setName(tag + name);
		list.setType(type);
		list.setSendDate(sendDate == null ? null : Timestamp.valueOf(sendDate));
		// Returned unsaved; pass it to save to insert it.
		return list;
	}

	protected MailingList save(MailingList list) throws Exception {
		return service().getMailingListDataSet().insert(list);
	}

	protected MailingListEntries entry(MailingList list, String name, String email) throws Exception {
		MailingListEntries entry = new MailingListEntries();
		entry.setMailingList(list);
		entry.setRecipientName(name);
		entry.setRecipientEmail(email);
		return service().getMailingListEntriesDataSet().insert(entry);
	}

	/** The names of the grid rows, without this test's tag. */
	protected List<String> names(List<Map<String, Object>> rows) {
		// Assumes every row name starts with this tag: with tag "t42", "t42listed" becomes
		// "listed". A shorter name throws StringIndexOutOfBoundsException, and a null one throws
		// NullPointerException.
		return rows.stream().map(row -> row.get("name").toString().substring(tag.length())).collect(Collectors.toList());
	}

	protected static IDIFContext context(String stage, IDIFUser user, Map<String, Object> parameters, RESTAction action, String body) {
		// Copies the parameters into a mutable HashMap, so callers may pass immutable maps such as
		// Map.of().
		return new DIFContext(stage, new DIFRequest(new HashMap<>(parameters), action, body), new DIFSession(user));
	}

	protected static void sql(String sql, Object... values) throws Exception {
		// Opens a new connection per statement; JDBC connections auto-commit by default, so each
		// change is visible to the code under test at once.
		try (Connection connection = DriverManager.getConnection("jdbc:postgresql://localhost:5432/backend", "backend", "backend");
				PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++)
				statement.setObject(i + 1, values[i]);
			statement.executeUpdate();
		}
	}

	/** The session of a back-office user of the account, whose bulk mail goes to the SMTP server on localhost at the port. */
	protected DIFSession backOffice(Account account, int smtpPort) throws Exception {
		// Gives the account its bulk-mail settings as properties text; with port 2525 the text
		// holds mailServerPort=2525 next to mailServer=localhost.
		BulkMailConfigurationTest.account(account.getId(), account.getName(),
				"mailServer=localhost\nmailServerPort=" + smtpPort + "\ndefaultFromAddress=mailnet@example.pt\n");
		return new DIFSession(user("bo", "BackOffice", account));
	}

	/**
	 * Three ComQuest people of the target, in this test's group (removed after the test): Ana (institutional address),
	 * Rui (personal address only, consent given), Eva (malformed institutional address, personal one without consent).
	 */
	protected void people(String target) throws Exception {
		// Points the target at profile "aluno" and at this test's tag as its group, the same
		// values the inserted rows carry.
		System.setProperty("target." + target + ".profile", "aluno");
		System.setProperty("target." + target + ".group", tag);
		// The ids are the tag plus 1, 2 and 3, and all three rows share grupo = tag, which is what
		// the after-each delete matches.
		sql("insert into comquest.individuo (id_individuo, perfil, grupo, nome, email_institucional, email_pessoal, consentimento) values"
				+ " (?, 'aluno', ?, 'Ana', 'ana@example.pt', null, null), (?, 'aluno', ?, 'Rui', null, 'rui@example.pt', 'S'),"
				+ " (?, 'aluno', ?, 'Eva', 'eva@', 'eva@example.pt', 'N')", tag + "1", tag, tag + "2", tag, tag + "3", tag);
	}

	/** A page request as the browser makes it in the session, following the redirects the host answers with. */
	protected static StageInstance page(DIFSession session, String stage, Map<String, Object> parameters, String form) throws Exception {
		DIFContext context = new DIFContext(stage, new DIFRequest(new HashMap<>(parameters), null, null), session);
		// Only this first show receives the form; the pages reached by redirect are shown with
		// none.
		StageInstance shown = StageInstance.show(StageInstance.find(stage), context, form);
		// Each redirect rebuilds the context for the redirect's stage and parameters in the same
		// session, passing a redirect count that starts at 1. The instance shown last is returned.
		for (int redirects = 1; context.getRedirect() != null; redirects++) {
			context = new DIFContext(context.getRedirect(), new DIFRequest(new HashMap<>(context.getRedirectParameters()), null, null), session, redirects);
			shown = StageInstance.show(StageInstance.find(context.getStage()), context, null);
		}
		return shown;
	}

	/** An AJAX handler's answer (the JSON's maps and lists for a JSON response). */
	protected static Object event(DIFSession session, Class<?> stage, String id, Map<String, Object> parameters, RESTAction action, String body, String form)
			throws Exception {
		DIFContext context = new DIFContext(stage.getSimpleName(), new DIFRequest(new HashMap<>(parameters), action, body), session);
		Object result = StageInstance.create(stage, context, form).callEvent(id);
		return result instanceof IJSONResponse ? ((IJSONResponse) result).getResponse(context) : result;
	}

	/**
	 * The web host's answer (started on localhost:18091 on first use) to the user's request for page?query, a post of the
	 * form's fields when given, as a browser sends it: logged in with the password this gives the user, following redirects.
	 */
	protected static HttpResponse<String> browse(IDIFUser user, String query, String form, String... headers) throws Exception {
		// Starts the host lazily and only once per JVM, with /page mapped to a StageServlet.
		if (host == null) {
			host = WebHost.build(18091, Map.of("/page", new StageServlet()));
			host.start();
		}
		((DIFUserImpl) user).setPassword("pw");
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:18091/page?" + query))
				.header("Authorization", "Basic " + Base64.getEncoder().encodeToString((user.getID() + ":pw").getBytes()));
		// Headers come as name, value pairs; an odd count makes the last name read past the end of
		// the array.
		for (int i = 0; i < headers.length; i += 2)
			request.header(headers[i], headers[i + 1]);
		// With a form the request is a urlencoded POST; otherwise it is the builder's default GET.
		if (form != null)
			request.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form));
		// A fresh client and cookie store per call, so cookies set in one browse call are not sent
		// in the next. Redirects are followed except from https to http.
		return HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NORMAL).build()
				.send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	@AfterEach
	void removeAccounts() throws Exception {
		sql("delete from comquest.individuo where grupo = ?", tag);
		for (Account account : accounts) {
			if (account != null) {
				// Entries are deleted before their lists and lists before the account, because
				// each child row holds a foreign key to its parent.
				for (MailingListEntries entry : service().getMailingListEntriesDataSet().query()
						.equals(MailingListEntries.FK().mailingList().account().ID(), account.getId().toString()).asList()) {
					service().getMailingListEntriesDataSet().delete(entry.getId().toString());
				}
				for (MailingList list : service().getMailingListDataSet().query().equals(MailingList.FK().account().ID(), account.getId().toString()).asList()) {
					service().getMailingListDataSet().delete(list.getId().toString());
				}
				// AccountUser links also reference the account, so they are deleted before it.
				for (AccountUser accountUser : accountUsers(account)) {
					service().getAccountUserDataSet().delete(accountUser.getId().toString());
				}
				service().getAccountDataSet().delete(account.getId().toString());
			}
		}
	}
}
