// Stand-in for the web framework's dataset query: filters, joins, sorts and paging gathered here,
// run by the dataset that made it.
package pt.bratevex.dif.model.dataset;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query<T> {

	private final IDataSet<T> dataSet;
	private final List<Filter> filters = new ArrayList<Filter>();
	private final List<FilterSet> filterSets = new ArrayList<FilterSet>();
	private final Map<String, JoinType> joins = new LinkedHashMap<String, JoinType>();
	private final List<Sort> sorts = new ArrayList<Sort>();
	private int first = 0;
	private int max = -1;

	public Query(IDataSet<T> dataSet) {
		this.dataSet = dataSet;
	}

	public Query<T> equals(String attribute, String value) {
		return addFilter(new Filter(attribute, FilterType.EQUALS, value));
	}

	public Query<T> addFilter(Filter filter) {
		filters.add(filter);
		return this;
	}

	public Query<T> addFilterSet(FilterSet filterSet) {
		filterSets.add(filterSet);
		return this;
	}

	/** The relation's text is its attribute path (as the entities' FK() objects give it). */
	public Query<T> addJoin(Object relation, JoinType type) {
		joins.put(relation.toString(), type);
		return this;
	}

	public Query<T> sortBy(Sort sort) {
		sorts.add(sort);
		return this;
	}

	public Query<T> page(int first, int max) {
		this.first = first;
		this.max = max;
		return this;
	}

	public List<T> asList() throws DataSetException {
		return dataSet.runQuery(this);
	}

	public T singleValue() throws DataSetException {
		List<T> list = asList();
		return list.isEmpty() ? null : list.get(0);
	}

	public Long count() throws DataSetException {
		return dataSet.countQuery(this);
	}

	public List<Filter> getFilters() {
		return filters;
	}

	public List<FilterSet> getFilterSets() {
		return filterSets;
	}

	public Map<String, JoinType> getJoins() {
		return joins;
	}

	public List<Sort> getSorts() {
		return sorts;
	}

	public int getFirst() {
		return first;
	}

	public int getMax() {
		return max;
	}
}
