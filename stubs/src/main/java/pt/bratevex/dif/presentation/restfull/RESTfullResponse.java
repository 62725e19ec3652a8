// Stand-in for the web framework's answer to a grid's REST action: success, a message and the record.
package pt.bratevex.dif.presentation.restfull;

public class RESTfullResponse {

	private final String message;
	private final boolean success;
	private final Object data;

	public RESTfullResponse(String message, boolean success, Object data) {
		this.message = message;
		this.success = success;
		this.data = data;
	}

	public RESTfullResponse(boolean success, Object data) {
		this(null, success, data);
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return success;
	}

	public Object getData() {
		return data;
	}
}
