// Stand-in for the maker's utility library (configuration reading): the configuration store.
package pt.bratevex.utils.config;

import java.util.Properties;

public interface IConfigurations {

	/** A new bean of the given class filled from the section's settings (defaults for missing keys). */
	<T> T readConfiguration(String configId, String section, Class<T> clazz) throws ConfigurationException;

	/** The section's settings as they are stored. */
	Properties readConfiguration(String configId, String section) throws ConfigurationException;

	/** Stores a bean's settings back into the section it was read from. */
	void writeConfiguration(Object bean) throws ConfigurationException;
}
