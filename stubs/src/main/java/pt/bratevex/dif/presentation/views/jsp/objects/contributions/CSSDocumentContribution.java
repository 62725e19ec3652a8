/*
 * Stand-in for the web framework's style sheet contribution: a link element.
 */
package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;

public class CSSDocumentContribution implements IDocumentContribution {

	private final String	url;

	public CSSDocumentContribution(String url) {
		this.url = url;
	}

	public String toHTML() {
		return "<link rel=\"stylesheet\" type=\"text/css\" href=\"" + url + "\"/>\n";
	}
}
