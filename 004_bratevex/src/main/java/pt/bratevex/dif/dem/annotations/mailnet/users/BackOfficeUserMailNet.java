/*
 * Wraps one framework user and finds the MAILnet Account and AccountUser tied to it on first
 * request, caching each in a field so that later calls reuse it. getAccount and getAccountUser
 * both filter by the ID from getAccountID, which is worked out again on every call. getAccount
 * falls back to getAccountUser, so resolving the account can run the account user query as well.
 */
package pt.bratevex.dif.dem.annotations.mailnet.users;

import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.mailnet.api.MailNetAPI;
import pt.bratevex.mailnet.exceptions.UserAccountInexistentException;
import pt.bratevex.mailnet.model.IMailNetService;
import pt.bratevex.mailnet.model.data.Account;
import pt.bratevex.mailnet.model.data.AccountUser;

/**
 * The logged back-office user with its MAILnet account: the restricted account of MailNetAPI (for one of
 * the user's groups, else for all), else the account of the user's "mailnetaccountID" attribute, else
 * the account of the user's account user.
 */
public class BackOfficeUserMailNet {

	private final IDIFUser	user;
	/**
	 * Null means not resolved yet. For accountUser it can also mean that the query found nothing,
	 * in which case the next call queries again.
	 */
	private Account			account;
	private AccountUser		accountUser;

	public BackOfficeUserMailNet(IDIFUser user) {
		this.user = user;
	}

	private static IMailNetService getMailNetService() {
		return DIFIoCRegistry.getRegistry().getImplementation(IMailNetService.class);
	}

	private Long getRestrictedAccountID() {
		// Groups are checked in the order getGroupIDs returns them, and the first group with a
		// restricted account wins. Without such a group, the global restricted ID is returned,
		// which may be null.
		for (String group : user.getGroupIDs()) {
			if (MailNetAPI.getRestrictedAccountByGroup().get(group) != null) {
				return MailNetAPI.getRestrictedAccountByGroup().get(group);
			}
		}
		return MailNetAPI.getRestrictedAccountID();
	}

	private Long getAccountID() {
		Long accountID = getRestrictedAccountID();
		Object attribute = user.getAttribute("mailnetaccountID");
		// The attribute is used only when no restricted account applies, and its text must parse
		// as a long or Long.valueOf throws. Example: with no restricted account and attribute
		// "42", the result is 42L.
		return (accountID == null && attribute != null) ? Long.valueOf(attribute.toString()) : accountID;
	}

	public Account getAccount() throws UserAccountInexistentException {
		if (account == null) {
			try {
				if (getAccountID() != null) {
					account = getMailNetService().getAccountDataSet().get(getAccountID().toString());
				} else if (getAccountUser() != null) {
					account = getAccountUser().getAccount();
				}
			} catch (DataSetException e) {
				// A data access failure becomes the same exception as a missing account, with the
				// user ID prepended.
				throw new UserAccountInexistentException(user.getID() + ": " + e.getMessage());
			}
			if (account == null) {
				throw new UserAccountInexistentException("User " + user.getID() + " has no MAILnet account");
			}
		}
		return account;
	}

	public AccountUser getAccountUser() throws DataSetException {
		if (accountUser == null) {
			Query<AccountUser> query = getMailNetService().getAccountUserDataSet().query();
			query.equals("userId", user.getID());
			// With a known account ID, the query is narrowed to the user's account user for that
			// account only.
			if (getAccountID() != null) {
				query.equals(AccountUser.FK().account().ID(), getAccountID().toString());
			}
			accountUser = query.singleValue();
		}
		return accountUser;
	}

	public boolean isRestrictedAccount() {
		// Counts only group or global restricted accounts; an ID from the mailnetaccountID
		// attribute does not make this true.
		return getRestrictedAccountID() != null;
	}
}
