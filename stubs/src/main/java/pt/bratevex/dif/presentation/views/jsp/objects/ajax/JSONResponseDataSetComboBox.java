// Stand-in for the web framework's combo box over a dataset: the records whose display field holds the
// request's "query" text, as id and display text.
package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.model.dataset.AttributePaths;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.model.dataset.Sort;
import pt.bratevex.dif.model.dataset.SortMode;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;

public class JSONResponseDataSetComboBox<T> implements IJSONResponse {

	private final IDataSet<T> dataSet;
	private final String displayField;

	public JSONResponseDataSetComboBox(IDataSet<T> dataSet, String displayField) {
		this.dataSet = dataSet;
		this.displayField = displayField;
	}

	@Override
	public Object getResponse(IDIFContext context) throws Exception {
		Query<T> query = dataSet.query().sortBy(new Sort(SortMode.ASCENDING, displayField));
		Object text = context.getRequest().getParameter("query");
		if (text != null) {
			query.addFilter(new Filter(displayField, FilterType.LIKE, text.toString()));
		}
		List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
		for (T record : query.asList()) {
			records.add(JSONResponseComboBox.record(AttributePaths.read(record, "id"), AttributePaths.read(record, displayField)));
		}
		return JSONResponseComboBox.result(records, records.size());
	}
}
