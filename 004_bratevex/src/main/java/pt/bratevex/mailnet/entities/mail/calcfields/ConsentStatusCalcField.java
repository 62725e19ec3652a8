/*
 * Turns the consent status stored on a recipient entry into a message text by comparing it with
 * the database form of four ConsentStatus values.
 */
package pt.bratevex.mailnet.entities.mail.calcfields;

import java.util.Map;

import pt.bratevex.comquest.business.api.objects.ConsentStatus;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.mailnet.model.data.MailingListEntries;

/**
 * Recipients grid column: the recipient's consent status in words.
 */
public class ConsentStatusCalcField extends AbstractCalcField {

	private final Map<String, String> messages;

	public ConsentStatusCalcField(Map<String, String> messages) {
		this.messages = messages;
	}

	@Override
	public String getOrderByField() {
		// Sorting on this column orders by the stored consentStatus value, not by the text shown.
		return "consentStatus";
	}

	@Override
	public String getValue(Object record, String calcFieldID) {
		String status = ((MailingListEntries) record).getConsentStatus();
		if (ConsentStatus.CONSENT_GRANTED.toDBRepresentation().equals(status))
			return messages.get("consentGiven");
		if (ConsentStatus.CONSENT_NOT_GRANTED.toDBRepresentation().equals(status))
			return messages.get("consentNotGiven");
		if (ConsentStatus.ENABLED_FOR_ALL.toDBRepresentation().equals(status))
			return messages.get("consentActive");
		if (ConsentStatus.DISABLED_FOR_ALL.toDBRepresentation().equals(status))
			return messages.get("consentInative");
		// Null or any other stored value shows as an empty cell, while a matched status whose
		// message key is missing returns null.
		return "";
	}
}
