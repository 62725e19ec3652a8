package model.dao;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * Base of the data homes: maps result rows onto beans of type T. Each column label is matched,
 * ignoring case, to a one-argument setter named set + label (PostgreSQL folds unquoted aliases to
 * lower case); labels with no such setter are skipped. Values are handed over as text
 * (getObject().toString(), so booleans read "true"/"false"), null stays null.
 */
public abstract class DaoHome<T> {

	protected DaoHome() {
		super();
	}

	/**
	 * Maps the row the cursor is on; the cursor is not moved.
	 */
	protected T curRowData(ResultSet _rs, Class<T> _class) throws SQLException {
		ResultSetMetaData meta = _rs.getMetaData();
		try {
			T data = _class.getDeclaredConstructor().newInstance();
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				Method setter = findSetter(_class, meta.getColumnLabel(i));
				if (setter != null) {
					Object value = _rs.getObject(i);
					if (setter.getParameterTypes()[0] == String.class)
						setter.invoke(data, value == null ? null : value.toString());
					else
						setter.invoke(data, value);
				}
			}
			return data;
		} catch (ReflectiveOperationException e) {
			throw new SQLException("Cannot map row onto " + _class.getName(), e);
		}
	}

	/**
	 * Maps every remaining row; an empty list when there are none.
	 */
	protected ArrayList<T> curListRowsData(ResultSet _rs, Class<T> _class) throws SQLException {
		ArrayList<T> retValue = new ArrayList<T>();
		while (_rs.next())
			retValue.add(curRowData(_rs, _class));
		return retValue;
	}

	private static Method findSetter(Class<?> _class, String _label) {
		for (Method method : _class.getMethods())
			if (method.getParameterCount() == 1 && method.getName().equalsIgnoreCase("set" + _label))
				return method;
		return null;
	}

	/**
	 * Runs a select on a new connection and maps all its rows; values bind in order (null as an
	 * untyped null).
	 */
	protected ArrayList<T> listRows(String _sql, Class<T> _class, Object... _params) throws SQLException {
		Connection connection = null;
		PreparedStatement st = null;
		try {
			connection = DataUtil.getRepositoryConnection();
			st = prepare(connection, _sql, _params);
			return curListRowsData(st.executeQuery(), _class);
		} finally {
			try { st.close(); } catch (Throwable ignored) { }
			try { connection.close(); } catch (Throwable ignored) { }
		}
	}

	/**
	 * @return the first row of the select, or null when it gives none
	 */
	protected T firstRow(String _sql, Class<T> _class, Object... _params) throws SQLException {
		ArrayList<T> rows = listRows(_sql, _class, _params);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/**
	 * @return the number in the first column of the select's one row
	 */
	protected long count(String _sql, Object... _params) throws SQLException {
		Connection connection = null;
		PreparedStatement st = null;
		try {
			connection = DataUtil.getRepositoryConnection();
			st = prepare(connection, _sql, _params);
			ResultSet result = st.executeQuery();
			return result.next() ? result.getLong(1) : 0L;
		} finally {
			try { st.close(); } catch (Throwable ignored) { }
			try { connection.close(); } catch (Throwable ignored) { }
		}
	}

	/**
	 * Runs an insert, update or delete in its own transaction, committed only when exactly one row
	 * changed; otherwise rolled back with an SQLException. Auto-commit is put back before closing.
	 */
	protected void updateOneRow(String _sql, Object... _params) throws SQLException {
		Connection connection = null;
		PreparedStatement st = null;
		boolean auto = true;
		try {
			connection = DataUtil.getRepositoryConnection();
			auto = connection.getAutoCommit();
			connection.setAutoCommit(false);
			st = prepare(connection, _sql, _params);
			if (st.executeUpdate() != 1) {
				connection.rollback();
				throw new SQLException("Incorrect number of records changed");
			}
			connection.commit();
		} finally {
			try { st.close(); } catch (Throwable ignored) { }
			try { connection.setAutoCommit(auto); } catch (Throwable ignored) { }
			try { connection.close(); } catch (Throwable ignored) { }
		}
	}

	/**
	 * "(?, ?, ...)" for the ids, or "(null)", which matches nothing, for none (for a SQL "in").
	 */
	protected static String inList(ArrayList<Short> _ids) {
		return _ids.isEmpty() ? "(null) " : "(" + String.join(", ", Collections.nCopies(_ids.size(), "?")) + ") ";
	}

	protected static Object[] groupIds(ArrayList<Short> _ids) {
		Object[] retValue = new Object[_ids.size()];
		for (int i = 0; i < retValue.length; i++)
			retValue[i] = _ids.get(i).longValue();
		return retValue;
	}

	protected static Timestamp toTimestamp(Date _date) {
		return _date == null ? null : new Timestamp(_date.getTime());
	}

	private static PreparedStatement prepare(Connection _connection, String _sql, Object... _params) throws SQLException {
		PreparedStatement st = _connection.prepareStatement(_sql);
		for (int i = 0; i < _params.length; i++) {
			if (_params[i] == null)
				st.setNull(i + 1, Types.OTHER);
			else
				st.setObject(i + 1, _params[i]);
		}
		return st;
	}
}
