// Stand-in for the WebObjects API com.webobjects.eocontrol.EOEnterpriseObject: an object bound to a row of an entity.
package com.webobjects.eocontrol;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSKeyValueCodingAdditions;
import com.webobjects.foundation.NSValidation;

public interface EOEnterpriseObject extends NSKeyValueCodingAdditions, EORelationshipManipulation, NSValidation {

	EOEditingContext editingContext();

	EOClassDescription classDescription();

	String entityName();

	Object storedValueForKey(String key);

	void takeStoredValueForKey(Object value, String key);

	NSArray<String> attributeKeys();

	NSArray<String> toOneRelationshipKeys();

	NSArray<String> toManyRelationshipKeys();

	NSDictionary<String, Object> snapshot();

	NSDictionary<String, Object> changesFromSnapshot(NSDictionary<String, Object> snapshot);

	void awakeFromInsertion(EOEditingContext ec);

	void awakeFromFetch(EOEditingContext ec);

	void validateForSave() throws NSValidation.ValidationException;

	void validateForInsert() throws NSValidation.ValidationException;

	void validateForUpdate() throws NSValidation.ValidationException;

	void validateForDelete() throws NSValidation.ValidationException;

	void willRead();

	void willChange();

	boolean isFault();

	String eoShallowDescription();

}
