// Stand-in for the web framework's stage context (see IDIFContext).
package pt.bratevex.dif.controller.objects;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.interfaces.IDIFRequest;
import pt.bratevex.dif.controller.interfaces.IDIFSession;

public class DIFContext implements IDIFContext {

	private final String stage;
	private final IDIFRequest request;
	private final IDIFSession session;
	private final ArrayList<ResultMessage> resultMessages = new ArrayList<ResultMessage>();
	private String redirect;
	private Map<String, Object> redirectParameters = Map.of();
	private int redirectCount;
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private final Map<String, Object> stageResults = new LinkedHashMap<String, Object>();

	public DIFContext(String stage, IDIFRequest request, IDIFSession session) {
		this(stage, request, session, 0);
	}

	public DIFContext(String stage, IDIFRequest request, IDIFSession session, int redirectCount) {
		this.stage = stage;
		this.request = request;
		this.session = session;
		this.redirectCount = redirectCount;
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
		redirectTo(stage, null);
	}

	@Override
	public void redirectTo(String stage, Map<String, Object> parameters) {
		redirect = stage;
		redirectParameters = parameters == null ? Map.of() : parameters;
	}

	/** The stage that redirectTo named, or null. */
	public String getRedirect() {
		return redirect;
	}

	public Map<String, Object> getRedirectParameters() {
		return redirectParameters;
	}

	@Override
	public int getRedirectCount() {
		return redirectCount;
	}

	/** The stage is shown again after its form's handlers, as a redirect to itself. */
	public void redirectedToItself() {
		redirectCount++;
	}

	@Override
	public void addResultMessage(String type, String title, String description) {
		resultMessages.add(new ResultMessage(type, title, description));
	}

	@Override
	public void addResultMessage(String type, String title, String description, boolean popup) {
		addResultMessage(type, title, description);
	}

	@Override
	public void addResultMessage(String type, String title, String description, boolean popup, boolean modal) {
		addResultMessage(type, title, description);
	}

	@Override
	public ArrayList<ResultMessage> getResultMessages() {
		return resultMessages;
	}

	@Override
	public void addHTTPHeader(String name, String value) {
		headers.put(name, value);
	}

	public Map<String, String> getHTTPHeaders() {
		return headers;
	}

	@Override
	public void addStageResult(String name, Object value) {
		stageResults.put(name, value);
	}

	public Map<String, Object> getStageResults() {
		return stageResults;
	}

	@Override
	public String getLanguage() {
		return session.getLanguage();
	}
}
