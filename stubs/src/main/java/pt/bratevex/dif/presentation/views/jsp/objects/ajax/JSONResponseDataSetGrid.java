// Stand-in for the web framework's grid over a dataset. A read gives the page (request parameters
// "start" and "limit") of the records that pass the filters, in the default sort, each as its fields
// (dotted paths) and calculated fields. When the REST actions are handled, a POST creates, a PUT updates
// and a DELETE deletes the record in the request's JSON body (only the given fields, or the grid's, are
// written). An action response set by the stage is written instead.
// Calculated fields that are not among the fields follow them in each row.
package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.EnumSet;

import org.apache.commons.beanutils.PropertyUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.objects.RESTAction;
import pt.bratevex.dif.model.dataset.AttributePaths;
import pt.bratevex.dif.model.dataset.ConditionOperator;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterSet;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.model.dataset.Sort;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.restfull.RESTfullResponse;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.ICalcFieldSimplified;
import pt.bratevex.utils.config.ConfigurationException;

public class JSONResponseDataSetGrid<T> implements IJSONResponse {

	private final IDataSet<T> dataSet;
	private final String[] fields;
	private final Query<T> query;
	private final Map<String, AbstractCalcField> calculatedFields = new LinkedHashMap<String, AbstractCalcField>();
	private final Set<RESTAction> restActions = EnumSet.noneOf(RESTAction.class);
	private String[] restFields;
	private RESTfullResponse actionResponse;

	public JSONResponseDataSetGrid(IDataSet<T> dataSet, String[] fields) throws DataSetException {
		this.dataSet = dataSet;
		this.fields = fields;
		this.query = dataSet.query();
	}

	/** Which REST actions the grid carries out itself; fields: those a create or update may write (null: the grid's). */
	public void setHandleRESTActions(boolean create, boolean read, boolean update, boolean delete, String... fields) {
		restActions.clear();
		boolean[] handled = { read, create, update, delete };
		for (RESTAction action : RESTAction.values()) {
			if (handled[action.ordinal()]) {
				restActions.add(action);
			}
		}
		restFields = fields == null ? null : String.join(",", fields).split("\\s*,\\s*");
	}

	public void addJoin(Object relation, JoinType type) {
		query.addJoin(relation, type);
	}

	public void addFilter(Filter filter) {
		query.addFilter(filter);
	}

	/** A group of filters joined by the operator, added as one condition. */
	public FilterSet addFilterSet(ConditionOperator operator) {
		FilterSet set = new FilterSet(operator);
		query.addFilterSet(set);
		return set;
	}

	public void addDefaultSort(Sort sort) {
		query.sortBy(sort);
	}

	public void addCalculatedField(String id, AbstractCalcField calcField) {
		calculatedFields.put(id, calcField);
	}

	public void addCalculatedFieldSimplified(String id, ICalcFieldSimplified<T> calcField) {
		addCalculatedField(id, new AbstractCalcField() {

			@Override
			public String getValue(Object record, String calcFieldID) throws ConfigurationException {
				return calcField.getValue(dataSet.getEntityClass().cast(record));
			}
		});
	}

	public void setActionResponse(RESTfullResponse actionResponse) {
		this.actionResponse = actionResponse;
	}

	/** The request's JSON object as attribute texts (numbers without a needless ".0"). */
	public Map<String, String> getBeanAttributesFromJSONRequestBody(IDIFContext context) {
		Map<String, String> attributes = new LinkedHashMap<String, String>();
		String body = context.getRequest().getBody();
		if (body != null && !body.isBlank()) {
			for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
				JsonElement value = entry.getValue();
				attributes.put(entry.getKey(), value.isJsonNull() ? null
						: value.getAsJsonPrimitive().isNumber() ? new BigDecimal(value.getAsString()).stripTrailingZeros().toPlainString() : value.getAsString());
			}
		}
		return attributes;
	}

	@Override
	public Object getResponse(IDIFContext context) throws Exception {
		RESTAction action = context.getRequest().getRestAction();
		if (actionResponse == null && action != null && action != RESTAction.GET && restActions.contains(action)) {
			actionResponse = execute(action, getBeanAttributesFromJSONRequestBody(context));
		}
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		if (actionResponse != null) {
			result.put("success", actionResponse.isSuccess());
			result.put("message", actionResponse.getMessage());
			if (dataSet.getEntityClass().isInstance(actionResponse.getData())) {
				result.put("data", List.of(row(dataSet.getEntityClass().cast(actionResponse.getData()))));
			}
			return result;
		}
		Object start = context.getRequest().getParameter("start");
		Object limit = context.getRequest().getParameter("limit");
		long total = query.count();
		query.page(start == null ? 0 : Integer.parseInt(start.toString()), limit == null ? -1 : Integer.parseInt(limit.toString()));
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (T record : query.asList()) {
			rows.add(row(record));
		}
		result.put("success", true);
		result.put("total", total);
		result.put("data", rows);
		return result;
	}

	private Map<String, Object> row(T record) throws Exception {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (String field : fields) {
			AbstractCalcField calcField = calculatedFields.get(field);
			Object value = calcField != null ? calcField.getValue(record, field) : AttributePaths.read(record, field);
			row.put(field, value instanceof Date ? new java.sql.Timestamp(((Date) value).getTime()).toString() : value);
		}
		for (Map.Entry<String, AbstractCalcField> calcField : calculatedFields.entrySet()) {
			if (!row.containsKey(calcField.getKey())) {
				row.put(calcField.getKey(), calcField.getValue().getValue(record, calcField.getKey()));
			}
		}
		return row;
	}

	/** What carries out a REST action on the grid's dataset for the stage. */
	public RESTfulExecutor getRESTfulExecutor() {
		return new RESTfulExecutor();
	}

	public class RESTfulExecutor {

		/** Creates the record with the given attributes (a relation "x.id" is set to the record of that id). */
		public RESTfullResponse insert(Map<String, String> attributes) {
			return execute(RESTAction.POST, attributes);
		}
	}

	private RESTfullResponse execute(RESTAction action, Map<String, String> attributes) {
		try {
			String id = attributes.get("id");
			if (action == RESTAction.DELETE) {
				return new RESTfullResponse(dataSet.delete(id), null);
			}
			T record = action == RESTAction.POST ? dataSet.getEntityClass().getDeclaredConstructor().newInstance() : dataSet.get(id);
			if (record == null) {
				return new RESTfullResponse("No record " + id, false, null);
			}
			for (String field : restFields == null ? Arrays.asList(fields) : Arrays.asList(restFields)) {
				if (attributes.containsKey(field) && !"id".equals(field) && !field.contains(".") && PropertyUtils.isWriteable(record, field)) {
					PropertyUtils.setProperty(record, field, AttributePaths.convert(attributes.get(field), AttributePaths.typeOf(record.getClass(), field)));
				} else if (attributes.get(field) != null && field.matches("\\w+\\.id") && PropertyUtils.isWriteable(record, field.split("\\.")[0])) {
					String relation = field.split("\\.")[0];
					Object related = AttributePaths.typeOf(record.getClass(), relation).getDeclaredConstructor().newInstance();
					PropertyUtils.setProperty(related, "id", AttributePaths.convert(attributes.get(field), AttributePaths.typeOf(related.getClass(), "id")));
					PropertyUtils.setProperty(record, relation, related);
				}
			}
			return new RESTfullResponse(true, action == RESTAction.POST ? dataSet.insert(record) : dataSet.update(record));
		} catch (Exception e) {
			return new RESTfullResponse(e.getMessage(), false, null);
		}
	}
}
