/*
 * Mutable dictionary that stores a null value as NSDictionary.NullValue instead of rejecting it,
 * writing directly into the inherited hash table.
 */
package it.xpro.edit.ext;

import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation._NSCollectionPrimitives;

public class XTMutableDictionary<K, V> extends NSMutableDictionary<K, V> {

    public XTMutableDictionary() {
        super();
    }

    public XTMutableDictionary(NSDictionary<? extends K, ? extends V> otherDictionary) {
        super(otherDictionary);
    }

    public void setObjectForKey(V _object, K key) {
        Object object = _object;
        if (object == null) object = NSDictionary.NullValue;

        if (key == null) throw new IllegalArgumentException("Attempt to insert null key into an " + getClass().getName() + ".");
        int capacity = _capacity;
        int count = _count;
        // Grows for the worst case of a new key: with count 4 and capacity 4, count becomes 5 and
        // _ensureCapacity(5) runs before inserting.
        if (++count > capacity) _ensureCapacity(count);

        final boolean added = _NSCollectionPrimitives.addValueInHashTable(key, object, _keys, _objects, _flags);
        // The count and key caches change only when the key is new; replacing a value keeps them,
        // while the value and entry caches are always dropped.
        if (added) {
            _count = count;
            _keysCache = null;
            _keySetCache = null;
        }
        _entrySetCache = null;
        _objectsCache = null;
    }

    public void takeValueForKey(Object value, String key) {
        // Routes key-value coding through setObjectForKey, so a null value set by key is stored as
        // NullValue too.
        setObjectForKey((V) value, (K) key);
    }
}
