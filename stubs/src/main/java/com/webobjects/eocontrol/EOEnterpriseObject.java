// Stand-in for the WebObjects API com.webobjects.eocontrol.EOEnterpriseObject: an object bound to a row of an entity.
package com.webobjects.eocontrol;

import com.webobjects.foundation.NSKeyValueCodingAdditions;
import com.webobjects.foundation.NSValidation;

public interface EOEnterpriseObject extends NSKeyValueCodingAdditions, EORelationshipManipulation, NSValidation {

	EOEditingContext editingContext();

	String entityName();

	Object storedValueForKey(String key);

	void takeStoredValueForKey(Object value, String key);

}
