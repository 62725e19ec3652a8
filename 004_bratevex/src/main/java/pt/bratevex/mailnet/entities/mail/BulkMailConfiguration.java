/*
 * Holds the bulk-mail settings of one mail account and hands out one shared instance, read through
 * IConfigurations from the "MailNet" configuration in a per-account section named
 * "bulkmail-<id>-<name>". getInstance keeps the last account and the last loaded bean in static
 * fields and reloads only when the account's id or name differs from the cached one. Each reload
 * stores both the typed bean and the raw Properties of the same section. The getters carry the
 * config annotations read by the configuration reader, and writeConfiguration stores the bean back
 * through the IConfigurations implementation that getConfigurations fetches from the IoC registry
 * on first use.
 */
package pt.bratevex.mailnet.entities.mail;

import java.util.Properties;

import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.dif.utils.mail.AbstractMailConfiguration;
import pt.bratevex.dif.utils.mail.IMailConfiguration;
import pt.bratevex.mailnet.model.data.Account;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.config.IConfigurations;
import pt.bratevex.utils.config.annotations.ConfigAlias;
import pt.bratevex.utils.config.annotations.ConfigDefault;
import pt.bratevex.utils.config.annotations.ConfigID;
import pt.bratevex.utils.config.annotations.ConfigIgnore;
import pt.bratevex.utils.config.annotations.ConfigSectionID;
import pt.bratevex.utils.config.annotations.ConfigVirtualPathForNode;
import pt.bratevex.utils.config.annotations.SupportBusinessAddedChildConfigs;

@ConfigID(BulkMailConfiguration.CONFIG_ID)
@ConfigSectionID(BulkMailConfiguration.CONFIG_SECTION_ID)
@ConfigVirtualPathForNode("ALRATRO/MAILnet/BulkMail")
@SupportBusinessAddedChildConfigs
public class BulkMailConfiguration extends AbstractMailConfiguration {

	/**
	 * These match the literals "MailNet" and "bulkmail" that getInstance uses to build section
	 * names, so changing one without the other makes them disagree.
	 */
	public static final String		CONFIG_ID			= "MailNet";
	public static final String		CONFIG_SECTION_ID	= "bulkmail";

	/**
	 * Last account passed to getInstance, shared by all instances; getCurrentInstance reloads for
	 * this account.
	 */
	private static Account			accountCache		= null;
	/**
	 * Last bean read by getInstance, returned unchanged while the cached account keeps the same id
	 * and name.
	 */
	private static BulkMailConfiguration instance		= null;

	private Boolean					debugEmail;
	private String					debugEmailAddress;
	private String 					debugEnabled;
	private String					defaultFromAddress;
	private Boolean					disableMailSending;
	private String					encoding;
	private Long					executedActionsPurgeTime;
	private Long					expirationMonitorInterval;
	private Long					expirationTime;
	private Long					expiredActionsPurgeTime;
	private int						gapBetweenMails;
	private Long					inExecutionActionsFailTime;
	private int						limitMaxEmails;
	private int						limitTimeInterval;
	private String					mailServer;
	private String					mailServerExtraConfigs;
	private String					mailServerPassword;
	private int						mailServerPort;
	private String					mailServerUsername;
	private Long					maxAttemptsUntilFail;
	private Long					maxAttemptsWaitTimeBetweenAttempts;
	private Properties				originalConfs		= null;
	private IConfigurations			configurations;

	private Boolean					useSSL;

