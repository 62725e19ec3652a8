// Stand-in for the web framework's combo box response: records of key and description.
package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.model.dataset.AttributePaths;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IJSONResponseComboBox;

public class JSONResponseComboBox implements IJSONResponse, IJSONResponseComboBox {

	private final List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();

	public void setRecords(Map<String, String> records) {
		this.records.clear();
		records.forEach((key, description) -> this.records.add(record(key, description)));
	}

	/** Each record's key field and description field. */
	public void setRecords(List<?> records, String keyField, String descriptionField) {
		this.records.clear();
		for (Object record : records)
			this.records.add(record(AttributePaths.read(record, keyField), AttributePaths.read(record, descriptionField)));
	}

	static Map<String, Object> record(Object key, Object description) {
		Map<String, Object> record = new LinkedHashMap<String, Object>();
		record.put("key", key);
		record.put("description", description);
		return record;
	}

	static Map<String, Object> result(List<?> records, long total) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("success", true);
		result.put("total", total);
		result.put("data", records);
		return result;
	}

	@Override
	public Object getResponse(IDIFContext context) {
		return result(records, records.size());
	}
}
