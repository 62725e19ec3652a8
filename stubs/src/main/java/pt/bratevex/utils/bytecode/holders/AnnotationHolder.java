// Stand-in for the maker's utility library: the Annotation a class enhancement is asked about, by name.
package pt.bratevex.utils.bytecode.holders;

public class AnnotationHolder {

	private final String name;

	public AnnotationHolder(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
