package pt.bratevex.mailnet.entities.mail.calcfields;

import java.util.Map;

import pt.bratevex.comquest.business.api.ComQuestAPI;
import pt.bratevex.dif.dem.managers.IMessageManager;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.mailnet.model.data.MailingList;

/**
 * Grid column with the name of a mailing list's target: its custom target list, its target's
 * description, or the free message label when the recipients were entered by hand.
 */
public class MailListTargetNameCalcField extends AbstractCalcField {

	private Map<String, String> messages;

	public MailListTargetNameCalcField() {
		IMessageManager messageManager = DIFIoCRegistry.getRegistry().getImplementation(IMessageManager.class);
		messages = messageManager.collectEntityMessagesFromRepository(MailListTargetNameCalcField.class).getMessages();
	}

	@Override
	public String getValue(Object record, String calcFieldID) {
		MailingList mailingList = (MailingList) record;

		if (mailingList.getCustomTargetList() != null) {
			return mailingList.getCustomTargetList().getDescription();
		} else if (mailingList.getTargetId() != null) {
			return ComQuestAPI.getTargetDescription(mailingList.getTargetId(), null);
		}
		return messages.get("freeMessage");
	}
}
