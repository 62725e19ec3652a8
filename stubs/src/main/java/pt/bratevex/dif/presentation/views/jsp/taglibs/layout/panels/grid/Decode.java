// Stand-in for the web framework's decoding grid column: the text the map gives for the field's value.
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.util.Map;

import pt.bratevex.dif.model.dataset.AttributePaths;

public class Decode extends AbstractCalcField {

	private final String field;
	private final Map<String, String> decodeMap;

	public Decode(String field, Map<String, String> decodeMap) {
		this.field = field;
		this.decodeMap = decodeMap;
	}

	@Override
	public String getValue(Object record, String calcFieldID) {
		return decodeMap.get(String.valueOf(AttributePaths.read(record, field)));
	}
}