	/**
	 * The account and its id must be non-null, since both are dereferenced. Example: with a cached
	 * account of id 7 named A, a call with id 7 named B builds sections bulkmail-7-A and
	 * bulkmail-7-B, so the cache is dropped, accountChanged becomes true and the section is read
	 * again; a second call with id 7 named B reuses the stored bean.
	 */
	@ConfigIgnore
	public static IMailConfiguration getInstance(Account account) throws ConfigurationException {
		boolean accountChanged = false;
		// Compares id and name together, so renaming the same account also forces a reload, which
		// the id check below alone would miss.
		if (accountCache != null) {
			String newSection = null, section = "bulkmail" + "-" + accountCache.getId().toString() + "-"
					+ accountCache.getName();
			newSection = "bulkmail" + "-" + account.getId().toString() + "-" + account.getName();
			if (!section.equals(newSection)) {
				accountCache = null;
			}
		}
		// Reached with a null cache on the first call or after a mismatch above; either way the
		// new account becomes the cache and a read is forced.
		if (accountCache == null || !account.getId().equals(accountCache.getId())) {
			accountChanged = true;
			accountCache = account;
		}

		String section = "bulkmail" + "-" + accountCache.getId().toString() + "-" + accountCache.getName();

		// Also true when no bean has been loaded yet, even if the account is unchanged.
		boolean readConf = instance == null || accountChanged;

		DIFLogger.getLogger().debug(
				"BulkMailConfiguration.getInstance Account configuration section: '" + section
						+ "', read configuration:" + readConf);

		if (readConf) {
			IConfigurations configurations = DIFIoCRegistry.getRegistry().getImplementation(
					IConfigurations.class);
			// Reads the typed bean first, then uses that bean's own lazily fetched IConfigurations
			// to read the same section as raw Properties kept in originalConfs.
			instance = configurations.readConfiguration("MailNet", section,
					BulkMailConfiguration.class);
			instance.setOriginalConfs(instance.getConfigurations().readConfiguration("MailNet", section));
		}

		return instance;
	}

	/**
	 * Fetched from the IoC registry on the first call and kept in the field; setConfigurations can
	 * install a different implementation beforehand.
	 */
	@ConfigIgnore
	public IConfigurations getConfigurations() {
		if (configurations == null) {
			configurations = DIFIoCRegistry.getRegistry().getImplementation(IConfigurations.class);
		}
		return configurations;
	}

	public void setConfigurations(IConfigurations configurations) {
		this.configurations = configurations;
	}

	/**
	 * Reuses the cached account, so getInstance must have run at least once; otherwise the null
	 * account is dereferenced. It returns the shared static bean, which may be a different object
	 * from this one.
	 */
	@ConfigIgnore
	public IMailConfiguration getCurrentInstance() throws ConfigurationException {
		return getInstance(accountCache);
	}

	@ConfigDefault("false")
	@ConfigAlias(name = "Debug destination email active", description = "With this mode enabled all mails will be sent to the debug destination email provided.")
	public Boolean getDebugEmail() {
		return debugEmail;
	}

	public void setDebugEmail(Boolean debugEmail) {
		this.debugEmail = debugEmail;
	}

	@ConfigDefault("")
	@ConfigAlias(name = "Debug destination email", description = "The destination email for debug purposes. Only used when this mode is set to active.")
	public String getDebugEmailAddress() {
		return this.debugEmailAddress;
	}

	public void setDebugEmailAddress(String debugEmailAddress) {
		this.debugEmailAddress = debugEmailAddress;
	}
	
	/**
	 * Kept as a String, unlike the Boolean debugEmail, so its default "false" arrives as text.
	 */
	@ConfigDefault("false")
	public String getDebugEnabled() {
		return debugEnabled;
	}

	public void setDebugEnabled(String debugEnabled) {
		this.debugEnabled = debugEnabled;
	}
	
	@Override
	@ConfigDefault("no-reply@company.com")
	public String getDefaultFromAddress() {
		return defaultFromAddress;
	}

	public void setDefaultFromAddress(String defaultFromAddress) {
		this.defaultFromAddress = defaultFromAddress;
	}
	
	@ConfigDefault("false")
	@ConfigAlias(name = "Disable mails", description = "Disable all mails from this pool. All mails will not be sent but the poll will report them as successfully sent.<br/>FOR TESTING PURPOSES ONLY!")
	public Boolean getDisableMailSending() {
		return disableMailSending;
	}

	public void setDisableMailSending(Boolean disableMailSending) {
		this.disableMailSending = disableMailSending;
	}

