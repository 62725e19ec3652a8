// Stand-in for the web framework's dataset filter: an attribute path, a type and its values.
package pt.bratevex.dif.model.dataset;

public class Filter {

	private final String attribute;
	private final FilterType type;
	private final String value;
	private final String valueTo;

	public Filter(String attribute, FilterType type) {
		this(attribute, type, null, null);
	}

	public Filter(String attribute, FilterType type, String value) {
		this(attribute, type, value, null);
	}

	public Filter(String attribute, FilterType type, String value, String valueTo) {
		this.attribute = attribute;
		this.type = type;
		this.value = value;
		this.valueTo = valueTo;
	}

	public String getAttribute() {
		return attribute;
	}

	public FilterType getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public String getValueTo() {
		return valueTo;
	}
}
