package pt.bratevex.mailnet.entities.mail.objects;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.mailnet.model.data.MailingList;

/**
 * The definition of a message being written in the message wizard, kept in the session for its mailing list:
 * the current step, the stage of step two, and whether the list changed or was just created.
 */
public class MailnetMessageDefinition {

	/** The kinds of message: to a target, free, or to a custom target. */
	public enum Types {
		TARGET, FREE_MESSAGE, CUSTOM_TARGET
	}

	private static final String SESSION_KEY = MailnetMessageDefinition.class.getSimpleName() + "-";

	private int currentStep = 1;
	private boolean hasChanged;
	private boolean justCreated;
	private final MailingList mailingList;
	private String stepTwoName;

	public MailnetMessageDefinition(MailingList mailingList) {
		this.mailingList = mailingList;
	}

	/** The definition of the mailing list kept in the session, or null. */
	public static MailnetMessageDefinition getInstanceFromSession(IDIFSession session, Long mailingListID) {
		return mailingListID == null ? null : (MailnetMessageDefinition) session.getAttribute(SESSION_KEY + mailingListID);
	}

	public static void clearSession(IDIFSession session, Long mailingListID) {
		session.addAttribute(SESSION_KEY + mailingListID, null);
	}

	public void persistToSession(IDIFSession session) {
		session.addAttribute(SESSION_KEY + mailingList.getId(), this);
	}

	public int getCurrentStep() {
		return currentStep;
	}

	public void setCurrentStep(int currentStep) {
		this.currentStep = currentStep;
	}

	public boolean isHasChanged() {
		return hasChanged;
	}

	public void setHasChanged(boolean hasChanged) {
		this.hasChanged = hasChanged;
	}

	public boolean isJustCreated() {
		return justCreated;
	}

	public void setJustCreated(boolean justCreated) {
		this.justCreated = justCreated;
	}

	public MailingList getMailingList() {
		return mailingList;
	}

	public String getStepTwoName() {
		return stepTwoName;
	}

	public void setStepTwoName(String stepTwoName) {
		this.stepTwoName = stepTwoName;
	}
}