	@ConfigDefault("ISO-8859-1")
	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String enconding) {
		this.encoding = enconding;
	}

	@ConfigDefault("7200")
	public Long getExecutedActionsPurgeTime() {
		return executedActionsPurgeTime;
	}

	public void setExecutedActionsPurgeTime(Long executedActionsPurgeTime) {
		this.executedActionsPurgeTime = executedActionsPurgeTime;
	}

	@ConfigDefault("300000")
	public Long getExpirationMonitorInterval() {
		return expirationMonitorInterval;
	}

	public void setExpirationMonitorInterval(Long expirationMonitorInterval) {
		this.expirationMonitorInterval = expirationMonitorInterval;
	}

	@ConfigDefault("259200")
	public Long getExpirationTime() {
		return expirationTime;
	}

	public void setExpirationTime(Long expirationTime) {
		this.expirationTime = expirationTime;
	}

	@ConfigDefault("7200")
	public Long getExpiredActionsPurgeTime() {
		return expiredActionsPurgeTime;
	}

	public void setExpiredActionsPurgeTime(Long expiredActionsPurgeTime) {
		this.expiredActionsPurgeTime = expiredActionsPurgeTime;
	}

	@ConfigDefault("0")
	public int getGapBetweenMails() {
		return gapBetweenMails;
	}

	public void setGapBetweenMails(int gapBetweenMails) {
		this.gapBetweenMails = gapBetweenMails;
	}

	@ConfigDefault("7200")
	public Long getInExecutionActionsFailTime() {
		return inExecutionActionsFailTime;
	}

	public void setInExecutionActionsFailTime(Long inExecutionActionsFailTime) {
		this.inExecutionActionsFailTime = inExecutionActionsFailTime;
	}

	@ConfigDefault("0")
	public int getLimitMaxEmails() {
		return limitMaxEmails;
	}

	public void setLimitMaxEmails(int limitMaxEmails) {
		this.limitMaxEmails = limitMaxEmails;
	}

	@ConfigDefault("0")
	public int getLimitTimeInterval() {
		return limitTimeInterval;
	}

	public void setLimitTimeInterval(int limitTimeInterval) {
		this.limitTimeInterval = limitTimeInterval;
	}

	@Override
	@ConfigDefault("smtp.mailhost.example")
	public String getMailServer() {
		return mailServer;
	}

	public void setMailServer(String mailServer) {
		this.mailServer = mailServer;
	}

	@ConfigDefault("mail.smtp.connectiontimeout=20000,mail.smtp.timeout=20000,mail.smtp.writetimeout=20000")
	@ConfigAlias(name = "Mail Extra Configurations", description = "Mail Extra Configurations, for more details click <a href=\"https://javaee.github.io/javamail/docs/api/com/sun/mail/smtp/package-summary.html\" target=\"_blank\""
			+ "class=\"externalink\">were</a>")
	public String getMailServerExtraConfigs() {
		return mailServerExtraConfigs;
	}

	public void setMailServerExtraConfigs(String mailServerExtraConfigs) {
		this.mailServerExtraConfigs = mailServerExtraConfigs;
	}

	@Override
	public String getMailServerPassword() {
		return mailServerPassword;
	}

	public void setMailServerPassword(String mailServerPassword) {
		this.mailServerPassword = mailServerPassword;
	}

	public int getMailServerPort() {
		return mailServerPort;
	}

	public void setMailServerPort(int mailServerPort) {
		this.mailServerPort = mailServerPort;
	}

	@Override
	public String getMailServerUsername() {
		return mailServerUsername;
	}

	public void setMailServerUsername(String mailServerUsername) {
		this.mailServerUsername = mailServerUsername;
	}

	@ConfigDefault("5")
	public Long getMaxAttemptsUntilFail() {
		return maxAttemptsUntilFail;
	}

	public void setMaxAttemptsUntilFail(Long maxAttemptsUntilFail) {
		this.maxAttemptsUntilFail = maxAttemptsUntilFail;
	}

	@ConfigDefault("5000")
	public Long getMaxAttemptsWaitTimeBetweenAttempts() {
		return maxAttemptsWaitTimeBetweenAttempts;
	}

	public void setMaxAttemptsWaitTimeBetweenAttempts(Long maxAttemptsWaitTimeBetweenAttempts) {
		this.maxAttemptsWaitTimeBetweenAttempts = maxAttemptsWaitTimeBetweenAttempts;
	}

	/**
	 * Excluded from the configuration mapping; holds the raw Properties of the section that
	 * getInstance last read, alongside the typed values.
	 */
	@ConfigIgnore
	public Properties getOriginalConfs() {
		return originalConfs;
	}

	public void setOriginalConfs(Properties originalConfs) {
		this.originalConfs = originalConfs;
	}

	@ConfigDefault("false")
	public Boolean getUseSSL() {
		return useSSL;
	}

	public void setUseSSL(Boolean useSSL) {
		this.useSSL = useSSL;
	}

	/**
	 * Writes this bean's current values through getConfigurations, so values set by setters
	 * beforehand are what gets stored.
	 */
	public void writeConfiguration() throws Exception {
		this.getConfigurations().writeConfiguration(this);
	}

}
