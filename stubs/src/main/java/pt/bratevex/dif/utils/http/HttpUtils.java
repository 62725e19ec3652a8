/*
 * Stand-in for the web framework's HTTP helpers: the host's base URL, stage links in the form the host's
 * stage servlet reads (page?stage=<stage>[&_action=<action>&<query>]) and the application version.
 */
package pt.bratevex.dif.utils.http;

import pt.bratevex.dif.startup.DIFStartupConfiguration;

public class HttpUtils {

	public static String getBaseURL() {
		return "http://localhost:" + DIFStartupConfiguration.getSetting("web.port") + "/";
	}

	public static String getStageLink(String stage) {
		return "page?stage=" + stage;
	}

	public static String getStageLink(String stage, String action, String query) {
		return getStageLink(stage) + "&_action=" + action + "&" + query;
	}

	public static String getVersion() {
		return DIFStartupConfiguration.getSetting("web.version");
	}
}
