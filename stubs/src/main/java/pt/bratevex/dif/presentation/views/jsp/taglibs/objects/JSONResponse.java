// Stand-in for the web framework's plain AJAX answer: success and a message.
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects;

import java.util.LinkedHashMap;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;

public class JSONResponse implements IJSONResponse {

	private final boolean success;
	private final String message;

	public JSONResponse(boolean success) {
		this(success, null);
	}

	public JSONResponse(boolean success, String message) {
		this.success = success;
		this.message = message;
	}

	@Override
	public Object getResponse(IDIFContext context) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("success", success);
		result.put("message", message);
		return result;
	}
}
