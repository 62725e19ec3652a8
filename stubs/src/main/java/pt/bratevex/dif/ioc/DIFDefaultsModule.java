// Stand-in for the web framework's default IoC bindings (logging, mail, identity, documents).
package pt.bratevex.dif.ioc;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.controller.security.managers.MemoryIdentityManager;
import pt.bratevex.dif.dem.managers.IMessageManager;
import pt.bratevex.dif.dem.managers.MessageManager;
import pt.bratevex.dif.utils.extensions.document.FolderDocumentRepositoryManager;
import pt.bratevex.dif.utils.extensions.document.IDocumentRepositoryManager;
import pt.bratevex.dif.utils.logging.IErrorLogManager;
import pt.bratevex.dif.utils.logging.LoggerErrorLogManager;
import pt.bratevex.dif.utils.mail.DefaultMailActionBuilder;
import pt.bratevex.dif.utils.mail.IMailActionBuilder;
import pt.bratevex.utils.config.FileConfigurations;
import pt.bratevex.utils.config.IConfigurations;

public class DIFDefaultsModule extends AbstractModule {

	@Override
	protected void configure() {
		bind(IErrorLogManager.class).to(LoggerErrorLogManager.class).in(Singleton.class);
		bind(IMailActionBuilder.class).to(DefaultMailActionBuilder.class).in(Singleton.class);
		bind(IIdentityManager.class).to(MemoryIdentityManager.class).in(Singleton.class);
		bind(IConfigurations.class).to(FileConfigurations.class).in(Singleton.class);
		bind(IMessageManager.class).to(MessageManager.class).in(Singleton.class);
		bind(IDocumentRepositoryManager.class).to(FolderDocumentRepositoryManager.class).in(Singleton.class);
	}
}
