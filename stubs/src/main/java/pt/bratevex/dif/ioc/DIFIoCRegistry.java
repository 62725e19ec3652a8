// Stand-in for the web framework's IoC registry: a Guice injector built from the modules that each
// jar on the classpath lists in META-INF/services/com.google.inject.Module.
package pt.bratevex.dif.ioc;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

import com.google.inject.Binding;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.Module;
import com.google.inject.name.Names;

public class DIFIoCRegistry {

	private static DIFIoCRegistry	registry;

	private final Injector			injector;

	private DIFIoCRegistry() {
		List<Module> modules = new ArrayList<Module>();
		for (Module module : ServiceLoader.load(Module.class))
			modules.add(module);
		injector = Guice.createInjector(modules);
	}

	public static synchronized DIFIoCRegistry getRegistry() {
		if (registry == null)
			registry = new DIFIoCRegistry();
		return registry;
	}

	/** The bound instance, or null when nothing is bound and the type cannot be built. */
	public <T> T getImplementation(Class<T> type) {
		try {
			return injector.getInstance(type);
		} catch (com.google.inject.ConfigurationException e) {
			return null;
		}
	}

	/** The instance bound under the name id, or null. */
	public static <T> T get(Class<T> type, String id) {
		Binding<T> binding = getRegistry().injector.getExistingBinding(Key.get(type, Names.named(id)));
		return binding == null ? null : binding.getProvider().get();
	}
}
