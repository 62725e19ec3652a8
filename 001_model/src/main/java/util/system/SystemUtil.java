package util.system;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Settings read from the classpath.
 */
public class SystemUtil {

	/**
	 * Loads the properties file resourceName from the classpath; a system property of the same
	 * name overrides each of its keys.
	 */
	public static Properties getResourceAsProperties(String resourceName) throws IOException {
		Properties properties = new Properties();
		try (InputStream in = SystemUtil.class.getClassLoader().getResourceAsStream(resourceName)) {
			if (in == null) {
				throw new FileNotFoundException(resourceName + " is not on the classpath");
			}
			properties.load(in);
		}
		for (String key : properties.stringPropertyNames()) {
			properties.setProperty(key, System.getProperty(key, properties.getProperty(key)));
		}
		return properties;
	}
}
