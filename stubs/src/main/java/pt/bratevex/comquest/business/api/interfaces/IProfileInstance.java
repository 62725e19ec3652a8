// Stand-in for ComQuest (the maker's targeting product): one instance of a profile (a person).
package pt.bratevex.comquest.business.api.interfaces;

public interface IProfileInstance<T> {

	/** The instance's attributes. */
	T getBusinessObject();
}
