// Stand-in for the WebObjects API com.webobjects.eoaccess.EORelationship: a to-one or to-many link to another entity, by joins or through a definition (a flattened key path).
package com.webobjects.eoaccess;

import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOClassDescription;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSMutableArray;

/**
 * Plist keys: name, destination, isToMany (Y/N), joins ({ sourceAttribute; destinationAttribute; }), or definition
 * ("toJoin.toDestination", for a many-to-many through a join entity), deleteRule (EODeleteRuleNullify,
 * EODeleteRuleCascade, EODeleteRuleDeny, EODeleteRuleNoAction).
 */
public class EORelationship {

	private final EOEntity entity;
	private final String name;
	private final String destinationName;
	private final boolean toMany;
	private final String definition;
	private final String deleteRule;
	private final NSArray<NSDictionary<String, Object>> joinPlists;
	private NSArray<EOJoin> joins;
	private EORelationship inverse;
	private boolean inverseDone;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	EORelationship(EOEntity entity, NSDictionary<String, Object> plist) {
		this.entity = entity;
		this.name = (String) plist.objectForKey("name");
		this.destinationName = (String) plist.objectForKey("destination");
		this.toMany = _PropertyListParser.bool(plist.objectForKey("isToMany"), false);
		this.definition = (String) plist.objectForKey("definition");
		this.deleteRule = (String) plist.objectForKey("deleteRule");
		// Only name, destination, isToMany, definition, deleteRule and joins are read.
		// Relationship keys that WebObjects also honours, such as joinSemantic, ownsDestination
		// and propagatesPrimaryKey, have no effect here.
		this.joinPlists = (NSArray) _PropertyListParser.array(plist.objectForKey("joins"));
	}

	public String name() {
		return name;
	}

	public EOEntity entity() {
		return entity;
	}

	public boolean isToMany() {
		return toMany;
	}

	public boolean isFlattened() {
		return definition != null && !definition.isEmpty();
	}

	/** The relationships a flattened relationship goes through, in order (just this one when not flattened). */
	public NSArray<EORelationship> componentRelationships() {
		if (!isFlattened()) {
			return new NSArray<EORelationship>(this);
		}
		NSMutableArray<EORelationship> path = new NSMutableArray<EORelationship>();
		EOEntity e = entity;
		for (String step : definition.split("\\.")) {
			EORelationship r = e.relationshipNamed(step);
			if (r == null) {
				throw new IllegalStateException("Relationship " + entity.name() + "." + name + ": no relationship " + step + " in " + e.name());
			}
			path.addObjectsFromArray(r.componentRelationships());
			e = r.destinationEntity();
		}
		return path;
	}

	public EOEntity destinationEntity() {
		if (isFlattened()) {
			NSArray<EORelationship> path = componentRelationships();
			return path.lastObject().destinationEntity();
		}
		EOEntity d = entity.model().modelGroup() != null ? entity.model().modelGroup().entityNamed(destinationName) : entity.model().entityNamed(destinationName);
		if (d == null) {
			throw new IllegalStateException("Relationship " + entity.name() + "." + name + ": no entity " + destinationName);
		}
		return d;
	}

	public synchronized NSArray<EOJoin> joins() {
		if (joins == null) {
			NSMutableArray<EOJoin> list = new NSMutableArray<EOJoin>();
			if (!isFlattened()) {
				EOEntity d = destinationEntity();
				for (NSDictionary<String, Object> j : joinPlists) {
					EOAttribute s = entity.attributeNamed((String) j.objectForKey("sourceAttribute"));
					EOAttribute t = d.attributeNamed((String) j.objectForKey("destinationAttribute"));
					if (s == null || t == null) {
						throw new IllegalStateException("Relationship " + entity.name() + "." + name + ": bad join " + j);
					}
					list.addObject(new EOJoin(s, t));
				}
			}
			joins = list;
		}
		return joins;
	}

	public NSArray<EOAttribute> sourceAttributes() {
		NSMutableArray<EOAttribute> a = new NSMutableArray<EOAttribute>();
		for (EOJoin j : joins()) {
			a.addObject(j.sourceAttribute());
		}
		return a;
	}

