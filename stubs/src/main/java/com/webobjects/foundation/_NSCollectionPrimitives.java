// Stand-in for the WebObjects Foundation API com.webobjects.foundation._NSCollectionPrimitives: the hash-table primitive under NSDictionary.
package com.webobjects.foundation;

import java.util.Map;

public class _NSCollectionPrimitives {

	/**
	 * Puts the value for the key into the dictionary's table. In this stand-in the table is the dictionary
	 * itself (NSDictionary's _keys); returns true when the key was new.
	 */
	@SuppressWarnings("unchecked")
	public static boolean addValueInHashTable(Object key, Object value, Object keys, Object objects, Object flags) {
		Map<Object, Object> table = (Map<Object, Object>) keys;
		boolean added = !table.containsKey(key);
		table.put(key, value);
		return added;
	}
}
