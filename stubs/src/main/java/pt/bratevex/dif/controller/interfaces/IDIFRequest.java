// Stand-in for the web framework's stage request: parameters, REST action and JSON body.
package pt.bratevex.dif.controller.interfaces;

import java.util.Map;

import pt.bratevex.dif.controller.objects.RESTAction;

public interface IDIFRequest {

	Object getParameter(String name);

	Map<String, Object> getParameters();

	RESTAction getRestAction();

	/** The request body as sent (the JSON of a grid's REST action), or null. */
	String getBody();
}
