// Stand-in for the WebObjects API com.webobjects.eocontrol.EOCustomObject: an enterprise object keeping its stored values, with relationship faults resolved through the model.
package com.webobjects.eocontrol;

import java.util.HashMap;
import java.util.Map;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOJoin;
import com.webobjects.eoaccess.EOModelGroup;
import com.webobjects.eoaccess.EORelationship;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSKeyValueCodingAdditions;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSValidation;

public abstract class EOCustomObject implements EOEnterpriseObject, NSKeyValueCoding.ErrorHandling {

	private transient EOEditingContext _editingContext;
	/** True while the object is a fault: only its key is known; the row is read on first use. */
	transient boolean _fault;
	private EOClassDescription _classDescription;
	/** Stored values by key: attributes, and the relationships once resolved or set. */
	final Map<String, Object> _storedValues = new HashMap<String, Object>();

	public EOCustomObject() {
	}

	public EOCustomObject(EOEditingContext ec, EOClassDescription classDescription, EOGlobalID gid) {
		_classDescription = classDescription;
	}

	// ---------------------------------------------------------------- identity

	@Override
	public EOEditingContext editingContext() {
		return _editingContext;
	}

	EOEditingContext _editingContext() {
		return _editingContext;
	}

	/** The global ID the object has in its editing context (null outside one). */
	public EOGlobalID __globalID() {
		return _editingContext == null ? null : _editingContext.globalIDForObject(this);
	}

	void _setEditingContext(EOEditingContext ec) {
		_editingContext = ec;
	}

	void _setClassDescription(EOClassDescription cd) {
		_classDescription = cd;
	}

	public EOClassDescription classDescription() {
		if (_classDescription == null) {
			EOEntity entity = EOModelGroup.defaultGroup()._entityForClass(getClass());
			if (entity != null) {
				_classDescription = entity.classDescriptionForInstances();
			}
		}
		return _classDescription;
	}

	@Override
	public String entityName() {
		EOClassDescription cd = classDescription();
		return cd == null ? null : cd.entityName();
	}

	EOEntity _entity() {
		String name = entityName();
		return name == null ? null : EOModelGroup.defaultGroup().entityNamed(name);
	}

	public NSArray<String> attributeKeys() {
		return classDescription().attributeKeys();
	}

	public NSArray<String> toOneRelationshipKeys() {
		return classDescription().toOneRelationshipKeys();
	}

	public NSArray<String> toManyRelationshipKeys() {
		return classDescription().toManyRelationshipKeys();
	}

	public boolean isToManyKey(String key) {
		return classDescription() != null && classDescription().isToManyKey(key);
	}

	public String inverseForRelationshipKey(String key) {
		return classDescription().inverseForRelationshipKey(key);
	}

	// ---------------------------------------------------------------- life cycle hooks

	public void awakeFromInsertion(EOEditingContext ec) {
	}

	/**
	 * Empty here, so a fetched object is woken with nothing done. In WebObjects, EOCustomObject
	 * passes the object to its class description's awakeObjectFromFetch.
	 */
	public void awakeFromFetch(EOEditingContext ec) {
	}

	/**
	 * Only the class description's validateObjectForSave is called here, and in this code that
	 * method is empty. In WebObjects, EOCustomObject's validateForSave also validates each
	 * property through validateValueForKey. Insert and update go through this same path, so they
	 * skip per-property checks as well.
	 */
	public void validateForSave() throws NSValidation.ValidationException {
		EOClassDescription cd = classDescription();
		if (cd != null) {
			cd.validateObjectForSave(this);
		}
	}

	public void validateForInsert() throws NSValidation.ValidationException {
		validateForSave();
	}

	public void validateForUpdate() throws NSValidation.ValidationException {
		validateForSave();
	}

	public void validateForDelete() throws NSValidation.ValidationException {
		EOClassDescription cd = classDescription();
		if (cd != null) {
			cd.validateObjectForDelete(this);
		}
	}

	/** Reads the row of a fault. */
	public void willRead() {
		if (_fault && _editingContext != null) {
			_fault = false;
			_editingContext._fireFault(this);
		}
	}

	public void willChange() {
		willRead();
		if (_editingContext != null) {
			_editingContext.objectWillChange(this);
		}
	}

	// ---------------------------------------------------------------- key-value coding

	@Override
	public Object valueForKey(String key) {
		return NSKeyValueCoding.DefaultImplementation.valueForKey(this, key);
	}

	@Override
	public void takeValueForKey(Object value, String key) {
		NSKeyValueCoding.DefaultImplementation.takeValueForKey(this, value, key);
	}

