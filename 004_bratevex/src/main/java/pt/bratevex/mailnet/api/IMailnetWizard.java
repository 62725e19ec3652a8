package pt.bratevex.mailnet.api;

import java.util.List;

import pt.bratevex.dif.controller.interfaces.IDIFContext;

/**
 * The message wizard's choices: the stage of a custom target and the message types offered.
 */
public interface IMailnetWizard {

	String getStageCustomTarget(IDIFContext context);

	/** The type options (framework Option objects). */
	@SuppressWarnings("rawtypes")
	List getTypeOptions(IDIFContext context);
}
