package pt.bratevex.alratro.entities.config.alertas.mail;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Alerts settings from netpa-alertas.properties on the classpath: the SMS gateway's e-mail address
 * and the subject of the mails sent to it.
 */
public class NetpaAlertasConfiguration {

    private static NetpaAlertasConfiguration instance;

    private final Properties settings = new Properties();

    private NetpaAlertasConfiguration() throws IOException {
        try (InputStream in = NetpaAlertasConfiguration.class.getResourceAsStream("/netpa-alertas.properties")) {
            settings.load(in);
        }
    }

    public static synchronized NetpaAlertasConfiguration getInstance() throws IOException {
        if (instance == null)
            instance = new NetpaAlertasConfiguration();
        return instance;
    }

    public String getSmsEmailAddressTo() {
        return settings.getProperty("smsEmailAddressTo");
    }

    public String getSmsEmailChannelSubject() {
        return settings.getProperty("smsEmailChannelSubject");
    }
}
