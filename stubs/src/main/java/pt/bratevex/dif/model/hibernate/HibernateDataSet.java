// Part of the dataset stand-in (pt.bratevex.dif.model.*): the records of one mapped entity in a
// Hibernate session factory. Each call runs in the thread's current session, inside the
// transaction the caller began or in one of its own.
package pt.bratevex.dif.model.hibernate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.hibernate.Session;
import org.hibernate.SessionFactory;

import pt.bratevex.dif.model.dataset.AttributePaths;
import pt.bratevex.dif.model.dataset.ConditionOperator;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterSet;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.model.dataset.Sort;
import pt.bratevex.dif.model.dataset.SortMode;

public class HibernateDataSet<T> implements IDataSet<T> {

	private final SessionFactory sessionFactory;
	private final Class<T> entityClass;

	public HibernateDataSet(SessionFactory sessionFactory, Class<T> entityClass) {
		this.sessionFactory = sessionFactory;
		this.entityClass = entityClass;
	}

	@Override
	public Class<T> getEntityClass() {
		return entityClass;
	}

	@Override
	public Session getSession() {
		return sessionFactory.getCurrentSession();
	}

	private <R> R inTransaction(Function<Session, R> work) throws DataSetException {
		Session session = getSession();
		boolean own = !session.getTransaction().isActive();
		if (own) {
			session.beginTransaction();
		}
		try {
			R result = work.apply(session);
			if (own) {
				session.getTransaction().commit();
			}
			return result;
		} catch (RuntimeException e) {
			if (own && session.getTransaction().isActive()) {
				session.getTransaction().rollback();
			}
			throw new DataSetException(entityClass.getSimpleName() + ": " + e.getMessage(), e);
		}
	}

	private Serializable id(String id) {
		return (Serializable) AttributePaths.convert(id, AttributePaths.typeOf(entityClass, "id"));
	}

	@Override
	public T get(String id) throws DataSetException {
		return id == null ? null : inTransaction(s -> s.get(entityClass, id(id)));
	}

	@Override
	public T insert(T record) throws DataSetException {
		return inTransaction(s -> {
			s.save(record);
			return record;
		});
	}

	@Override
	public T update(T record) throws DataSetException {
		return inTransaction(s -> entityClass.cast(s.merge(record)));
	}

	@Override
	public boolean delete(String id) throws DataSetException {
		return inTransaction(s -> {
			T record = s.get(entityClass, id(id));
			if (record != null) {
				s.delete(record);
			}
			return record != null;
		});
	}

	@Override
	public Query<T> query() {
		return new Query<T>(this);
	}

	@Override
	public List<T> runQuery(Query<T> query) throws DataSetException {
		return inTransaction(s -> {
			Map<String, Object> values = new LinkedHashMap<String, Object>();
			org.hibernate.query.Query<T> hql = s.createQuery("select distinct e" + hql(query, values, true), entityClass);
			values.forEach(hql::setParameter);
			hql.setFirstResult(query.getFirst());
			if (query.getMax() >= 0) {
				hql.setMaxResults(query.getMax());
			}
			return hql.list();
		});
	}

	@Override
	public long countQuery(Query<T> query) throws DataSetException {
		return inTransaction(s -> {
			Map<String, Object> values = new LinkedHashMap<String, Object>();
			org.hibernate.query.Query<Long> hql = s.createQuery("select count(distinct e)" + hql(query, values, false), Long.class);
			values.forEach(hql::setParameter);
			return hql.uniqueResult();
		});
	}

	/** from/join/where/order by of the query; the filter values go into values. */
	private String hql(Query<T> query, Map<String, Object> values, boolean sorted) {
		StringBuilder text = new StringBuilder(" from ").append(entityClass.getName()).append(" e");
		Map<String, String> aliases = new LinkedHashMap<String, String>();
		for (Map.Entry<String, JoinType> join : query.getJoins().entrySet()) {
			String alias = "j" + aliases.size();
			text.append(join.getValue() == JoinType.LEFT_OUTER_JOIN ? " left join " : " join ").append(path(join.getKey(), aliases)).append(' ').append(alias);
			aliases.put(join.getKey(), alias);
		}
		List<Filter> all = new ArrayList<Filter>(query.getFilters());
		query.getFilterSets().forEach(set -> all.addAll(set.getFilters()));
		for (Filter filter : all) {
			String[] steps = filter.getAttribute().split("\\.");
			String relation = "";
			for (int i = 0; i < steps.length - 1; i++) {
				relation = relation.isEmpty() ? steps[i] : relation + "." + steps[i];
				if (!aliases.containsKey(relation) && AttributePaths.isCollection(entityClass, relation)) {
					// HQL steps into a to-many relation only through a join
					text.append(" left join ").append(path(relation, aliases)).append(" j").append(aliases.size());
					aliases.put(relation, "j" + aliases.size());
				}
			}
		}
		String glue = " where ";
		for (Filter filter : query.getFilters()) {
			text.append(glue).append(condition(filter, aliases, values));
			glue = " and ";
		}
		for (FilterSet set : query.getFilterSets()) {
			List<String> conditions = new ArrayList<String>();
			for (Filter filter : set.getFilters()) {
				conditions.add(condition(filter, aliases, values));
			}
			text.append(glue).append('(').append(String.join(set.getOperator() == ConditionOperator.OR ? " or " : " and ", conditions)).append(')');
			glue = " and ";
		}
		glue = " order by ";
		if (sorted && query.getSorts().isEmpty()) {
			text.append(" order by e.id"); // no sort asked: the records in the order of their ids
		}
		for (Sort sort : sorted ? query.getSorts() : List.<Sort> of()) {
			text.append(glue).append(path(sort.getAttribute(), aliases)).append(sort.getMode() == SortMode.DESCENDING ? " desc" : " asc");
			glue = ", ";
		}
		return text.toString();
	}

	/** The filter's HQL condition; its values go into values. */
	private String condition(Filter filter, Map<String, String> aliases, Map<String, Object> values) {
		StringBuilder text = new StringBuilder();
		String path = path(filter.getAttribute(), aliases);
		String name = "p" + values.size();
		Class<?> type = AttributePaths.typeOf(entityClass, filter.getAttribute());
		if (filter.getType() == FilterType.IS_NULL || filter.getType() == FilterType.IS_NOT_NULL) {
			text.append(path).append(filter.getType() == FilterType.IS_NULL ? " is null" : " is not null");
		} else if (filter.getType() == FilterType.LIKE) {
			text.append("lower(").append(path).append(") like :").append(name);
			String like = filter.getValue().toLowerCase();
			values.put(name, like.contains("%") ? like : "%" + like + "%");
		} else if (filter.getType() == FilterType.BETWEEN) {
			text.append(path).append(" between :").append(name).append(" and :").append(name).append('b');
			values.put(name, AttributePaths.convert(filter.getValue(), type));
			values.put(name + "b", AttributePaths.convert(filter.getValueTo(), type));
		} else {
			text.append(path).append(filter.getType() == FilterType.EQUALS ? " = :" : " <> :").append(name);
			values.put(name, AttributePaths.convert(filter.getValue(), type));
		}
		return text.toString();
	}

	/** The attribute path in HQL: from the longest joined relation's alias, else from the entity. */
	private static String path(String attribute, Map<String, String> aliases) {
		String best = null;
		for (String relation : aliases.keySet()) {
			if (attribute.startsWith(relation + ".") && (best == null || relation.length() > best.length())) {
				best = relation;
			}
		}
		return best == null ? "e." + attribute : aliases.get(best) + attribute.substring(best.length());
	}
}
