/*
 * Stand-in for the web framework's base of inner JSP tags: doEndTag runs customDoEndTag; the session, the
 * page contributions and the web UI API of the page the tag is on.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import pt.bratevex.dif.presentation.views.jsp.objects.contributions.DocumentContributions;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.WebUIJavascriptAPI;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.WebUIModeDescriptor;
import pt.bratevex.dif.startup.DIFStartupConfiguration;

public abstract class AbstractInnerDIFTag extends TagSupport {

	private static final long	serialVersionUID	= 1L;

	/** The framework's session over the page's HTTP session. */
	public static class DIFSession {

		private final HttpSession	session;

		DIFSession(HttpSession session) {
			this.session = session;
		}

		public Object getAttribute(String name) {
			return session.getAttribute(name);
		}

		public void addAttribute(String name, Object value) {
			session.setAttribute(name, value);
		}
	}

	@Override
	public int doEndTag() throws JspException {
		customDoEndTag();
		return EVAL_PAGE;
	}

	protected abstract void customDoEndTag() throws JspException;

	protected DIFSession getDIFSession() {
		return new DIFSession(pageContext.getSession());
	}

	protected DocumentContributions getContributions() {
		return new DocumentContributions(pageContext.getOut());
	}

	protected WebUIJavascriptAPI getWebUIJavascriptAPI() {
		return new WebUIJavascriptAPI();
	}

	protected WebUIModeDescriptor getWebUIModeDescriptor() {
		return "DEBUG".equalsIgnoreCase(DIFStartupConfiguration.getLogLevel()) ? WebUIModeDescriptor.DEBUG : WebUIModeDescriptor.NORMAL;
	}
}
