// Stand-in for ComQuest (the maker's targeting product): an instance's e-mail addresses to use, what was
// left out and why, and the consent status.
package pt.bratevex.comquest.business.api.objects;

import java.util.ArrayList;
import java.util.List;

public class ProcessedEmails {

	private final List<String> emails = new ArrayList<String>();
	private final List<String> errorLog = new ArrayList<String>();
	private ConsentStatus status;

	public List<String> getEmails() {
		return emails;
	}

	public List<String> getErrorLog() {
		return errorLog;
	}

	public String getErrorLogAsString(String separator) {
		return String.join(separator, errorLog);
	}

	public ConsentStatus getStatus() {
		return status;
	}

	public void setStatus(ConsentStatus status) {
		this.status = status;
	}

	public boolean hasMailsToSend() {
		return !emails.isEmpty();
	}

	public String getEmailsAsString() {
		return String.join(",", emails);
	}
}
