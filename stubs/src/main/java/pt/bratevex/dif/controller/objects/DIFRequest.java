// Stand-in for the web framework's stage request (see IDIFRequest).
package pt.bratevex.dif.controller.objects;

import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFRequest;

public class DIFRequest implements IDIFRequest {

	private final Map<String, Object> parameters;
	private final RESTAction restAction;
	private final String body;

	public DIFRequest(Map<String, Object> parameters, RESTAction restAction, String body) {
		this.parameters = parameters;
		this.restAction = restAction;
		this.body = body;
	}

	@Override
	public Object getParameter(String name) {
		return parameters.get(name);
	}

	@Override
	public Map<String, Object> getParameters() {
		return parameters;
	}

	@Override
	public RESTAction getRestAction() {
		return restAction;
	}

	@Override
	public String getBody() {
		return body;
	}
}
