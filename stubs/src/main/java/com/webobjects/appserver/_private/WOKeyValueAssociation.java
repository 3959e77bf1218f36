// Stand-in for the WebObjects API com.webobjects.appserver._private.WOKeyValueAssociation: a binding read and written through a key path on the component ("^name" reads the component's own binding).
package com.webobjects.appserver._private;

import com.webobjects.appserver.WOAssociation;
import com.webobjects.appserver.WOComponent;
import com.webobjects.foundation.NSKeyValueCodingAdditions;

public class WOKeyValueAssociation extends WOAssociation {

	private final String keyPath;

	public WOKeyValueAssociation(String keyPath) {
		this.keyPath = keyPath;
	}

	@Override
	public Object valueInComponent(WOComponent component) {
		if (component == null) {
			return null;
		}
		// In WebObjects a ^ binding becomes a WOBindingNameAssociation; here this class resolves
		// it through the component's own binding.
		if (keyPath.startsWith("^")) {
			String binding = keyPath.substring(1);
			int dot = binding.indexOf('.');
			Object v = component.valueForBinding(dot < 0 ? binding : binding.substring(0, dot));
			return dot < 0 || v == null ? v : NSKeyValueCodingAdditions.Utility.valueForKeyPath(v, binding.substring(dot + 1));
		}
		return component.valueForKeyPath(keyPath);
	}

	@Override
	public void setValue(Object value, WOComponent component) {
		if (component == null) {
			return;
		}
		if (keyPath.startsWith("^") && keyPath.indexOf('.') < 0) {
			component.setValueForBinding(value, keyPath.substring(1));
			return;
		}
		component.takeValueForKeyPath(value, keyPath);
	}

	@Override
	public boolean isValueSettable() {
		return true;
	}

	@Override
	public String toString() {
		return "<WOKeyValueAssociation " + keyPath + ">";
	}
}
