// Stand-in for the WebObjects Foundation API com.webobjects.foundation.NSDictionary: a map with key-value coding.
package com.webobjects.foundation;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Extends LinkedHashMap, so put, remove and the other Map mutators change even an immutable
 * NSDictionary in this stub. In WebObjects, NSDictionary is immutable and those Map calls throw
 * UnsupportedOperationException.
 */
public class NSDictionary<K, V> extends LinkedHashMap<K, V> implements NSKeyValueCodingAdditions {

	/** The hash-table state subclasses reach: here the table is the map itself (see _NSCollectionPrimitives). */
	protected transient int _capacity = Integer.MAX_VALUE;
	protected transient int _count;
	protected transient Object _keys = this;
	protected transient Object _objects;
	protected transient Object _flags;
	protected transient Object _keysCache;
	protected transient Object _keySetCache;
	protected transient Object _entrySetCache;
	protected transient Object _objectsCache;

	public NSDictionary() {
		super();
	}

	public NSDictionary(V object, K key) {
		super();
		put(key, object);
	}

	public NSDictionary(V[] objects, K[] keys) {
		super();
		for (int i = 0; i < keys.length; i++) {
			put(keys[i], objects[i]);
		}
	}

	public NSDictionary(NSArray<V> objects, NSArray<K> keys) {
		super();
		for (int i = 0; i < keys.size(); i++) {
			put(keys.get(i), objects.get(i));
		}
	}

	public NSDictionary(Map<? extends K, ? extends V> map) {
		super(map == null ? Collections.<K, V>emptyMap() : map);
	}

	protected void _ensureCapacity(int capacity) {
		// the map grows by itself
	}

	public int count() {
		return size();
	}

	public V objectForKey(Object key) {
		return get(key);
	}

	public NSArray<K> allKeys() {
		return new NSArray<K>(keySet());
	}

	public NSArray<V> allValues() {
		return new NSArray<V>(values());
	}

	public NSDictionary<K, V> immutableClone() {
		return new NSDictionary<K, V>(this);
	}

	public NSMutableDictionary<K, V> mutableClone() {
		return new NSMutableDictionary<K, V>(this);
	}

	@Override
	public Object valueForKey(String key) {
		Object v = get(key);
		if (v == null && key != null && key.startsWith("@")) {
			if (key.equals("@count")) {
				return size();
			}
			if (key.equals("@allKeys")) {
				return allKeys();
			}
			if (key.equals("@allValues")) {
				return allValues();
			}
		}
		return v;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void takeValueForKey(Object value, String key) {
		if (value == null) {
			remove(key);
		} else {
			put((K) key, (V) value);
		}
	}

	@Override
	public Object valueForKeyPath(String keyPath) {
		if (keyPath == null) {
			return null;
		}
		Object direct = get(keyPath);
		if (direct != null) {
			return direct;
		}
		return NSKeyValueCodingAdditions.DefaultImplementation.valueForKeyPath(this, keyPath);
	}

	@Override
	public void takeValueForKeyPath(Object value, String keyPath) {
		NSKeyValueCodingAdditions.DefaultImplementation.takeValueForKeyPath(this, value, keyPath);
	}
}
