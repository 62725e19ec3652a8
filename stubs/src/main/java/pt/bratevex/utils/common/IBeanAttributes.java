// Stand-in for the maker's utility library: a record whose attributes are read by name (bean
// properties, dotted paths allowed; a missing one is null).
package pt.bratevex.utils.common;

import org.apache.commons.beanutils.PropertyUtils;

public interface IBeanAttributes {

	default Object getAttribute(String name) {
		try {
			return PropertyUtils.getNestedProperty(this, name);
		} catch (Exception e) {
			return null;
		}
	}

	default String getAttributeAsString(String name) {
		Object value = getAttribute(name);
		return value == null ? null : value.toString();
	}
}
