// Stand-in for the maker's utility library: the Attribute a class enhancement is asked about, by name.
package pt.bratevex.utils.bytecode.holders;

public class AttributeHolder {

	private final String name;

	public AttributeHolder(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
