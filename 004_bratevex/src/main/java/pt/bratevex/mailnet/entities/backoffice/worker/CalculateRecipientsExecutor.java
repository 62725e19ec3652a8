/*
 * Acts as the per-instance callback of a target calculation, turning each reported business
 * instance into one MailingListEntries row of the given mailing list. reportBusinessInstancePass
 * asks the profile for the instance's addresses under the list's email type and derives the
 * entry's status, selection and counts. It stores the listed parameter values as a JSON business
 * key, inserts the row and reports progress to the worker. The counters and emailsSet build up
 * across calls and nothing resets them, so the getters report totals since construction. Inserts
 * share the dataset session, which is flushed and cleared in blocks.
 */
package pt.bratevex.mailnet.entities.backoffice.worker;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;

import pt.bratevex.comquest.business.api.impl.AbstractProfileSQLDataSetImpl;
import pt.bratevex.comquest.business.api.interfaces.IProfile;
import pt.bratevex.comquest.business.api.interfaces.IProfileGeneratorAccount;
import pt.bratevex.comquest.business.api.interfaces.IProfileInstance;
import pt.bratevex.comquest.business.api.interfaces.ITargetBusinessExecutor;
import pt.bratevex.comquest.business.api.interfaces.ITargetInstance;
import pt.bratevex.comquest.business.api.objects.ProcessedEmails;
import pt.bratevex.comquest.model.data.SurveyInstance;
import pt.bratevex.comquest.model.data.TargetGenerator;
import pt.bratevex.dif.controller.http.JSONResponseBuilder;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.GenericServerProcessWorker;
import pt.bratevex.dif.rgpd.api.exceptions.RGPDException;
import pt.bratevex.mailnet.business.utils.MailingListEntryStatus;
import pt.bratevex.mailnet.config.MailNetConfiguration;
import pt.bratevex.mailnet.entities.mail.MailnetConstants;
import pt.bratevex.mailnet.model.IMailNetService;
import pt.bratevex.mailnet.model.data.MailingList;
import pt.bratevex.mailnet.model.data.MailingListEntries;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class CalculateRecipientsExecutor implements ITargetBusinessExecutor<IBeanAttributes> {

    private static final String MAIL_REGEX = "^([\\w-]+(?:\\.[\\w-]+)*)@((?:[\\w-]+\\.)*\\w[\\w-]{0,66})\\.([a-z]{2,6}(?:\\.[a-z]{2})?)$";
    
    /**
     * Instances reported so far, shown as the numerator of the progress text.
     */
    int                                             currentEmailsProcessed = 0;
    Map<String, String>                             messages;
    /**
     * Attribute names whose values are copied from each instance into its business key JSON.
     */
    List<String>										parameterKeys;
    /**
     * Source of the per-instance address lookup; it is dereferenced on every report, so it must be
     * set by then.
     */
    IProfile<IBeanAttributes>                       profile                = null;
    /**
     * Shown only as the denominator of the progress text; it does not limit how many instances are
     * handled.
     */
    Integer                                         totalEmailsToProcess;
    GenericServerProcessWorker                      worker;

    /**
     * Gets every email value reported, including null when an instance has nothing to send,
     * because the add comes before any check.
     */
    private Set<String>                             emailsSet              = new HashSet<String>();
    private MailingList                             mailingList;
    private IMailNetService                         mailNetService;
    /**
     * Running totals: in this class a blank email raises totalEmptyEmail, any other raises both
     * totalSendEmail and totalRecipients, and totalInvalidEmail changes only through its setter.
     */
    private Long                                    totalEmptyEmail        = 0L;
    private Long                                    totalInvalidEmail      = 0L;
    private Long                                    totalRecipients        = 0L;
    private Long                                    totalSendEmail         = 0L;

    public CalculateRecipientsExecutor(GenericServerProcessWorker worker,
    								   Map<String, String> messages, 
    								   Integer totalEmailsToProcess, 
    								   MailingList mailingList,
    								   IMailNetService mailNetService,
    								   List<String> parameterKeys,
    								   IProfile<IBeanAttributes> profile) {
    	
        this.worker = worker;
        this.messages = messages;
        this.totalEmailsToProcess = totalEmailsToProcess;
        this.mailingList = mailingList;
        this.mailNetService = mailNetService;
        this.parameterKeys = parameterKeys;
        this.profile = profile;
    }

    /**
     * Validates an email address
     * 
     * @param email the email to validate
     * @return true if the email is not blank and matches the mail pattern
     */
    public static boolean validateEmail(String email) {
        
    	if (StringUtils.isBlank(email)) {
            return false;
        }
        // String.matches needs the entire value to fit the pattern, so a leading or trailing space
        // makes it fail.
        if (!email.matches(MAIL_REGEX)) {
            return false;
        }
        return true;

    }

    /**
     * Returns true without using any argument; entries are created in reportBusinessInstancePass
     * instead.
     */
    @Override
    public boolean execute(IBeanAttributes bean,
            IProfileInstance<IBeanAttributes> profileInstance,
            ITargetInstance<IBeanAttributes, IProfile<IBeanAttributes>, IProfileInstance<IBeanAttributes>> targetInstance,
            IProfileGeneratorAccount<? extends IBeanAttributes, AbstractProfileSQLDataSetImpl, ? extends IBeanAttributes> profileGenerator,
            IBeanAttributes attributes, TargetGenerator targetGenerator,
            List<SurveyInstance> surveyInstances) {
        return true;
    }

    public Set<String> getEmailsSet() {
        return emailsSet;
    }

    public Integer getTotalEmailsToProcess() {
        return totalEmailsToProcess;
    }

    public void setTotalEmailsToProcess(Integer totalEmailsToProcess) {
        this.totalEmailsToProcess = totalEmailsToProcess;
    }

    public Long getTotalEmptyEmail() {
        return totalEmptyEmail;
    }

    public void setTotalEmptyEmail(Long totalEmptyEmail) {
        this.totalEmptyEmail = totalEmptyEmail;
    }

    public Long getTotalInvalidEmail() {
        return totalInvalidEmail;
    }

    public void setTotalInvalidEmail(Long totalInvalidEmail) {
        this.totalInvalidEmail = totalInvalidEmail;
    }

    public Long getTotalRecipients() {
        return totalRecipients;
    }

    public void setTotalRecipients(Long totalRecipients) {
        this.totalRecipients = totalRecipients;
    }

    public Long getTotalSendEmail() {
        return totalSendEmail;
    }

    public void setTotalSendEmail(Long totalSendEmail) {
        this.totalSendEmail = totalSendEmail;
    }

    /**
     * Builds and inserts the entry for one instance. The listed exceptions are rethrown unchecked,
     * so the calculation fails instead of going on without the entry.
     */
    @Override
    public void reportBusinessInstancePass(IBeanAttributes businessInstance) {
        try {
            // The profile resolves the instance's addresses for the list's email type and returns
            // them with an error log and an optional consent status.
            ProcessedEmails destinationEmails = profile.getEmailsAccordingToOptionsForInstance(businessInstance, mailingList.getEmailType());
            
            MailingListEntries instance = new MailingListEntries();
            
            String email = null;
            
            // The error log is kept on the entry, joined with HTML line breaks.
            instance.setDetalhe(destinationEmails.getErrorLogAsString("<br />"));
            
            // Consent status is stored in its database form only when the profile reported one.
            if (destinationEmails.getStatus() != null ) {
            	instance.setConsentStatus(destinationEmails.getStatus().toDBRepresentation());
            }
            
            // email stays null when there is nothing to send; otherwise all addresses arrive as
            // one string, which is the value stored and checked below.
            if (destinationEmails.hasMailsToSend()) {
            	email = destinationEmails.getEmailsAsString();
            }
            
            // Name comes from the NOME attribute, falling back to name when that is empty.
            String name = (String) businessInstance.getAttribute("NOME");
            
            if (StringUtils.isEmpty(name)) {
            	name = (String) businessInstance.getAttribute("name");
            }
            
            emailsSet.add(email);
            
            MailingListEntryStatus status = MailingListEntryStatus.PENDING;
            
            Boolean selected = true;
            
            // No address means NO_EMAIL and unselected; any non-blank address is kept as PENDING
            // without the pattern check and counts as both a recipient and an email to send.
            if (StringUtils.isBlank(email)) {
                status = MailingListEntryStatus.NO_EMAIL;
                selected = false;
                totalEmptyEmail++;
            } else {
	            totalSendEmail++;
	            totalRecipients++;
            }
            	            
            // Each configured key is mapped to the instance's value in string form.
            Map<String, String> businessKeys = new HashMap();
            
            for(String key: parameterKeys) {
            	businessKeys.put(key, businessInstance.getAttributeAsString(key));
            }
                       
            instance.setMailingList(mailingList);
            instance.setRecipientEmail(email);
            instance.setRecipientName(name);
            // Selection is stored as S or N.
            instance.setSelected(selected ? "S" : "N");
            // Creation time is the current clock, and the send date is left null.
            instance.setCreationDate(new Timestamp(Calendar.getInstance().getTimeInMillis()));
            instance.setSendDate(null);
            instance.setStatus(status.getId());
            instance.setAddedByUser("N");
            // The additional business id comes from the id_individuo attribute.
            instance.setAditionalBusinessId(businessInstance.getAttributeAsString("id_individuo"));
            
            // A list without a send type gives its entries the TO send type.
            if(mailingList.getSendType()==null)
            	instance.setSendType(MailnetConstants.SEND_TYPE.TO.toString());
            else
            	instance.setSendType(mailingList.getSendType());
            // Parameter values are turned into JSON by the framework response builder.
            instance.setBusinessKey(JSONResponseBuilder.buildJSONResponse(businessKeys));
            mailNetService.getMailingListEntriesDataSet().insert(instance);
            // Block size 0 flushes and clears after every insert; otherwise only when
            // totalRecipients is a multiple of it. Here totalRecipients grows only for entries
            // with an email, so with 50 the 50th emailed entry triggers it, and an entry without
            // email triggers it again while the count sits on a multiple, zero included.
            if (MailNetConfiguration.getInstance().getBlockSize() == 0 
			||  (totalRecipients % MailNetConfiguration.getInstance().getBlockSize() == 0)) {
            	// Flush writes the pending inserts before clear detaches them, so the session does
            	// not keep every entry of a long run.
            	mailNetService.getMailingListEntriesDataSet().getSession().flush();
		        mailNetService.getMailingListEntriesDataSet().getSession().clear();
            }
            
            currentEmailsProcessed = currentEmailsProcessed + 1;
            
            // Progress text is the calculatingRecipients message plus count over total, for
            // example ": 3 / 120" on the third instance.
            worker.notify(messages.get("calculatingRecipients") + ": " + currentEmailsProcessed + " / " + totalEmailsToProcess, currentEmailsProcessed);
    		
        } catch (DataSetException e) {
            throw new RuntimeException(e);
        } catch (RGPDException e) {
			throw new RuntimeException(e);
		} catch (HibernateException e) {
			throw new RuntimeException(e);
		} catch (ConfigurationException e) {
	        throw new RuntimeException(e);
		}
    }
}
