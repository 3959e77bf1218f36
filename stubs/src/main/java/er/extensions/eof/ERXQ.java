// Stand-in for the Wonder API er.extensions.eof.ERXQ: short builders for qualifiers, and array filters.
package er.extensions.eof;

import java.util.Collection;
import java.util.List;

import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSSelector;

import er.extensions.qualifiers.ERXAndQualifier;
import er.extensions.qualifiers.ERXKeyValueQualifier;
import er.extensions.qualifiers.ERXOrQualifier;

public class ERXQ {

	/** All the non-null qualifiers. */
	public static ERXAndQualifier and(EOQualifier... qualifiers) {
		return new ERXAndQualifier(qualifiers == null ? new NSArray<EOQualifier>() : new NSArray<EOQualifier>(qualifiers));
	}

	public static ERXAndQualifier and(Collection<? extends EOQualifier> qualifiers) {
		return new ERXAndQualifier(new NSArray<EOQualifier>(qualifiers));
	}

	/** Any of the non-null qualifiers. */
	public static ERXOrQualifier or(EOQualifier... qualifiers) {
		return new ERXOrQualifier(qualifiers == null ? new NSArray<EOQualifier>() : new NSArray<EOQualifier>(qualifiers));
	}

	public static ERXOrQualifier or(Collection<? extends EOQualifier> qualifiers) {
		return new ERXOrQualifier(new NSArray<EOQualifier>(qualifiers));
	}

	public static ERXKeyValueQualifier compare(String key, NSSelector selector, Object value) {
		return new ERXKeyValueQualifier(key, selector, value);
	}

	public static ERXKeyValueQualifier equals(String key, Object value) {
		return compare(key, EOQualifier.QualifierOperatorEqual, value);
	}

	public static ERXKeyValueQualifier is(String key, Object value) {
		return equals(key, value);
	}

	public static ERXKeyValueQualifier notEquals(String key, Object value) {
		return compare(key, EOQualifier.QualifierOperatorNotEqual, value);
	}

	public static ERXKeyValueQualifier isNull(String key) {
		return equals(key, null);
	}

	public static ERXKeyValueQualifier isNotNull(String key) {
		return notEquals(key, null);
	}

	public static ERXKeyValueQualifier isTrue(String key) {
		return equals(key, Boolean.TRUE);
	}

	public static ERXKeyValueQualifier isFalse(String key) {
		return equals(key, Boolean.FALSE);
	}

	public static ERXKeyValueQualifier greaterThan(String key, Object value) {
		return compare(key, EOQualifier.QualifierOperatorGreaterThan, value);
	}

	public static ERXKeyValueQualifier greaterThanOrEqualTo(String key, Object value) {
		return compare(key, EOQualifier.QualifierOperatorGreaterThanOrEqualTo, value);
	}

	public static ERXKeyValueQualifier lessThan(String key, Object value) {
		return compare(key, EOQualifier.QualifierOperatorLessThan, value);
	}

	public static ERXKeyValueQualifier lessThanOrEqualTo(String key, Object value) {
		return compare(key, EOQualifier.QualifierOperatorLessThanOrEqualTo, value);
	}

	public static ERXKeyValueQualifier like(String key, Object pattern) {
		return compare(key, EOQualifier.QualifierOperatorLike, pattern);
	}

	public static ERXKeyValueQualifier likeInsensitive(String key, Object pattern) {
		return compare(key, EOQualifier.QualifierOperatorCaseInsensitiveLike, pattern);
	}

	/** The text at key contains the value, ignoring case. */
	public static ERXKeyValueQualifier contains(String key, String value) {
		return likeInsensitive(key, "*" + value + "*");
	}

	public static ERXKeyValueQualifier startsWith(String key, String value) {
		return like(key, value + "*");
	}

	public static ERXKeyValueQualifier endsWith(String key, String value) {
		return like(key, "*" + value);
	}

	public static <T> NSArray<T> filtered(List<T> array, EOQualifier qualifier) {
		return EOQualifier.filteredArrayWithQualifier(array, qualifier);
	}

	public static <T> NSArray<T> filter(List<T> array, EOQualifier qualifier) {
		return filtered(array, qualifier);
	}

	public static <T> T first(List<T> array, EOQualifier qualifier) {
		if (array != null) {
			for (T o : array) {
				if (qualifier == null || qualifier.evaluateWithObject(o)) {
					return o;
				}
			}
		}
		return null;
	}
}
