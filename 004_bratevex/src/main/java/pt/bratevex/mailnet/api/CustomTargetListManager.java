/*
 * Reads the entries of a custom target list with native SQL through the Hibernate session of the
 * MAILnet service's mailing list data set. Each method begins and commits its own transaction
 * around its reads. The single shared instance holds no state.
 */
package pt.bratevex.mailnet.api;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;

import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.mailnet.entities.mail.GenerateRecipientsProcessor;
import pt.bratevex.mailnet.model.IMailNetService;
import pt.bratevex.mailnet.model.data.CustomTargetList;

/**
 * The recipients of custom target lists: the rows of mailnet.custom_target_list_entry (db/mailnet.sql) of a
 * CustomTargetList.
 */
public class CustomTargetListManager {

	private static final CustomTargetListManager instance = new CustomTargetListManager();

	public static CustomTargetListManager getInstance() {
		return instance;
	}

	private Session session() throws DataSetException {
		return DIFIoCRegistry.getRegistry().getImplementation(IMailNetService.class).getMailingListDataSet().getSession();
	}

	public Long countTargetEntries(Long customTargetListID) throws DataSetException {
		Session session = session();
		session.beginTransaction();
		// count(*) is cast to Number because its concrete class depends on the JDBC driver. A list
		// with no entries gives 0.
		Number count = (Number) session.createNativeQuery("select count(*) from mailnet.custom_target_list_entry where custom_target_list_id = :id")
				.setParameter("id", customTargetListID).uniqueResult();
		session.getTransaction().commit();
		return count.longValue();
	}

	/** Hands each recipient (name, e-mail) of the list to the processor. */
	public void processTargetEntries(Long customTargetListID, GenerateRecipientsProcessor processor) throws DataSetException {
		Session session = session();
		session.beginTransaction();
		@SuppressWarnings("unchecked")
		List<Object[]> rows = session.createNativeQuery("select name, email from mailnet.custom_target_list_entry where custom_target_list_id = :id order by id")
				.setParameter("id", customTargetListID).list();
		for (Object[] row : rows)
			processor.process((String) row[0], (String) row[1]);
		session.getTransaction().commit();
	}

	/** The list's description and size, as the message summary shows them. */
	public Map<String, String> getTargetDescription(Long customTargetListID) throws DataSetException {
		Map<String, String> description = new LinkedHashMap<String, String>();
		Session session = session();
		session.beginTransaction();
		// session.get returns null for an unknown ID, so "Target" is then null. "Recipients" is
		// still filled from a second transaction, giving "0".
		CustomTargetList list = session.get(CustomTargetList.class, customTargetListID);
		session.getTransaction().commit();
		description.put("Target", list == null ? null : list.getDescription());
		description.put("Recipients", countTargetEntries(customTargetListID).toString());
		return description;
	}
}
