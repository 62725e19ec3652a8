package util.sql;

import java.util.ArrayList;

/**
 * Sort properties for a list query, kept in the order they are added, up to a maximum. A
 * property is a column alias or name (letters, digits, '_' and '.'), so it can go into SQL as is.
 */
public abstract class OrderByClause {

	protected final ArrayList<String> properties = new ArrayList<String>();
	protected final ArrayList<Boolean> ascending = new ArrayList<Boolean>();
	private final int maxProperties;

	protected OrderByClause(int _maxProperties) {
		this.maxProperties = _maxProperties;
	}

	/**
	 * @return false, adding nothing, when the clause already holds its maximum
	 */
	public boolean addProperty(String _property, boolean _ascending) {
		if (_property == null || !_property.matches("[A-Za-z_][A-Za-z0-9_.]*"))
			throw new IllegalArgumentException("Not a sort property: " + _property);
		if (properties.size() >= maxProperties)
			return false;
		properties.add(_property);
		ascending.add(_ascending);
		return true;
	}

	/**
	 * @return the query with the sort of the held properties appended; unchanged when none
	 */
	public abstract String prepareQuery(String _sql);
}
