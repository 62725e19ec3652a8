/*
 * Stands in for the SMS channel by queueing a plain-text email to one configured address, with the
 * intended destinations and the body written into the mail text. Every campaign or query-service
 * operation does nothing and reports success, and the plugin always reports itself as available.
 * Destination checks use an email pattern, not a phone number pattern.
 */
package model.msg.transport.plugin;

import java.util.Calendar;

import javax.mail.MessagingException;
import javax.naming.NamingException;

import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.utils.logging.IErrorLogManager;
import pt.bratevex.dif.utils.mail.MailAction;
import pt.bratevex.dif.utils.mail.MailType;
import pt.bratevex.alratro.entities.config.alertas.mail.NetpaAlertasConfiguration;
import pt.bratevex.mailnet.entities.mail.BulkMailPersistentPool;

import tasks.message.AlertContext;
import tasks.message.ChannelMessage;

public class SMSMailManager extends BasicMailManager {

	/**
	 * Needs a word-character local part, which may contain '-', '.' or '+' but must end in a word
	 * character, then '@', one or more dot-terminated labels, and a final label of two or more
	 * word characters.
	 */
	public final static String VALIDATE_EMAIL = "^[\\w]+([\\w\\-\\.+]*[\\w]+)?@([\\w]+\\.)+[\\w]{2,}$";
	
	IErrorLogManager 			 errorLogManager = DIFIoCRegistry.getRegistry().getImplementation(IErrorLogManager.class);
	
	public SMSMailManager() throws Exception {
		super();
	}
	
	/**
	 * The flag is not read; both constructors call the parent's no-argument constructor.
	 */
	public SMSMailManager(Boolean initialize) throws Exception {
		super();
	}
	
	@Override
	public boolean activateQueryService(String msgCode) {
		return true;
	}
	
	@Override
	public boolean allowAction(int action) {
		return true;
	}
	
	@Override
	public int createMessageService(String msgName, String msgCode, Calendar start, Calendar end, boolean status) {
		return 0;
	}
	
	@Override
	public boolean deActivateQueryService(String msgCode) {
		return true;
	}
	
	@Override
	public boolean getPluginStatus() {
		return true;
	}
	
	@Override
	public int removeQueryService(String msgCode) {		
		return 0;
	}

	@Override
	public void sendMessage(ChannelMessage message, AlertContext context)
			throws MessagingException, NamingException {
		
		try{
			StringBuffer mailTo = new StringBuffer();
			// Destinations are only listed in the body; the mail itself goes to the configured
			// address.
			for(String to : message.getDestinations())
				mailTo.append(to).append(",");
			// Removes the trailing comma. With no destinations this throws, which the catch below
			// turns into a MessagingException.
			mailTo.deleteCharAt(mailTo.length()-1);
			MailAction mail = new MailAction();
			String preSmsMessage = "corpo da mensagem:\n"+"To: "+mailTo.toString()+"\n"+message.getBody();			
			mail.setSubject(NetpaAlertasConfiguration.getInstance().getSmsEmailChannelSubject());
			mail.setAddressTo(NetpaAlertasConfiguration.getInstance().getSmsEmailAddressTo());
			mail.setBody(preSmsMessage);
			mail.setType(MailType.PLAIN_TEXT);				
			// The mail is only queued in the bulk pool here, so delivery happens later and is not
			// confirmed by this call.
			BulkMailPersistentPool.getPool().addAction(mail);
		}catch (Exception e){
			errorLogManager.logError("AlertasNet", 
					SMSMailManager.class.getSimpleName()+"."+"sendMessage(tasks.message.ChannelMessage message)", 
					"Message: "+e.getMessage()+" | Cause: "+e.getCause()+" Localized Message: "+e.getLocalizedMessage());
			// Every failure is logged and then rethrown as a MessagingException wrapping the
			// original cause, so that it fits the declared throws clause.
			throw new MessagingException(e.getMessage(), e);
		}
	}
	
	@Override
	public boolean validateChannelIdentifier(String channelIdentifier)
			throws Exception {
		return(channelIdentifier != null && channelIdentifier.matches(VALIDATE_EMAIL)); 
	}
}
