package pt.bratevex.mailnet.entities.mail.calcfields;

import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.mailnet.model.data.MailingList;
import pt.bratevex.mailnet.model.data.MailingListEntries;

/**
 * Recipients grid column: whether the recipient is selected (S/N) while it can still be chosen (the list is
 * not sent and the recipient has an address), else empty.
 */
public class SelectRecipientsCalc extends AbstractCalcField {

	private final MailingList mailingList;

	public SelectRecipientsCalc(MailingList mailingList) {
		this.mailingList = mailingList;
	}

	@Override
	public String getOrderByField() {
		return "selected";
	}

	@Override
	public String getValue(Object record, String calcFieldID) {
		MailingListEntries entry = (MailingListEntries) record;
		boolean selectable = mailingList != null && mailingList.getSendDate() == null && entry.getRecipientEmail() != null;
		return selectable ? entry.getSelected() : "";
	}
}
