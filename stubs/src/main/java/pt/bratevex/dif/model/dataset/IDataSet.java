// Stand-in for the web framework's dataset: the records of one entity, read and written by id
// and through queries. runQuery/countQuery are what Query hands its work on to.
package pt.bratevex.dif.model.dataset;

import java.util.List;

import org.hibernate.Session;

public interface IDataSet<T> {

	Class<T> getEntityClass();

	T get(String id) throws DataSetException;

	T insert(T record) throws DataSetException;

	T update(T record) throws DataSetException;

	boolean delete(String id) throws DataSetException;

	Query<T> query() throws DataSetException;

	/** The Hibernate session bound to this thread; datasets that are not persistent have none. */
	Session getSession() throws DataSetException;

	List<T> runQuery(Query<T> query) throws DataSetException;

	long countQuery(Query<T> query) throws DataSetException;
}
