// Stand-in for the Wonder API er.extensions.eof.ERXKey: a typed key (path) that builds qualifiers and sort orderings.
package er.extensions.eof;

import java.util.Collection;

import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOKeyComparisonQualifier;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EONotQualifier;
import com.webobjects.eocontrol.EOOrQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.qualifiers.ERXAndQualifier;
import er.extensions.qualifiers.ERXKeyComparisonQualifier;
import er.extensions.qualifiers.ERXKeyValueQualifier;
import er.extensions.qualifiers.ERXNotQualifier;
import er.extensions.qualifiers.ERXOrQualifier;

public class ERXKey<T> {

	private final String key;

	public ERXKey(String key) {
		this.key = key;
	}

	public String key() {
		return key;
	}

	@Override
	public String toString() {
		return key;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ERXKey && ((ERXKey<?>) o).key.equals(key);
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}

	// ---------------------------------------------------------------- paths

	public <U> ERXKey<U> dot(ERXKey<U> child) {
		return new ERXKey<U>(key + "." + child.key());
	}

	/** The sort orderings with their keys prefixed with this key. */
	public ERXSortOrdering.ERXSortOrderings dot(java.util.List<? extends EOSortOrdering> orderings) {
		ERXSortOrdering.ERXSortOrderings prefixed = new ERXSortOrdering.ERXSortOrderings();
		for (EOSortOrdering o : orderings) {
			prefixed.addObject(new ERXSortOrdering(key + "." + o.key(), o.selector()));
		}
		return prefixed;
	}

	/** The qualifier with every key it names prefixed with this key. */
	public EOQualifier dot(EOQualifier qualifier) {
		return prefix(qualifier, key + ".");
	}

	static EOQualifier prefix(EOQualifier q, String prefix) {
		if (q == null) {
			return null;
		}
		if (q instanceof EOAndQualifier || q instanceof EOOrQualifier) {
			NSMutableArray<EOQualifier> parts = new NSMutableArray<EOQualifier>();
			for (EOQualifier p : q instanceof EOAndQualifier ? ((EOAndQualifier) q).qualifiers() : ((EOOrQualifier) q).qualifiers()) {
				parts.addObject(prefix(p, prefix));
			}
			return q instanceof EOAndQualifier ? new ERXAndQualifier(parts) : new ERXOrQualifier(parts);
		}
		if (q instanceof EONotQualifier) {
			return new ERXNotQualifier(prefix(((EONotQualifier) q).qualifier(), prefix));
		}
		if (q instanceof EOKeyValueQualifier) {
			EOKeyValueQualifier k = (EOKeyValueQualifier) q;
			return new ERXKeyValueQualifier(prefix + k.key(), k.selector(), k.value());
		}
		if (q instanceof EOKeyComparisonQualifier) {
			EOKeyComparisonQualifier k = (EOKeyComparisonQualifier) q;
			return new ERXKeyComparisonQualifier(prefix + k.leftKey(), k.selector(), prefix + k.rightKey());
		}
		throw new IllegalArgumentException("Cannot prefix the keys of " + q.getClass().getName());
	}

	// ---------------------------------------------------------------- values

	// ---------------------------------------------------------------- qualifiers

	private ERXKeyValueQualifier q(com.webobjects.foundation.NSSelector selector, Object value) {
		return new ERXKeyValueQualifier(key, selector, value);
	}

	public ERXKeyValueQualifier is(T value) {
		return q(EOQualifier.QualifierOperatorEqual, value);
	}

	public ERXKeyValueQualifier eq(T value) {
		return is(value);
	}

	public ERXKeyValueQualifier isNot(T value) {
		return q(EOQualifier.QualifierOperatorNotEqual, value);
	}

	public ERXKeyValueQualifier ne(T value) {
		return isNot(value);
	}

	private ERXKeyComparisonQualifier k(com.webobjects.foundation.NSSelector selector, ERXKey<?> other) {
		return new ERXKeyComparisonQualifier(key, selector, other.key());
	}

	public ERXKeyComparisonQualifier lessThan(ERXKey<T> other) {
		return k(EOQualifier.QualifierOperatorLessThan, other);
	}

	public ERXKeyValueQualifier isTrue() {
		return q(EOQualifier.QualifierOperatorEqual, Boolean.TRUE);
	}

	public ERXKeyValueQualifier isFalse() {
		return q(EOQualifier.QualifierOperatorEqual, Boolean.FALSE);
	}

	public ERXKeyValueQualifier isNull() {
		return q(EOQualifier.QualifierOperatorEqual, null);
	}

	public ERXKeyValueQualifier isNotNull() {
		return q(EOQualifier.QualifierOperatorNotEqual, null);
	}

	public ERXKeyValueQualifier greaterThan(T value) {
		return q(EOQualifier.QualifierOperatorGreaterThan, value);
	}

	public ERXKeyValueQualifier gt(T value) {
		return greaterThan(value);
	}

	public ERXKeyValueQualifier greaterThanOrEqualTo(T value) {
		return q(EOQualifier.QualifierOperatorGreaterThanOrEqualTo, value);
	}

	public ERXKeyValueQualifier gte(T value) {
		return greaterThanOrEqualTo(value);
	}

	public ERXKeyValueQualifier lessThan(T value) {
		return q(EOQualifier.QualifierOperatorLessThan, value);
	}

	public ERXKeyValueQualifier lessThanOrEqualTo(T value) {
		return q(EOQualifier.QualifierOperatorLessThanOrEqualTo, value);
	}

	public ERXKeyValueQualifier lte(T value) {
		return lessThanOrEqualTo(value);
	}

	public ERXKeyValueQualifier likeInsensitive(String pattern) {
		return q(EOQualifier.QualifierOperatorCaseInsensitiveLike, pattern);
	}

	public ERXKeyValueQualifier startsWith(String prefix) {
		return q(EOQualifier.QualifierOperatorLike, prefix + "*");
	}

	/** The text contains the value, ignoring case. */
	public ERXKeyValueQualifier contains(String text) {
		return q(EOQualifier.QualifierOperatorCaseInsensitiveLike, "*" + text + "*");
	}

	/** The value is one of the given values. */
	public ERXOrQualifier in(Collection<? extends T> values) {
		NSMutableArray<EOQualifier> parts = new NSMutableArray<EOQualifier>();
		if (values != null) {
			for (T v : values) {
				parts.addObject(is(v));
			}
		}
		return new ERXOrQualifier(parts);
	}

	// ---------------------------------------------------------------- sort orderings

	public ERXSortOrdering asc() {
		return ERXS.asc(key);
	}

	public ERXSortOrdering desc() {
		return ERXS.desc(key);
	}

	public ERXSortOrdering ascInsensitive() {
		return ERXS.ascInsensitive(key);
	}

	public ERXSortOrdering.ERXSortOrderings ascs() {
		return ERXS.ascs(key);
	}

	public ERXSortOrdering.ERXSortOrderings descs() {
		return ERXS.descs(key);
	}

	public ERXSortOrdering.ERXSortOrderings ascInsensitives() {
		return ERXS.ascInsensitives(key);
	}

	public ERXSortOrdering.ERXSortOrderings descInsensitives() {
		return ERXS.descInsensitives(key);
	}
}
