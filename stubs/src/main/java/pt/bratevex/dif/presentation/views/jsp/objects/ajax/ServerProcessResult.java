// Stand-in for the web framework's server process state, written as JSON: process id, status ("running",
// "ended" or "failed"), total, count done and the last message.
package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

public class ServerProcessResult {

	private final String processId;
	private final String status;
	private final int total;
	private final int count;
	private final String message;

	public ServerProcessResult(String processId, String status, int total, int count, String message) {
		this.processId = processId;
		this.status = status;
		this.total = total;
		this.count = count;
		this.message = message;
	}

	public String getProcessId() {
		return processId;
	}

	public String getStatus() {
		return status;
	}

	public int getTotal() {
		return total;
	}

	public int getCount() {
		return count;
	}

	public String getMessage() {
		return message;
	}
}
