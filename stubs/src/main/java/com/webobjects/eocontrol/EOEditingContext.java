// Stand-in for the WebObjects API com.webobjects.eocontrol.EOEditingContext: a graph of enterprise objects (one per row), with the inserts, updates and deletes saved in one transaction.
package com.webobjects.eocontrol;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.locks.ReentrantLock;

import com.webobjects.eoaccess.EOAttribute;
import com.webobjects.eoaccess.EODatabaseContext;
import com.webobjects.eoaccess.EODatabaseOperation;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOJoin;
import com.webobjects.eoaccess.EOModel;
import com.webobjects.eoaccess.EOModelGroup;
import com.webobjects.eoaccess.EOObjectNotAvailableException;
import com.webobjects.eoaccess.EORelationship;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSData;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSUndoManager;
import com.webobjects.foundation.NSValidation;

/**
 * Fetches read the rows (the qualifier in SQL where it can be written so, else evaluated in memory; orderings
 * applied in memory; the fetch limit last). Each row is one object per context. saveChanges validates, gives new
 * rows their primary key (one more than the largest in the table, when the object has none), sets foreign keys
 * from the relationships, and runs the INSERTs, UPDATEs (changed columns only) and DELETEs in one transaction.
 * After a save, the other contexts take the new values of the objects they hold unchanged.
 */
public class EOEditingContext extends EOObjectStore {

