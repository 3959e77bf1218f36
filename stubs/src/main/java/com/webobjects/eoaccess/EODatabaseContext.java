// Stand-in for the WebObjects API com.webobjects.eoaccess.EODatabaseContext: reaches a model's database over JDBC (the model's connection dictionary) for fetches and saves.
package com.webobjects.eoaccess;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantLock;

import com.webobjects.eocontrol.EOGlobalID;
import com.webobjects.eocontrol.EOObjectStore;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

public class EODatabaseContext {

	private static final Map<String, EODatabaseContext> registered = new HashMap<String, EODatabaseContext>();

	private final EODatabase database;
	private final ReentrantLock lock = new ReentrantLock();

	public EODatabaseContext(EODatabase database) {
		this.database = database;
	}

	/** The one database context of the model. */
	public static EODatabaseContext registeredDatabaseContextForModel(EOModel model, EOObjectStore store) {
		synchronized (registered) {
			EODatabaseContext c = registered.get(model.name());
			if (c == null) {
				c = new EODatabaseContext(new EODatabase(model));
				registered.put(model.name(), c);
			}
			return c;
		}
	}

	public EODatabase database() {
		return database;
	}

	public void lock() {
		lock.lock();
	}

	public void unlock() {
		lock.unlock();
	}

	public NSDictionary<String, Object> snapshotForGlobalID(EOGlobalID gid) {
		return database.snapshotForGlobalID(gid);
	}

	/** A channel on an open connection; opening it is the connection check (it throws when the database cannot be reached). */
	public EODatabaseChannel availableChannel() {
		EOModel model = database.models().objectAtIndex(0);
		_Connection c = _connectionFor(model);
		c.lock.lock();
		try {
			c.connection();
		} catch (SQLException e) {
			throw new EOGeneralAdaptorException("Cannot connect to the database of model " + model.name() + ": " + e.getMessage(), e);
		} finally {
			c.lock.unlock();
		}
		return new EODatabaseChannel(this);
	}

	// ---------------------------------------------------------------- connections

	/** One JDBC connection per connection dictionary (URL, username, password, driver), used by one thread at a time. */
	static final class _Connection {
		final String key;
		final String url;
		final String username;
		final String password;
		final String driver;
		final ReentrantLock lock = new ReentrantLock();
		private Connection connection;

		_Connection(String key, String url, String username, String password, String driver) {
			this.key = key;
			this.url = url;
			this.username = username;
			this.password = password;
			this.driver = driver;
		}

		Connection connection() throws SQLException {
			if (connection != null) {
				try {
					if (!connection.isClosed() && connection.isValid(5)) {
						return connection;
					}
				} catch (SQLException e) {
					// reconnect below
				}
				close();
			}
			if (url == null) {
				throw new SQLException("The connection dictionary has no URL");
			}
			if (driver != null && !driver.isEmpty()) {
				try {
					Class.forName(driver);
				} catch (ClassNotFoundException e) {
					// DriverManager finds the drivers on the class path by the URL
				}
			}
			connection = DriverManager.getConnection(jdbcURL(url), username, password);
			return connection;
		}

		void close() {
			if (connection != null) {
				try {
					connection.close();
				} catch (SQLException e) {
					// gone already
				}
				connection = null;
			}
		}

		/** A jdbc:mysql: URL is served by the MariaDB driver when no MySQL driver is on the class path. */
		private static String jdbcURL(String url) {
			if (url.startsWith("jdbc:mysql:") && !url.contains("permitMysqlScheme")) {
				try {
					Class.forName("com.mysql.cj.jdbc.Driver");
					return url;
				} catch (ClassNotFoundException e) {
					try {
						Class.forName("com.mysql.jdbc.Driver");
						return url;
					} catch (ClassNotFoundException e2) {
						return url + (url.contains("?") ? "&" : "?") + "permitMysqlScheme";
					}
				}
			}
			return url;
		}
	}

	private static final Map<String, _Connection> connections = new HashMap<String, _Connection>();

	static _Connection _connectionFor(EOModel model) {
		NSDictionary<String, Object> d = model.connectionDictionary();
		String url = _string(d, "URL");
		String user = _string(d, "username");
		String password = _string(d, "password");
		String driver = _string(d, "driver");
		String key = url + "|" + user + "|" + password;
		synchronized (connections) {
			_Connection c = connections.get(key);
			if (c == null) {
				c = new _Connection(key, url, user, password, driver);
				connections.put(key, c);
			}
			return c;
		}
	}

