// Stand-in for the web framework's grid of records given by the stage (not read from a dataset).
package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.model.dataset.AttributePaths;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;

public class JSONResponseGrid implements IJSONResponse {

	private final List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();

	/** Each record as its key field and the fields. */
	public void setRecords(List<?> records, String keyField, String[] fields) {
		this.records.clear();
		for (Object record : records) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put(keyField, AttributePaths.read(record, keyField));
			for (String field : fields)
				row.put(field, AttributePaths.read(record, field));
			this.records.add(row);
		}
	}

	@Override
	public Object getResponse(IDIFContext context) {
		return JSONResponseComboBox.result(records, records.size());
	}
}
