// Stand-in for the WebObjects API (com.webobjects.eoaccess): the SQL (MySQL/MariaDB dialect) the database layer runs: qualifiers to WHERE clauses, rows, saves.
package com.webobjects.eoaccess;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOCustomObject;
import com.webobjects.eocontrol.EOKeyComparisonQualifier;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EONotQualifier;
import com.webobjects.eocontrol.EOOrQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOQualifierVariable;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSData;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSSelector;
import com.webobjects.foundation.NSTimestamp;

final class _SQL {

	private _SQL() {
	}

	/** A piece of SQL with its parameters, in order. */
	static final class Frag {
		final String sql;
		final List<Object> params;

		Frag(String sql, List<Object> params) {
			this.sql = sql;
			this.params = params;
		}
	}

	/** Gives table aliases t0, t1, ... within one statement. */
	static final class Aliases {
		int next;

		String next() {
			return "t" + (next++);
		}
	}

	/**
	 * Every identifier is wrapped in MySQL backticks, with any backtick inside it dropped,
	 * whatever database the connection dictionary names. WebObjects leaves quoting and SQL syntax
	 * to the plugin for that database.
	 */
	static String quote(String identifier) {
		return "`" + identifier.replace("`", "") + "`";
	}

	static String column(String alias, EOAttribute a) {
		return alias + "." + quote(a.columnName());
	}

	// ---------------------------------------------------------------- qualifiers

	/**
	 * The WHERE condition for the qualifier on the entity (alias t0) and whether it is exact. Parts of a top-level
	 * and that cannot be written in SQL are left out (the result is then not exact and the caller filters in memory).
	 */
	static Frag where(EOQualifier q, EOEntity entity, String alias, Aliases aliases, boolean[] exact) {
		exact[0] = true;
		if (q == null) {
			return null;
		}
		Frag f = translate(q, entity, alias, aliases);
		if (f != null) {
			return f;
		}
		exact[0] = false;
		if (q instanceof EOAndQualifier) {
			List<String> parts = new ArrayList<String>();
			List<Object> params = new ArrayList<Object>();
			for (EOQualifier part : ((EOAndQualifier) q).qualifiers()) {
				boolean[] partExact = new boolean[1];
				Frag p = where(part, entity, alias, aliases, partExact);
				if (p != null) {
					parts.add(p.sql);
					params.addAll(p.params);
				}
			}
			return parts.isEmpty() ? null : new Frag("(" + String.join(" AND ", parts) + ")", params);
		}
		return null;
	}

	/** The exact SQL for q, or null when some part of it can only be evaluated in memory. */
	static Frag translate(EOQualifier q, EOEntity entity, String alias, Aliases aliases) {
		if (q instanceof EOAndQualifier || q instanceof EOOrQualifier) {
			NSArray<EOQualifier> qs = q instanceof EOAndQualifier ? ((EOAndQualifier) q).qualifiers() : ((EOOrQualifier) q).qualifiers();
			String op = q instanceof EOAndQualifier ? " AND " : " OR ";
			if (qs.isEmpty()) {
				return new Frag(q instanceof EOAndQualifier ? "1=1" : "1=0", new ArrayList<Object>());
			}
			List<String> parts = new ArrayList<String>();
			List<Object> params = new ArrayList<Object>();
			for (EOQualifier part : qs) {
				Frag p = translate(part, entity, alias, aliases);
				if (p == null) {
					return null;
				}
				parts.add(p.sql);
				params.addAll(p.params);
			}
			return new Frag("(" + String.join(op, parts) + ")", params);
		}
		if (q instanceof EONotQualifier) {
			Frag p = translate(((EONotQualifier) q).qualifier(), entity, alias, aliases);
			return p == null ? null : new Frag("(NOT " + p.sql + ")", p.params);
		}
		if (q instanceof EOKeyComparisonQualifier) {
			EOKeyComparisonQualifier k = (EOKeyComparisonQualifier) q;
			EOAttribute l = entity.attributeNamed(k.leftKey());
			EOAttribute r = entity.attributeNamed(k.rightKey());
			String op = comparison(k.selector());
			if (l == null || r == null || op == null) {
				return null;
			}
			return new Frag("(" + column(alias, l) + " " + op + " " + column(alias, r) + ")", new ArrayList<Object>());
		}
		if (q instanceof EOKeyValueQualifier) {
			EOKeyValueQualifier k = (EOKeyValueQualifier) q;
			return keyValue(k.key(), k.selector(), k.value(), entity, alias, aliases);
		}
		return null;
	}

