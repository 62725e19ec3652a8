// Stand-in for the web framework's server process worker: runs a process and keeps its progress (total,
// count, message) and outcome. This stand-in runs the process to its end inside the request that starts it.
package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFSession;

public class GenericServerProcessWorker {

	private final String processId;
	private int total;
	private int count;
	private String message;
	private boolean ended;
	private boolean failed;

	private GenericServerProcessWorker(String processId) {
		this.processId = processId;
	}

	/** A worker for the process; started: the executor runs at once, to its end. */
	public static GenericServerProcessWorker getInstance(IServerProcessExecutor executor, IDIFSession session, String processId,
			Map<String, Object> params, boolean start) {
		GenericServerProcessWorker worker = new GenericServerProcessWorker(processId);
		if (start)
			executor.execute(worker, params, session.getLanguage());
		return worker;
	}

	public ServerProcessResult getResultAndCleanupAfterFinish() {
		return new ServerProcessResult(processId, failed ? "failed" : ended ? "ended" : "running", total, count, message);
	}

	public void notify(String message, int count) {
		this.message = message;
		this.count = count;
	}

	public void notify(String message, int count, int total) {
		notify(message, count);
		this.total = total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setProcessEnded() {
		ended = true;
	}

	public void setProcessFailed() {
		failed = true;
	}
}
