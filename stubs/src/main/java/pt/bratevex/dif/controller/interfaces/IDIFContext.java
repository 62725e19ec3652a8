// Stand-in for the web framework's stage context: the stage's request and session, the stage the host
// shows next (redirectTo) and the result messages it shows.
package pt.bratevex.dif.controller.interfaces;

import java.util.ArrayList;

import pt.bratevex.dif.controller.objects.ResultMessage;

public interface IDIFContext {

	String getStage();

	IDIFRequest getRequest();

	IDIFSession getSession();

	/** After this request the host sends the user to the stage instead of showing this one. */
	void redirectTo(String stage);

	void addResultMessage(String type, String title, String description);

	ArrayList<ResultMessage> getResultMessages();
}
