// Stand-in for the WebObjects Foundation API com.webobjects.foundation.NSSet.
package com.webobjects.foundation;

import java.util.Collection;
import java.util.LinkedHashSet;

public class NSSet<E> extends LinkedHashSet<E> {

	public NSSet() {
		super();
	}

	public NSSet(Collection<? extends E> objects) {
		super(objects);
	}

	@SafeVarargs
	public NSSet(E... objects) {
		super();
		for (E o : objects) {
			add(o);
		}
	}

	public int count() {
		return size();
	}

	public boolean containsObject(Object object) {
		return contains(object);
	}

	public NSArray<E> allObjects() {
		return new NSArray<E>(this);
	}

	public E anyObject() {
		return isEmpty() ? null : iterator().next();
	}

	public NSSet<E> immutableClone() {
		return new NSSet<E>(this);
	}

	public NSMutableSet<E> mutableClone() {
		return new NSMutableSet<E>(this);
	}
}
