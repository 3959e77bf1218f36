// Stand-in for the Wonder API er.extensions.foundation.ERXArrayUtilities: array helpers (sorting, grouping, reversing, distinct).
package er.extensions.foundation;

import java.util.Collection;
import java.util.LinkedHashSet;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSComparator;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSKeyValueCodingAdditions;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.eof.ERXKey;

public class ERXArrayUtilities {

	/** A sorted copy; a comparison failure is handed on as a runtime exception. */
	public static <T> NSArray<T> sortedArrayUsingComparator(Collection<T> array, NSComparator comparator) {
		if (array == null) {
			return null;
		}
		try {
			return new NSArray<T>(array).sortedArrayUsingComparator(comparator);
		} catch (NSComparator.ComparisonException e) {
			// This stub hands a comparison failure on as an IllegalArgumentException, unlike
			// Wonder, which wraps it in an NSForwardException.
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	public static <K, T> NSMutableDictionary<K, NSArray<T>> arrayGroupedByKeyPath(Collection<T> objects, ERXKey<K> keyPath) {
		return arrayGroupedByKeyPath(objects, keyPath.key());
	}

	/** Groups the objects by the value at the key path; objects whose value is null are left out. */
	public static <K, T> NSMutableDictionary<K, NSArray<T>> arrayGroupedByKeyPath(Collection<T> objects, String path) {
		NSMutableDictionary<K, NSArray<T>> groups = new NSMutableDictionary<K, NSArray<T>>();
		if (objects == null) {
			return groups;
		}
		for (T o : objects) {
			@SuppressWarnings("unchecked")
			K key = (K) NSKeyValueCodingAdditions.Utility.valueForKeyPath(o, path);
			if (key == null || key == NSKeyValueCoding.NullValue) {
				continue;
			}
			NSMutableArray<T> group = (NSMutableArray<T>) groups.get(key);
			if (group == null) {
				group = new NSMutableArray<T>();
				groups.put(key, group);
			}
			group.add(o);
		}
		return groups;
	}

	public static <T> NSArray<T> reverse(Collection<T> array) {
		if (array == null) {
			return null;
		}
		NSMutableArray<T> r = new NSMutableArray<T>(array);
		java.util.Collections.reverse(r);
		return r;
	}

	public static <T> T firstObject(Collection<T> array) {
		return array == null || array.isEmpty() ? null : array.iterator().next();
	}

	/** The objects in their first order without repeats. */
	public static <T> NSArray<T> distinct(Collection<T> array) {
		return array == null ? null : new NSArray<T>(new LinkedHashSet<T>(array));
	}

	public static <T> void swapObjectsAtIndexesInArray(NSMutableArray<T> array, int indexA, int indexB) {
		java.util.Collections.swap(array, indexA, indexB);
	}

	public static String[] toStringArray(Collection<?> array) {
		if (array == null) {
			return null;
		}
		String[] result = new String[array.size()];
		int i = 0;
		for (Object o : array) {
			result[i++] = o == null || o == NSKeyValueCoding.NullValue ? null : o.toString();
		}
		return result;
	}
}
