// Stand-in for the web framework's consent manager (RGPD): the switch of each consent is the setting
// rgpd.consent.<consentID> of dif-rgpd.properties (a system property of the same name overrides it):
// ENABLED (the consent is asked: each user's answer counts), AUTHORIZED_ALL_USERS (not asked, given for
// all) or DISABLED (not asked, given for none; also when the setting is missing).
package pt.bratevex.dif.rgpd.api;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import pt.bratevex.dif.rgpd.api.exceptions.RGPDException;

public class RGPDManager {

	private static RGPDManager instance;

	private final Properties settings = new Properties();

	private RGPDManager() throws RGPDException {
		try (InputStream in = RGPDManager.class.getResourceAsStream("/dif-rgpd.properties")) {
			if (in != null)
				settings.load(in);
		} catch (IOException e) {
			throw new RGPDException("Cannot read dif-rgpd.properties: " + e.getMessage());
		}
	}

	public static synchronized RGPDManager getInstance() throws RGPDException {
		if (instance == null)
			instance = new RGPDManager();
		return instance;
	}

	private String getSwitch(String consentID) {
		String key = "rgpd.consent." + consentID;
		return System.getProperty(key, settings.getProperty(key, "DISABLED")).trim();
	}

	public boolean isConsentEnabled(String consentID) {
		return "ENABLED".equals(getSwitch(consentID));
	}

	public boolean isConsentDisabled(String consentID) {
		return !isConsentEnabled(consentID);
	}

	public boolean isConsentAuthorizedForAllUsers(String consentID) {
		return "AUTHORIZED_ALL_USERS".equals(getSwitch(consentID));
	}

	public boolean isConsentDisabledAndNotAuthorizedForAllUsers(String consentID) {
		return isConsentDisabled(consentID) && !isConsentAuthorizedForAllUsers(consentID);
	}
}
