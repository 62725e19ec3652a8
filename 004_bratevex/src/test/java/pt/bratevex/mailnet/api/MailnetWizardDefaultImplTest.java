/*
 * Checks that the wizard registered in the IoC registry offers exactly two message types, target
 * first and free message second, each with its key, value and description.
 */
package pt.bratevex.mailnet.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.Option;

class MailnetWizardDefaultImplTest {

	@Test
	void offersTargetAndFreeMessageTypesWithTheirTexts() {
		IMailnetWizard wizard = DIFIoCRegistry.getRegistry().getImplementation(IMailnetWizard.class);
		// getTypeOptions is assigned through an unchecked conversion to a list of string-keyed
		// options.
		@SuppressWarnings("unchecked")
		List<Option<String>> options = wizard.getTypeOptions(null);
		assertEquals(2, options.size());
		assertEquals(List.of("TARGET", "Message to a target", "A message to the recipients of a ComQuest target"),
				List.of(options.get(0).getKey(), options.get(0).getValue(), options.get(0).getDescription()));
		assertEquals(List.of("FREE_MESSAGE", "Free message", "A message to the recipients you enter"),
				List.of(options.get(1).getKey(), options.get(1).getValue(), options.get(1).getDescription()));
	}
}
