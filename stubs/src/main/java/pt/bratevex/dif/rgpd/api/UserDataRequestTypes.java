// Stand-in for the web framework's kinds of personal data requests (RGPD) and their descriptions.
package pt.bratevex.dif.rgpd.api;

public enum UserDataRequestTypes {

	ACCESS("Access to the data"), CORRECTION("Correction of the data"), FORGET("Erasure of the data"), LIMIT(
			"Restriction of processing"), PORT("Portability of the data");

	private final String description;

	UserDataRequestTypes(String description) {
		this.description = description;
	}

	/** The description of the kind (one language in this stand-in). */
	public static String getDescription(String type, String language) {
		return valueOf(type).description;
	}
}