	private static String _string(NSDictionary<String, Object> d, String key) {
		Object v = d == null ? null : d.objectForKey(key);
		return v == null || v instanceof NSKeyValueCoding.Null ? null : v.toString();
	}

	static void _connectionDictionaryChanged(EOModel model) {
		// a later use opens a connection for the new dictionary; the old one closes when no model uses it
	}

	// ---------------------------------------------------------------- operations used by the editing contexts

	/**
	 * The rows (values by attribute name) of the entity that the qualifier selects, as far as it can be written in SQL:
	 * exact[0] tells whether it could be (else the caller filters in memory). The limit applies only when the whole
	 * qualifier and the orderings are in SQL.
	 */
	public static NSArray<NSMutableDictionary<String, Object>> _fetchRows(EOEntity entity, EOQualifier qualifier,
			NSArray<EOSortOrdering> orderings, int limit, boolean[] exact) {
		_SQL.Aliases aliases = new _SQL.Aliases();
		String alias = aliases.next();
		_SQL.Frag where = _SQL.where(qualifier, entity, alias, aliases, exact);
		String orderBy = _SQL.orderBy(orderings, entity, alias);
		StringBuilder sql = new StringBuilder("SELECT ").append(_SQL.selectList(entity, alias)).append(" FROM ")
				.append(_SQL.quote(entity._table())).append(' ').append(alias);
		if (where != null) {
			sql.append(" WHERE ").append(where.sql);
		}
		if (orderBy != null) {
			sql.append(orderBy);
		}
		if (limit > 0 && exact[0] && orderBy != null) {
			sql.append(" LIMIT ").append(limit);
		}
		return _rows(entity, sql.toString(), where == null ? null : where.params);
	}

	/** The rows of the destination of a relationship (flattened or not) for the source row. */
	public static NSArray<NSMutableDictionary<String, Object>> _fetchRowsForRelationship(EORelationship relationship,
			Map<String, Object> sourceRow) {
		NSArray<EORelationship> path = relationship.componentRelationships();
		EOEntity destination = relationship.destinationEntity();
		_SQL.Aliases aliases = new _SQL.Aliases();
		String alias = aliases.next();
		// the last hop's destination is selected directly; the hops before it become IN subqueries on the source row
		EORelationship first = path.objectAtIndex(0);
		List<Object> params = new ArrayList<Object>();
		List<String> parts = new ArrayList<String>();
		String firstAlias = path.count() == 1 ? alias : aliases.next();
		for (EOJoin j : first.joins()) {
			Object v = sourceRow.get(j.sourceAttribute().name());
			if (v == null || v instanceof NSKeyValueCoding.Null) {
				return new NSMutableArray<NSMutableDictionary<String, Object>>();
			}
			parts.add(_SQL.column(firstAlias, j.destinationAttribute()) + " = ?");
			params.add(j.destinationAttribute()._jdbcValue(v));
		}
		_SQL.Frag cond = new _SQL.Frag("(" + String.join(" AND ", parts) + ")", params);
		if (path.count() > 1) {
			List<EORelationship> rest = new ArrayList<EORelationship>(path.subList(1, path.count()));
			// conditions flow from the first hop's destination towards the last: wrap the reversed path
			cond = _SQL.wrap(_reverse(rest), alias, firstAlias, cond, aliases);
		}
		String sql = "SELECT " + _SQL.selectList(destination, alias) + " FROM " + _SQL.quote(destination._table()) + " " + alias + " WHERE "
				+ cond.sql;
		return _rows(destination, sql, cond.params);
	}

	/** The inverse hops of rest, last first: each goes from a hop's destination back to its source. */
	private static List<EORelationship> _reverse(List<EORelationship> rest) {
		List<EORelationship> reversed = new ArrayList<EORelationship>();
		for (int i = rest.size() - 1; i >= 0; i--) {
			reversed.add(new _ReverseHop(rest.get(i)));
		}
		return reversed;
	}

	/** A relationship walked backwards (destination to source), for building subqueries only. */
	static final class _ReverseHop extends EORelationship {
		private final EORelationship forward;

		_ReverseHop(EORelationship forward) {
			super(forward.destinationEntity(), new NSDictionary<String, Object>(forward.name(), "name"));
			this.forward = forward;
		}

		@Override
		public EOEntity destinationEntity() {
			return forward.entity();
		}

		@Override
		public NSArray<EOAttribute> sourceAttributes() {
			return forward.destinationAttributes();
		}

		@Override
		public NSArray<EOAttribute> destinationAttributes() {
			return forward.sourceAttributes();
		}
	}

