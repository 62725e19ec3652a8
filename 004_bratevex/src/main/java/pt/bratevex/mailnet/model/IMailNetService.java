/*
 * Hands out one dataset per MAILnet entity; the shown callers get the implementation from the IoC
 * registry rather than constructing it.
 */
package pt.bratevex.mailnet.model;

import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.mailnet.model.data.Account;
import pt.bratevex.mailnet.model.data.AccountUser;
import pt.bratevex.mailnet.model.data.MailingList;
import pt.bratevex.mailnet.model.data.MailingListDocuments;
import pt.bratevex.mailnet.model.data.MailingListEntries;

/**
 * MAILnet's data: a dataset for each of its entities.
 */
public interface IMailNetService {

	/**
	 * Each getter may fail with DataSetException, but MailNetServiceImpl's overrides drop the
	 * throws clause, so code holding the concrete class need not catch it.
	 */
	IDataSet<Account> getAccountDataSet() throws DataSetException;

	IDataSet<AccountUser> getAccountUserDataSet() throws DataSetException;

	IDataSet<MailingList> getMailingListDataSet() throws DataSetException;

	IDataSet<MailingListEntries> getMailingListEntriesDataSet() throws DataSetException;

	IDataSet<MailingListDocuments> getMailingListDocumentsDataSet() throws DataSetException;
}
