/*
 * Stand-in for the web framework's document contribution: a piece a tag adds to the page.
 */
package pt.bratevex.dif.presentation.views.jsp.interfaces;

public interface IDocumentContribution {

	/** The contribution as HTML elements of the page. */
	String toHTML();
}
