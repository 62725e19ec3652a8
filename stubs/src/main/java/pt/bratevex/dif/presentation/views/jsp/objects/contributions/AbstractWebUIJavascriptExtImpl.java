/*
 * Stand-in for the web framework's Ext JS web UI implementation: the Ext library scripts and styles as
 * contributions, at the paths under js/ext/ of the application.
 */
package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

import java.util.Collection;
import java.util.Collections;

import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;

public abstract class AbstractWebUIJavascriptExtImpl {

	public Collection<? extends IDocumentContribution> getExtLib(ExtDependencyLibs lib, WebUIModeDescriptor mode) {
		return Collections.singletonList(new JavaScriptDocumentContribution(lib.name(), "js/ext/" + mode.extScript));
	}

	public Collection<? extends IDocumentContribution> getExtCSSContributions() {
		return Collections.singletonList(new CSSDocumentContribution("js/ext/resources/css/ext-all.css"));
	}
}
