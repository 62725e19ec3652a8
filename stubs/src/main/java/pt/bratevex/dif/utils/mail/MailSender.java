// Stand-in for the web framework's mail sender: javax.mail SMTP to the server its settings name.
package pt.bratevex.dif.utils.mail;

import java.util.Properties;

import javax.activation.DataHandler;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;
import pt.bratevex.utils.common.StringUtils;

public class MailSender {

	private final IMailConfiguration	configuration;

	/** A sender with the default settings (dif-mail.properties). */
	public MailSender() {
		this(new DefaultMailConfiguration());
	}

	public MailSender(IMailConfiguration configuration) {
		this.configuration = configuration;
	}

	public IMailConfiguration getConfiguration() {
		return configuration;
	}

	public void sendMail(MailAction action) throws MessagingException {
		Properties properties = new Properties();
		properties.put("mail.smtp.host", configuration.getMailServer());
		if (configuration.getMailServerPort() > 0)
			properties.put("mail.smtp.port", String.valueOf(configuration.getMailServerPort()));
		boolean authenticate = StringUtils.isNotEmpty(configuration.getMailServerUsername());
		properties.put("mail.smtp.auth", String.valueOf(authenticate));
		if (Boolean.TRUE.equals(configuration.getUseSSL()))
			properties.put("mail.smtp.ssl.enable", "true");
		if (StringUtils.isNotEmpty(configuration.getMailServerExtraConfigs()))
			for (String setting : configuration.getMailServerExtraConfigs().split(","))
				properties.put(setting.substring(0, setting.indexOf('=')).trim(), setting.substring(setting.indexOf('=') + 1).trim());

		MimeMessage message = new MimeMessage(Session.getInstance(properties));
		message.setFrom(new InternetAddress(StringUtils.isNotEmpty(action.getAddressFrom()) ? action.getAddressFrom()
				: configuration.getDefaultFromAddress()));
		if (action.getAddressTo() != null)
			message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(action.getAddressTo()));
		if (action.getAddressCC() != null)
			message.setRecipients(Message.RecipientType.CC, InternetAddress.parse(action.getAddressCC()));
		if (action.getAddressBCC() != null)
			message.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(action.getAddressBCC()));
		message.setSubject(action.getSubject(), "UTF-8");
		if (action.getAttachments().isEmpty()) {
			message.setText(StringUtils.defaultString(action.getBody()), "UTF-8",
					action.getType() == MailType.HTML ? "html" : "plain");
		} else {
			MimeBodyPart text = new MimeBodyPart();
			text.setText(StringUtils.defaultString(action.getBody()), "UTF-8", action.getType() == MailType.HTML ? "html" : "plain");
			MimeMultipart parts = new MimeMultipart(text);
			for (DocumentRepositoryEntry document : action.getAttachments()) {
				MimeBodyPart attachment = new MimeBodyPart();
				attachment.setDataHandler(new DataHandler(new ByteArrayDataSource(document.getBytes(),
						document.getMimeType() == null ? "application/octet-stream" : document.getMimeType())));
				attachment.setFileName(document.getName());
				parts.addBodyPart(attachment);
			}
			message.setContent(parts);
		}
		if (authenticate)
			Transport.send(message, configuration.getMailServerUsername(), configuration.getMailServerPassword());
		else
			Transport.send(message);
	}
}
