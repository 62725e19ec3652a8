// Stand-in for the web framework's calculated grid field: a column's text worked out from the record.
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import pt.bratevex.utils.config.ConfigurationException;

public abstract class AbstractCalcField {

	/** The attribute to sort the column by; the grid stand-in never sorts by a calculated column, so null unless overridden. */
	public String getOrderByField() {
		return null;
	}

	public abstract String getValue(Object record, String calcFieldID) throws ConfigurationException;
}
