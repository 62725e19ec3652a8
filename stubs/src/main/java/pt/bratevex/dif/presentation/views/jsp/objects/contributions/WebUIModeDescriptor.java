/*
 * Stand-in for the web framework's web UI mode: the debug mode (log level DEBUG) uses the readable Ext
 * library, the normal mode the minified one.
 */
package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

public enum WebUIModeDescriptor {
	NORMAL("ext-all.js"), DEBUG("ext-all-debug.js");

	final String	extScript;

	WebUIModeDescriptor(String extScript) {
		this.extScript = extScript;
	}
}
