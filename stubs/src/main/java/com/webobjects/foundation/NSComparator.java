// Stand-in for the WebObjects Foundation API com.webobjects.foundation.NSComparator.
package com.webobjects.foundation;

public abstract class NSComparator {
	public static final int OrderedAscending = -1;
	public static final int OrderedSame = 0;
	public static final int OrderedDescending = 1;

	public abstract int compare(Object first, Object second) throws ComparisonException;

	public static class ComparisonException extends Exception {
		public ComparisonException(String message) {
			super(message);
		}
	}
}
