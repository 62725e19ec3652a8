package pt.bratevex.mailnet.entities.mail.calcfields;

import java.util.Map;

import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.dif.utils.http.HttpUtils;
import pt.bratevex.mailnet.model.data.MailingList;

/**
 * Grid column with the link that opens a mailing list in the message wizard: to go on with a list not
 * sent yet, or to see a sent one.
 */
public class MailingListActionCalcField extends AbstractCalcField {

	private Map<String, String> messages;

	public MailingListActionCalcField(Map<String, String> messages) {
		this.messages = messages;
	}

	@Override
	public String getValue(Object record, String calcFieldID) {
		MailingList mailingList = (MailingList) record;
		String label = messages.get(mailingList.getSendDate() == null ? "mailingListEdit" : "mailingListView");

		return "<a href=\"" + HttpUtils.getStageLink("MailnetMessage") + "&mailingListID=" + mailingList.getId() + "\">" + label + "</a>";
	}
}
