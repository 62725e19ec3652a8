/*
 * Static facade over the mail-net account data set, plus process-wide restricted-account settings.
 * The service is fetched from the IoC registry on first use and cached. Account creation and
 * lookup by id or name all go through that service. The registration methods combine those lookups
 * to find or create an account for an application. The restricted-account id and the per-group map
 * are static fields shared by every caller and change only through the setters below.
 */
package pt.bratevex.mailnet.api;

import java.util.HashMap;
import java.util.Map;

import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.mailnet.model.IMailNetService;
import pt.bratevex.mailnet.model.data.Account;

public class MailNetAPI {
	
	private static IMailNetService										mailNetService				= null;
	/**
	 * Starts empty. The add methods merge into whichever map is current, the setter swaps in the
	 * caller's map itself, and the getter hands out the live map rather than a copy.
	 */
	private static Map<String, Long>									restrictedAccountByGroup	= new HashMap<String, Long>();
	private static Long													restrictedAccountID			= null;
	
	static void addRestrictedAccountModeByGroup(Map<String, Long> restrictedAccountByGroup) {
		MailNetAPI.restrictedAccountByGroup.putAll(restrictedAccountByGroup);	
	}
	
	static void addRestrictedAccountModeByGroup(String groupID, Long accountID) {
		MailNetAPI.restrictedAccountByGroup.put(groupID, accountID);
	}
	
	public static Account createAccount(String name, String description, String address, String email, Long comQuestAccountId) throws DataSetException {
		IDataSet<Account> ds = getMailNetService().getAccountDataSet();
		Account account = new Account();
		account.setName(name);
		account.setDescription(description);
		account.setAddress(address);
		account.setEmail(email);
		account.setComquestAccountId(comQuestAccountId);
		return ds.insert(account);
	}

	public static Account getAccountByID(String id) throws DataSetException {
		return getMailNetService().getAccountDataSet().get(id);
	}

	public static Account getAccountByName(String name) throws DataSetException {
		IDataSet<Account> ds = getMailNetService().getAccountDataSet();
		Query<Account> query = ds.query();
		query.equals("name", name);
		return query.singleValue();
	}
	
	/**
	 * The registry is queried only while the cached field is null, so a null result means the next
	 * call asks the registry again.
	 */
	protected static IMailNetService getMailNetService() {
		if (mailNetService == null) {
			mailNetService = DIFIoCRegistry.getRegistry().getImplementation(IMailNetService.class);
		}
		return mailNetService;
	}

	public static Map<String, Long> getRestrictedAccountByGroup() {
		return restrictedAccountByGroup;
	}
	
	public static Long getRestrictedAccountID() {
		return restrictedAccountID;
	}
	
	public static Long registerAccountForApplication(Long accountID, String applicationID) throws DataSetException {
		return registerAccountForApplication(accountID, applicationID, null);
	}
	
	/**
	 * The name lookup always runs, but a non-null accountID overrides its result with a lookup by
	 * id. If the chosen lookup yields null, a new account is created. Example: null accountID and
	 * application "app1" with no account named "app1" gives createAccount("app1", "app1", "None",
	 * "None", comQuestAccountId), and the new account's id is returned.
	 */
	public static Long registerAccountForApplication(Long accountID, String applicationID, Long comQuestAccountId) throws DataSetException {
		String name = applicationID;
		Account account = MailNetAPI.getAccountByName(name);
		if (accountID != null) {
			account = MailNetAPI.getMailNetService().getAccountDataSet().get(accountID.toString());
		}
		if (account == null) {
			account = MailNetAPI.createAccount(name, name, "None", "None", comQuestAccountId);
		}
		return account.getId();
	}

	public static void setRestrictedAccountByGroup(Map<String, Long> restrictedAccountByGroup) {
		MailNetAPI.restrictedAccountByGroup = restrictedAccountByGroup;
	}

	public static void setRestrictedAccountID(Long restrictedAccountID) {
		MailNetAPI.restrictedAccountID = restrictedAccountID;
	}
	
	/**
	 * Writes the same field as setRestrictedAccountID, but is visible only within this package.
	 */
	static void setRestrictedAccountMode(Long accountID) {
		restrictedAccountID = accountID;
	}
	
}
