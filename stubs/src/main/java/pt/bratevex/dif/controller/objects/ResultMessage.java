// Stand-in for the web framework's result message: a note for the user (type info, warn or error) that the
// host shows on the page it sends next.
package pt.bratevex.dif.controller.objects;

public class ResultMessage {

	private final String type;
	private final String title;
	private final String description;

	public ResultMessage(String type, String title, String description) {
		this.type = type;
		this.title = title;
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public String toString() {
		return type + ": " + title + " - " + description;
	}
}
