package pt.bratevex.mailnet.entities.mail;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import pt.bratevex.comquest.business.api.ComQuestAPI;
import pt.bratevex.comquest.business.utils.ComQuestUtils;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.OnSubmit;
import pt.bratevex.dif.dem.annotations.stage.View;

/**
 * Step two of the message wizard for a target message: the ComQuest target and the e-mail type, saved on the
 * mailing list; then the wizard goes on at its next step.
 */
@StageDefinition(name = "Message target", service = "SendMessageConfigurationService")
@View(target = "mailnet/mail/MailnetMessageTarget.jsp")
public class MailnetMessageTarget extends MailnetMessage {

	@Parameter(linkToForm = "step2", constraints = "required")
	protected String emailType;
	@Parameter(linkToForm = "step2", constraints = "required")
	protected Long targetID;

	/** The e-mail types by id (SI, SP, IDP, PDI, PI) with their descriptions. */
	public Map<String, String> getEmailTypes() {
		Map<String, String> messagesComquest = ComQuestUtils.getComQuestApplicationMessages(context.getLanguage());
		Map<String, String> types = new LinkedHashMap<String, String>();
		types.put("SI", messagesComquest.get("alratroMailOptionsOnlyInstitucional"));
		types.put("SP", messagesComquest.get("alratroMailOptionsOnlyPessoal"));
		types.put("IDP", messagesComquest.get("alratroMailOptionsInstitucionalOuPessoal"));
		types.put("PDI", messagesComquest.get("alratroMailOptionsPessoalOuInstitucional"));
		types.put("PI", messagesComquest.get("alratroMailOptionsAmbos"));
		return types;
	}

	public Map<Long, String> getTargets() {
		return ComQuestAPI.getTargets();
	}

	@OnSubmit("step2")
	public void submitStep2() throws Exception {
		if (!errors.hasErrors()) {
			saveMailingList(null, null, targetID, null, emailType, null, null, null, null, null);
			setCurrentStep();

			Map<String, Object> parameters = new HashMap<String, Object>();
			parameters.put(MAILING_LIST_ID, mailingListID);
			context.redirectTo(MailnetMessage.class.getSimpleName(), parameters);
		}
	}
}
