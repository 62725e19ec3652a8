// Stand-in for the web framework's server process: the work a GenericServerProcessWorker runs.
package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import java.util.Map;

public interface IServerProcessExecutor {

	void execute(GenericServerProcessWorker worker, Map<String, Object> params, String language);
}
