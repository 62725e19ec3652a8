// Stand-in for ComQuest (the maker's targeting product): a profile of comquest.properties
// (profile.<id>.*) whose instances are the rows of comquest.individuo with that perfil; a target
// (target.<id>.profile and .group) selects those of one grupo.
package pt.bratevex.comquest.business.api.impl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import pt.bratevex.comquest.business.api.ComQuestAPI;
import pt.bratevex.comquest.business.api.interfaces.IProfile;
import pt.bratevex.comquest.business.api.interfaces.IProfileInstance;
import pt.bratevex.comquest.business.api.interfaces.ITargetInstance;
import pt.bratevex.comquest.business.api.objects.AttributeDefinition;
import pt.bratevex.comquest.business.api.objects.ConsentStatus;
import pt.bratevex.comquest.business.api.objects.ProcessedEmails;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.rgpd.api.RGPDManager;
import pt.bratevex.dif.rgpd.api.exceptions.RGPDException;
import pt.bratevex.utils.common.IBeanAttributes;

public class SQLProfile extends AbstractProfileSQLDataSetImpl implements IProfile<IBeanAttributes> {

	private static final String MAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";

	private final String id;

	public SQLProfile(String id) {
		this.id = id;
	}

	private String setting(String name) {
		return ComQuestAPI.getSetting("profile." + id + "." + name);
	}

	/** A target of the profile: its population is the profile's instances of the target's group. */
	public class Target implements ITargetInstance<IBeanAttributes, IProfile<IBeanAttributes>, IProfileInstance<IBeanAttributes>> {

		private final String group;

		Target(Long targetID) {
			group = ComQuestAPI.getSetting("target." + targetID + ".group");
		}

		@Override
		public Long countGeneratedList(Object filters) throws SQLException {
			return ((Number) query("select count(*) as total from comquest.individuo where perfil = ? and grupo = ?", id, group).get(0)
					.getAttribute("total")).longValue();
		}

		@Override
		public Collection<AttributeDefinition> getAttributeDefinitions() {
			List<AttributeDefinition> definitions = new ArrayList<AttributeDefinition>();
			for (String definition : ComQuestAPI.getSetting("attributes").split(","))
				definitions.add(new AttributeDefinition(definition.split(":")[0].trim(), definition.split(":")[1].trim()));
			return definitions;
		}

		public List<Instance> getPopulation() throws SQLException {
			return query("select * from comquest.individuo where perfil = ? and grupo = ? order by nome, id_individuo", id, group);
		}
	}

	@Override
	public Target getTargetInstance(Long targetID) {
		return new Target(targetID);
	}

	@Override
	public List<String> getParameterKeys() {
		return Arrays.asList(setting("parameterKeys").split("\\s*,\\s*"));
	}

	@Override
	public List<String> getEmailAttributes() {
		return Arrays.asList(setting("emailAttributes").split("\\s*,\\s*"));
	}

	@Override
	public IProfileInstance<IBeanAttributes> getInstance(Long accountID, IDIFUser user) throws SQLException {
		List<Instance> instances = query("select * from comquest.individuo where perfil = ? and id_individuo = ?", id, user.getID());
		return instances.isEmpty() ? new Instance() : instances.get(0);
	}

	@Override
	public String getPrivateEmailConcentID() {
		return setting("privateEmailConsentID");
	}

	/**
	 * The addresses of the type: SI the institutional one (the first e-mail attribute), SP the private one,
	 * IDP/PDI the first usable of both in that order, PI both; an empty or invalid address, or a private one
	 * without consent, is left out and logged.
	 */
	@Override
	public ProcessedEmails getEmailsAccordingToOptionsForInstance(IBeanAttributes instance, String emailType) throws RGPDException {
		String institutional = getEmailAttributes().get(0);
		String personal = setting("privateEmail");
		List<String> attributes = "SI".equals(emailType) ? List.of(institutional) : "SP".equals(emailType) ? List.of(personal)
				: "PDI".equals(emailType) ? List.of(personal, institutional) : List.of(institutional, personal);
		ProcessedEmails result = new ProcessedEmails();
		for (String attribute : attributes) {
			String email = instance.getAttributeAsString(attribute);
			if (email == null || email.isBlank()) {
				result.getErrorLog().add(attribute + ": no e-mail address");
				continue;
			}
			if (attribute.equals(personal) && getPrivateEmailConcentID() != null) {
				result.setStatus(getConsentStatus(instance));
				if (result.getStatus() == ConsentStatus.CONSENT_NOT_GRANTED || result.getStatus() == ConsentStatus.DISABLED_FOR_ALL) {
					result.getErrorLog().add(attribute + ": no consent to use " + email);
					continue;
				}
			}
			if (!email.trim().matches(MAIL)) {
				result.getErrorLog().add(attribute + ": invalid e-mail address " + email);
				continue;
			}
			result.getEmails().add(email.trim());
			if (!"PI".equals(emailType))
				break;
		}
		return result;
	}

	private ConsentStatus getConsentStatus(IBeanAttributes instance) throws RGPDException {
		RGPDManager consents = RGPDManager.getInstance();
		if (consents.isConsentEnabled(getPrivateEmailConcentID()))
			return "S".equals(instance.getAttributeAsString(setting("consentAttribute"))) ? ConsentStatus.CONSENT_GRANTED
					: ConsentStatus.CONSENT_NOT_GRANTED;
		return consents.isConsentAuthorizedForAllUsers(getPrivateEmailConcentID()) ? ConsentStatus.ENABLED_FOR_ALL
				: ConsentStatus.DISABLED_FOR_ALL;
	}
}
