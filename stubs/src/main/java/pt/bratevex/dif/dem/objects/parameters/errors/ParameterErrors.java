// Stand-in for the web framework's parameter errors of a submitted form, by parameter id.
package pt.bratevex.dif.dem.objects.parameters.errors;

import java.util.LinkedHashMap;
import java.util.Map;

public class ParameterErrors {

	private final Map<String, ParameterError> errors = new LinkedHashMap<String, ParameterError>();

	public boolean hasErrors() {
		return !errors.isEmpty();
	}

	public void discardAllErrors() {
		errors.clear();
	}

	public void addParameterError(String parameterID, ParameterError error) {
		errors.put(parameterID, error);
	}

	/** The message of each parameter in error (what a view shows). */
	public Map<String, String> getMessages() {
		Map<String, String> messages = new LinkedHashMap<String, String>();
		errors.forEach((id, error) -> messages.put(id, error.getMessage()));
		return messages;
	}
}
