// Stand-in for the web framework's option bean (a key, its text and a description); the framework's
// pt.bratevex.dif.utils.Option is the same class under its other name.
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans;

public class Option<T> {

	private final String key;
	private final String value;
	private final String description;

	public Option(String key, String value) {
		this(key, value, null);
	}

	public Option(String key, String value, String description) {
		this.key = key;
		this.value = value;
		this.description = description;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public String getDescription() {
		return description;
	}
}
