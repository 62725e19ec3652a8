// Stand-in for the web framework's mail content type.
package pt.bratevex.dif.utils.mail;

public enum MailType {
	HTML, PLAIN_TEXT
}