	private static String comparison(NSSelector s) {
		String n = s.name();
		if (n.equals(EOQualifier.QualifierOperatorEqual.name())) {
			return "=";
		}
		if (n.equals(EOQualifier.QualifierOperatorNotEqual.name())) {
			return "<>";
		}
		if (n.equals(EOQualifier.QualifierOperatorLessThan.name())) {
			return "<";
		}
		if (n.equals(EOQualifier.QualifierOperatorGreaterThan.name())) {
			return ">";
		}
		if (n.equals(EOQualifier.QualifierOperatorLessThanOrEqualTo.name())) {
			return "<=";
		}
		if (n.equals(EOQualifier.QualifierOperatorGreaterThanOrEqualTo.name())) {
			return ">=";
		}
		return null;
	}

	private static Frag keyValue(String keyPath, NSSelector selector, Object value, EOEntity entity, String alias, Aliases aliases) {
		if (value instanceof EOQualifierVariable || keyPath == null) {
			return null;
		}
		String[] keys = keyPath.split("\\.");
		List<EORelationship> path = new ArrayList<EORelationship>();
		EOEntity e = entity;
		for (int i = 0; i < keys.length - 1; i++) {
			EORelationship r = e.relationshipNamed(keys[i]);
			if (r == null) {
				return null;
			}
			path.addAll(r.componentRelationships());
			e = r.destinationEntity();
		}
		String last = keys[keys.length - 1];
		String innerAlias = path.isEmpty() ? alias : aliases.next();
		Frag inner;
		EOAttribute a = e.attributeNamed(last);
		if (a != null) {
			inner = attributeCondition(a, innerAlias, selector, value);
		} else {
			EORelationship r = e.relationshipNamed(last);
			if (r == null) {
				return null;
			}
			inner = relationshipCondition(r, innerAlias, selector, value, aliases);
		}
		if (inner == null) {
			return null;
		}
		return wrap(path, alias, innerAlias, inner, aliases);
	}

	/** The condition inner (on the last entity of path, alias innerAlias) seen from the first entity (alias alias). */
	static Frag wrap(List<EORelationship> path, String alias, String innerAlias, Frag inner, Aliases aliases) {
		Frag f = inner;
		String a = innerAlias;
		for (int i = path.size() - 1; i >= 0; i--) {
			EORelationship r = path.get(i);
			String outer = i == 0 ? alias : aliases.next();
			f = new Frag(tuple(outer, r.sourceAttributes()) + " IN (SELECT " + list(a, r.destinationAttributes()) + " FROM "
					+ quote(r.destinationEntity()._table()) + " " + a + " WHERE " + f.sql + ")", f.params);
			a = outer;
		}
		return f;
	}

	private static String tuple(String alias, NSArray<EOAttribute> attributes) {
		return attributes.count() == 1 ? column(alias, attributes.objectAtIndex(0)) : "(" + list(alias, attributes) + ")";
	}

	private static String list(String alias, NSArray<EOAttribute> attributes) {
		List<String> cols = new ArrayList<String>();
		for (EOAttribute at : attributes) {
			cols.add(column(alias, at));
		}
		return String.join(", ", cols);
	}

	private static Frag attributeCondition(EOAttribute a, String alias, NSSelector selector, Object value) {
		String col = column(alias, a);
		String n = selector.name();
		List<Object> params = new ArrayList<Object>();
		if (value instanceof EOCustomObject || value instanceof NSKeyValueCoding.Null) {
			if (value instanceof EOCustomObject) {
				return null;
			}
			value = null;
		}
		if (n.equals(EOQualifier.QualifierOperatorLike.name()) || n.equals(EOQualifier.QualifierOperatorCaseInsensitiveLike.name())
				|| n.equals(EOQualifier.QualifierOperatorContains.name()) && !(value instanceof Collection)) {
			if (value == null) {
				return new Frag("(" + col + " IS NULL)", params);
			}
			String pattern = likePattern(value.toString());
			if (n.equals(EOQualifier.QualifierOperatorContains.name())) {
				pattern = "%" + pattern + "%";
			}
			params.add(pattern);
			if (n.equals(EOQualifier.QualifierOperatorLike.name())) {
				return new Frag("(" + col + " LIKE ?)", params);
			}
			return new Frag("(UPPER(" + col + ") LIKE UPPER(?))", params);
		}
		String op = comparison(selector);
		if (op == null) {
			return null;
		}
		if (value == null) {
			if (op.equals("=")) {
				return new Frag("(" + col + " IS NULL)", params);
			}
			if (op.equals("<>")) {
				return new Frag("(" + col + " IS NOT NULL)", params);
			}
			return new Frag("(1=0)", params);
		}
		if (value instanceof Collection) {
			if (!op.equals("=") && !op.equals("<>")) {
				return null;
			}
			if (((Collection<?>) value).isEmpty()) {
				return new Frag(op.equals("=") ? "(1=0)" : "(1=1)", params);
			}
			List<String> marks = new ArrayList<String>();
			for (Object o : (Collection<?>) value) {
				Object v = bindable(a, o);
				if (v == null && o != null) {
					return null;
				}
				marks.add("?");
				params.add(v);
			}
			return new Frag("(" + col + (op.equals("=") ? " IN (" : " NOT IN (") + String.join(", ", marks) + "))", params);
		}
		Object v = bindable(a, value);
		if (v == null) {
			return null;
		}
		params.add(v);
		return new Frag("(" + col + " " + op + " ?)", params);
	}

