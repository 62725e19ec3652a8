/*
 * Sanity-check suite of three tests that each query the mail service's account data set for a
 * single account and return SKIPPED when there is none. Otherwise each builds a MailSender from
 * that account's bulk mail configuration. The first two tests inspect configuration fields and
 * list the ones that are missing. The third sends a real message through the mail memory pool and
 * reports the outcome. The tests share only the service field; each repeats its own lookup, so no
 * call order is required.
 */
package pt.bratevex.mailnet.entities.mail.sanitycheck;

import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.pools.ActionStatus;
import pt.bratevex.dif.rules.annotations.ContextParameter;
import pt.bratevex.dif.sanitycheck.AbstractSanityCheckTestSuite;
import pt.bratevex.dif.sanitycheck.ExecutionResult;
import pt.bratevex.dif.sanitycheck.TestResult;
import pt.bratevex.dif.sanitycheck.annotations.SanityCheckTest;
import pt.bratevex.dif.utils.mail.MailAction;
import pt.bratevex.dif.utils.mail.MailMemoryPool;
import pt.bratevex.dif.utils.mail.MailSender;
import pt.bratevex.dif.utils.mail.MailType;
import pt.bratevex.mailnet.entities.mail.BulkMailConfiguration;
import pt.bratevex.mailnet.model.IMailNetService;
import pt.bratevex.mailnet.model.data.Account;
import pt.bratevex.utils.config.ConfigurationException;

public class CheckMailNetBulkMail extends AbstractSanityCheckTestSuite {

	/**
	 * Resolved from the IoC registry when the suite is instantiated, and marked as a context
	 * parameter for the test framework.
	 */
	@ContextParameter
    protected IMailNetService mailNetService = DIFIoCRegistry.getRegistry().getImplementation(IMailNetService.class);

	@SanityCheckTest
	public TestResult test1BulkMailConfiguration() throws DataSetException, ConfigurationException {

		TestResult result = null;

		Query<Account> query = mailNetService.getAccountDataSet().query();
		Account account = query.singleValue();

		// Only run this when an account is available
		if (account != null) {
			// The sender wraps the account-specific bulk configuration, so the checks below read
			// that account's values.
			MailSender mailSender = new MailSender(BulkMailConfiguration.getInstance(account));
			String errorMessage = "";

			// A server that is null or empty counts as missing, and so does a from address below.
			if (mailSender.getConfiguration().getMailServer() == null || "".equals(mailSender.getConfiguration().getMailServer())) {
				errorMessage += "MailServer, ";
			}
			if (mailSender.getConfiguration().getDefaultFromAddress() == null || "".equals(mailSender.getConfiguration().getDefaultFromAddress())) {
				errorMessage += "DefaultFromAddress, ";
			}

			if (!"".equals(errorMessage)) {
				// Drops the trailing ", " left by the last appended name, e.g. "MailServer,
				// DefaultFromAddress, " becomes "MailServer, DefaultFromAddress" before the
				// guidance text is appended.
				errorMessage = errorMessage.substring(0, errorMessage.length() - 2);
				errorMessage += " has configuration problems check in [CONFS]/Digi Utils/bulkmail.";
				result = new TestResult(ExecutionResult.FAILED);
				result.setErrorMessage(errorMessage);

			} else {
				result = new TestResult(ExecutionResult.PASSED);
			}
		} else {
			// Without an account there is no configuration to check, so the test neither passes
			// nor fails.
			result = new TestResult(ExecutionResult.SKIPPED);
		}
		return result;
	}

	@SanityCheckTest
	public TestResult test2BulkMailAuthenticationConfiguration() throws DataSetException, ConfigurationException {

		TestResult result = null;

		Query<Account> query = mailNetService.getAccountDataSet().query();
		Account account = query.singleValue();

		// Only run this when an account is available
		if (account != null) {
			MailSender mailSender = new MailSender(BulkMailConfiguration.getInstance(account));

			String errorMessage = "";

			// Only the exact empty string is flagged here; unlike the first test, there is no
			// separate null check.
			if ("".equals(mailSender.getConfiguration().getMailServerUsername())) {
				errorMessage += "MailServerUsername, ";
			}
			if ("".equals(mailSender.getConfiguration().getMailServerPassword())) {
				errorMessage += "MailServerPassword, ";
			}

			if (!"".equals(errorMessage)) {
				errorMessage = errorMessage.substring(0, errorMessage.length() - 2);
				errorMessage += " with empty value. This could be a problem if you server has authentication or some restritions. If you don't need authenticantion bether keep #/Default/Value#. Check [CONFS]/Digi Utils/mail.";
				// Missing credentials only raise a warning, because a server without
				// authentication works with empty values.
				result = new TestResult(ExecutionResult.WARNING);
				result.setErrorMessage(errorMessage);

			} else {
				result = new TestResult(ExecutionResult.PASSED);
			}
		} else {
			result = new TestResult(ExecutionResult.SKIPPED);
		}
		return result;
	}

	@SanityCheckTest
	public TestResult test3BulkMailSend() throws DataSetException, ConfigurationException {

		TestResult result = null;

		Query<Account> query = mailNetService.getAccountDataSet().query();
		Account account = query.singleValue();

		// Only run this when an account is available
		if (account != null) {

			MailSender mailSender = new MailSender(BulkMailConfiguration.getInstance(account));
			String errorMessage = "";

			MailAction mailAction = new MailAction();
			mailAction.setSubject("Bulk Mail Sanity Check");
			mailAction.setMailSenderInstance(mailSender);
			// The message is addressed to the configured sender's own address, so the check needs
			// no extra recipient setting.
			mailAction.setAddressTo(mailSender.getConfiguration().getDefaultFromAddress());
			mailAction.setType(MailType.HTML);
			mailAction.setBody("Bulk Mail Sanity Check");
			// The returned action replaces the local one, and its status and reason are read from
			// it.
			mailAction = MailMemoryPool.getPool().executeActionWait(mailAction);

			// Only a FAILED status produces an error; every other status is treated as a pass.
			if (mailAction.getStatus().equals(ActionStatus.FAILED)) {
				// Combines the reason and its exception into one message, and any non-empty
				// message marks the test FAILED.
				errorMessage += mailAction.getReason() + " | " + mailAction.getReasonException();
			}

			if (!"".equals(errorMessage)) {
				result = new TestResult(ExecutionResult.FAILED);
				result.setErrorMessage(errorMessage);
			} else {
				result = new TestResult(ExecutionResult.PASSED);
			}

		} else {
			result = new TestResult(ExecutionResult.SKIPPED);
		}
		return result;
	}

}
