// Stand-in for ComQuest (the maker's targeting product): profile instances read by SQL from the repository
// database (settings comquest.jdbc.* of comquest.properties), each row an instance whose attributes are its
// columns (names in any case).
package pt.bratevex.comquest.business.api.impl;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import pt.bratevex.comquest.business.api.ComQuestAPI;
import pt.bratevex.comquest.business.api.interfaces.IProfileInstance;
import pt.bratevex.utils.common.IBeanAttributes;

public abstract class AbstractProfileSQLDataSetImpl {

	/** One instance: a row's columns. */
	public static class Instance implements IBeanAttributes, IProfileInstance<IBeanAttributes> {

		private final Map<String, Object> attributes = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);

		@Override
		public Object getAttribute(String name) {
			return attributes.get(name);
		}

		@Override
		public IBeanAttributes getBusinessObject() {
			return this;
		}
	}

	/** The rows of the query (values as parameters). */
	protected List<Instance> query(String sql, Object... values) throws SQLException {
		List<Instance> instances = new ArrayList<Instance>();
		try (Connection connection = DriverManager.getConnection(ComQuestAPI.getSetting("comquest.jdbc.url"),
				ComQuestAPI.getSetting("comquest.jdbc.user"), ComQuestAPI.getSetting("comquest.jdbc.password"));
				PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++)
				statement.setObject(i + 1, values[i]);
			try (ResultSet rows = statement.executeQuery()) {
				while (rows.next()) {
					Instance instance = new Instance();
					for (int column = 1; column <= rows.getMetaData().getColumnCount(); column++)
						instance.attributes.put(rows.getMetaData().getColumnLabel(column), rows.getObject(column));
					instances.add(instance);
				}
			}
		}
		return instances;
	}
}
