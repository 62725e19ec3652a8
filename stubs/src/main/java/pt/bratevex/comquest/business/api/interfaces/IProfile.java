// Stand-in for ComQuest (the maker's targeting product): a profile (a kind of person: students, teachers)
// with its e-mail attributes, its targets and its instances.
package pt.bratevex.comquest.business.api.interfaces;

import java.util.List;

import pt.bratevex.comquest.business.api.objects.ProcessedEmails;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.rgpd.api.exceptions.RGPDException;

public interface IProfile<T> {

	ITargetInstance<T, IProfile<T>, IProfileInstance<T>> getTargetInstance(Long targetID);

	/** The attributes that identify an instance. */
	List<String> getParameterKeys();

	/** The attributes that hold e-mail addresses. */
	Iterable<String> getEmailAttributes();

	/** The instance of the user (an empty one when the user is none of the profile). */
	IProfileInstance<T> getInstance(Long accountID, IDIFUser user) throws Exception;

	/** The consent that the use of the private e-mail address needs, or null. */
	String getPrivateEmailConcentID();

	/** The instance's addresses of the e-mail type (SI, SP, IDP, PDI, PI), checked, with the consent status. */
	ProcessedEmails getEmailsAccordingToOptionsForInstance(T instance, String emailType) throws RGPDException;
}
