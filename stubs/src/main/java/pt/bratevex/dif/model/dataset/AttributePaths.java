// Part of the dataset stand-in: reads dotted attribute paths on records and turns request text
// into the attribute's Java type (beanutils does the conversions).
package pt.bratevex.dif.model.dataset;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.NestedNullException;
import org.apache.commons.beanutils.PropertyUtils;

public final class AttributePaths {

	private AttributePaths() {}

	/** The value at the path, or null where a step of it is null. */
	public static Object read(Object record, String path) {
		try {
			return PropertyUtils.getNestedProperty(record, path);
		} catch (NestedNullException e) {
			return null;
		} catch (Exception e) {
			throw new IllegalArgumentException("No attribute " + path + " on " + record.getClass().getSimpleName(), e);
		}
	}

	/** The declared type at the path (a collection step gives its element type). */
	public static Class<?> typeOf(Class<?> root, String path) {
		Class<?> type = root;
		for (String step : path.split("\\.")) {
			Field field = field(type, step);
			if (field == null) {
				return String.class;
			}
			type = field.getType();
			if (Collection.class.isAssignableFrom(type) && field.getGenericType() instanceof ParameterizedType) {
				type = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
			}
		}
		return type;
	}

	/** Whether the last step of the path is a collection (a to-many relation). */
	public static boolean isCollection(Class<?> root, String path) {
		int dot = path.lastIndexOf('.');
		Field field = field(dot < 0 ? root : typeOf(root, path.substring(0, dot)), path.substring(dot + 1));
		return field != null && Collection.class.isAssignableFrom(field.getType());
	}

	private static Field field(Class<?> type, String name) {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			try {
				return c.getDeclaredField(name);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		return null;
	}

	/** Text to the type: empty text is null; dates as yyyy-MM-dd[ HH:mm:ss]. */
	public static Object convert(String value, Class<?> type) {
		if (value == null || value.isEmpty() && type != String.class) {
			return null;
		}
		if (Date.class.isAssignableFrom(type)) {
			Timestamp time = Timestamp.valueOf(value.length() == 10 ? value + " 00:00:00" : value);
			return type == java.sql.Date.class ? new java.sql.Date(time.getTime()) : time;
		}
		return ConvertUtils.convert(value, type);
	}
}
