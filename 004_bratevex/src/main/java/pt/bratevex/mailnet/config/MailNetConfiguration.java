/*
 * Holds MAILnet's settings as a bean that the IConfigurations implementation from the IoC registry
 * fills from the "MailNet" configuration, section "mailnet", with each getter's @ConfigDefault as
 * its default. getInstance reads it once and then returns the same object.
 */
package pt.bratevex.mailnet.config;

import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.config.IConfigurations;
import pt.bratevex.utils.config.annotations.ConfigDefault;
import pt.bratevex.utils.config.annotations.ConfigID;
import pt.bratevex.utils.config.annotations.ConfigIgnore;
import pt.bratevex.utils.config.annotations.ConfigSectionID;

/**
 * MailNet's general settings, read from the section "mailnet" of the MailNet configuration.
 */
@ConfigID(MailNetConfiguration.CONFIG_ID)
@ConfigSectionID(MailNetConfiguration.CONFIG_SECTION_ID)
public class MailNetConfiguration {

	public static final String			CONFIG_ID			= "MailNet";
	public static final String			CONFIG_SECTION_ID	= "mailnet";

	private static MailNetConfiguration	instance			= null;

	private int							blockSize;
	private String						fromAddress;

	@ConfigIgnore
	public static synchronized MailNetConfiguration getInstance() throws ConfigurationException {
		if (instance == null) {
			IConfigurations configurations = DIFIoCRegistry.getRegistry().getImplementation(
					IConfigurations.class);
			instance = configurations.readConfiguration(CONFIG_ID, CONFIG_SECTION_ID, MailNetConfiguration.class);
		}
		return instance;
	}

	/**
	 * Recipients inserted between two flushes of the session.
	 */
	@ConfigDefault("500")
	public int getBlockSize() {
		// With the default of 500, the session is flushed after every 500 inserted recipients.
		return blockSize;
	}

	public void setBlockSize(int blockSize) {
		this.blockSize = blockSize;
	}

	/**
	 * Comma-separated sender addresses offered when a message is written.
	 */
	@ConfigDefault("")
	public String getFromAddress() {
		// The default is an empty string, not null, so callers can split it without a null check.
		return fromAddress;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}
}
