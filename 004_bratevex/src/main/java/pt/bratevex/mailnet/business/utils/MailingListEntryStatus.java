package pt.bratevex.mailnet.business.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The status of a mailing list entry (a recipient); the id is the name.
 */
public enum MailingListEntryStatus {

	PENDING, NO_EMAIL, INVALID_EMAIL, SENT, CANCELED;

	public String getId() {
		return name();
	}

	/** Each status id with its description, the message "status" + id. */
	public static Map<String, String> getStatusWithDescription(Map<String, String> messages) {
		Map<String, String> result = new LinkedHashMap<String, String>();
		for (MailingListEntryStatus status : values())
			result.put(status.getId(), messages.get("status" + status.getId()));
		return result;
	}
}