	private static NSArray<NSMutableDictionary<String, Object>> _rows(EOEntity entity, String sql, List<Object> params) {
		_Connection c = _connectionFor(entity.model());
		c.lock.lock();
		try {
			return _SQL.rows(c.connection(), entity, sql, params);
		} catch (SQLException e) {
			throw new EOGeneralAdaptorException(e.getMessage() + " (" + sql + ")", e);
		} finally {
			c.lock.unlock();
		}
	}

	/** The number of rows the qualifier selects, or -1 when the qualifier cannot be written in SQL. */
	public static int _countRows(EOEntity entity, EOQualifier qualifier) {
		_SQL.Aliases aliases = new _SQL.Aliases();
		String alias = aliases.next();
		boolean[] exact = new boolean[1];
		_SQL.Frag where = _SQL.where(qualifier, entity, alias, aliases, exact);
		if (!exact[0]) {
			return -1;
		}
		String sql = "SELECT COUNT(*) FROM " + _SQL.quote(entity._table()) + " " + alias + (where == null ? "" : " WHERE " + where.sql);
		_Connection c = _connectionFor(entity.model());
		c.lock.lock();
		try (java.sql.PreparedStatement ps = _SQL.prepare(c.connection(), sql, where == null ? null : where.params);
				java.sql.ResultSet rs = ps.executeQuery()) {
			rs.next();
			return rs.getInt(1);
		} catch (SQLException e) {
			throw new EOGeneralAdaptorException(e.getMessage() + " (" + sql + ")", e);
		} finally {
			c.lock.unlock();
		}
	}

	/** Runs the given SQL on the model's connection: the rows keyed by keys (in column order) or by the column labels. */
	public static NSArray<NSDictionary<String, Object>> _rawRowsForSQL(EOModel model, String sql, NSArray<String> keys) {
		_Connection c = _connectionFor(model);
		c.lock.lock();
		try {
			return _SQL.rawRows(c.connection(), sql, keys);
		} catch (SQLException e) {
			throw new EOGeneralAdaptorException(e.getMessage() + " (" + sql + ")", e);
		} finally {
			c.lock.unlock();
		}
	}

	/** A new primary key value for a row of the entity (one more than the table's largest). */
	public static Object _newPrimaryKeyValue(EOEntity entity) {
		_Connection c = _connectionFor(entity.model());
		c.lock.lock();
		try {
			return _SQL.newPrimaryKey(c.connection(), entity);
		} catch (SQLException e) {
			throw new EOGeneralAdaptorException(e.getMessage(), e);
		} finally {
			c.lock.unlock();
		}
	}

	/** Runs the operations in order, in one transaction per connection; all roll back when one fails. */
	public static void _performDatabaseOperations(List<EODatabaseOperation> operations) {
		Map<String, _Connection> used = new TreeMap<String, _Connection>();
		Map<_Connection, List<EODatabaseOperation>> byConnection = new LinkedHashMap<_Connection, List<EODatabaseOperation>>();
		for (EODatabaseOperation op : operations) {
			_Connection c = _connectionFor(op.entity().model());
			used.put(c.key, c);
			byConnection.computeIfAbsent(c, k -> new ArrayList<EODatabaseOperation>()).add(op);
		}
		List<_Connection> locked = new ArrayList<_Connection>();
		try {
			for (_Connection c : used.values()) {
				c.lock.lock();
				locked.add(c);
			}
			List<Connection> open = new ArrayList<Connection>();
			try {
				for (Map.Entry<_Connection, List<EODatabaseOperation>> e : byConnection.entrySet()) {
					Connection jdbc = e.getKey().connection();
					jdbc.setAutoCommit(false);
					open.add(jdbc);
					for (EODatabaseOperation op : e.getValue()) {
						_SQL.perform(jdbc, op);
					}
				}
				for (Connection jdbc : open) {
					jdbc.commit();
				}
			} catch (SQLException | RuntimeException e) {
				for (Connection jdbc : open) {
					try {
						jdbc.rollback();
					} catch (SQLException e2) {
						// the connection is dropped below
					}
				}
				if (e instanceof RuntimeException) {
					throw (RuntimeException) e;
				}
				throw new com.webobjects.jdbcadaptor.JDBCAdaptorException(e.getMessage(), (SQLException) e);
			} finally {
				for (Connection jdbc : open) {
					try {
						jdbc.setAutoCommit(true);
					} catch (SQLException e) {
						// a broken connection is reopened on next use
					}
				}
			}
		} finally {
			for (_Connection c : locked) {
				c.lock.unlock();
			}
		}
	}

	@Override
	public String toString() {
		return "<EODatabaseContext " + database.models() + ">";
	}
}
