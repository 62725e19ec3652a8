// Stand-in for the web framework's default mail settings: read from dif-mail.properties on the
// classpath; a system property of the same name overrides each value.
package pt.bratevex.dif.utils.mail;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public class DefaultMailConfiguration extends AbstractMailConfiguration {

	private static final Properties	settings	= new Properties();

	static {
		try (InputStream in = DefaultMailConfiguration.class.getResourceAsStream("/dif-mail.properties")) {
			settings.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static String get(String key) {
		return System.getProperty(key, settings.getProperty(key));
	}

	@Override
	public String getMailServer() {
		return get("dif.mail.server");
	}

	@Override
	public int getMailServerPort() {
		return Integer.parseInt(get("dif.mail.port"));
	}

	@Override
	public String getMailServerUsername() {
		return get("dif.mail.username");
	}

	@Override
	public String getMailServerPassword() {
		return get("dif.mail.password");
	}

	@Override
	public String getDefaultFromAddress() {
		return get("dif.mail.from");
	}
}
