// Stand-in for ComQuest (the maker's targeting product): an attribute of a profile's instances.
package pt.bratevex.comquest.business.api.objects;

public class AttributeDefinition {

	private final String id;
	private final String description;

	public AttributeDefinition(String id, String description) {
		this.id = id;
		this.description = description;
	}

	public String getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}
}
