// Stand-in for the WebObjects API com.webobjects.eocontrol.EOKeyComparisonQualifier: compares the values at two key paths of the same object.
package com.webobjects.eocontrol;

import com.webobjects.foundation.NSKeyValueCodingAdditions;
import com.webobjects.foundation.NSSelector;

/**
 * Reads both key paths from the evaluated object and compares the two values with the selector's
 * operator.
 */
public class EOKeyComparisonQualifier extends EOQualifier {

	private final String leftKey;
	private final NSSelector selector;
	private final String rightKey;

	public EOKeyComparisonQualifier(String leftKey, NSSelector selector, String rightKey) {
		this.leftKey = leftKey;
		this.selector = selector;
		this.rightKey = rightKey;
	}

	public String leftKey() {
		return leftKey;
	}

	public NSSelector selector() {
		return selector;
	}

	public String rightKey() {
		return rightKey;
	}

	@Override
	public boolean evaluateWithObject(Object object) {
		Object l = NSKeyValueCodingAdditions.Utility.valueForKeyPath(object, leftKey);
		Object r = NSKeyValueCodingAdditions.Utility.valueForKeyPath(object, rightKey);
		return EOKeyValueQualifier._matches(l, selector, r);
	}

	@Override
	public String toString() {
		return "(" + leftKey + " " + stringForOperatorSelector(selector) + " " + rightKey + ")";
	}
}
