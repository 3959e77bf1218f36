// Stand-in for the WebObjects API com.webobjects.appserver.WOAssociation: a binding value, constant or a key path read on a component.
package com.webobjects.appserver;

import com.webobjects.appserver._private.WOConstantValueAssociation;
import com.webobjects.appserver._private.WOKeyValueAssociation;
import com.webobjects.foundation.NSKeyValueCoding;

public abstract class WOAssociation {

	public static WOAssociation associationWithValue(Object value) {
		return new WOConstantValueAssociation(value);
	}

	public static WOAssociation associationWithKeyPath(String keyPath) {
		return new WOKeyValueAssociation(keyPath);
	}

	public abstract Object valueInComponent(WOComponent component);

	public void setValue(Object value, WOComponent component) {
		throw new IllegalStateException("association " + this + " is not settable");
	}

	public boolean isValueSettable() {
		return false;
	}

	/** Truth of a value: null, NullValue, false, 0, "false"/"no"/"0"/"" are false; anything else is true. */
	public static boolean _booleanValue(Object v) {
		if (v == null || v == NSKeyValueCoding.NullValue) {
			return false;
		}
		if (v instanceof Boolean) {
			return (Boolean) v;
		}
		if (v instanceof Number) {
			return ((Number) v).doubleValue() != 0;
		}
		if (v instanceof String) {
			String s = ((String) v).trim();
			return !(s.isEmpty() || s.equalsIgnoreCase("false") || s.equalsIgnoreCase("no") || s.equals("0"));
		}
		return true;
	}

	public boolean booleanValueInComponent(WOComponent component) {
		return _booleanValue(valueInComponent(component));
	}
}
