// Stand-in for the web framework's dataset sort: a mode on an attribute path.
package pt.bratevex.dif.model.dataset;

public class Sort {

	private final SortMode mode;
	private final String attribute;

	public Sort(SortMode mode, String attribute) {
		this.mode = mode;
		this.attribute = attribute;
	}

	public SortMode getMode() {
		return mode;
	}

	public String getAttribute() {
		return attribute;
	}
}
