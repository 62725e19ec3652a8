// Stand-in for the web framework's simplified calculated grid field: a column's text from the typed record.
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import pt.bratevex.utils.config.ConfigurationException;

public interface ICalcFieldSimplified<T> {

	String getValue(T record) throws ConfigurationException;
}
