/*
 * Acts as a mail channel plugin. sendMessage joins the destinations into one recipient string and
 * builds a MailAction, using the registry's IMailActionBuilder when an alert context is given. It
 * then sets subject, body and HTML type and queues the action on BulkMailPersistentPool.
 * validateChannelIdentifier checks a destination against VALIDATE_EMAIL, and the query-service and
 * message-service methods return fixed values without touching any state.
 */
package model.msg.transport.plugin;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.mail.MessagingException;
import javax.naming.NamingException;

import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.utils.logging.IErrorLogManager;
import pt.bratevex.dif.utils.mail.IMailActionBuilder;
import pt.bratevex.dif.utils.mail.MailAction;
import pt.bratevex.dif.utils.mail.MailType;
import pt.bratevex.mailnet.entities.mail.BulkMailPersistentPool;

import tasks.message.AlertContext;
import tasks.message.ChannelMessage;
import tasks.message.plugin.MessageManagerPlugin;

public class BasicMailManager implements MessageManagerPlugin {

    /* Pattern for a valid e-mail address */
    public static final String VALIDATE_EMAIL = "^[\\w]+([\\w\\-\\.+]*[\\w]+)?@([\\w]+\\.)+[\\w]{2,}$";

    /**
     * Looked up from the registry once per plugin instance, when the instance is built.
     */
    IErrorLogManager errorLogManager = DIFIoCRegistry.getRegistry()
            .getImplementation(IErrorLogManager.class);

    public BasicMailManager() throws Exception {
    }

    public BasicMailManager(Boolean initialize) throws Exception {
    }

    public boolean activateQueryService(String msgCode) {
        boolean retValue = true;
        return retValue;
    }

    public boolean allowAction(int action) {
        return true;
    }

    public int createMessageService(String msgName, String msgCode,
            Calendar start, Calendar end, boolean status) {
        return 0;
    }

    public boolean deActivateQueryService(String msgCode) {
        boolean retValue = true;
        return retValue;
    }

    public boolean getPluginStatus() {
        boolean retValue = true;
        return retValue;
    }

    public int removeQueryService(String msgCode) {
        return 0;
    }

    @Override
    public void sendMessage(ChannelMessage message,
            AlertContext context) throws MessagingException,
            NamingException {
        try {
            StringBuffer mailTo = new StringBuffer();

            // Every destination is followed by a comma, so destinations A and B give "A,B,".
            for (String to : message.getDestinations()) {
                mailTo.append(to);
                mailTo.append(",");
            }

            // With no context this plain MailAction is sent, carrying only the values set below.
            MailAction mail = new MailAction();
            
            if (context != null){
                Map<String, String> contextParameters = new HashMap<String, String>();
                
                Iterator<String> iterator = context.getDIFRequest().getAttributeNames();
                while (iterator.hasNext()) {
                    String attributeName = iterator.next();
                    // Attributes whose value is null are skipped; the others are stored as their
                    // toString text.
                    if (context.getDIFRequest().getAttribute(attributeName)!=null) {
                        contextParameters.put(attributeName, context.getDIFRequest().getAttribute(attributeName).toString());                
                    }
                }
                          
                // A missing alertClassName attribute throws here; the catch below logs it and fails the send.
                mail = DIFIoCRegistry.getRegistry().getImplementation(IMailActionBuilder.class).buildMailAction(contextParameters, context.getDIFRequest().getAttribute("alertClassName").toString(), "AlertasNet", context.getDIFUser().getLogin());
            }
            
            // These setters run after the builder, so they replace any subject, recipients or body
            // it set.
            mail.setSubject(message.getSubject());
            mail.setAddressTo(mailTo.toString());
            mail.setBody(message.getBody());
            mail.setType(MailType.HTML);
            BulkMailPersistentPool.getPool().addAction(mail);
        } catch (Exception e) {
            errorLogManager.logError("AlertasNet", BasicMailManager.class.getSimpleName() + "."
                    + "sendMessage(tasks.message.ChannelMessage message)" , "Message: " + e.getMessage() 
                    + " | Cause: " + e.getCause() 
                    + " Localized Message: " 
                    + e.getLocalizedMessage());
            // Any Exception, unchecked ones included, is logged and then rethrown as a
            // MessagingException that keeps the original as its cause.
            throw new MessagingException(e.getMessage(), e);
        }
    }

    public boolean validateChannelIdentifier(String channelIdentifier)
            throws Exception {
        // Null gives false without a regex check. matches needs the whole string to fit: a local
        // part of word characters that may hold - . + inside but must start and end with a word
        // character, then @, one or more dot-ended word labels, and a final label of at least two
        // word characters.
        return channelIdentifier != null
                && channelIdentifier.matches(VALIDATE_EMAIL);
    }
}
