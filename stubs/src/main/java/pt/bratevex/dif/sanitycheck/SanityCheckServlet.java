// Stand-in for the web framework's sanity-check page, in its plainest form: without parameters it lists
// the suites the jars name in META-INF/services/pt.bratevex.dif.sanitycheck.AbstractSanityCheckTestSuite;
// with suite=<class name> it runs that suite and shows each test's result.
package pt.bratevex.dif.sanitycheck;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;
import java.util.ServiceLoader;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SanityCheckServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String suite = request.getParameter("suite");
		response.setContentType("text/html;charset=UTF-8");
		PrintWriter out = response.getWriter();
		out.println("<html><head><title>Sanity checks</title></head><body><h1>Sanity checks</h1>");
		for (ServiceLoader.Provider<AbstractSanityCheckTestSuite> provider : ServiceLoader
				.load(AbstractSanityCheckTestSuite.class, AbstractSanityCheckTestSuite.class.getClassLoader()).stream()
				.toList()) {
			String name = provider.type().getName();
			if (suite == null) {
				out.println("<p><a href=\"?suite=" + name + "\">" + escape(name) + "</a></p>");
			} else if (suite.equals(name)) {
				out.println("<h2>" + escape(name) + "</h2><table border=\"1\"><tr><th>test</th><th>result</th><th>message</th></tr>");
				for (Map.Entry<String, TestResult> test : provider.get().run().entrySet())
					out.println("<tr><td>" + escape(test.getKey()) + "</td><td>" + test.getValue().getExecutionResult()
							+ "</td><td>" + (test.getValue().getErrorMessage() == null ? "" : escape(test.getValue().getErrorMessage())) + "</td></tr>");
				out.println("</table>");
			}
		}
		out.println("</body></html>");
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
