// Stand-in for ComQuest (the maker's targeting product): a target, the population of a profile it selects.
package pt.bratevex.comquest.business.api.interfaces;

import java.util.Collection;

import pt.bratevex.comquest.business.api.objects.AttributeDefinition;

public interface ITargetInstance<T, P extends IProfile<T>, I extends IProfileInstance<T>> {

	/** How many instances the target selects; the argument (filters) may be null. */
	Long countGeneratedList(Object filters) throws Exception;

	/** The attributes each instance has. */
	Collection<AttributeDefinition> getAttributeDefinitions();
}
