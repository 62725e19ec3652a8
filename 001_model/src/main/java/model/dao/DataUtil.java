package model.dao;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Opens connections to the repository database named in model-db.properties on the classpath
 * (keys model.db.url, model.db.user, model.db.password); a system property of the same name
 * overrides each. Every call gives a new connection, which the caller closes.
 */
public class DataUtil {

	private static final String SETTINGS = "/model-db.properties";

	public static Connection getRepositoryConnection() throws SQLException {
		Properties settings = new Properties();
		try (InputStream is = DataUtil.class.getResourceAsStream(SETTINGS)) {
			if (is != null)
				settings.load(is);
		} catch (IOException e) {
			throw new SQLException("Cannot read " + SETTINGS, e);
		}
		return DriverManager.getConnection(setting(settings, "model.db.url"),
				setting(settings, "model.db.user"), setting(settings, "model.db.password"));
	}

	private static String setting(Properties _settings, String _name) {
		return System.getProperty(_name, _settings.getProperty(_name));
	}
}
