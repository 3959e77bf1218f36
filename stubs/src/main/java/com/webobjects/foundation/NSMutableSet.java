// Stand-in for the WebObjects Foundation API com.webobjects.foundation.NSMutableSet.
package com.webobjects.foundation;

import java.util.Collection;

public class NSMutableSet<E> extends NSSet<E> {

	public NSMutableSet() {
		super();
	}

	public NSMutableSet(Collection<? extends E> objects) {
		super(objects);
	}

	public void addObject(E object) {
		add(object);
	}

	public void addObjectsFromArray(Collection<? extends E> objects) {
		addAll(objects);
	}

	public void removeObject(Object object) {
		remove(object);
	}

	public void removeAllObjects() {
		clear();
	}
}
