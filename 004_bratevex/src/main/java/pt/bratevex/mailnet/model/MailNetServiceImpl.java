/*
 * Builds a Hibernate session factory when an instance is created and wraps it in a new
 * HibernateDataSet on each getter call. The settings come from a classpath properties file, and
 * each key can be replaced by a JVM system property. All six entity classes are registered with
 * Hibernate, including CustomTargetList, which has no dataset getter. Every dataset from one
 * instance shares that instance's factory.
 */
package pt.bratevex.mailnet.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.hibernate.HibernateDataSet;
import pt.bratevex.mailnet.model.data.Account;
import pt.bratevex.mailnet.model.data.AccountUser;
import pt.bratevex.mailnet.model.data.CustomTargetList;
import pt.bratevex.mailnet.model.data.MailingList;
import pt.bratevex.mailnet.model.data.MailingListDocuments;
import pt.bratevex.mailnet.model.data.MailingListEntries;

/**
 * MAILnet's datasets over one Hibernate session factory, set up from mailnet-hibernate.properties (a
 * system property of the same name overrides each setting); the tables of the "mailnet" schema are
 * created from the mapping.
 */
public class MailNetServiceImpl implements IMailNetService {

	/**
	 * An instance field, so each new MailNetServiceImpl builds and holds its own factory, and
	 * construction fails if the build throws.
	 */
	private final SessionFactory	sessionFactory	= buildSessionFactory();

	private static SessionFactory buildSessionFactory() {
		Properties settings = new Properties();
		try (InputStream in = MailNetServiceImpl.class.getResourceAsStream("/mailnet-hibernate.properties")) {
			settings.load(in);
		} catch (IOException e) {
			// A field initializer cannot throw a checked exception, so a read failure is rethrown
			// unchecked.
			throw new UncheckedIOException(e);
		}
		// Only keys already in the file can be overridden. With hibernate.connection.url=A in the
		// file and -Dhibernate.connection.url=B on the JVM, B is used, while a system property
		// whose key is absent from the file is ignored.
		for (String name : settings.stringPropertyNames()) {
			settings.setProperty(name, System.getProperty(name, settings.getProperty(name)));
		}
		return new Configuration().addProperties(settings).addAnnotatedClass(Account.class).addAnnotatedClass(AccountUser.class)
				.addAnnotatedClass(CustomTargetList.class).addAnnotatedClass(MailingList.class).addAnnotatedClass(MailingListEntries.class)
				.addAnnotatedClass(MailingListDocuments.class).buildSessionFactory();
	}

	@Override
	public IDataSet<Account> getAccountDataSet() {
		return new HibernateDataSet<Account>(sessionFactory, Account.class);
	}

	@Override
	public IDataSet<AccountUser> getAccountUserDataSet() {
		return new HibernateDataSet<AccountUser>(sessionFactory, AccountUser.class);
	}

	@Override
	public IDataSet<MailingList> getMailingListDataSet() {
		return new HibernateDataSet<MailingList>(sessionFactory, MailingList.class);
	}

	@Override
	public IDataSet<MailingListEntries> getMailingListEntriesDataSet() {
		return new HibernateDataSet<MailingListEntries>(sessionFactory, MailingListEntries.class);
	}

	@Override
	public IDataSet<MailingListDocuments> getMailingListDocumentsDataSet() {
		return new HibernateDataSet<MailingListDocuments>(sessionFactory, MailingListDocuments.class);
	}
}
