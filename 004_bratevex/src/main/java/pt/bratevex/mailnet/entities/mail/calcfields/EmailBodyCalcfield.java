package pt.bratevex.mailnet.entities.mail.calcfields;

import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.mailnet.model.data.MailingListEntries;

/**
 * Recipients grid column: the body the recipient was sent (the message with the recipient's fields filled in).
 */
public class EmailBodyCalcfield extends AbstractCalcField {

	@Override
	public String getValue(Object record, String calcFieldID) {
		String body = ((MailingListEntries) record).getEmailBody();
		return body == null ? "" : body;
	}
}
