// Stand-in for the WebObjects Foundation API com.webobjects.foundation.NSArray: an ordered list with key-value coding.
package com.webobjects.foundation;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Extends ArrayList, so add, remove and the other List mutators change even a plain NSArray in
 * this stub, including the shared EmptyArray. In WebObjects, NSArray is immutable and those calls
 * throw UnsupportedOperationException.
 */
public class NSArray<E> extends ArrayList<E> implements NSKeyValueCodingAdditions {
	@SuppressWarnings("rawtypes")
	public static final NSArray EmptyArray = new NSArray();

	public NSArray() {
		super();
	}

	public NSArray(E object) {
		super();
		if (object != null) {
			super.add(object);
		}
	}

	@SafeVarargs
	public NSArray(E... objects) {
		super();
		if (objects != null) {
			for (E o : objects) {
				if (o != null) {
					super.add(o);
				}
			}
		}
	}

	public NSArray(E first, E[] rest) {
		this(first);
		if (rest != null) {
			for (E o : rest) {
				if (o != null) {
					super.add(o);
				}
			}
		}
	}

	public NSArray(Collection<? extends E> objects) {
		super(objects == null ? Collections.<E>emptyList() : objects);
	}

	public int count() {
		return size();
	}

	public E objectAtIndex(int index) {
		return get(index);
	}

	public E lastObject() {
		return isEmpty() ? null : get(size() - 1);
	}

	public boolean containsObject(Object object) {
		return contains(object);
	}

	public int indexOfObject(Object object) {
		return indexOf(object);
	}

	public Enumeration<E> objectEnumerator() {
		return Collections.enumeration(new ArrayList<E>(this));
	}

	public NSArray<E> arrayByAddingObject(E object) {
		NSMutableArray<E> a = new NSMutableArray<E>(this);
		a.addObject(object);
		return a;
	}

	public NSArray<E> subarrayWithRange(NSRange range) {
		return new NSArray<E>(subList(range.location(), range.maxRange()));
	}

	public NSArray<E> sortedArrayUsingComparator(NSComparator comparator) throws NSComparator.ComparisonException {
		NSMutableArray<E> a = new NSMutableArray<E>(this);
		a.sortUsingComparator(comparator);
		return a;
	}

	public String componentsJoinedByString(String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < size(); i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(get(i));
		}
		return sb.toString();
	}

	public static NSArray<String> componentsSeparatedByString(String string, String separator) {
		NSMutableArray<String> a = new NSMutableArray<String>();
		if (string == null) {
			return a;
		}
		if (string.isEmpty()) {
			return a;
		}
		int start = 0;
		int at;
		while ((at = string.indexOf(separator, start)) >= 0 && !separator.isEmpty()) {
			a.add(string.substring(start, at));
			start = at + separator.length();
		}
		a.add(string.substring(start));
		return a;
	}

	public NSArray<E> immutableClone() {
		return new NSArray<E>(this);
	}

	public NSMutableArray<E> mutableClone() {
		return new NSMutableArray<E>(this);
	}

	public ArrayList<E> arrayList() {
		return new ArrayList<E>(this);
	}

	@Override
	public Object valueForKey(String key) {
		if (key == null) {
			return null;
		}
		if (key.startsWith("@")) {
			int dot = key.indexOf('.');
			String op = dot < 0 ? key.substring(1) : key.substring(1, dot);
			String rest = dot < 0 ? null : key.substring(dot + 1);
			return operator(op, rest);
		}
		if (key.equals("count")) {
			return Integer.valueOf(size());
		}
		NSMutableArray<Object> values = new NSMutableArray<Object>();
		for (E o : this) {
			Object v = NSKeyValueCoding.Utility.valueForKey(o, key);
			values.add(v == null ? NSKeyValueCoding.NullValue : v);
		}
		return values;
	}

	private Object operator(String op, String keyPath) {
		if (op.equals("count")) {
			return Integer.valueOf(size());
		}
		List<Object> values = new ArrayList<Object>();
		for (E o : this) {
			Object v = keyPath == null ? o : NSKeyValueCodingAdditions.Utility.valueForKeyPath(o, keyPath);
			if (v != null && v != NSKeyValueCoding.NullValue) {
				values.add(v);
			}
		}
		switch (op) {
		case "sum":
		case "avg": {
			BigDecimal sum = BigDecimal.ZERO;
			for (Object v : values) {
				sum = sum.add(new BigDecimal(v.toString()));
			}
			if (op.equals("sum")) {
				return sum;
			}
			return values.isEmpty() ? null : sum.divide(BigDecimal.valueOf(values.size()), java.math.MathContext.DECIMAL64);
		}
		case "max":
		case "min": {
			Object best = null;
			for (Object v : values) {
				@SuppressWarnings("unchecked")
				Comparable<Object> c = (Comparable<Object>) v;
				if (best == null || (op.equals("max") ? c.compareTo(best) > 0 : c.compareTo(best) < 0)) {
					best = v;
				}
			}
			return best;
		}
		default:
			throw new NSKeyValueCoding.UnknownKeyException("unknown array operator @" + op, this, op);
		}
	}

	@Override
	public void takeValueForKey(Object value, String key) {
		for (E o : this) {
			NSKeyValueCoding.Utility.takeValueForKey(o, value, key);
		}
	}

	@Override
	public Object valueForKeyPath(String keyPath) {
		if (keyPath == null) {
			return null;
		}
		if (keyPath.startsWith("@")) {
			return valueForKey(keyPath);
		}
		int dot = keyPath.indexOf('.');
		if (dot < 0) {
			return valueForKey(keyPath);
		}
		Object first = valueForKey(keyPath.substring(0, dot));
		return NSKeyValueCodingAdditions.Utility.valueForKeyPath(first, keyPath.substring(dot + 1));
	}

	@Override
	public void takeValueForKeyPath(Object value, String keyPath) {
		for (E o : this) {
			NSKeyValueCodingAdditions.Utility.takeValueForKeyPath(o, value, keyPath);
		}
	}
}
