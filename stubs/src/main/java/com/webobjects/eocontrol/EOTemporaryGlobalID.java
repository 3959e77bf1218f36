// Stand-in for the WebObjects API com.webobjects.eocontrol.EOTemporaryGlobalID: the global ID of an inserted object not yet saved.
package com.webobjects.eocontrol;

import java.util.concurrent.atomic.AtomicLong;

public class EOTemporaryGlobalID extends EOGlobalID {

	private static final AtomicLong counter = new AtomicLong();
	private final long number = counter.incrementAndGet();

	@Override
	public boolean isTemporary() {
		return true;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof EOTemporaryGlobalID && ((EOTemporaryGlobalID) o).number == number;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(number);
	}

	@Override
	public String toString() {
		return "_EOTemporaryGlobalID:" + number;
	}
}
