/*
 * Turns each reported business instance into one MailingListEntries row of the given mailing list.
 * Unlike CalculateRecipientsExecutor, it reads the address straight from an instance attribute and
 * checks it against the mail pattern. Each reportBusinessInstancePass call names the recipient and
 * sorts the address into missing, invalid or sendable. It then stores the listed parameter values
 * as a JSON business key, inserts the row and reports progress to the worker. Counters and
 * emailsSet build up over all calls on the same object, nothing resets them, and inserts share a
 * dataset session that is flushed and cleared in blocks.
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
import pt.bratevex.comquest.model.data.SurveyInstance;
import pt.bratevex.comquest.model.data.TargetGenerator;
import pt.bratevex.dif.controller.http.JSONResponseBuilder;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.GenericServerProcessWorker;
import pt.bratevex.mailnet.business.utils.MailingListEntryStatus;
import pt.bratevex.mailnet.config.MailNetConfiguration;
import pt.bratevex.mailnet.entities.mail.MailnetConstants;
import pt.bratevex.mailnet.model.IMailNetService;
import pt.bratevex.mailnet.model.data.MailingList;
import pt.bratevex.mailnet.model.data.MailingListEntries;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class CalculateRecipientsLegacyExecutor implements ITargetBusinessExecutor<IBeanAttributes> {

    private static final String MAIL_REGEX = "^([\\w-]+(?:\\.[\\w-]+)*)@((?:[\\w-]+\\.)*\\w[\\w-]{0,66})\\.([a-z]{2,6}(?:\\.[a-z]{2})?)$";
    
    /**
     * Instances reported so far, shown as the numerator of the progress text.
     */
    int                                             currentEmailsProcessed = 0;
    Map<String, String>                             messages;
    /**
     * Attribute names whose values are copied from each instance into its business key JSON.
     */
    List<String>									parameterKeys;
    /**
     * Shown only as the denominator of the progress text.
     */
    Integer                                         totalEmailsToProcess;
    GenericServerProcessWorker                      worker;

    /**
     * Gets whatever the email attribute held, added before any check, so blank and invalid values
     * are in it too.
     */
    private Set<String>                             emailsSet              = new HashSet<String>();
    private MailingList                             mailingList;
    private IMailNetService                         mailNetService;
    /**
     * Running totals: each entry raises exactly one of empty, invalid or send, and every entry
     * raises totalRecipients, so recipients equals the sum of the other three unless a setter
     * changes them.
     */
    private Long                                    totalEmptyEmail        = 0L;
    private Long                                    totalInvalidEmail      = 0L;
    private Long                                    totalRecipients        = 0L;
    private Long                                    totalSendEmail         = 0L;

    public CalculateRecipientsLegacyExecutor(GenericServerProcessWorker worker,
    		  Map<String, String> messages, 
    		  Integer totalEmailsToProcess, 
    		  MailingList mailingList,
    		  IMailNetService mailNetService,
    		  List<String> parameterKeys) {
        this.worker = worker;
        this.messages = messages;
        this.totalEmailsToProcess = totalEmailsToProcess;
        this.mailingList = mailingList;
        this.mailNetService = mailNetService;
        this.parameterKeys = parameterKeys;
    }

    /**
     * Validates an email address
     * 
     * @param email the email to validate
     * @return true if the email is not blank and matches the mail pattern
     */
    public static boolean validateEmail(String email) {

        // Checked first so the pattern only sees non-blank values.
        if (StringUtils.isBlank(email)) {
            return false;
        }
        // String.matches needs the entire value to fit the pattern, not just part of it.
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
            // Reads the attribute named by the list's email type, or email when that type is
            // empty; the cast requires the attribute to hold a String or null.
            String email = (String) businessInstance.getAttribute(StringUtils.isEmpty(mailingList.getEmailType()) ? "email" : mailingList.getEmailType());
            
            // Name comes from the NOME attribute, falling back to name when that is empty.
            String name = (String) businessInstance.getAttribute("NOME");
            
            if (StringUtils.isEmpty(name)) {
            	name = (String) businessInstance.getAttribute("name");
            }
            
            emailsSet.add(email);
            
            MailingListEntryStatus status = MailingListEntryStatus.PENDING;
            
            Boolean selected = true;
            
            // Blank addresses become NO_EMAIL and pattern failures INVALID_EMAIL, both unselected;
            // for example x@y fails for lacking a dot suffix and is stored with the INVALID_EMAIL
            // status id.
            if (StringUtils.isBlank(email)) {
                status = MailingListEntryStatus.NO_EMAIL;
                selected = false;
                totalEmptyEmail++;
            } else if (!validateEmail(email)) {
                status = MailingListEntryStatus.INVALID_EMAIL;
                selected = false;
                totalInvalidEmail++;
            } else {
                totalSendEmail++;
            }
            // Counted for every entry, whatever its status.
            totalRecipients++;
            
            // Each configured key is mapped to the instance's value in string form.
            Map<String,String> businessKeys = new HashMap();
            
            for(String key: parameterKeys)
            	businessKeys.put(key, businessInstance.getAttributeAsString(key));
            
            MailingListEntries instance = new MailingListEntries();
            
            instance.setMailingList(mailingList);
            instance.setRecipientEmail(email);
            instance.setRecipientName(name);
            // Selection is stored as S or N; creation time is now and the send date is null.
            instance.setSelected(selected ? "S" : "N");
            instance.setCreationDate(new Timestamp(Calendar.getInstance().getTimeInMillis()));
            instance.setSendDate(null);
            instance.setStatus(status.getId());
            instance.setAddedByUser("N");
            
            // Entries fall back to the TO send type when the list has none.
            if(mailingList.getSendType()==null)
            	instance.setSendType(MailnetConstants.SEND_TYPE.TO.toString());
            else
            	instance.setSendType(mailingList.getSendType());
            // Parameter values are turned into JSON by the framework response builder.
            instance.setBusinessKey(JSONResponseBuilder.buildJSONResponse(businessKeys));

            mailNetService.getMailingListEntriesDataSet().insert(instance);
            
            // Block size 0 flushes and clears after every insert; otherwise it happens every
            // block-size entries, since totalRecipients counts all entries: with 50, after entries
            // 50, 100 and so on.
            if (MailNetConfiguration.getInstance().getBlockSize() == 0 
			||  (totalRecipients % MailNetConfiguration.getInstance().getBlockSize() == 0)) {
            	// Flush must come before clear, because clearing first would drop the inserts not
            	// yet written; together they keep the session small over a long run.
            	mailNetService.getMailingListEntriesDataSet().getSession().flush();
		        mailNetService.getMailingListEntriesDataSet().getSession().clear();
            	
            }
            currentEmailsProcessed = currentEmailsProcessed + 1;
            
            // Progress text is the calculatingRecipients message plus count over total, for
            // example ": 7 / 200" at the seventh instance.
            worker.notify(messages.get("calculatingRecipients") + ": " + currentEmailsProcessed + " / " + totalEmailsToProcess, currentEmailsProcessed);
    		
        } catch (DataSetException e) {
            throw new RuntimeException(e);
        } catch (HibernateException e) {
			throw new RuntimeException(e);
		} catch (ConfigurationException e) {
	        throw new RuntimeException(e);
		}
    }
}
