// Stand-in for the WebObjects API com.webobjects.eocontrol.EOKeyGlobalID: a global ID made of an entity name and its primary key values.
package com.webobjects.eocontrol;

import java.util.Arrays;

public class EOKeyGlobalID extends EOGlobalID {

	private final String entityName;
	private final Object[] keyValues;

	public EOKeyGlobalID(String entityName, Object[] keyValues) {
		this.entityName = entityName;
		this.keyValues = keyValues.clone();
		for (int i = 0; i < this.keyValues.length; i++) {
			// 5, 5L and 5.0 from different drivers name the same row
			if (this.keyValues[i] instanceof Number && !(this.keyValues[i] instanceof Double)) {
				this.keyValues[i] = Long.valueOf(((Number) this.keyValues[i]).longValue());
			}
		}
	}

	public String entityName() {
		return entityName;
	}

	public Object[] keyValues() {
		return keyValues.clone();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof EOKeyGlobalID && ((EOKeyGlobalID) o).entityName.equals(entityName)
				&& Arrays.equals(((EOKeyGlobalID) o).keyValues, keyValues);
	}

	@Override
	public int hashCode() {
		return entityName.hashCode() * 31 + Arrays.hashCode(keyValues);
	}

	@Override
	public String toString() {
		return "_EOKeyGlobalID:" + entityName + Arrays.toString(keyValues);
	}
}
