// Part of the dataset stand-in: a dataset of records held in memory, keyed by their "id"
// attribute (the identity cache's users).
package pt.bratevex.dif.model.dataset;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;

public class InMemoryDataSet<T> implements IDataSet<T> {

	private final Class<T> entityClass;
	protected final Map<String, T> records = new LinkedHashMap<String, T>();

	public InMemoryDataSet(Class<T> entityClass) {
		this.entityClass = entityClass;
	}

	@Override
	public Class<T> getEntityClass() {
		return entityClass;
	}

	@Override
	public synchronized T get(String id) {
		return records.get(id);
	}

	@Override
	public synchronized T insert(T record) {
		records.put(String.valueOf(AttributePaths.read(record, "id")), record);
		return record;
	}

	@Override
	public T update(T record) {
		return insert(record);
	}

	@Override
	public synchronized boolean delete(String id) {
		return records.remove(id) != null;
	}

	@Override
	public Query<T> query() {
		return new Query<T>(this);
	}

	@Override
	public Session getSession() throws DataSetException {
		throw new DataSetException(entityClass.getSimpleName() + " records are held in memory, not in a session");
	}

	@Override
	public synchronized List<T> runQuery(Query<T> query) {
		List<T> list = matching(query);
		for (int i = query.getSorts().size() - 1; i >= 0; i--) {
			Sort sort = query.getSorts().get(i);
			Comparator<T> comparator = Comparator.comparing(r -> (Comparable) AttributePaths.read(r, sort.getAttribute()),
					Comparator.nullsFirst(Comparator.naturalOrder()));
			list.sort(sort.getMode() == SortMode.DESCENDING ? comparator.reversed() : comparator);
		}
		int from = Math.min(query.getFirst(), list.size());
		int to = query.getMax() < 0 ? list.size() : Math.min(list.size(), from + query.getMax());
		return new ArrayList<T>(list.subList(from, to));
	}

	@Override
	public synchronized long countQuery(Query<T> query) {
		return matching(query).size();
	}

	private List<T> matching(Query<T> query) {
		List<T> list = new ArrayList<T>();
		for (T record : records.values()) {
			boolean match = true;
			for (Filter filter : query.getFilters()) {
				match &= matches(record, filter);
			}
			for (FilterSet set : query.getFilterSets()) {
				boolean or = set.getOperator() == ConditionOperator.OR;
				match &= set.getFilters().stream().anyMatch(filter -> matches(record, filter) == or) == or;
			}
			if (match) {
				list.add(record);
			}
		}
		return list;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private boolean matches(T record, Filter filter) {
		Object value = AttributePaths.read(record, filter.getAttribute());
		Class<?> type = AttributePaths.typeOf(entityClass, filter.getAttribute());
		Comparable wanted = (Comparable) AttributePaths.convert(filter.getValue(), type);
		switch (filter.getType()) {
			case IS_NULL:
				return value == null;
			case IS_NOT_NULL:
				return value != null;
			case EQUALS:
				return value != null && value.equals(wanted);
			case NOT_EQUALS:
				return value == null || !value.equals(wanted);
			case LIKE:
				String like = filter.getValue().contains("%") ? filter.getValue() : "%" + filter.getValue() + "%";
				String pattern = ("\\Q" + like.toLowerCase().replace("%", "\\E.*\\Q") + "\\E");
				return value != null && value.toString().toLowerCase().matches(pattern);
			default:
				Comparable to = (Comparable) AttributePaths.convert(filter.getValueTo(), type);
				return value != null && wanted.compareTo(value) <= 0 && to.compareTo(value) >= 0;
		}
	}
}
