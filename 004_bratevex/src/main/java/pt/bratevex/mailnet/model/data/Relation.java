package pt.bratevex.mailnet.model.data;

/**
 * A relation of an entity reached from another one: its text is the attribute path (what a dataset
 * query joins), and ID() and the upper-case methods give the paths of its attributes.
 */
public class Relation {

	protected final String path;

	protected Relation(String path) {
		this.path = path;
	}

	protected String attribute(String name) {
		return path.isEmpty() ? name : path + "." + name;
	}

	public String ID() {
		return attribute("id");
	}

	@Override
	public String toString() {
		return path;
	}
}