	@Override
	public Object valueForKeyPath(String keyPath) {
		return NSKeyValueCodingAdditions.DefaultImplementation.valueForKeyPath(this, keyPath);
	}

	@Override
	public void takeValueForKeyPath(Object value, String keyPath) {
		NSKeyValueCodingAdditions.DefaultImplementation.takeValueForKeyPath(this, value, keyPath);
	}

	/** A key with no accessor is read from the stored values when it is a property of the entity. */
	@Override
	public Object handleQueryWithUnboundKey(String key) {
		if (_isClassProperty(key)) {
			return storedValueForKey(key);
		}
		throw new NSKeyValueCoding.UnknownKeyException("valueForKey: " + getClass().getName() + " (" + entityName()
				+ ") has no key " + key, this, key);
	}

	@Override
	public void handleTakeValueForUnboundKey(Object value, String key) {
		if (_isClassProperty(key)) {
			takeStoredValueForKey(value, key);
			return;
		}
		throw new NSKeyValueCoding.UnknownKeyException("takeValueForKey: " + getClass().getName() + " (" + entityName()
				+ ") has no key " + key, this, key);
	}

	boolean _isClassProperty(String key) {
		EOClassDescription cd = classDescription();
		return cd != null && (cd.attributeKeys().containsObject(key) || cd.toOneRelationshipKeys().containsObject(key)
				|| cd.toManyRelationshipKeys().containsObject(key));
	}

	/** The value kept for key; a relationship not yet read is resolved (fetched) through the model's joins. */
	@Override
	public Object storedValueForKey(String key) {
		willRead();
		if (_storedValues.containsKey(key)) {
			return _storedValues.get(key);
		}
		EOEntity entity = _entity();
		EORelationship rel = entity == null ? null : entity.relationshipNamed(key);
		if (rel == null) {
			return null;
		}
		Object value;
		if (_editingContext == null) {
			value = rel.isToMany() ? new NSMutableArray<Object>() : null;
		} else {
			value = _editingContext._resolveRelationship(this, rel);
		}
		_storedValues.put(key, value);
		return value;
	}

	/** Keeps value for key; setting a to-one also sets the foreign key attributes its joins name. */
	@Override
	public void takeStoredValueForKey(Object value, String key) {
		// Setting a non-flattened to-one here at once writes its foreign key attributes into the
		// stored values. A set foreign key also drops the to-ones built on it. In WebObjects,
		// foreign keys are derived from relationships only when the changes are recorded at save.
		willChange();
		EOEntity entity = _entity();
		if (entity != null) {
			EORelationship rel = entity.relationshipNamed(key);
			if (rel != null && !rel.isToMany() && !rel.isFlattened()) {
				_propagateForeignKey(rel, value);
			} else if (rel == null) {
				// a changed foreign key makes the to-one relationships built on it stale
				for (EORelationship r : entity.relationships()) {
					if (!r.isToMany() && !r.isFlattened() && _storedValues.containsKey(r.name())) {
						for (EOJoin join : r.joins()) {
							if (join.sourceAttribute().name().equals(key)) {
								_storedValues.remove(r.name());
								break;
							}
						}
					}
				}
			}
		}
		if (value instanceof NSKeyValueCoding.Null) {
			value = null;
		}
		_storedValues.put(key, value);
	}

	void _propagateForeignKey(EORelationship rel, Object destination) {
		NSArray<String> pk = rel.entity().primaryKeyAttributeNames();
		for (EOJoin join : rel.joins()) {
			String source = join.sourceAttribute().name();
			Object v = null;
			if (destination instanceof EOCustomObject) {
				v = ((EOCustomObject) destination)._storedValues.get(join.destinationAttribute().name());
				if (v == null) {
					continue; // a new destination: set when it has its key, at save
				}
			}
			if (pk.containsObject(source) && (v == null || _storedValues.get(source) != null)) {
				continue;
			}
			_storedValues.put(source, v);
		}
	}

	/** The stored values as read (or written) so far, raw: no relationship is resolved. */
	public Map<String, Object> _storedValues() {
		return _storedValues;
	}

	// ---------------------------------------------------------------- relationship edits

	@Override
	public void addObjectToPropertyWithKey(Object object, String key) {
		if (isToManyKey(key)) {
			includeObjectIntoPropertyWithKey(object, key);
		} else {
			takeValueForKey(object, key);
		}
	}

	@Override
	public void removeObjectFromPropertyWithKey(Object object, String key) {
		if (isToManyKey(key)) {
			excludeObjectFromPropertyWithKey(object, key);
		} else if (object != null && object.equals(valueForKey(key))) {
			takeValueForKey(null, key);
		}
	}

