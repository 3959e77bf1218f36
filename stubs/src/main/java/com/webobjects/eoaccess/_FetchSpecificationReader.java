// Stand-in for the WebObjects API (com.webobjects.eoaccess): reads the named fetch specifications of an entity (<Entity>.fspec).
package com.webobjects.eoaccess;

import java.math.BigDecimal;

import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOKeyComparisonQualifier;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EONotQualifier;
import com.webobjects.eocontrol.EOOrQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOQualifierVariable;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSSelector;

/**
 * Each entry: { entityName; qualifierFormat = "key = $var and ..."; or qualifier = { class = EOKeyValueQualifier;
 * key; selectorName = "isEqualTo:"; value = { class = EOQualifierVariable; _key = var; }; } (EOAndQualifier and
 * EOOrQualifier with qualifiers = (...), EONotQualifier with qualifier, EOKeyComparisonQualifier with leftKey and
 * rightKey); sortOrderings = ({ key; selectorName = "compareAscending:"; }); fetchLimit; usesDistinct; isDeep; }
 */
final class _FetchSpecificationReader {

	private _FetchSpecificationReader() {
	}

	static EOFetchSpecification read(EOEntity entity, NSDictionary<String, Object> plist) {
		EOQualifier qualifier = null;
		if (plist.objectForKey("qualifierFormat") != null) {
			qualifier = EOQualifier.qualifierWithQualifierFormat((String) plist.objectForKey("qualifierFormat"), null);
		} else if (plist.objectForKey("qualifier") != null) {
			qualifier = qualifier(entity, _PropertyListParser.dict(plist.objectForKey("qualifier")));
		}
		NSMutableArray<EOSortOrdering> orderings = new NSMutableArray<EOSortOrdering>();
		for (Object o : _PropertyListParser.array(plist.objectForKey("sortOrderings"))) {
			NSDictionary<String, Object> d = _PropertyListParser.dict(o);
			orderings.addObject(new EOSortOrdering((String) d.objectForKey("key"), selector((String) d.objectForKey("selectorName"), true)));
		}
		String entityName = (String) plist.objectForKey("entityName");
		// Only entityName, qualifierFormat or qualifier, sortOrderings, usesDistinct, isDeep and
		// fetchLimit are read. Other fetch specification keys that WebObjects reads, such as
		// prefetchingRelationshipKeyPaths, rawRowKeyPaths and refreshesRefetchedObjects, have no
		// effect here.
		EOFetchSpecification fs = new EOFetchSpecification(entityName == null ? entity.name() : entityName, qualifier, orderings,
				_PropertyListParser.bool(plist.objectForKey("usesDistinct"), false), _PropertyListParser.bool(plist.objectForKey("isDeep"), true),
				null);
		if (plist.objectForKey("fetchLimit") != null) {
			fs.setFetchLimit(Integer.parseInt(plist.objectForKey("fetchLimit").toString()));
		}
		return fs;
	}

	private static NSSelector selector(String name, boolean sort) {
		String n = name == null ? (sort ? "compareAscending" : "isEqualTo") : name.replace(":", "");
		NSSelector s = sort ? null : EOQualifier.operatorSelectorForString(n);
		return s != null ? s : new NSSelector(n, new Class[] { Object.class });
	}

	private static EOQualifier qualifier(EOEntity entity, NSDictionary<String, Object> d) {
		String c = (String) d.objectForKey("class");
		if (c == null) {
			c = "EOKeyValueQualifier";
		}
		c = c.substring(c.lastIndexOf('.') + 1);
		switch (c) {
		case "EOAndQualifier":
		case "EOOrQualifier": {
			NSMutableArray<EOQualifier> parts = new NSMutableArray<EOQualifier>();
			for (Object o : _PropertyListParser.array(d.objectForKey("qualifiers"))) {
				parts.addObject(qualifier(entity, _PropertyListParser.dict(o)));
			}
			return c.equals("EOAndQualifier") ? new EOAndQualifier(parts) : new EOOrQualifier(parts);
		}
		case "EONotQualifier":
			return new EONotQualifier(qualifier(entity, _PropertyListParser.dict(d.objectForKey("qualifier"))));
		case "EOKeyComparisonQualifier":
			return new EOKeyComparisonQualifier((String) d.objectForKey("leftKey"), selector((String) d.objectForKey("selectorName"), false),
					(String) d.objectForKey("rightKey"));
		default:
			String key = (String) d.objectForKey("key");
			return new EOKeyValueQualifier(key, selector((String) d.objectForKey("selectorName"), false), value(entity, key, d.objectForKey("value")));
		}
	}

	private static Object value(EOEntity entity, String key, Object v) {
		if (v instanceof NSDictionary) {
			NSDictionary<String, Object> d = _PropertyListParser.dict(v);
			String c = String.valueOf(d.objectForKey("class"));
			if (c.endsWith("EOQualifierVariable")) {
				return new EOQualifierVariable((String) d.objectForKey("_key"));
			}
			if (c.endsWith("EONull")) {
				return null;
			}
			Object inner = d.objectForKey("value");
			if (c.endsWith("NSNumber") || c.endsWith("NSDecimalNumber")) {
				String s = String.valueOf(inner);
				return s.contains(".") ? (Object) new BigDecimal(s) : (Object) Long.valueOf(s);
			}
			v = inner;
		}
		if (v instanceof NSArray) {
			return v;
		}
		EOAttribute a = entity.attributeNamed(key);
		return a == null || v == null ? v : a._convert(v);
	}
}
