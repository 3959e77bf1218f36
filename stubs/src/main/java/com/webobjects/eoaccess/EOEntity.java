// Stand-in for the WebObjects API com.webobjects.eoaccess.EOEntity: a table (externalName) with its attributes, primary key, relationships and named fetch specifications.
package com.webobjects.eoaccess;

import java.util.LinkedHashMap;
import java.util.Map;

import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOClassDescription;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOGlobalID;
import com.webobjects.eocontrol.EOKeyGlobalID;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

/**
 * Plist keys: name, className, externalName, primaryKeyAttributes (names), attributes, relationships,
 * classProperties (names; all attributes and relationships when absent).
 */
public class EOEntity {

	private final EOModel model;
	private final String name;
	private final String className;
	private final String externalName;
	private final Map<String, EOAttribute> attributes = new LinkedHashMap<String, EOAttribute>();
	private final Map<String, EORelationship> relationships = new LinkedHashMap<String, EORelationship>();
	private final NSArray<String> primaryKeyAttributeNames;
	private final NSArray<String> classPropertyNames;
	private final NSDictionary<String, Object> fetchSpecificationPlists;
	private Map<String, EOFetchSpecification> fetchSpecifications;
	private EOClassDescription classDescription;

	/**
	 * Only the plist keys named in the class comment are read; this stub ignores other WebObjects
	 * entity keys such as parent and restrictingQualifier, so an entity here never has a parent
	 * entity or a restricting qualifier, unlike WebObjects, which supports both.
	 */
	EOEntity(EOModel model, NSDictionary<String, Object> plist, NSDictionary<String, Object> fspec) {
		this.model = model;
		this.name = (String) plist.objectForKey("name");
		String c = (String) plist.objectForKey("className");
		this.className = c == null ? "com.webobjects.eocontrol.EOGenericRecord" : c;
		String table = (String) plist.objectForKey("externalName");
		this.externalName = table == null ? name : table;
		for (Object o : _PropertyListParser.array(plist.objectForKey("attributes"))) {
			EOAttribute a = new EOAttribute(this, _PropertyListParser.dict(o));
			attributes.put(a.name(), a);
		}
		for (Object o : _PropertyListParser.array(plist.objectForKey("relationships"))) {
			EORelationship r = new EORelationship(this, _PropertyListParser.dict(o));
			relationships.put(r.name(), r);
		}
		NSMutableArray<String> pk = new NSMutableArray<String>();
		for (Object o : _PropertyListParser.array(plist.objectForKey("primaryKeyAttributes"))) {
			pk.addObject(o.toString());
		}
		this.primaryKeyAttributeNames = pk;
		NSMutableArray<String> props = new NSMutableArray<String>();
		if (plist.objectForKey("classProperties") != null) {
			for (Object o : _PropertyListParser.array(plist.objectForKey("classProperties"))) {
				props.addObject(o.toString());
			}
		} else {
			props.addObjectsFromArray(attributes.keySet());
			props.addObjectsFromArray(relationships.keySet());
		}
		this.classPropertyNames = props;
		this.fetchSpecificationPlists = fspec;
	}

	public String name() {
		return name;
	}

	public String className() {
		return className;
	}

	public String externalName() {
		return externalName;
	}

	/** The table name without any quoting. */
	String _table() {
		return externalName.replace("`", "");
	}

	public EOModel model() {
		return model;
	}

	public NSArray<EOAttribute> attributes() {
		return new NSArray<EOAttribute>(attributes.values());
	}

	public EOAttribute attributeNamed(String attributeName) {
		return attributes.get(attributeName);
	}

	public NSArray<EORelationship> relationships() {
		return new NSArray<EORelationship>(relationships.values());
	}

	public EORelationship relationshipNamed(String relationshipName) {
		return relationshipName == null ? null : relationships.get(relationshipName);
	}

	public NSArray<String> primaryKeyAttributeNames() {
		return primaryKeyAttributeNames;
	}

	public NSArray<EOAttribute> primaryKeyAttributes() {
		NSMutableArray<EOAttribute> pk = new NSMutableArray<EOAttribute>();
		for (String n : primaryKeyAttributeNames) {
			EOAttribute a = attributeNamed(n);
			if (a == null) {
				throw new IllegalStateException("Entity " + name + ": no primary key attribute " + n);
			}
			pk.addObject(a);
		}
		return pk;
	}

	public NSArray<String> classPropertyNames() {
		return classPropertyNames;
	}

	public synchronized EOClassDescription classDescriptionForInstances() {
		if (classDescription == null) {
			classDescription = new EOEntityClassDescription(this);
		}
		return classDescription;
	}

	// ---------------------------------------------------------------- keys

	/** The global ID of the row (values by attribute name), or null when a key value is missing. */
	public EOGlobalID globalIDForRow(Map<String, ?> row) {
		Object[] values = new Object[primaryKeyAttributeNames.count()];
		for (int i = 0; i < values.length; i++) {
			Object v = row.get(primaryKeyAttributeNames.objectAtIndex(i));
			if (v == null || v instanceof NSKeyValueCoding.Null) {
				return null;
			}
			values[i] = attributeNamed(primaryKeyAttributeNames.objectAtIndex(i))._convert(v);
		}
		return new EOKeyGlobalID(name, values);
	}

	public NSDictionary<String, Object> primaryKeyForGlobalID(EOGlobalID gid) {
		if (!(gid instanceof EOKeyGlobalID)) {
			return null;
		}
		Object[] values = ((EOKeyGlobalID) gid).keyValues();
		NSMutableDictionary<String, Object> pk = new NSMutableDictionary<String, Object>();
		for (int i = 0; i < values.length; i++) {
			pk.setObjectForKey(attributeNamed(primaryKeyAttributeNames.objectAtIndex(i))._convert(values[i]), primaryKeyAttributeNames.objectAtIndex(i));
		}
		return pk;
	}

	public EOQualifier qualifierForPrimaryKey(Map<String, ?> primaryKey) {
		NSMutableArray<EOQualifier> parts = new NSMutableArray<EOQualifier>();
		for (String n : primaryKeyAttributeNames) {
			parts.addObject(new EOKeyValueQualifier(n, EOQualifier.QualifierOperatorEqual, primaryKey.get(n)));
		}
		return parts.count() == 1 ? parts.objectAtIndex(0) : new EOAndQualifier(parts);
	}

	// ---------------------------------------------------------------- fetch specifications

	public synchronized EOFetchSpecification fetchSpecificationNamed(String fetchSpecName) {
		if (fetchSpecifications == null) {
			fetchSpecifications = new LinkedHashMap<String, EOFetchSpecification>();
			if (fetchSpecificationPlists != null) {
				for (String key : fetchSpecificationPlists.allKeys()) {
					fetchSpecifications.put(key, _FetchSpecificationReader.read(this, _PropertyListParser.dict(fetchSpecificationPlists.objectForKey(key))));
				}
			}
		}
		return fetchSpecifications.get(fetchSpecName);
	}

	@Override
	public String toString() {
		return "<EOEntity " + name + " (" + externalName + ")>";
	}
}