	@SuppressWarnings("unchecked")
	public void includeObjectIntoPropertyWithKey(Object object, String key) {
		if (object == null) {
			return;
		}
		Object current = storedValueForKey(key);
		NSMutableArray<Object> array = current == null ? new NSMutableArray<Object>() : new NSMutableArray<Object>((NSArray<Object>) current);
		if (!array.containsObject(object)) {
			array.addObject(object);
			takeStoredValueForKey(array, key);
		}
	}

	@SuppressWarnings("unchecked")
	public void excludeObjectFromPropertyWithKey(Object object, String key) {
		if (object == null) {
			return;
		}
		Object current = storedValueForKey(key);
		if (current != null && ((NSArray<Object>) current).containsObject(object)) {
			NSMutableArray<Object> array = new NSMutableArray<Object>((NSArray<Object>) current);
			array.removeObject(object);
			takeStoredValueForKey(array, key);
		}
	}

	public void addObjectToBothSidesOfRelationshipWithKey(EORelationshipManipulation object, String key) {
		if (object == null) {
			return;
		}
		if (!isToManyKey(key)) {
			// the stored value: an accessor the class overrides (one that creates a missing related object) is not run
			Object old = storedValueForKey(key);
			if (old == object) {
				return;
			}
			if (old instanceof EOCustomObject) {
				String inverse = inverseForRelationshipKey(key);
				if (inverse != null) {
					((EOCustomObject) old).removeObjectFromPropertyWithKey(this, inverse);
				}
			}
		}
		addObjectToPropertyWithKey(object, key);
		String inverse = inverseForRelationshipKey(key);
		if (inverse != null) {
			if (object instanceof EOCustomObject && !((EOCustomObject) object).isToManyKey(inverse)) {
				Object old = ((EOCustomObject) object).storedValueForKey(inverse);
				if (old instanceof EOCustomObject && old != this) {
					((EOCustomObject) old).removeObjectFromPropertyWithKey(object, key);
				}
			}
			object.addObjectToPropertyWithKey(this, inverse);
		}
	}

	public void removeObjectFromBothSidesOfRelationshipWithKey(EORelationshipManipulation object, String key) {
		if (object == null) {
			return;
		}
		removeObjectFromPropertyWithKey(object, key);
		String inverse = inverseForRelationshipKey(key);
		if (inverse != null) {
			object.removeObjectFromPropertyWithKey(this, inverse);
		}
	}

	// ---------------------------------------------------------------- snapshots

	/** The current values of the attributes and to-one relationships (and to-many arrays as read). */
	public NSDictionary<String, Object> snapshot() {
		NSMutableDictionary<String, Object> snapshot = new NSMutableDictionary<String, Object>();
		for (String key : attributeKeys()) {
			Object v = storedValueForKey(key);
			snapshot.setObjectForKey(v == null ? NSKeyValueCoding.NullValue : v, key);
		}
		for (String key : toOneRelationshipKeys()) {
			Object v = storedValueForKey(key);
			snapshot.setObjectForKey(v == null ? NSKeyValueCoding.NullValue : v, key);
		}
		for (String key : toManyRelationshipKeys()) {
			if (_storedValues.containsKey(key)) {
				Object v = _storedValues.get(key);
				snapshot.setObjectForKey(v == null ? NSArray.EmptyArray : new NSArray<Object>((NSArray<?>) v), key);
			}
		}
		return snapshot;
	}

	/** The keys whose value differs from the given snapshot, with the current value. */
	public NSDictionary<String, Object> changesFromSnapshot(NSDictionary<String, Object> snapshot) {
		NSMutableDictionary<String, Object> changes = new NSMutableDictionary<String, Object>();
		NSDictionary<String, Object> now = snapshot();
		for (String key : now.allKeys()) {
			Object a = now.objectForKey(key);
			Object b = snapshot.objectForKey(key);
			if (b == null && snapshot.containsKey(key) == false && isToManyKey(key)) {
				continue;
			}
			if (!EOEditingContext._sameValue(a, b)) {
				changes.setObjectForKey(a, key);
			}
		}
		return changes;
	}

	// ---------------------------------------------------------------- descriptions

	public String eoShallowDescription() {
		return "<" + getClass().getName() + " " + entityName() + " " + (_editingContext == null ? "" : _editingContext.globalIDForObject(this)) + ">";
	}

	public String userPresentableDescription() {
		return eoShallowDescription();
	}

	@Override
	public String toString() {
		return eoShallowDescription();
	}
}