	/** The value as a JDBC parameter for the attribute's column, or null when it cannot be one. */
	private static Object bindable(EOAttribute a, Object value) {
		if (value == null || value instanceof EOCustomObject) {
			return null;
		}
		if (value instanceof String || value instanceof Number || value instanceof Boolean || value instanceof java.util.Date
				|| value instanceof NSData) {
			try {
				Object v = a._jdbcValue(value);
				return v == null ? value : v;
			} catch (RuntimeException e) {
				return value instanceof NSData ? ((NSData) value).bytes() : value;
			}
		}
		return value.toString();
	}

	private static Frag relationshipCondition(EORelationship r, String alias, NSSelector selector, Object value, Aliases aliases) {
		String n = selector.name();
		boolean eq = n.equals(EOQualifier.QualifierOperatorEqual.name()) || n.equals(EOQualifier.QualifierOperatorContains.name());
		boolean ne = n.equals(EOQualifier.QualifierOperatorNotEqual.name());
		if (!eq && !ne) {
			return null;
		}
		if (value instanceof NSKeyValueCoding.Null) {
			value = null;
		}
		if (value != null && !(value instanceof EOCustomObject)) {
			return null;
		}
		EOCustomObject eo = (EOCustomObject) value;
		List<Object> params = new ArrayList<Object>();
		if (!r.isToMany() && !r.isFlattened()) {
			List<String> parts = new ArrayList<String>();
			for (EOJoin j : r.joins()) {
				String col = column(alias, j.sourceAttribute());
				if (eo == null) {
					parts.add(col + " IS NULL");
				} else {
					Object v = eo._storedValues().get(j.destinationAttribute().name());
					if (v == null) {
						return new Frag(eq ? "(1=0)" : "(1=1)", params);
					}
					parts.add(col + " = ?");
					params.add(j.sourceAttribute()._jdbcValue(v));
				}
			}
			String sql = "(" + String.join(" AND ", parts) + ")";
			return new Frag(ne ? "(NOT " + sql + ")" : sql, params);
		}
		if (eo == null) {
			return null;
		}
		// to-many (or flattened): the destination object is one of the related rows
		EOEntity d = r.destinationEntity();
		String inner = aliases.next();
		List<String> parts = new ArrayList<String>();
		for (EOAttribute pk : d.primaryKeyAttributes()) {
			Object v = eo._storedValues().get(pk.name());
			if (v == null) {
				return new Frag(eq ? "(1=0)" : "(1=1)", params);
			}
			parts.add(column(inner, pk) + " = ?");
			params.add(pk._jdbcValue(v));
		}
		Frag f = wrap(r.componentRelationships(), alias, inner, new Frag("(" + String.join(" AND ", parts) + ")", params), aliases);
		return ne ? new Frag("(NOT " + f.sql + ")", f.params) : f;
	}

	/** A qualifier pattern (* and ?) as a LIKE pattern. */
	static String likePattern(String pattern) {
		StringBuilder s = new StringBuilder();
		for (char c : pattern.toCharArray()) {
			switch (c) {
			case '*':
				s.append('%');
				break;
			case '?':
				s.append('_');
				break;
			case '%':
			case '_':
			case '\\':
				s.append('\\').append(c);
				break;
			default:
				s.append(c);
			}
		}
		return s.toString();
	}

