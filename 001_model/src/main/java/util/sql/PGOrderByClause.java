package util.sql;

/**
 * PostgreSQL order clause: appends " order by p1 asc, p2 desc" to the query. Properties go
 * unquoted, so they match the lower-cased aliases.
 */
public class PGOrderByClause extends OrderByClause {

	public PGOrderByClause(int _maxProperties) {
		super(_maxProperties);
	}

	@Override
	public String prepareQuery(String _sql) {
		StringBuilder sql = new StringBuilder(_sql);
		for (int i = 0; i < properties.size(); i++)
			sql.append(i == 0 ? " order by " : ", ").append(properties.get(i))
					.append(ascending.get(i) ? " asc" : " desc");
		return sql.toString();
	}
}
