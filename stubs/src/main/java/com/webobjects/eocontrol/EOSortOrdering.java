// Stand-in for the WebObjects API com.webobjects.eocontrol.EOSortOrdering: a key path and a direction; sorts arrays in memory.
package com.webobjects.eocontrol;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSKeyValueCodingAdditions;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSSelector;

/**
 * Only Serializable is implemented in this stub, whereas the WebObjects EOSortOrdering is also
 * archivable through NSCoding and EOKeyValueArchiving.
 */
public class EOSortOrdering implements java.io.Serializable {

	public static final NSSelector CompareAscending = new NSSelector("compareAscending", new Class[] { Object.class });
	public static final NSSelector CompareDescending = new NSSelector("compareDescending", new Class[] { Object.class });
	public static final NSSelector CompareCaseInsensitiveAscending = new NSSelector("compareCaseInsensitiveAscending", new Class[] { Object.class });
	public static final NSSelector CompareCaseInsensitiveDescending = new NSSelector("compareCaseInsensitiveDescending", new Class[] { Object.class });

	private final String key;
	private final NSSelector selector;

	public EOSortOrdering(String key, NSSelector selector) {
		this.key = key;
		this.selector = selector == null ? CompareAscending : selector;
	}

	public static EOSortOrdering sortOrderingWithKey(String key, NSSelector selector) {
		return new EOSortOrdering(key, selector);
	}

	public String key() {
		return key;
	}

	public NSSelector selector() {
		return selector;
	}

	public boolean isAscending() {
		String n = selector.name();
		return n.equals(CompareAscending.name()) || n.equals(CompareCaseInsensitiveAscending.name());
	}

	public boolean isCaseInsensitive() {
		String n = selector.name();
		return n.equals(CompareCaseInsensitiveAscending.name()) || n.equals(CompareCaseInsensitiveDescending.name());
	}

	/** Compares two objects by this ordering (null and NullValue before everything else when ascending). */
	public int compareObjects(Object a, Object b) {
		Object va = a == null ? null : NSKeyValueCodingAdditions.Utility.valueForKeyPath(a, key);
		Object vb = b == null ? null : NSKeyValueCodingAdditions.Utility.valueForKeyPath(b, key);
		int c = compareValues(va, vb, isCaseInsensitive());
		return isAscending() ? c : -c;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static int compareValues(Object a, Object b, boolean caseInsensitive) {
		if (a instanceof NSKeyValueCoding.Null) {
			a = null;
		}
		if (b instanceof NSKeyValueCoding.Null) {
			b = null;
		}
		if (a == b) {
			return 0;
		}
		if (a == null) {
			return -1;
		}
		if (b == null) {
			return 1;
		}
		if (a instanceof Number && b instanceof Number) {
			return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
		}
		if (a instanceof String && b instanceof String) {
			return caseInsensitive ? ((String) a).compareToIgnoreCase((String) b) : ((String) a).compareTo((String) b);
		}
		if (a instanceof java.util.Date && b instanceof java.util.Date) {
			return Long.compare(((java.util.Date) a).getTime(), ((java.util.Date) b).getTime());
		}
		if (a instanceof Comparable && a.getClass().isInstance(b)) {
			return ((Comparable) a).compareTo(b);
		}
		String sa = a.toString();
		String sb = b.toString();
		return caseInsensitive ? sa.compareToIgnoreCase(sb) : sa.compareTo(sb);
	}

	static Comparator<Object> comparator(final List<? extends EOSortOrdering> orderings) {
		return new Comparator<Object>() {
			@Override
			public int compare(Object a, Object b) {
				for (EOSortOrdering o : orderings) {
					int c = o.compareObjects(a, b);
					if (c != 0) {
						return c;
					}
				}
				return 0;
			}
		};
	}

	public static <T> NSArray<T> sortedArrayUsingKeyOrderArray(List<T> array, List<? extends EOSortOrdering> orderings) {
		NSMutableArray<T> sorted = new NSMutableArray<T>(array == null ? new NSArray<T>() : array);
		sortArrayUsingKeyOrderArray(sorted, orderings);
		return sorted;
	}

	public static <T> void sortArrayUsingKeyOrderArray(List<T> array, List<? extends EOSortOrdering> orderings) {
		if (array == null || orderings == null || orderings.isEmpty()) {
			return;
		}
		Collections.sort(array, comparator(orderings));
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof EOSortOrdering && ((EOSortOrdering) o).key.equals(key)
				&& ((EOSortOrdering) o).selector.name().equals(selector.name());
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}

	@Override
	public String toString() {
		return "(" + key + " " + selector.name() + ")";
	}
}
