/*
 * Stand-in for the web framework's startup configuration: the settings in dif-web.properties on the
 * classpath, each overridden by a system property of the same name.
 */
package pt.bratevex.dif.startup;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class DIFStartupConfiguration {

	private static final Properties	SETTINGS	= new Properties();

	static {
		try (InputStream in = DIFStartupConfiguration.class.getResourceAsStream("/dif-web.properties")) {
			if (in != null)
				SETTINGS.load(in);
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public static String getSetting(String key) {
		return System.getProperty(key, SETTINGS.getProperty(key));
	}

	public static String getLogLevel() {
		return getSetting("startup.logLevel");
	}
}
