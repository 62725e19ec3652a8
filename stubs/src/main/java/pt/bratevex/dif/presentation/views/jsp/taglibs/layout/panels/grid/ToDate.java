// Stand-in for the web framework's ToDate calculated grid field: the date attribute as dd-MM-yyyy (with the
// time, HH:mm, when asked), or a text when it is null.
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.text.SimpleDateFormat;
import java.util.Date;

import pt.bratevex.dif.model.dataset.AttributePaths;

public class ToDate extends AbstractCalcField {

	private final String field;
	private final boolean withTime;
	private final String nullText;

	public ToDate(String field, boolean withTime) {
		this(field, withTime, "");
	}

	public ToDate(String field, boolean withTime, String nullText) {
		this.field = field;
		this.withTime = withTime;
		this.nullText = nullText;
	}

	@Override
	public String getValue(Object record, String calcFieldID) {
		Date value = (Date) AttributePaths.read(record, field);
		return value == null ? nullText : new SimpleDateFormat(withTime ? "dd-MM-yyyy HH:mm" : "dd-MM-yyyy").format(value);
	}
}
