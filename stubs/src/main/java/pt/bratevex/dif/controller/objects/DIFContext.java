// Stand-in for the web framework's stage context (see IDIFContext).
package pt.bratevex.dif.controller.objects;

import java.util.ArrayList;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.interfaces.IDIFRequest;
import pt.bratevex.dif.controller.interfaces.IDIFSession;

public class DIFContext implements IDIFContext {

	private final String stage;
	private final IDIFRequest request;
	private final IDIFSession session;
	private final ArrayList<ResultMessage> resultMessages = new ArrayList<ResultMessage>();
	private String redirect;

	public DIFContext(String stage, IDIFRequest request, IDIFSession session) {
		this.stage = stage;
		this.request = request;
		this.session = session;
	}

	@Override
	public String getStage() {
		return stage;
	}

	@Override
	public IDIFRequest getRequest() {
		return request;
	}

	@Override
	public IDIFSession getSession() {
		return session;
	}

	@Override
	public void redirectTo(String stage) {
		redirect = stage;
	}

	/** The stage that redirectTo named, or null. */
	public String getRedirect() {
		return redirect;
	}

	@Override
	public void addResultMessage(String type, String title, String description) {
		resultMessages.add(new ResultMessage(type, title, description));
	}

	@Override
	public ArrayList<ResultMessage> getResultMessages() {
		return resultMessages;
	}
}
