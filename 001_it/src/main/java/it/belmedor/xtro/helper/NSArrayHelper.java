/*
 * Slices and indexes NSArray instances, returning null instead of throwing when the array is null
 * or the requested start or index lies past its end. Overlong counts are clamped to the array end,
 * and the two-argument subarray and ob simply delegate with a start of zero or to objectAtIndex.
 */
package it.belmedor.xtro.helper;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSRange;

public class NSArrayHelper {

	public static NSArray subarray(NSArray containers, int startindex, int count) {
		if (containers == null) return null;
		int length = containers.count();
		if (startindex < 0) return null;
		if (startindex > length) return null;
		// Clamps count to what remains, so with 5 elements, start 3 and count 10 the range becomes
		// (3, 2); a start equal to the length yields an empty array.
		if (startindex + count > length) {
			count = length - startindex;
		}
		return containers.subarrayWithRange(new NSRange(startindex, count));
	}

	public static NSArray subarrayFirst(NSArray array) {
		if (array == null) return null;
		if (array.count() == 0) return null;
		return array.subarrayWithRange(new NSRange(0, 1));		
	}

	public static NSArray subarrayExcludeFirst(NSArray array) {
		if (array == null) return null;
		// A single-element array gives null, not an empty array.
		if (array.count() < 2) return null;
		return array.subarrayWithRange(new NSRange(1, array.count() - 1));		
	}
	
	public static NSArray subarray(NSArray containers, int count) {
		return NSArrayHelper.subarray(containers, 0, count);
	}
	
	public static Object ob(NSArray containers, int index) {
		return objectAtIndex(containers, index);		
	}
	
	public static Object objectAtIndex(NSArray containers, int index) {
		if (containers == null) return null;
		// Only an index past the end is turned into null here.
		if (containers.count() - 1 < index) return null;
		return containers.get(index);		
	}

}
