package model.dao;

import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;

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
}
