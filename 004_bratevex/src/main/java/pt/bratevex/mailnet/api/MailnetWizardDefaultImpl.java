/*
 * Default wizard behaviour. It supplies no custom stage target, and offers exactly two message
 * types, target and free message. Their labels and descriptions come from the message repository
 * entries registered for this class.
 */
package pt.bratevex.mailnet.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.managers.IMessageManager;
import pt.bratevex.dif.dem.objects.messages.MessageList;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.Option;
import pt.bratevex.mailnet.entities.mail.objects.MailnetMessageDefinition;

public class MailnetWizardDefaultImpl implements IMailnetWizard {

	@Override
	public String getStageCustomTarget(IDIFContext context) {
		return null;
	}

	@Override
	public List<Option<String>> getTypeOptions(IDIFContext context) {
	
		IMessageManager messageManager = DIFIoCRegistry.getRegistry().getImplementation(IMessageManager.class);					
		// Messages are collected per class, so the keys read below must exist for
		// MailnetWizardDefaultImpl. A missing key makes Map.get return null for that label or
		// description.
		MessageList messagesList = messageManager.collectEntityMessagesFromRepository(MailnetWizardDefaultImpl.class);
		List<Option<String>> list = new ArrayList<Option<String>>();
		Map<String, String> messages = messagesList.getMessages();
		
		// Options are added in a fixed order, target before free message. Each option's value is
		// the enum constant's string form.
		Option<String> option = new Option<String>(MailnetMessageDefinition.Types.TARGET.toString(), messages.get("newMailTypeTarget"), messages.get("newMailTypeTargetDesc"));
		list.add(option);
		option = new Option<String>(MailnetMessageDefinition.Types.FREE_MESSAGE.toString(), messages.get("newMailTypeFree"), messages.get("newMailTypeFreeDesc"));
		list.add(option);
		
		return list;
	}

}
