/*
 * Stand-in for the web framework's web UI JavaScript API: its implementation is the Ext JS one.
 */
package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

public class WebUIJavascriptAPI {

	public Object getAPIImpl() {
		return new AbstractWebUIJavascriptExtImpl() {};
	}
}
