// Stand-in for the web framework's stage context: the stage's request and session, the stage the host
// shows next (redirectTo) and the result messages it shows, HTTP headers and stage results.
package pt.bratevex.dif.controller.interfaces;

import java.util.ArrayList;
import java.util.Map;

import pt.bratevex.dif.controller.objects.ResultMessage;

public interface IDIFContext {

	String getStage();

	IDIFRequest getRequest();

	IDIFSession getSession();

	/** After this request the host sends the user to the stage instead of showing this one. */
	void redirectTo(String stage);

	/** As redirectTo(stage), with these request parameters. */
	void redirectTo(String stage, Map<String, Object> parameters);

	/** How many redirects led to this request (a form's stage shown after its handlers counts one). */
	int getRedirectCount();

	void addResultMessage(String type, String title, String description);

	void addResultMessage(String type, String title, String description, boolean popup);

	void addResultMessage(String type, String title, String description, boolean popup, boolean modal);

	ArrayList<ResultMessage> getResultMessages();

	void addHTTPHeader(String name, String value);

	/** A value the host writes instead of an AJAX handler's result ("JSONRaw": JSON text as it is). */
	void addStageResult(String name, Object value);

	String getLanguage();
}
