// Stand-in for the maker's string helpers: commons-lang's StringUtils plus toStringOrNull.
package pt.bratevex.utils.common;

public class StringUtils extends org.apache.commons.lang.StringUtils {

	public static String toStringOrNull(Object value) {
		return value == null ? null : value.toString();
	}
}
