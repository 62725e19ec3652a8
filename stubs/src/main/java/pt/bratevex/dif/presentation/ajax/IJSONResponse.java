// Stand-in for the web framework's AJAX response: what an @OnAJAX handler returns for the host to
// write as JSON.
package pt.bratevex.dif.presentation.ajax;

import pt.bratevex.dif.controller.interfaces.IDIFContext;

public interface IJSONResponse {

	/** The response as maps, lists and plain values, computed for the request of the context. */
	Object getResponse(IDIFContext context) throws Exception;
}
