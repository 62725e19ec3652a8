// Stand-in for ComQuest (the maker's targeting product): the work done for each instance of a target's
// population (ComQuestAPI.processTargetList): execute decides, then an accepted instance is reported.
package pt.bratevex.comquest.business.api.interfaces;

import java.util.List;

import pt.bratevex.comquest.business.api.impl.AbstractProfileSQLDataSetImpl;
import pt.bratevex.comquest.model.data.SurveyInstance;
import pt.bratevex.comquest.model.data.TargetGenerator;

public interface ITargetBusinessExecutor<T> {

	boolean execute(T bean, IProfileInstance<T> profileInstance, ITargetInstance<T, IProfile<T>, IProfileInstance<T>> targetInstance,
			IProfileGeneratorAccount<? extends T, AbstractProfileSQLDataSetImpl, ? extends T> profileGenerator, T attributes,
			TargetGenerator targetGenerator, List<SurveyInstance> surveyInstances);

	void reportBusinessInstancePass(T businessInstance);
}
