// Stand-in for the WebObjects API com.webobjects.eocontrol.EORelationshipManipulation: edits of relationship properties.
package com.webobjects.eocontrol;

public interface EORelationshipManipulation {

	void addObjectToPropertyWithKey(Object object, String key);

	void removeObjectFromPropertyWithKey(Object object, String key);
}
