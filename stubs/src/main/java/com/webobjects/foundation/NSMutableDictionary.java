// Stand-in for the WebObjects Foundation API com.webobjects.foundation.NSMutableDictionary.
package com.webobjects.foundation;

import java.util.Map;

public class NSMutableDictionary<K, V> extends NSDictionary<K, V> {

	public NSMutableDictionary() {
		super();
	}

	public NSMutableDictionary(V object, K key) {
		super(object, key);
	}

	public NSMutableDictionary(Map<? extends K, ? extends V> map) {
		super(map);
	}

	public void setObjectForKey(V object, K key) {
		// Only a null object is rejected here, and a null key is stored. WebObjects throws
		// IllegalArgumentException for a null key as well.
		if (object == null) {
			throw new IllegalArgumentException("Attempt to insert null object into an NSMutableDictionary for key " + key);
		}
		put(key, object);
	}

	public V removeObjectForKey(Object key) {
		return remove(key);
	}

	public void removeAllObjects() {
		clear();
	}

	public void addEntriesFromDictionary(Map<? extends K, ? extends V> map) {
		if (map != null) {
			putAll(map);
		}
	}
}
