// Stand-in for the WebObjects Foundation API com.webobjects.foundation.NSMutableArray.
package com.webobjects.foundation;

import java.util.Collection;

public class NSMutableArray<E> extends NSArray<E> {

	public NSMutableArray() {
		super();
	}

	public NSMutableArray(E object) {
		super(object);
	}

	@SafeVarargs
	public NSMutableArray(E... objects) {
		super(objects);
	}

	public NSMutableArray(Collection<? extends E> objects) {
		super(objects);
	}

	public void addObject(E object) {
		if (object == null) {
			throw new IllegalArgumentException("Attempt to insert null into an NSMutableArray");
		}
		add(object);
	}

	public void addObjectsFromArray(Collection<? extends E> objects) {
		if (objects != null) {
			addAll(objects);
		}
	}

	public void insertObjectAtIndex(E object, int index) {
		// Unlike addObject, there is no null check here, so a null element is inserted in this
		// stub. WebObjects rejects a null object here with IllegalArgumentException.
		add(index, object);
	}

	public boolean removeObject(Object object) {
		boolean found = false;
		while (remove(object)) {
			found = true;
		}
		return found;
	}

	public void removeAllObjects() {
		clear();
	}

	public E removeObjectAtIndex(int index) {
		return remove(index);
	}

	public void removeObjectsInArray(Collection<?> objects) {
		if (objects != null) {
			removeAll(objects);
		}
	}

	public void sortUsingComparator(NSComparator comparator) throws NSComparator.ComparisonException {
		try {
			sort((a, b) -> {
				try {
					return comparator.compare(a, b);
				} catch (NSComparator.ComparisonException e) {
					throw new IllegalStateException(e);
				}
			});
		} catch (IllegalStateException e) {
			if (e.getCause() instanceof NSComparator.ComparisonException) {
				throw (NSComparator.ComparisonException) e.getCause();
			}
			throw e;
		}
	}
}
