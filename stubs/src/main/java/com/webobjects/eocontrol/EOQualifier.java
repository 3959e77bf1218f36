// Stand-in for the WebObjects API com.webobjects.eocontrol.EOQualifier: a condition on objects, evaluated in memory (and turned into SQL by the database layer).
package com.webobjects.eocontrol;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSSelector;

public abstract class EOQualifier implements java.io.Serializable {

	public static final NSSelector QualifierOperatorEqual = new NSSelector("isEqualTo", new Class[] { Object.class });
	public static final NSSelector QualifierOperatorNotEqual = new NSSelector("isNotEqualTo", new Class[] { Object.class });
	public static final NSSelector QualifierOperatorLessThan = new NSSelector("isLessThan", new Class[] { Object.class });
	public static final NSSelector QualifierOperatorGreaterThan = new NSSelector("isGreaterThan", new Class[] { Object.class });
	public static final NSSelector QualifierOperatorLessThanOrEqualTo = new NSSelector("isLessThanOrEqualTo", new Class[] { Object.class });
	public static final NSSelector QualifierOperatorGreaterThanOrEqualTo = new NSSelector("isGreaterThanOrEqualTo", new Class[] { Object.class });
	public static final NSSelector QualifierOperatorContains = new NSSelector("doesContain", new Class[] { Object.class });
	public static final NSSelector QualifierOperatorLike = new NSSelector("isLike", new Class[] { Object.class });
	public static final NSSelector QualifierOperatorCaseInsensitiveLike = new NSSelector("isCaseInsensitiveLike", new Class[] { Object.class });

	public abstract boolean evaluateWithObject(Object object);

	/** This qualifier with its $variables replaced by the bindings; with requiresAll false, a part whose variable has no binding is left out. */
	public EOQualifier qualifierWithBindings(Map<String, ?> bindings, boolean requiresAll) {
		return this;
	}

	/** Whether the qualifier has no condition at all (an and/or of nothing). */
	public boolean _isEmpty() {
		return false;
	}

	public static <T> NSArray<T> filteredArrayWithQualifier(List<T> array, EOQualifier qualifier) {
		NSMutableArray<T> result = new NSMutableArray<T>();
		if (array != null) {
			for (T o : array) {
				if (qualifier == null || qualifier.evaluateWithObject(o)) {
					result.addObject(o);
				}
			}
		}
		return result;
	}

	public static <T> void filterArrayWithQualifier(List<T> array, EOQualifier qualifier) {
		if (array == null || qualifier == null) {
			return;
		}
		for (Iterator<T> i = array.iterator(); i.hasNext();) {
			if (!qualifier.evaluateWithObject(i.next())) {
				i.remove();
			}
		}
	}

	/**
	 * Parses a qualifier format: key paths, operators (=, ==, !=, <>, <, >, <=, >=, like, caseInsensitiveLike,
	 * contains), values (numbers, 'text' or "text", nil/null, true/false, $variable), %@ (the next argument; a key
	 * on the left of an operator, a value on the right), %s, %d, %f, and, or, not, parentheses.
	 */
	public static EOQualifier qualifierWithQualifierFormat(String format, List<?> arguments) {
		if (format == null || format.trim().isEmpty()) {
			// an empty format restricts nothing: null, which the AND/OR qualifiers leave out
			return null;
		}
		return new QualifierParser(format, arguments).parse();
	}

	public static EOQualifier qualifierToMatchAllValues(Map<String, ?> values) {
		NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
		for (Map.Entry<String, ?> e : values.entrySet()) {
			qualifiers.addObject(new EOKeyValueQualifier(e.getKey(), QualifierOperatorEqual, e.getValue()));
		}
		return new EOAndQualifier(qualifiers);
	}

	public static EOQualifier qualifierToMatchAnyValue(Map<String, ?> values) {
		NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
		for (Map.Entry<String, ?> e : values.entrySet()) {
			qualifiers.addObject(new EOKeyValueQualifier(e.getKey(), QualifierOperatorEqual, e.getValue()));
		}
		return new EOOrQualifier(qualifiers);
	}

	public static NSSelector operatorSelectorForString(String op) {
		String o = op.trim();
		switch (o.toLowerCase()) {
		case "=":
		case "==":
			return QualifierOperatorEqual;
		case "!=":
		case "<>":
			return QualifierOperatorNotEqual;
		case "<":
			return QualifierOperatorLessThan;
		case ">":
			return QualifierOperatorGreaterThan;
		case "<=":
		case "=<":
			return QualifierOperatorLessThanOrEqualTo;
		case ">=":
		case "=>":
			return QualifierOperatorGreaterThanOrEqualTo;
		case "like":
			return QualifierOperatorLike;
		case "caseinsensitivelike":
			return QualifierOperatorCaseInsensitiveLike;
		case "contains":
			return QualifierOperatorContains;
		default:
			return null;
		}
	}

	public static String stringForOperatorSelector(NSSelector selector) {
		String n = selector == null ? "" : selector.name();
		if (n.equals(QualifierOperatorEqual.name())) {
			return "=";
		}
		if (n.equals(QualifierOperatorNotEqual.name())) {
			return "<>";
		}
		if (n.equals(QualifierOperatorLessThan.name())) {
			return "<";
		}
		if (n.equals(QualifierOperatorGreaterThan.name())) {
			return ">";
		}
		if (n.equals(QualifierOperatorLessThanOrEqualTo.name())) {
			return "<=";
		}
		if (n.equals(QualifierOperatorGreaterThanOrEqualTo.name())) {
			return ">=";
		}
		if (n.equals(QualifierOperatorLike.name())) {
			return "like";
		}
		if (n.equals(QualifierOperatorCaseInsensitiveLike.name())) {
			return "caseInsensitiveLike";
		}
		if (n.equals(QualifierOperatorContains.name())) {
			return "contains";
		}
		return n;
	}

	static List<EOQualifier> _withBindings(List<EOQualifier> qualifiers, Map<String, ?> bindings, boolean requiresAll) {
		List<EOQualifier> result = new ArrayList<EOQualifier>();
		for (EOQualifier q : qualifiers) {
			EOQualifier b = q == null ? null : q.qualifierWithBindings(bindings, requiresAll);
			if (b != null) {
				result.add(b);
			}
		}
		return result;
	}
}
