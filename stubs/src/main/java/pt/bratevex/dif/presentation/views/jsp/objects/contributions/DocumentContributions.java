/*
 * Stand-in for the web framework's page contributions: each added contribution is written into the page.
 */
package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

import java.io.IOException;
import java.util.Collection;

import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;

public class DocumentContributions {

	private final JspWriter	out;

	public DocumentContributions(JspWriter out) {
		this.out = out;
	}

	public void addContributions(Collection<? extends IDocumentContribution> contributions) throws IOException {
		for (IDocumentContribution contribution: contributions)
			out.print(contribution.toHTML());
	}
}
