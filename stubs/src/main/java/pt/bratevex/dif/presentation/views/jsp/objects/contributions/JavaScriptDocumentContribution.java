/*
 * Stand-in for the web framework's JavaScript contribution: a script file, or snippets run in the page's
 * head (HEAD) or once it has loaded (ON_LOAD).
 */
package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;

public class JavaScriptDocumentContribution implements IDocumentContribution {

	private final String		id;
	private final String		fileUrl;
	private ScriptletScope		scope	= ScriptletScope.HEAD;
	private final StringBuilder	snippets	= new StringBuilder();

	public JavaScriptDocumentContribution(String id) {
		this(id, null);
	}

	public JavaScriptDocumentContribution(String id, String fileUrl) {
		this.id = id;
		this.fileUrl = fileUrl;
	}

	public JavaScriptDocumentContribution(ScriptletScope scope, String snippet) {
		this((String) null);
		setScope(scope);
		addJavaScriptSnippet(snippet);
	}

	public void setScope(ScriptletScope scope) {
		this.scope = scope;
	}

	public void addJavaScriptSnippet(String snippet) {
		snippets.append(snippet);
	}

	public String toHTML() {
		String idAttribute = id == null ? "" : " id=\"" + id + "\"";
		if (fileUrl != null)
			return "<script type=\"text/javascript\"" + idAttribute + " src=\"" + fileUrl + "\"></script>\n";
		if (scope == ScriptletScope.ON_LOAD)
			return "<script type=\"text/javascript\"" + idAttribute + ">\nwindow.addEventListener('load', function() {\n" + snippets
					+ "});\n</script>\n";
		return "<script type=\"text/javascript\"" + idAttribute + ">\n" + snippets + "</script>\n";
	}
}