	private static final Set<EOEditingContext> live = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<EOEditingContext, Boolean>()));

	private final Map<EOGlobalID, EOCustomObject> objects = new HashMap<EOGlobalID, EOCustomObject>();
	private final Map<EOCustomObject, EOGlobalID> globalIDs = new IdentityHashMap<EOCustomObject, EOGlobalID>();
	/** Attribute values as the database has them, by object. */
	private final Map<EOCustomObject, Map<String, Object>> committed = new IdentityHashMap<EOCustomObject, Map<String, Object>>();
	/** Flattened to-many arrays as the database has them, by object and key. */
	private final Map<EOCustomObject, Map<String, List<Object>>> committedFlattened = new IdentityHashMap<EOCustomObject, Map<String, List<Object>>>();
	private final Map<EOCustomObject, Boolean> inserted = new IdentityHashMap<EOCustomObject, Boolean>();
	private final List<EOCustomObject> insertedOrder = new ArrayList<EOCustomObject>();
	private final Map<EOCustomObject, Boolean> deleted = new IdentityHashMap<EOCustomObject, Boolean>();
	private final List<EOCustomObject> deletedOrder = new ArrayList<EOCustomObject>();
	private final Map<EOCustomObject, Boolean> touched = new IdentityHashMap<EOCustomObject, Boolean>();
	private final ReentrantLock lock = new ReentrantLock();
	private NSUndoManager undoManager;
	private NSMutableDictionary<String, Object> userInfo;
	private long fetchTimestamp = System.currentTimeMillis();

	public EOEditingContext() {
		this(EOObjectStoreCoordinator.defaultCoordinator());
	}

	/**
	 * The parent store is ignored. Fetches and saves go straight to EODatabaseContext's static
	 * methods rather than through a parent object store, unlike WebObjects.
	 */
	public EOEditingContext(EOObjectStore parent) {
		live.add(this);
	}

	// ---------------------------------------------------------------- stores, locks, settings

	public void lock() {
		lock.lock();
	}

	public void unlock() {
		if (lock.isHeldByCurrentThread()) {
			lock.unlock();
		}
	}

	/**
	 * Nothing here registers changes with this undo manager, so undo and redo have no effect on
	 * the objects. WebObjects records each change of the context for undo.
	 */
	public NSUndoManager undoManager() {
		if (undoManager == null) {
			undoManager = new NSUndoManager();
		}
		return undoManager;
	}

	/**
	 * The timestamp is kept, but nothing here reads it, so it has no effect on whether rows are
	 * fetched again. In WebObjects, snapshots older than it are refetched.
	 */
	public void setFetchTimestamp(long timestamp) {
		fetchTimestamp = timestamp;
	}

	@SuppressWarnings("rawtypes")
	public synchronized NSDictionary userInfo() {
		if (userInfo == null) {
			userInfo = new NSMutableDictionary<String, Object>();
		}
		return userInfo;
	}

	public synchronized Object userInfoForKey(String key) {
		return userInfo == null ? null : userInfo.objectForKey(key);
	}

	public synchronized void setUserInfoForKey(Object value, String key) {
		userInfo();
		if (value == null) {
			userInfo.removeObjectForKey(key);
		} else {
			userInfo.setObjectForKey(value, key);
		}
	}

	/** Replaces the user info (null drops it all). */
	public synchronized void setUserInfo(NSDictionary<String, Object> dictionary) {
		userInfo = dictionary == null ? null : new NSMutableDictionary<String, Object>(dictionary);
	}

	public synchronized void dispose() {
		objects.clear();
		globalIDs.clear();
		committed.clear();
		committedFlattened.clear();
		inserted.clear();
		insertedOrder.clear();
		deleted.clear();
		deletedOrder.clear();
		touched.clear();
		live.remove(this);
	}

	// ---------------------------------------------------------------- the objects

	public synchronized EOGlobalID globalIDForObject(EOEnterpriseObject eo) {
		return globalIDs.get(eo);
	}

	public synchronized NSArray<EOEnterpriseObject> insertedObjects() {
		return new NSArray<EOEnterpriseObject>(new ArrayList<EOEnterpriseObject>(insertedOrder));
	}

	public synchronized NSArray<EOEnterpriseObject> deletedObjects() {
		return new NSArray<EOEnterpriseObject>(new ArrayList<EOEnterpriseObject>(deletedOrder));
	}

	/** The objects changed since read or saved (neither inserted nor deleted). */
	public synchronized NSArray<EOEnterpriseObject> updatedObjects() {
		NSMutableArray<EOEnterpriseObject> updated = new NSMutableArray<EOEnterpriseObject>();
		for (EOCustomObject eo : touched.keySet()) {
			if (!inserted.containsKey(eo) && !deleted.containsKey(eo)) {
				updated.addObject(eo);
			}
		}
		return updated;
	}

	public synchronized boolean hasChanges() {
		if (!inserted.isEmpty() || !deleted.isEmpty()) {
			return true;
		}
		for (EOCustomObject eo : touched.keySet()) {
			if (_hasChanges(eo)) {
				return true;
			}
		}
		return false;
	}

	private boolean _hasChanges(EOCustomObject eo) {
		Map<String, Object> c = committed.get(eo);
		if (c == null) {
			return true;
		}
		EOEntity e = eo._entity();
		for (EOAttribute a : e.attributes()) {
			if (eo._storedValues.containsKey(a.name()) && !_sameValue(eo._storedValues.get(a.name()), c.get(a.name()))) {
				return true;
			}
		}
		for (EORelationship r : e.relationships()) {
			if (!r.isToMany() && !r.isFlattened() && eo._storedValues.containsKey(r.name())) {
				Object d = eo._storedValues.get(r.name());
				if (d instanceof EOCustomObject && ((EOCustomObject) d)._editingContext() == this && inserted.containsKey(d)) {
					return true;
				}
			}
		}
		Map<String, List<Object>> f = committedFlattened.get(eo);
		if (f != null) {
			for (Map.Entry<String, List<Object>> entry : f.entrySet()) {
				Object now = eo._storedValues.get(entry.getKey());
				if (now instanceof List && !_sameMembers((List<?>) now, entry.getValue())) {
					return true;
				}
			}
		}
		return false;
	}

	/** Called (through willChange) before an object of this context changes. */
	public synchronized void objectWillChange(Object object) {
		if (object instanceof EOCustomObject && globalIDs.containsKey(object)) {
			touched.put((EOCustomObject) object, Boolean.TRUE);
		}
	}

	public void insertObject(EOEnterpriseObject eo) {
		insertObjectWithGlobalID(eo, new EOTemporaryGlobalID());
	}

	public void insertObjectWithGlobalID(EOEnterpriseObject object, EOGlobalID gid) {
		EOCustomObject eo = (EOCustomObject) object;
		synchronized (this) {
			if (deleted.containsKey(eo)) {
				deleted.remove(eo);
				deletedOrder.remove(eo);
				return;
			}
			if (globalIDs.containsKey(eo)) {
				return;
			}
			if (eo._editingContext() != null && eo._editingContext() != this) {
				throw new IllegalStateException("The object " + eo.eoShallowDescription() + " is in another editing context");
			}
			eo._setEditingContext(this);
			_register(eo, gid);
			inserted.put(eo, Boolean.TRUE);
			insertedOrder.add(eo);
		}
		eo.awakeFromInsertion(this);
	}

	/**
	 * No delete rule is applied here. _propagateDeletes applies cascade, deny and nullify only
	 * when saveChanges starts. WebObjects applies them when it processes recent changes, by
	 * default at the end of the event.
	 */
	public synchronized void deleteObject(EOEnterpriseObject object) {
		EOCustomObject eo = (EOCustomObject) object;
		if (inserted.containsKey(eo)) {
			inserted.remove(eo);
			insertedOrder.remove(eo);
			_unregister(eo);
			return;
		}
		if (!globalIDs.containsKey(eo)) {
			return;
		}
		if (!deleted.containsKey(eo)) {
			deleted.put(eo, Boolean.TRUE);
			deletedOrder.add(eo);
		}
	}

	private void _register(EOCustomObject eo, EOGlobalID gid) {
		objects.put(gid, eo);
		globalIDs.put(eo, gid);
	}

	private void _unregister(EOCustomObject eo) {
		EOGlobalID gid = globalIDs.remove(eo);
		if (gid != null) {
			objects.remove(gid);
		}
		committed.remove(eo);
		committedFlattened.remove(eo);
		touched.remove(eo);
	}

	// ---------------------------------------------------------------- faults

	/** The object of this context for the row, registered as a fault (read on first use) when not yet here. */
	public synchronized EOEnterpriseObject faultForGlobalID(EOGlobalID gid, EOEditingContext ec) {
		if (ec != null && ec != this) {
			return ec.faultForGlobalID(gid, ec);
		}
		EOCustomObject eo = objects.get(gid);
		if (eo != null) {
			return eo;
		}
		if (!(gid instanceof EOKeyGlobalID)) {
			return null;
		}
		EOEntity entity = EOModelGroup.defaultGroup().entityNamed(((EOKeyGlobalID) gid).entityName());
		eo = (EOCustomObject) entity.classDescriptionForInstances().createInstanceWithEditingContext(this, gid);
		eo._setEditingContext(this);
		NSDictionary<String, Object> pk = entity.primaryKeyForGlobalID(gid);
		for (String key : pk.allKeys()) {
			eo._storedValues.put(key, pk.objectForKey(key));
		}
		eo._fault = true;
		_register(eo, gid);
		return eo;
	}

	/** The object for a row holding (at least) the primary key values by attribute name. */
	public EOEnterpriseObject faultForRawRow(Map<String, ?> row, String entityName) {
		EOEntity entity = EOModelGroup.defaultGroup().entityNamed(entityName);
		if (entity == null) {
			throw new IllegalArgumentException("No entity named " + entityName);
		}
		EOGlobalID gid = entity.globalIDForRow(row);
		if (gid == null) {
			throw new IllegalArgumentException("The row " + row + " has no primary key " + entity.primaryKeyAttributeNames() + " of " + entityName);
		}
		return faultForGlobalID(gid, this);
	}

	/** Reads the row of a fault. */
	void _fireFault(EOCustomObject eo) {
		EOGlobalID gid;
		synchronized (this) {
			gid = globalIDs.get(eo);
		}
		EOEntity entity = eo._entity();
		NSArray<NSMutableDictionary<String, Object>> rows = EODatabaseContext._fetchRows(entity,
				entity.qualifierForPrimaryKey(entity.primaryKeyForGlobalID(gid)), null, 0, new boolean[1]);
		if (rows.isEmpty()) {
			eo._fault = true;
			throw new EOObjectNotAvailableException("No " + entity.name() + " row for " + gid);
		}
		synchronized (this) {
			_takeRow(eo, rows.objectAtIndex(0));
		}
		eo.awakeFromFetch(this);
	}

	private void _takeRow(EOCustomObject eo, Map<String, Object> row) {
		Map<String, Object> snapshot = new HashMap<String, Object>();
		for (Map.Entry<String, Object> e : row.entrySet()) {
			Object v = e.getValue() instanceof NSKeyValueCoding.Null ? null : e.getValue();
			eo._storedValues.put(e.getKey(), v);
			snapshot.put(e.getKey(), v);
		}
		committed.put(eo, snapshot);
	}

	public synchronized void refaultObject(EOEnterpriseObject object) {
		EOCustomObject eo = (EOCustomObject) object;
		EOGlobalID gid = globalIDs.get(eo);
		if (gid == null || gid.isTemporary() || inserted.containsKey(eo)) {
			return;
		}
		EOEntity entity = eo._entity();
		eo._storedValues.clear();
		NSDictionary<String, Object> pk = entity.primaryKeyForGlobalID(gid);
		for (String key : pk.allKeys()) {
			eo._storedValues.put(key, pk.objectForKey(key));
		}
		eo._fault = true;
		committed.remove(eo);
		committedFlattened.remove(eo);
		touched.remove(eo);
	}

	public void refreshObject(EOEnterpriseObject eo) {
		refaultObject(eo);
	}

	/** Refaults every object that is neither inserted, deleted nor changed. */
	public synchronized void refaultAllObjects() {
		for (EOCustomObject eo : new ArrayList<EOCustomObject>(globalIDs.keySet())) {
			if (!touched.containsKey(eo) && !deleted.containsKey(eo)) {
				refaultObject(eo);
			}
		}
	}

	// ---------------------------------------------------------------- fetching

	@SuppressWarnings("rawtypes")
	public NSArray objectsWithFetchSpecification(EOFetchSpecification fs) {
		EOEntity entity = EOModelGroup.defaultGroup().entityNamed(fs.entityName());
		if (entity == null) {
			throw new IllegalArgumentException("No entity named " + fs.entityName());
		}
		boolean[] exact = new boolean[1];
		NSArray<NSMutableDictionary<String, Object>> rows = EODatabaseContext._fetchRows(entity, fs.qualifier(), fs.sortOrderings(),
				fs.fetchLimit(), exact);
		boolean plainKeys = true;
		if (fs.rawRowKeyPaths() != null) {
			for (String k : fs.rawRowKeyPaths()) {
				plainKeys &= entity.attributeNamed(k) != null;
			}
		}
		if (fs.fetchesRawRows() && exact[0] && plainKeys) {
			NSMutableArray<NSMutableDictionary<String, Object>> sorted = new NSMutableArray<NSMutableDictionary<String, Object>>(rows);
			EOSortOrdering.sortArrayUsingKeyOrderArray(sorted, fs.sortOrderings());
			NSMutableArray<NSDictionary<String, Object>> raw = new NSMutableArray<NSDictionary<String, Object>>();
			for (NSMutableDictionary<String, Object> row : _limit(sorted, fs.fetchLimit())) {
				raw.addObject(_rawRow(row, fs.rawRowKeyPaths()));
			}
			return raw;
		}
		NSMutableArray<EOEnterpriseObject> result = new NSMutableArray<EOEnterpriseObject>();
		List<EOCustomObject> awake = new ArrayList<EOCustomObject>();
		synchronized (this) {
			for (NSMutableDictionary<String, Object> row : rows) {
				EOCustomObject eo = _objectForRow(entity, row, awake);
				if (!deleted.containsKey(eo)) {
					result.addObject(eo);
				}
			}
		}
		for (EOCustomObject eo : awake) {
			eo.awakeFromFetch(this);
		}
		if (!exact[0] && fs.qualifier() != null) {
			EOQualifier.filterArrayWithQualifier(result, fs.qualifier());
		}
		EOSortOrdering.sortArrayUsingKeyOrderArray(result, fs.sortOrderings());
		if (fs.fetchesRawRows()) {
			NSMutableArray<NSDictionary<String, Object>> raw = new NSMutableArray<NSDictionary<String, Object>>();
			for (EOEnterpriseObject eo : _limit(result, fs.fetchLimit())) {
				NSMutableDictionary<String, Object> row = new NSMutableDictionary<String, Object>();
				if (fs.rawRowKeyPaths() == null || fs.rawRowKeyPaths().isEmpty()) {
					for (EOAttribute a : entity.attributes()) {
						Object v = eo.storedValueForKey(a.name());
						row.setObjectForKey(v == null ? NSKeyValueCoding.NullValue : v, a.name());
					}
				} else {
					for (String k : fs.rawRowKeyPaths()) {
						Object v = eo.valueForKeyPath(k);
						row.setObjectForKey(v == null ? NSKeyValueCoding.NullValue : v, k);
					}
				}
				raw.addObject(row);
			}
			return raw;
		}
		return _limit(result, fs.fetchLimit());
	}

	private static NSDictionary<String, Object> _rawRow(NSDictionary<String, Object> row, NSArray<String> keyPaths) {
		if (keyPaths == null || keyPaths.isEmpty()) {
			return row;
		}
		NSMutableDictionary<String, Object> r = new NSMutableDictionary<String, Object>();
		for (String k : keyPaths) {
			Object v = row.objectForKey(k);
			r.setObjectForKey(v == null ? NSKeyValueCoding.NullValue : v, k);
		}
		return r;
	}

	private static <T> NSArray<T> _limit(NSMutableArray<T> array, int limit) {
		if (limit > 0 && array.count() > limit) {
			return new NSMutableArray<T>(array.subList(0, limit));
		}
		return array;
	}

	/** The one object of this context for the row: registered (a fault is filled in, an unchanged one refreshed), or new. */
	private EOCustomObject _objectForRow(EOEntity entity, Map<String, Object> row, List<EOCustomObject> awake) {
		EOGlobalID gid = entity.globalIDForRow(row);
		EOCustomObject eo = gid == null ? null : objects.get(gid);
		if (eo != null) {
			if (eo._fault) {
				eo._fault = false;
				_takeRow(eo, row);
				awake.add(eo);
			} else if (!touched.containsKey(eo) && !inserted.containsKey(eo)) {
				Map<String, Object> c = committed.get(eo);
				boolean changed = false;
				for (Map.Entry<String, Object> e : row.entrySet()) {
					Object v = e.getValue() instanceof NSKeyValueCoding.Null ? null : e.getValue();
					if (c == null || !_sameValue(v, c.get(e.getKey()))) {
						changed = true;
						break;
					}
				}
				if (changed) {
					_dropRelationships(eo);
					_takeRow(eo, row);
				}
			}
			return eo;
		}
		eo = (EOCustomObject) entity.classDescriptionForInstances().createInstanceWithEditingContext(this, gid);
		eo._setEditingContext(this);
		_takeRow(eo, row);
		if (gid == null) {
			gid = new EOTemporaryGlobalID();
		}
		_register(eo, gid);
		awake.add(eo);
		return eo;
	}

	private static void _dropRelationships(EOCustomObject eo) {
		EOEntity e = eo._entity();
		for (EORelationship r : e.relationships()) {
			eo._storedValues.remove(r.name());
		}
	}

	/** The value of a relationship not yet read: a to-one's object (a fault when joined on its key), or a to-many's array. */
	Object _resolveRelationship(EOCustomObject eo, EORelationship rel) {
		if (!rel.isToMany() && !rel.isFlattened()) {
			EOEntity d = rel.destinationEntity();
			Object[] values = new Object[d.primaryKeyAttributeNames().count()];
			NSMutableDictionary<String, Object> destinationValues = new NSMutableDictionary<String, Object>();
			for (EOJoin j : rel.joins()) {
				Object v = eo._storedValues.get(j.sourceAttribute().name());
				if (v == null) {
					return null;
				}
				destinationValues.setObjectForKey(v, j.destinationAttribute().name());
			}
			boolean byKey = rel.joins().count() == values.length;
			for (int i = 0; byKey && i < values.length; i++) {
				values[i] = destinationValues.objectForKey(d.primaryKeyAttributeNames().objectAtIndex(i));
				byKey = values[i] != null;
			}
			if (byKey) {
				return faultForGlobalID(new EOKeyGlobalID(d.name(), values), this);
			}
			NSArray<?> found = objectsWithFetchSpecification(new EOFetchSpecification(d.name(), d.qualifierForPrimaryKey(destinationValues), null));
			return found.isEmpty() ? null : found.objectAtIndex(0);
		}
		NSMutableArray<Object> result = new NSMutableArray<Object>();
		synchronized (this) {
			if (inserted.containsKey(eo)) {
				if (rel.isFlattened()) {
					_committedFlattened(eo).put(rel.name(), new ArrayList<Object>());
				}
				return rel.isToMany() ? result : null;
			}
		}
		EOEntity d = rel.destinationEntity();
		NSArray<NSMutableDictionary<String, Object>> rows = EODatabaseContext._fetchRowsForRelationship(rel, eo._storedValues);
		List<EOCustomObject> awake = new ArrayList<EOCustomObject>();
		synchronized (this) {
			for (NSMutableDictionary<String, Object> row : rows) {
				EOCustomObject o = _objectForRow(d, row, awake);
				if (!deleted.containsKey(o) && !result.containsObject(o)) {
					result.addObject(o);
				}
			}
			if (rel.isFlattened()) {
				_committedFlattened(eo).put(rel.name(), new ArrayList<Object>(result));
			}
		}
		for (EOCustomObject o : awake) {
			o.awakeFromFetch(this);
		}
		if (!rel.isToMany()) {
			return result.isEmpty() ? null : result.objectAtIndex(0);
		}
		return result;
	}

	private Map<String, List<Object>> _committedFlattened(EOCustomObject eo) {
		Map<String, List<Object>> m = committedFlattened.get(eo);
		if (m == null) {
			m = new HashMap<String, List<Object>>();
			committedFlattened.put(eo, m);
		}
		return m;
	}

	// ---------------------------------------------------------------- saving

	/** Puts the changes of the registered objects back as they were read (or saved). */
	public synchronized void revert() {
		for (EOCustomObject eo : new ArrayList<EOCustomObject>(insertedOrder)) {
			_unregister(eo);
			eo._setEditingContext(null);
		}
		inserted.clear();
		insertedOrder.clear();
		deleted.clear();
		deletedOrder.clear();
		for (EOCustomObject eo : new ArrayList<EOCustomObject>(touched.keySet())) {
			Map<String, Object> c = committed.get(eo);
			if (c != null) {
				_dropRelationships(eo);
				eo._storedValues.putAll(c);
			}
			committedFlattened.remove(eo);
		}
		touched.clear();
	}

	/**
	 * No delegate is asked and no notification is posted. Other contexts are updated directly
	 * through _mergeIntoOtherContexts. WebObjects posts EditingContextDidSaveChangesNotification
	 * after a save.
	 */
	public void saveChanges() {
		List<EOCustomObject> ins;
		List<EOCustomObject> upd;
		List<EOCustomObject> del;
		synchronized (this) {
			_propagateDeletes();
			ins = _parentsFirst(insertedOrder);
			del = new ArrayList<EOCustomObject>(deletedOrder);
			Collections.reverse(del);
			upd = new ArrayList<EOCustomObject>();
			for (EOCustomObject eo : touched.keySet()) {
				if (!inserted.containsKey(eo) && !deleted.containsKey(eo)) {
					upd.add(eo);
				}
			}
		}
		if (ins.isEmpty() && upd.isEmpty() && del.isEmpty()) {
			return;
		}
		// validation
		for (EOCustomObject eo : del) {
			eo.validateForDelete();
		}
		for (EOCustomObject eo : ins) {
			eo.validateForInsert();
		}
		for (EOCustomObject eo : upd) {
			if (_hasChanges(eo)) {
				eo.validateForUpdate();
			}
		}
		List<EODatabaseOperation> ops = new ArrayList<EODatabaseOperation>();
		Map<EOCustomObject, EOGlobalID> newGlobalIDs = new IdentityHashMap<EOCustomObject, EOGlobalID>();
		synchronized (this) {
			_assignKeys(ins, upd);
			Set<String> joinRows = new LinkedHashSet<String>();
			for (EOCustomObject eo : ins) {
				EOEntity e = eo._entity();
				EODatabaseOperation op = new EODatabaseOperation(globalIDs.get(eo), eo, e);
				op.setDatabaseOperator(EODatabaseOperation.DatabaseInsertOperator);
				op.setNewRow(_row(eo, e));
				ops.add(op);
				EOGlobalID gid = e.globalIDForRow(eo._storedValues);
				if (gid == null) {
					throw new IllegalStateException("The new " + e.name() + " has no primary key " + e.primaryKeyAttributeNames());
				}
				newGlobalIDs.put(eo, gid);
			}
			for (EOCustomObject eo : upd) {
				EOEntity e = eo._entity();
				EODatabaseOperation op = new EODatabaseOperation(globalIDs.get(eo), eo, e);
				op.setDatabaseOperator(EODatabaseOperation.DatabaseUpdateOperator);
				op.setNewRow(_row(eo, e));
				op.setDBSnapshot(_snapshotRow(committed.get(eo)));
				if (!op.rowDiffs().isEmpty()) {
					ops.add(op);
				}
			}
			for (EOCustomObject eo : ins) {
				_joinRowOperations(eo, ops, joinRows);
			}
			for (EOCustomObject eo : upd) {
				_joinRowOperations(eo, ops, joinRows);
			}
			for (EOCustomObject eo : del) {
				EOEntity e = eo._entity();
				for (EORelationship r : e.relationships()) {
					NSArray<EORelationship> path = r.isFlattened() && r.isToMany() ? r.componentRelationships() : null;
					if (path != null && path.count() == 2) {
						EORelationship first = path.objectAtIndex(0);
						NSMutableDictionary<String, Object> where = new NSMutableDictionary<String, Object>();
						for (EOJoin j : first.joins()) {
							Object v = eo._storedValues.get(j.sourceAttribute().name());
							where.setObjectForKey(v == null ? NSKeyValueCoding.NullValue : v, j.destinationAttribute().name());
						}
						if (joinRows.add("delete-all " + first.destinationEntity().name() + where)) {
							EODatabaseOperation op = new EODatabaseOperation(null, null, first.destinationEntity());
							op.setDatabaseOperator(EODatabaseOperation.DatabaseDeleteOperator);
							op.setDBSnapshot(where);
							ops.add(op);
						}
					}
				}
				EODatabaseOperation op = new EODatabaseOperation(globalIDs.get(eo), eo, e);
				op.setDatabaseOperator(EODatabaseOperation.DatabaseDeleteOperator);
				op.setDBSnapshot(_snapshotRow(committed.containsKey(eo) ? committed.get(eo) : eo._storedValues));
				ops.add(op);
			}
		}
		EODatabaseContext._performDatabaseOperations(ops);
		Set<String> changedEntities = new LinkedHashSet<String>();
		Map<EOGlobalID, Map<String, Object>> updatedRows = new HashMap<EOGlobalID, Map<String, Object>>();
		synchronized (this) {
			for (EOCustomObject eo : ins) {
				EOGlobalID old = globalIDs.remove(eo);
				objects.remove(old);
				_register(eo, newGlobalIDs.get(eo));
				committed.put(eo, _attributeValues(eo));
				changedEntities.add(eo.entityName());
			}
			for (EOCustomObject eo : upd) {
				Map<String, Object> values = _attributeValues(eo);
				committed.put(eo, values);
				updatedRows.put(globalIDs.get(eo), values);
				changedEntities.add(eo.entityName());
			}
			for (EOCustomObject eo : del) {
				updatedRows.put(globalIDs.get(eo), null);
				changedEntities.add(eo.entityName());
				_unregister(eo);
				eo._setEditingContext(null);
			}
			for (EOCustomObject eo : ins) {
				_recordFlattened(eo);
			}
			for (EOCustomObject eo : upd) {
				_recordFlattened(eo);
			}
			inserted.clear();
			insertedOrder.clear();
			deleted.clear();
			deletedOrder.clear();
			touched.clear();
		}
		_mergeIntoOtherContexts(updatedRows, changedEntities);
	}

	/** The new objects ordered so that the new objects their to-ones point to come first (rows referred to are inserted first). */
	private List<EOCustomObject> _parentsFirst(List<EOCustomObject> objectsToInsert) {
		List<EOCustomObject> ordered = new ArrayList<EOCustomObject>();
		Map<EOCustomObject, Boolean> placed = new IdentityHashMap<EOCustomObject, Boolean>();
		for (EOCustomObject eo : objectsToInsert) {
			_place(eo, ordered, placed);
		}
		return ordered;
	}

	private void _place(EOCustomObject eo, List<EOCustomObject> ordered, Map<EOCustomObject, Boolean> placed) {
		if (placed.containsKey(eo)) {
			return;
		}
		placed.put(eo, Boolean.TRUE);
		for (EORelationship r : eo._entity().relationships()) {
			Object d = r.isToMany() || r.isFlattened() ? null : eo._storedValues.get(r.name());
			if (d instanceof EOCustomObject && inserted.containsKey(d)) {
				_place((EOCustomObject) d, ordered, placed);
			}
		}
		ordered.add(eo);
	}

	private void _recordFlattened(EOCustomObject eo) {
		EOEntity e = eo._entity();
		for (EORelationship r : e.relationships()) {
			if (r.isFlattened() && eo._storedValues.get(r.name()) instanceof List) {
				_committedFlattened(eo).put(r.name(), new ArrayList<Object>((List<?>) eo._storedValues.get(r.name())));
			}
		}
	}

	/** Applies the delete rules of the deleted objects' relationships (cascade, deny, nullify). */
	private void _propagateDeletes() {
		for (int i = 0; i < deletedOrder.size(); i++) {
			EOCustomObject eo = deletedOrder.get(i);
			EOEntity e = eo._entity();
			for (EORelationship r : e.relationships()) {
				int rule = r.deleteRule();
				if (rule == EOClassDescription.DeleteRuleNoAction) {
					continue;
				}
				boolean loaded = eo._storedValues.containsKey(r.name());
				if (!loaded && rule == EOClassDescription.DeleteRuleNullify && (!r.isToMany() || r.isFlattened() || r.inverseRelationship() == null)) {
					continue;
				}
				Object value = eo.storedValueForKey(r.name());
				List<EOCustomObject> destinations = new ArrayList<EOCustomObject>();
				if (value instanceof List) {
					for (Object o : (List<?>) value) {
						destinations.add((EOCustomObject) o);
					}
				} else if (value instanceof EOCustomObject) {
					destinations.add((EOCustomObject) value);
				}
				if (rule == EOClassDescription.DeleteRuleDeny && !destinations.isEmpty()) {
					throw new NSValidation.ValidationException("The " + e.name() + " cannot be deleted while its " + r.name() + " are there", eo, r.name());
				}
				EORelationship inverse = r.isFlattened() ? null : r.inverseRelationship();
				for (EOCustomObject d : destinations) {
					if (rule == EOClassDescription.DeleteRuleCascade) {
						if (!deleted.containsKey(d)) {
							deleteObject(d);
						}
					} else if (inverse != null && !deleted.containsKey(d)) {
						if (inverse.isToMany()) {
							if (d._storedValues.containsKey(inverse.name())) {
								d.excludeObjectFromPropertyWithKey(eo, inverse.name());
							}
						} else if (!_joinsOnKey(inverse) && d.storedValueForKey(inverse.name()) == eo) {
							d.takeStoredValueForKey(null, inverse.name());
						}
					}
				}
			}
		}
	}

	/** Whether a to-one's foreign key is (part of) its entity's primary key: such a key is never set to null. */
	private static boolean _joinsOnKey(EORelationship toOne) {
		for (EOJoin j : toOne.joins()) {
			if (toOne.entity().primaryKeyAttributeNames().containsObject(j.sourceAttribute().name())) {
				return true;
			}
		}
		return false;
	}

	/** Sets foreign keys from relationships and gives new objects their primary keys. */
	private void _assignKeys(List<EOCustomObject> ins, List<EOCustomObject> upd) {
		List<EOCustomObject> all = new ArrayList<EOCustomObject>(ins);
		all.addAll(upd);
		boolean changed = true;
		while (changed) {
			changed = _propagateForeignKeys(all);
			for (EOCustomObject eo : ins) {
				EOEntity e = eo._entity();
				if (e.globalIDForRow(eo._storedValues) == null && !_keyComesFromRelationship(eo, e)) {
					eo._storedValues.put(e.primaryKeyAttributeNames().objectAtIndex(0), EODatabaseContext._newPrimaryKeyValue(e));
					changed = true;
				}
			}
		}
		for (EOCustomObject eo : ins) {
			EOEntity e = eo._entity();
			if (e.globalIDForRow(eo._storedValues) == null && e.primaryKeyAttributeNames().count() == 1) {
				eo._storedValues.put(e.primaryKeyAttributeNames().objectAtIndex(0), EODatabaseContext._newPrimaryKeyValue(e));
				_propagateForeignKeys(all);
			}
		}
	}

	/** Whether a primary key attribute of a new object is set through a to-one whose destination has no key yet. */
	private boolean _keyComesFromRelationship(EOCustomObject eo, EOEntity e) {
		for (EORelationship r : e.relationships()) {
			if (r.isToMany() || r.isFlattened() || !(eo._storedValues.get(r.name()) instanceof EOCustomObject)) {
				continue;
			}
			EOCustomObject d = (EOCustomObject) eo._storedValues.get(r.name());
			for (EOJoin j : r.joins()) {
				if (e.primaryKeyAttributeNames().containsObject(j.sourceAttribute().name()) && d._storedValues.get(j.destinationAttribute().name()) == null) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean _propagateForeignKeys(List<EOCustomObject> objectsToSave) {
		boolean changed = false;
		for (EOCustomObject eo : objectsToSave) {
			EOEntity e = eo._entity();
			for (EORelationship r : e.relationships()) {
				if (r.isFlattened() || !eo._storedValues.containsKey(r.name())) {
					continue;
				}
				Object value = eo._storedValues.get(r.name());
				if (!r.isToMany()) {
					for (EOJoin j : r.joins()) {
						String s = j.sourceAttribute().name();
						Object v = null;
						if (value instanceof EOCustomObject) {
							EOCustomObject d = (EOCustomObject) value;
							v = d._fault ? d.storedValueForKey(j.destinationAttribute().name()) : d._storedValues.get(j.destinationAttribute().name());
							if (v == null) {
								continue;
							}
						} else if (e.primaryKeyAttributeNames().containsObject(s)) {
							continue;
						}
						if (!_sameValue(eo._storedValues.get(s), v)) {
							eo._storedValues.put(s, v);
							changed = true;
						}
					}
				} else if (value instanceof List) {
					for (Object o : (List<?>) value) {
						EOCustomObject d = (EOCustomObject) o;
						if (d._editingContext() != this || deleted.containsKey(d)) {
							continue;
						}
						EOEntity de = r.destinationEntity();
						for (EOJoin j : r.joins()) {
							Object v = eo._storedValues.get(j.sourceAttribute().name());
							String t = j.destinationAttribute().name();
							if (v == null || (de.primaryKeyAttributeNames().containsObject(t) && !inserted.containsKey(d))) {
								continue;
							}
							if (!_sameValue(d._storedValues.get(t), v)) {
								d.willRead();
								d.willChange();
								d._storedValues.put(t, v);
								changed = true;
							}
						}
					}
				}
			}
		}
		return changed;
	}

	/** Join-table inserts and deletes for the changes of an object's flattened (many-to-many) relationships. */
	private void _joinRowOperations(EOCustomObject eo, List<EODatabaseOperation> ops, Set<String> done) {
		EOEntity e = eo._entity();
		for (EORelationship r : e.relationships()) {
			if (!r.isFlattened() || !r.isToMany() || !(eo._storedValues.get(r.name()) instanceof List)) {
				continue;
			}
			NSArray<EORelationship> path = r.componentRelationships();
			if (path.count() != 2) {
				continue;
			}
			List<?> now = (List<?>) eo._storedValues.get(r.name());
			Map<String, List<Object>> f = committedFlattened.get(eo);
			List<Object> before = f == null || f.get(r.name()) == null ? new ArrayList<Object>() : f.get(r.name());
			for (Object o : now) {
				if (!_containsIdentical(before, o)) {
					_joinRow(eo, (EOCustomObject) o, path, EODatabaseOperation.DatabaseInsertOperator, ops, done);
				}
			}
			for (Object o : before) {
				if (!_containsIdentical(now, o)) {
					_joinRow(eo, (EOCustomObject) o, path, EODatabaseOperation.DatabaseDeleteOperator, ops, done);
				}
			}
		}
	}

	private void _joinRow(EOCustomObject source, EOCustomObject destination, NSArray<EORelationship> path, int operator,
			List<EODatabaseOperation> ops, Set<String> done) {
		EORelationship toJoin = path.objectAtIndex(0);
		EORelationship fromJoin = path.objectAtIndex(1);
		EOEntity joinEntity = toJoin.destinationEntity();
		NSMutableDictionary<String, Object> row = new NSMutableDictionary<String, Object>();
		for (EOJoin j : toJoin.joins()) {
			Object v = source._storedValues.get(j.sourceAttribute().name());
			row.setObjectForKey(v == null ? NSKeyValueCoding.NullValue : v, j.destinationAttribute().name());
		}
		for (EOJoin j : fromJoin.joins()) {
			Object v = destination._fault ? destination.storedValueForKey(j.destinationAttribute().name())
					: destination._storedValues.get(j.destinationAttribute().name());
			row.setObjectForKey(v == null ? NSKeyValueCoding.NullValue : v, j.sourceAttribute().name());
		}
		if (!done.add(operator + " " + joinEntity.name() + " " + new java.util.TreeMap<String, Object>(row))) {
			return;
		}
		EODatabaseOperation op = new EODatabaseOperation(null, null, joinEntity);
		op.setDatabaseOperator(operator);
		if (operator == EODatabaseOperation.DatabaseInsertOperator) {
			if (joinEntity.globalIDForRow(row) == null && joinEntity.primaryKeyAttributeNames().count() == 1) {
				row.setObjectForKey(EODatabaseContext._newPrimaryKeyValue(joinEntity), joinEntity.primaryKeyAttributeNames().objectAtIndex(0));
			}
			op.setNewRow(row);
		} else {
			op.setDBSnapshot(row);
		}
		ops.add(op);
	}

	private static boolean _containsIdentical(List<?> list, Object o) {
		for (Object x : list) {
			if (x == o) {
				return true;
			}
		}
		return false;
	}

	private static NSDictionary<String, Object> _row(EOCustomObject eo, EOEntity e) {
		NSMutableDictionary<String, Object> row = new NSMutableDictionary<String, Object>();
		for (EOAttribute a : e.attributes()) {
			Object v = eo._storedValues.get(a.name());
			row.setObjectForKey(v == null ? NSKeyValueCoding.NullValue : v, a.name());
		}
		return row;
	}

	private static NSDictionary<String, Object> _snapshotRow(Map<String, Object> values) {
		NSMutableDictionary<String, Object> row = new NSMutableDictionary<String, Object>();
		for (Map.Entry<String, Object> e : values.entrySet()) {
			row.setObjectForKey(e.getValue() == null ? NSKeyValueCoding.NullValue : e.getValue(), e.getKey());
		}
		return row;
	}

	private static Map<String, Object> _attributeValues(EOCustomObject eo) {
		Map<String, Object> values = new HashMap<String, Object>();
		for (EOAttribute a : eo._entity().attributes()) {
			values.put(a.name(), eo._storedValues.get(a.name()));
		}
		return values;
	}

	// ---------------------------------------------------------------- between contexts

	/** Other contexts take the saved values of the objects they hold unchanged, and read again the relationships to the changed entities. */
	private void _mergeIntoOtherContexts(Map<EOGlobalID, Map<String, Object>> rows, Set<String> changedEntities) {
		EOEditingContext[] others;
		synchronized (live) {
			others = live.toArray(new EOEditingContext[0]);
		}
		for (EOEditingContext other : others) {
			if (other == null || other == this) {
				continue;
			}
			synchronized (other) {
				for (Map.Entry<EOGlobalID, Map<String, Object>> entry : rows.entrySet()) {
					EOCustomObject eo = other.objects.get(entry.getKey());
					if (eo == null || eo._fault || other.touched.containsKey(eo) || entry.getValue() == null) {
						continue;
					}
					_dropRelationships(eo);
					other._takeRow(eo, entry.getValue());
				}
				for (EOCustomObject eo : other.globalIDs.keySet()) {
					if (eo._fault || other.touched.containsKey(eo) || other.inserted.containsKey(eo)) {
						continue;
					}
					EOEntity e = eo._entity();
					for (EORelationship r : e.relationships()) {
						if ((r.isToMany() || r.isFlattened()) && eo._storedValues.containsKey(r.name())) {
							for (EORelationship step : r.componentRelationships()) {
								if (changedEntities.contains(step.destinationEntity().name())) {
									eo._storedValues.remove(r.name());
									Map<String, List<Object>> f = other.committedFlattened.get(eo);
									if (f != null) {
										f.remove(r.name());
									}
									break;
								}
							}
						}
					}
				}
			}
		}
	}

	/** The snapshot an editing context holds for the row, or null. */
	public static NSDictionary<String, Object> _committedSnapshotForGlobalID(EOGlobalID gid) {
		EOEditingContext[] all;
		synchronized (live) {
			all = live.toArray(new EOEditingContext[0]);
		}
		for (EOEditingContext ec : all) {
			if (ec == null) {
				continue;
			}
			synchronized (ec) {
				EOCustomObject eo = ec.objects.get(gid);
				if (eo != null && ec.committed.get(eo) != null) {
					return _snapshotRow(ec.committed.get(eo));
				}
			}
		}
		return null;
	}

	public static NSDictionary<EOGlobalID, NSDictionary<String, Object>> _committedSnapshots(NSArray<EOModel> models) {
		NSMutableDictionary<EOGlobalID, NSDictionary<String, Object>> all = new NSMutableDictionary<EOGlobalID, NSDictionary<String, Object>>();
		EOEditingContext[] ecs;
		synchronized (live) {
			ecs = live.toArray(new EOEditingContext[0]);
		}
		for (EOEditingContext ec : ecs) {
			if (ec == null) {
				continue;
			}
			synchronized (ec) {
				for (Map.Entry<EOCustomObject, Map<String, Object>> e : ec.committed.entrySet()) {
					EOGlobalID gid = ec.globalIDs.get(e.getKey());
					EOEntity entity = e.getKey()._entity();
					if (gid != null && entity != null && models.containsObject(entity.model())) {
						all.setObjectForKey(_snapshotRow(e.getValue()), gid);
					}
				}
			}
		}
		return all;
	}

	/** Every context reads again the object (relationshipName null) or that relationship of it. */
	public static void _refaultEverywhere(EOGlobalID gid, String relationshipName) {
		EOEditingContext[] all;
		synchronized (live) {
			all = live.toArray(new EOEditingContext[0]);
		}
		for (EOEditingContext ec : all) {
			if (ec == null) {
				continue;
			}
			synchronized (ec) {
				EOCustomObject eo = ec.objects.get(gid);
				if (eo == null) {
					continue;
				}
				if (relationshipName == null) {
					if (!ec.touched.containsKey(eo)) {
						ec.refaultObject(eo);
					}
				} else {
					eo._storedValues.remove(relationshipName);
					Map<String, List<Object>> f = ec.committedFlattened.get(eo);
					if (f != null) {
						f.remove(relationshipName);
					}
				}
			}
		}
	}

	// ---------------------------------------------------------------- values

	/** Equality of stored values: numbers by value, dates by time, objects by identity or global ID. */
	public static boolean _sameValue(Object a, Object b) {
		if (a instanceof NSKeyValueCoding.Null) {
			a = null;
		}
		if (b instanceof NSKeyValueCoding.Null) {
			b = null;
		}
		if (a == b) {
			return true;
		}
		if (a == null || b == null) {
			return false;
		}
		if (a instanceof Number && b instanceof Number) {
			return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString())) == 0;
		}
		if (a instanceof java.util.Date && b instanceof java.util.Date) {
			return ((java.util.Date) a).getTime() == ((java.util.Date) b).getTime();
		}
		if (a instanceof NSData || a instanceof String || a instanceof Boolean) {
			return a.equals(b);
		}
		if (a instanceof List && b instanceof List) {
			return _sameMembers((List<?>) a, (List<?>) b);
		}
		return a.equals(b);
	}

	static boolean _sameMembers(List<?> a, List<?> b) {
		if (a.size() != b.size()) {
			return false;
		}
		for (Object o : a) {
			if (!_containsIdentical(b, o)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public String toString() {
		return "<" + getClass().getName() + " " + Integer.toHexString(System.identityHashCode(this)) + ">";
	}
}
