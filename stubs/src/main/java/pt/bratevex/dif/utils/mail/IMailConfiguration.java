// Stand-in for the web framework's mail server settings.
package pt.bratevex.dif.utils.mail;

public interface IMailConfiguration {

	String getMailServer();

	/** 0 or less: the SMTP default port. */
	int getMailServerPort();

	String getMailServerUsername();

	String getMailServerPassword();

	String getDefaultFromAddress();

	/** True: SMTP over SSL. */
	default Boolean getUseSSL() {
		return false;
	}

	/** Extra JavaMail properties as comma-separated key=value pairs, or null. */
	default String getMailServerExtraConfigs() {
		return null;
	}
}
