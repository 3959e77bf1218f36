// Stand-in for the WebObjects API com.webobjects.eoaccess.EOEntityClassDescription: the class description an entity gives its objects.
package com.webobjects.eoaccess;

import com.webobjects.eocontrol.EOClassDescription;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.eocontrol.EOGlobalID;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSValidation;

public class EOEntityClassDescription extends EOClassDescription {

	private final EOEntity entity;
	private NSArray<String> attributeKeys;
	private NSArray<String> toOneKeys;
	private NSArray<String> toManyKeys;

	public EOEntityClassDescription(EOEntity entity) {
		this.entity = entity;
	}

	@Override
	public String entityName() {
		return entity.name();
	}

	private synchronized void _keys() {
		if (attributeKeys == null) {
			NSMutableArray<String> a = new NSMutableArray<String>();
			NSMutableArray<String> one = new NSMutableArray<String>();
			NSMutableArray<String> many = new NSMutableArray<String>();
			for (String n : entity.classPropertyNames()) {
				EORelationship r = entity.relationshipNamed(n);
				if (r != null) {
					(r.isToMany() ? many : one).addObject(n);
				} else if (entity.attributeNamed(n) != null) {
					a.addObject(n);
				}
			}
			toOneKeys = one;
			toManyKeys = many;
			attributeKeys = a;
		}
	}

	@Override
	public NSArray<String> attributeKeys() {
		_keys();
		return attributeKeys;
	}

	@Override
	public NSArray<String> toOneRelationshipKeys() {
		_keys();
		return toOneKeys;
	}

	@Override
	public NSArray<String> toManyRelationshipKeys() {
		_keys();
		return toManyKeys;
	}

	@Override
	public String inverseForRelationshipKey(String key) {
		EORelationship r = entity.relationshipNamed(key);
		EORelationship inverse = r == null ? null : r.inverseRelationship();
		return inverse == null ? null : inverse.name();
	}

	@Override
	public EOEnterpriseObject createInstanceWithEditingContext(EOEditingContext ec, EOGlobalID gid) {
		return _instantiate(entity.className());
	}

	@Override
	public void validateObjectForSave(EOEnterpriseObject eo) throws NSValidation.ValidationException {
		for (String key : attributeKeys()) {
			EOAttribute a = entity.attributeNamed(key);
			if (a.width() > 0 && a._valueClass() == String.class) {
				Object v = eo.storedValueForKey(key);
				if (v instanceof String && ((String) v).length() > a.width()) {
					throw new NSValidation.ValidationException("ExceedsMaximumLengthException", eo, key);
				}
			}
		}
	}

	@Override
	public String toString() {
		return "<EOEntityClassDescription " + entity.name() + ">";
	}
}
