// Stand-in for the WebObjects API com.webobjects.eocontrol.EOKeyValueQualifier: compares the value at a key path with a given value.
package com.webobjects.eocontrol;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Map;
import java.util.regex.Pattern;

import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSKeyValueCodingAdditions;
import com.webobjects.foundation.NSSelector;

public class EOKeyValueQualifier extends EOQualifier {

	private final String key;
	private final NSSelector selector;
	private final Object value;

	public EOKeyValueQualifier(String key, NSSelector selector, Object value) {
		this.key = key;
		this.selector = selector;
		this.value = value instanceof NSKeyValueCoding.Null ? null : value;
	}

	public String key() {
		return key;
	}

	public NSSelector selector() {
		return selector;
	}

	public Object value() {
		return value;
	}

	@Override
	public boolean evaluateWithObject(Object object) {
		Object v = object == null ? null : NSKeyValueCodingAdditions.Utility.valueForKeyPath(object, key);
		return _matches(v, selector, value);
	}

	/** left op right, as the selector says; a collection on the left (a key path through a to-many) matches if one element does. */
	static boolean _matches(Object left, NSSelector selector, Object right) {
		String op = selector.name();
		if (left instanceof NSKeyValueCoding.Null) {
			left = null;
		}
		if (right instanceof NSKeyValueCoding.Null) {
			right = null;
		}
		if (op.equals(QualifierOperatorContains.name())) {
			if (left instanceof Collection) {
				for (Object o : (Collection<?>) left) {
					if (_equal(o, right)) {
						return true;
					}
				}
				return false;
			}
			return left != null && right != null && left.toString().toLowerCase().contains(right.toString().toLowerCase());
		}
		if (left instanceof Collection && !(right instanceof Collection)) {
			for (Object o : (Collection<?>) left) {
				if (_matches(o, selector, right)) {
					return true;
				}
			}
			return false;
		}
		if (op.equals(QualifierOperatorEqual.name())) {
			return _equal(left, right);
		}
		if (op.equals(QualifierOperatorNotEqual.name())) {
			return !_equal(left, right);
		}
		if (op.equals(QualifierOperatorLike.name()) || op.equals(QualifierOperatorCaseInsensitiveLike.name())) {
			if (left == null || right == null) {
				return left == null && right == null;
			}
			return _like(left.toString(), right.toString(), op.equals(QualifierOperatorCaseInsensitiveLike.name()));
		}
		if (left == null || right == null) {
			return false;
		}
		int c = EOSortOrdering.compareValues(left, right, false);
		if (op.equals(QualifierOperatorLessThan.name())) {
			return c < 0;
		}
		if (op.equals(QualifierOperatorGreaterThan.name())) {
			return c > 0;
		}
		if (op.equals(QualifierOperatorLessThanOrEqualTo.name())) {
			return c <= 0;
		}
		if (op.equals(QualifierOperatorGreaterThanOrEqualTo.name())) {
			return c >= 0;
		}
		throw new IllegalArgumentException("Unknown qualifier operator " + op);
	}

	static boolean _equal(Object a, Object b) {
		if (a == b) {
			return true;
		}
		if (a == null || b == null) {
			return false;
		}
		if (a instanceof Number && b instanceof Number) {
			return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString())) == 0;
		}
		if (a instanceof Boolean && b instanceof Number) {
			return ((Boolean) a) == (((Number) b).intValue() != 0);
		}
		if (b instanceof Boolean && a instanceof Number) {
			return ((Boolean) b) == (((Number) a).intValue() != 0);
		}
		if (a instanceof java.util.Date && b instanceof java.util.Date) {
			return ((java.util.Date) a).getTime() == ((java.util.Date) b).getTime();
		}
		if (a instanceof EOEnterpriseObject && b instanceof EOEnterpriseObject) {
			// objects of different editing contexts are equal when they are the same row
			EOEditingContext ea = ((EOEnterpriseObject) a).editingContext();
			EOEditingContext eb = ((EOEnterpriseObject) b).editingContext();
			EOGlobalID ga = ea == null ? null : ea.globalIDForObject((EOEnterpriseObject) a);
			return ga != null && !ga.isTemporary() && eb != null && ga.equals(eb.globalIDForObject((EOEnterpriseObject) b));
		}
		return a.equals(b);
	}

	/** SQL-like match: * any run of characters, ? one character. */
	static boolean _like(String text, String pattern, boolean caseInsensitive) {
		StringBuilder regex = new StringBuilder();
		for (char c : pattern.toCharArray()) {
			if (c == '*') {
				regex.append(".*");
			} else if (c == '?') {
				regex.append('.');
			} else {
				regex.append(Pattern.quote(String.valueOf(c)));
			}
		}
		int flags = Pattern.DOTALL | (caseInsensitive ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0);
		return Pattern.compile(regex.toString(), flags).matcher(text).matches();
	}

	@Override
	public EOQualifier qualifierWithBindings(Map<String, ?> bindings, boolean requiresAll) {
		if (!(value instanceof EOQualifierVariable)) {
			return this;
		}
		String name = ((EOQualifierVariable) value).key();
		Object bound = bindings == null ? null : NSKeyValueCodingAdditions.Utility.valueForKeyPath(bindings, name);
		if (bound == null) {
			if (requiresAll) {
				// With requiresAll and no binding, this stub throws IllegalStateException, whereas
				// WebObjects throws EOQualifier.QualifierVariableSubstitutionException.
				throw new IllegalStateException("No binding for the variable $" + name);
			}
			return null;
		}
		return new EOKeyValueQualifier(key, selector, bound);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof EOKeyValueQualifier)) {
			return false;
		}
		EOKeyValueQualifier q = (EOKeyValueQualifier) o;
		return q.key.equals(key) && q.selector.name().equals(selector.name()) && (value == null ? q.value == null : value.equals(q.value));
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}

	@Override
	public String toString() {
		String v;
		if (value == null) {
			v = "nil";
		} else if (value instanceof String) {
			v = "'" + value + "'";
		} else if (value instanceof Number || value instanceof EOQualifierVariable) {
			v = value.toString();
		} else {
			v = "(" + value.getClass().getName() + ")'" + value + "'";
		}
		return "(" + key + " " + stringForOperatorSelector(selector) + " " + v + ")";
	}
}
