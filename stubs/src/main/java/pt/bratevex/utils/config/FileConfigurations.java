// Stand-in for the maker's utility library (configuration reading): a configuration store on properties
// files. A section is the file <dir>/<configId>/<section>.properties, dir being the system property
// dif.config.dir (default "config"); a section without such a file is read from the classpath resource
// config/<configId>/<section>.properties, else it is empty. Writing goes to the directory.
package pt.bratevex.utils.config;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.WeakHashMap;

import pt.bratevex.utils.config.annotations.ConfigDefault;
import pt.bratevex.utils.config.annotations.ConfigID;
import pt.bratevex.utils.config.annotations.ConfigIgnore;
import pt.bratevex.utils.config.annotations.ConfigSectionID;

public class FileConfigurations implements IConfigurations {

	/** The section each bean was read from, so that writing it goes back there. */
	private final Map<Object, String[]> origins = new WeakHashMap<>();

	private File file(String configId, String section) {
		return new File(new File(System.getProperty("dif.config.dir", "config"), configId), section + ".properties");
	}

	@Override
	public Properties readConfiguration(String configId, String section) throws ConfigurationException {
		Properties properties = new Properties();
		File file = file(configId, section);
		try (InputStream in = file.isFile() ? new FileInputStream(file)
				: Thread.currentThread().getContextClassLoader()
						.getResourceAsStream("config/" + configId + "/" + section + ".properties")) {
			if (in != null)
				properties.load(in);
		} catch (IOException e) {
			throw new ConfigurationException("Cannot read " + file, e);
		}
		return properties;
	}

	@Override
	public <T> T readConfiguration(String configId, String section, Class<T> clazz) throws ConfigurationException {
		Properties properties = readConfiguration(configId, section);
		try {
			T bean = clazz.getDeclaredConstructor().newInstance();
			for (PropertyDescriptor property : settings(clazz)) {
				ConfigDefault byDefault = property.getReadMethod().getAnnotation(ConfigDefault.class);
				String value = properties.getProperty(property.getName(), byDefault == null ? null : byDefault.value());
				if (value != null)
					property.getWriteMethod().invoke(bean, convert(value.trim(), property.getPropertyType()));
			}
			synchronized (origins) {
				origins.put(bean, new String[] { configId, section });
			}
			return bean;
		} catch (ReflectiveOperationException | IllegalArgumentException e) {
			throw new ConfigurationException("Cannot fill " + clazz.getName() + " from " + configId + "/" + section, e);
		}
	}

	@Override
	public void writeConfiguration(Object bean) throws ConfigurationException {
		String[] origin;
		synchronized (origins) {
			origin = origins.get(bean);
		}
		if (origin == null)
			origin = new String[] { bean.getClass().getAnnotation(ConfigID.class).value(),
					bean.getClass().getAnnotation(ConfigSectionID.class).value() };
		Properties properties = readConfiguration(origin[0], origin[1]);
		File file = file(origin[0], origin[1]);
		try {
			for (PropertyDescriptor property : settings(bean.getClass())) {
				Object value = property.getReadMethod().invoke(bean);
				if (value != null)
					properties.setProperty(property.getName(), value.toString());
			}
			file.getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(file)) {
				properties.store(out, null);
			}
		} catch (ReflectiveOperationException | IOException e) {
			throw new ConfigurationException("Cannot write " + file, e);
		}
	}

	/** The bean's read/write properties whose getters are not marked @ConfigIgnore. */
	private static List<PropertyDescriptor> settings(Class<?> clazz) throws ConfigurationException {
		List<PropertyDescriptor> settings = new ArrayList<>();
		try {
			for (PropertyDescriptor property : Introspector.getBeanInfo(clazz, Object.class).getPropertyDescriptors())
				if (property.getReadMethod() != null && property.getWriteMethod() != null
						&& !property.getReadMethod().isAnnotationPresent(ConfigIgnore.class))
					settings.add(property);
		} catch (IntrospectionException e) {
			throw new ConfigurationException("Cannot inspect " + clazz.getName(), e);
		}
		return settings;
	}

	private static Object convert(String value, Class<?> type) {
		if (type == String.class)
			return value;
		if (type == Boolean.class || type == boolean.class)
			return Boolean.valueOf(value);
		if (type == Integer.class || type == int.class)
			return value.isEmpty() ? (type == int.class ? 0 : null) : Integer.valueOf(value);
		if (type == Long.class || type == long.class)
			return value.isEmpty() ? (type == long.class ? 0L : null) : Long.valueOf(value);
		throw new IllegalArgumentException("Unsupported setting type " + type.getName());
	}
}
