// Stand-in for the web framework's NVL calculated grid field: the attribute's value, or a text when it is null.
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import pt.bratevex.dif.model.dataset.AttributePaths;

public class NVL extends AbstractCalcField {

	private final String field;
	private final String nullValue;

	public NVL(String field, String nullValue) {
		this.field = field;
		this.nullValue = nullValue;
	}

	@Override
	public String getValue(Object record, String calcFieldID) {
		Object value = AttributePaths.read(record, field);
		return value == null ? nullValue : value.toString();
	}
}