	/** ORDER BY for the orderings, or null when one of them is not a plain attribute. */
	static String orderBy(NSArray<EOSortOrdering> orderings, EOEntity entity, String alias) {
		if (orderings == null || orderings.isEmpty()) {
			return "";
		}
		List<String> parts = new ArrayList<String>();
		for (EOSortOrdering o : orderings) {
			EOAttribute a = entity.attributeNamed(o.key());
			if (a == null) {
				return null;
			}
			String col = column(alias, a);
			parts.add((o.isCaseInsensitive() ? "UPPER(" + col + ")" : col) + (o.isAscending() ? " ASC" : " DESC"));
		}
		return " ORDER BY " + String.join(", ", parts);
	}

	// ---------------------------------------------------------------- reading

	static String selectList(EOEntity entity, String alias) {
		List<String> cols = new ArrayList<String>();
		for (EOAttribute a : entity.attributes()) {
			cols.add(column(alias, a));
		}
		return String.join(", ", cols);
	}

	static NSMutableArray<NSMutableDictionary<String, Object>> rows(Connection c, EOEntity entity, String sql, List<Object> params)
			throws SQLException {
		NSMutableArray<NSMutableDictionary<String, Object>> rows = new NSMutableArray<NSMutableDictionary<String, Object>>();
		NSArray<EOAttribute> attributes = entity.attributes();
		try (PreparedStatement ps = prepare(c, sql, params); ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				NSMutableDictionary<String, Object> row = new NSMutableDictionary<String, Object>();
				for (int i = 0; i < attributes.count(); i++) {
					EOAttribute a = attributes.objectAtIndex(i);
					Object v = a._convert(rs.getObject(i + 1));
					row.setObjectForKey(v == null ? NSKeyValueCoding.NullValue : v, a.name());
				}
				rows.addObject(row);
			}
		}
		return rows;
	}

	static PreparedStatement prepare(Connection c, String sql, List<Object> params) throws SQLException {
		PreparedStatement ps = c.prepareStatement(sql);
		if (params != null) {
			for (int i = 0; i < params.size(); i++) {
				Object v = params.get(i);
				if (v instanceof NSKeyValueCoding.Null) {
					v = null;
				}
				if (v instanceof NSData) {
					v = ((NSData) v).bytes();
				}
				ps.setObject(i + 1, v);
			}
		}
		return ps;
	}

	/** The rows of any SQL, keyed by the given keys (in column order) or else by the column labels. */
	static NSMutableArray<NSDictionary<String, Object>> rawRows(Connection c, String sql, NSArray<String> keys) throws SQLException {
		NSMutableArray<NSDictionary<String, Object>> rows = new NSMutableArray<NSDictionary<String, Object>>();
		try (java.sql.Statement st = c.createStatement()) {
			boolean hasResults = st.execute(sql);
			if (!hasResults) {
				return rows;
			}
			try (ResultSet rs = st.getResultSet()) {
				ResultSetMetaData md = rs.getMetaData();
				int n = md.getColumnCount();
				while (rs.next()) {
					NSMutableDictionary<String, Object> row = new NSMutableDictionary<String, Object>();
					for (int i = 1; i <= n; i++) {
						String key = keys != null && i <= keys.count() ? keys.objectAtIndex(i - 1) : md.getColumnLabel(i);
						Object v = rawValue(rs.getObject(i));
						row.setObjectForKey(v == null ? NSKeyValueCoding.NullValue : v, key);
					}
					rows.addObject(row);
				}
			}
		}
		return rows;
	}

	static Object rawValue(Object v) {
		if (v instanceof java.sql.Timestamp) {
			return new NSTimestamp((java.sql.Timestamp) v);
		}
		if (v instanceof java.util.Date) {
			return new NSTimestamp((java.util.Date) v);
		}
		if (v instanceof java.time.LocalDateTime) {
			return new NSTimestamp(java.sql.Timestamp.valueOf((java.time.LocalDateTime) v));
		}
		if (v instanceof java.time.LocalDate) {
			return new NSTimestamp(java.sql.Date.valueOf((java.time.LocalDate) v));
		}
		if (v instanceof byte[]) {
			return new NSData((byte[]) v);
		}
		// a boolean column (MySQL TINYINT(1)) stays a Boolean, as the callers of raw rows cast it (vw's ADMain)
		if (v instanceof java.math.BigInteger) {
			return new BigDecimal((java.math.BigInteger) v).longValue();
		}
		return v;
	}

	// ---------------------------------------------------------------- writing

	static void perform(Connection c, EODatabaseOperation op) throws SQLException {
		EOEntity e = op.entity();
		String table = quote(e._table());
		List<Object> params = new ArrayList<Object>();
		String sql;
		switch (op.databaseOperator()) {
		case EODatabaseOperation.DatabaseInsertOperator: {
			List<String> cols = new ArrayList<String>();
			List<String> marks = new ArrayList<String>();
			for (EOAttribute a : e.attributes()) {
				Object v = op.newRow().objectForKey(a.name());
				if (v == null || v instanceof NSKeyValueCoding.Null) {
					continue;
				}
				cols.add(quote(a.columnName()));
				marks.add("?");
				params.add(a._jdbcValue(v));
			}
			sql = "INSERT INTO " + table + " (" + String.join(", ", cols) + ") VALUES (" + String.join(", ", marks) + ")";
			break;
		}
		case EODatabaseOperation.DatabaseUpdateOperator: {
			NSDictionary<String, Object> diffs = op.rowDiffs();
			List<String> sets = new ArrayList<String>();
			for (EOAttribute a : e.attributes()) {
				if (diffs.containsKey(a.name())) {
					Object v = diffs.objectForKey(a.name());
					sets.add(quote(a.columnName()) + " = ?");
					params.add(v instanceof NSKeyValueCoding.Null ? null : a._jdbcValue(v));
				}
			}
			if (sets.isEmpty()) {
				return;
			}
			sql = "UPDATE " + table + " SET " + String.join(", ", sets) + " WHERE " + whereRow(e, op.dbSnapshot(), params);
			break;
		}
		case EODatabaseOperation.DatabaseDeleteOperator:
			sql = "DELETE FROM " + table + " WHERE " + whereRow(e, op.dbSnapshot(), params);
			break;
		default:
			return;
		}
		try (PreparedStatement ps = prepare(c, sql, params)) {
			int count = ps.executeUpdate();
			if (count == 0 && op.databaseOperator() == EODatabaseOperation.DatabaseUpdateOperator) {
				throw new SQLException("Updated no row of " + e.externalName() + " where " + op.dbSnapshot() + " (was it deleted?)");
			}
		}
	}

	/** Matches the row by its primary key when the snapshot holds it, else by every value the snapshot holds. */
	private static String whereRow(EOEntity e, NSDictionary<String, Object> snapshot, List<Object> params) {
		List<String> names = new ArrayList<String>();
		boolean hasPk = !e.primaryKeyAttributeNames().isEmpty();
		for (String pk : e.primaryKeyAttributeNames()) {
			Object v = snapshot.objectForKey(pk);
			if (v == null || v instanceof NSKeyValueCoding.Null) {
				hasPk = false;
			}
		}
		names.addAll(hasPk ? e.primaryKeyAttributeNames() : snapshot.allKeys());
		List<String> parts = new ArrayList<String>();
		for (String n : names) {
			EOAttribute a = e.attributeNamed(n);
			Object v = snapshot.objectForKey(n);
			if (v == null || v instanceof NSKeyValueCoding.Null) {
				parts.add(quote(a.columnName()) + " IS NULL");
			} else {
				parts.add(quote(a.columnName()) + " = ?");
				params.add(a._jdbcValue(v));
			}
		}
		if (parts.isEmpty()) {
			throw new IllegalStateException("No key to find the row of " + e.name());
		}
		return String.join(" AND ", parts);
	}

	// ---------------------------------------------------------------- primary keys

	private static final Map<String, Long> highWater = new HashMap<String, Long>();

	/** A new primary key value: one more than the largest in the table (or given in this process). */
	static synchronized Object newPrimaryKey(Connection c, EOEntity e) throws SQLException {
		NSArray<EOAttribute> pk = e.primaryKeyAttributes();
		if (pk.count() != 1 || !Number.class.isAssignableFrom(pk.objectAtIndex(0)._valueClass())) {
			throw new IllegalStateException("Entity " + e.name() + ": a new row needs its primary key " + e.primaryKeyAttributeNames()
					+ " set (only a single numeric key is generated)");
		}
		EOAttribute a = pk.objectAtIndex(0);
		long max = 0;
		try (PreparedStatement ps = c.prepareStatement("SELECT MAX(" + quote(a.columnName()) + ") FROM " + quote(e._table()));
				ResultSet rs = ps.executeQuery()) {
			if (rs.next() && rs.getObject(1) != null) {
				max = new BigDecimal(rs.getObject(1).toString()).longValue();
			}
		}
		String key = e.model().name() + "/" + e._table();
		Long last = highWater.get(key);
		long next = Math.max(max, last == null ? 0 : last) + 1;
		highWater.put(key, next);
		return a._convert(next);
	}
}
