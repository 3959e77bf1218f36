/*
 * Slices NSArray values with bounds checks. The three-argument subarray returns null for a null
 * array or a start outside 0..count, and shortens the count so the slice never runs past the end;
 * the other helpers call it or read the array directly.
 */
package it.belmedor.xtro.steam.traversing.helper;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSRange;

public class NSArrayHelper {

	public static NSArray subarray(NSArray containers, int startindex,
			int count) {
		if (containers == null)
			return null;
		int length = containers.count();
		if (startindex < 0)
			return null;
		if (startindex > length)
			return null;

		// This shortens the count to what is left. For example, length 5, start 3 and count 10
		// gives count 2.
		if ((startindex + count) > length)
			count = length - startindex;
		return containers.subarrayWithRange(new NSRange(startindex, count));
	}

	public static NSArray subarray(NSArray containers, int count) {
		return NSArrayHelper.subarray(containers, 0, count);
	}

	public static NSArray subarrayFromIndex(NSArray containers, int startIndex) {
		int count = containers.count() - startIndex;
		return NSArrayHelper.subarray(containers, startIndex, count);
	}

	public static Object objectAtIndex(NSArray containers, int index) {
		return containers.objectAtIndex(index);
	}
}
