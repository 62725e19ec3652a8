// Part of the dataset stand-in: a group of filters joined by one operator (an OR group), added to a query
// as one condition.
package pt.bratevex.dif.model.dataset;

import java.util.ArrayList;
import java.util.List;

public class FilterSet {

	private final ConditionOperator operator;
	private final List<Filter> filters = new ArrayList<Filter>();

	public FilterSet(ConditionOperator operator) {
		this.operator = operator;
	}

	public FilterSet addFilter(Filter filter) {
		filters.add(filter);
		return this;
	}

	public ConditionOperator getOperator() {
		return operator;
	}

	public List<Filter> getFilters() {
		return filters;
	}
}
