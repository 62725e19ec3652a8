// Stand-in for ComQuest (the maker's targeting product): the consent status of an instance's private e-mail.
package pt.bratevex.comquest.business.api.objects;

public enum ConsentStatus {

	CONSENT_GRANTED, CONSENT_NOT_GRANTED, ENABLED_FOR_ALL, DISABLED_FOR_ALL;

	public String toDBRepresentation() {
		return name();
	}
}
