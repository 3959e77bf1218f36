// Stand-in for the WebObjects Foundation API com.webobjects.foundation.NSComparator.
package com.webobjects.foundation;

/**
 * Only the case-insensitive ascending string comparator is defined in this stub; WebObjects also
 * provides ascending and descending number, string and case-insensitive string comparators.
 */
public abstract class NSComparator {
	public static final int OrderedAscending = -1;
	public static final int OrderedSame = 0;
	public static final int OrderedDescending = 1;

	/** Compares the strings ignoring case; null sorts first. */
	public static final NSComparator AscendingCaseInsensitiveStringComparator = new NSComparator() {
		@Override
		public int compare(Object first, Object second) throws ComparisonException {
			if (first == second) {
				return OrderedSame;
			}
			if (first == null || first == NSKeyValueCoding.NullValue) {
				return OrderedAscending;
			}
			if (second == null || second == NSKeyValueCoding.NullValue) {
				return OrderedDescending;
			}
			if (!(first instanceof String) || !(second instanceof String)) {
				throw new ComparisonException("not strings: " + first + ", " + second);
			}
			return Integer.signum(((String) first).compareToIgnoreCase((String) second));
		}
	};

	public abstract int compare(Object first, Object second) throws ComparisonException;

	public static class ComparisonException extends Exception {
		public ComparisonException(String message) {
			super(message);
		}
	}
}