	public NSArray<EOAttribute> destinationAttributes() {
		NSMutableArray<EOAttribute> a = new NSMutableArray<EOAttribute>();
		for (EOJoin j : joins()) {
			a.addObject(j.destinationAttribute());
		}
		return a;
	}

	public int deleteRule() {
		if (deleteRule == null) {
			return EOClassDescription.DeleteRuleNullify;
		}
		switch (deleteRule) {
		case "EODeleteRuleCascade":
			return EOClassDescription.DeleteRuleCascade;
		case "EODeleteRuleDeny":
			return EOClassDescription.DeleteRuleDeny;
		case "EODeleteRuleNoAction":
			return EOClassDescription.DeleteRuleNoAction;
		default:
			return EOClassDescription.DeleteRuleNullify;
		}
	}

	/** The relationship of the destination entity that goes back the same way, or null. */
	public synchronized EORelationship inverseRelationship() {
		if (!inverseDone) {
			inverseDone = true;
			EOEntity d = destinationEntity();
			for (EORelationship r : d.relationships()) {
				if (r != this && r._isInverseOf(this)) {
					inverse = r;
					break;
				}
			}
		}
		return inverse;
	}

	boolean _isInverseOf(EORelationship other) {
		if (isFlattened() != other.isFlattened() || !destinationEntity().name().equals(other.entity().name())
				|| !entity.name().equals(other.destinationEntity().name())) {
			return false;
		}
		if (isFlattened()) {
			NSArray<EORelationship> mine = componentRelationships();
			NSArray<EORelationship> theirs = other.componentRelationships();
			if (mine.count() != theirs.count()) {
				return false;
			}
			for (int i = 0; i < mine.count(); i++) {
				if (!mine.objectAtIndex(i)._isInverseOf(theirs.objectAtIndex(theirs.count() - 1 - i))) {
					return false;
				}
			}
			return true;
		}
		NSArray<EOJoin> a = joins();
		NSArray<EOJoin> b = other.joins();
		if (a.count() != b.count() || a.isEmpty()) {
			return false;
		}
		for (EOJoin j : a) {
			boolean found = false;
			for (EOJoin k : b) {
				if (k.sourceAttribute().name().equals(j.destinationAttribute().name())
						&& k.destinationAttribute().name().equals(j.sourceAttribute().name())) {
					found = true;
				}
			}
			if (!found) {
				return false;
			}
		}
		return true;
	}

	/** The qualifier (on the destination entity) for the destination rows of a source row given by attribute name. */
	public EOQualifier qualifierWithSourceRow(NSDictionary<String, Object> sourceRow) {
		if (sourceRow == null) {
			throw new IllegalArgumentException("No source row for relationship " + entity.name() + "." + name + " (an object not yet saved has none)");
		}
		NSMutableArray<EOQualifier> parts = new NSMutableArray<EOQualifier>();
		if (isFlattened()) {
			NSArray<EORelationship> path = componentRelationships();
			StringBuilder back = new StringBuilder();
			for (int i = path.count() - 1; i >= 1; i--) {
				EORelationship inv = path.objectAtIndex(i).inverseRelationship();
				if (inv == null) {
					throw new IllegalStateException("Relationship " + entity.name() + "." + name + ": no inverse for " + path.objectAtIndex(i).name());
				}
				back.append(inv.name()).append('.');
			}
			for (EOJoin j : path.objectAtIndex(0).joins()) {
				parts.addObject(new EOKeyValueQualifier(back + j.destinationAttribute().name(), EOQualifier.QualifierOperatorEqual,
						_value(sourceRow, j.sourceAttribute().name())));
			}
		} else {
			for (EOJoin j : joins()) {
				parts.addObject(new EOKeyValueQualifier(j.destinationAttribute().name(), EOQualifier.QualifierOperatorEqual,
						_value(sourceRow, j.sourceAttribute().name())));
			}
		}
		return parts.count() == 1 ? parts.objectAtIndex(0) : new EOAndQualifier(parts);
	}

	private static Object _value(NSDictionary<String, Object> row, String key) {
		Object v = row == null ? null : row.objectForKey(key);
		return v instanceof NSKeyValueCoding.Null ? null : v;
	}

	@Override
	public String toString() {
		return "<EORelationship " + entity.name() + "." + name + (toMany ? " to-many " : " to-one ") + destinationName + ">";
	}
}
