/*
 * Registers MAILnet's Guice bindings. The service is bound as a singleton and the wizard as a
 * fresh instance per injection. One shared MailNetAnnotationLogic instance is keyed by the
 * annotation's name.
 */
package pt.bratevex.mailnet;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.google.inject.name.Names;

import pt.bratevex.dif.dem.DEMAnnotationLogic;
import pt.bratevex.dif.dem.annotations.mailnet.InjectBackOfficeUser;
import pt.bratevex.dif.dem.annotations.mailnet.MailNetAnnotationLogic;
import pt.bratevex.mailnet.api.IMailnetWizard;
import pt.bratevex.mailnet.api.MailnetWizardDefaultImpl;
import pt.bratevex.mailnet.model.IMailNetService;
import pt.bratevex.mailnet.model.MailNetServiceImpl;

/**
 * MAILnet's IoC bindings: its service, its message wizard and the logic of @InjectBackOfficeUser.
 */
public class MailNetModule extends AbstractModule {

	@Override
	protected void configure() {
		bind(IMailNetService.class).to(MailNetServiceImpl.class).in(Singleton.class);
		bind(IMailnetWizard.class).to(MailnetWizardDefaultImpl.class);
		String annotation = InjectBackOfficeUser.class.getCanonicalName();
		// Named by InjectBackOfficeUser's canonical class name, so a lookup of DEMAnnotationLogic
		// must use that exact string. The simple name goes to the logic as its second argument.
		bind(DEMAnnotationLogic.class).annotatedWith(Names.named(annotation))
				.toInstance(new MailNetAnnotationLogic(annotation, InjectBackOfficeUser.class.getSimpleName(), false));
	}
}
