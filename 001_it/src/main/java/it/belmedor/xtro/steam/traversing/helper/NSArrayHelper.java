/*
 * Static helpers that slice or index an NSArray and return null, rather than throwing, for a null
 * array or a start past the end.
 */
package it.belmedor.xtro.steam.traversing.helper;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSRange;

public class NSArrayHelper {
	/**
	 * The count is clipped to the end: length 5, start 3, count 4 gives count 2, elements 3 and 4.
	 * A start equal to the length yields an empty array.
	 */
	public static NSArray subarray(NSArray containers, int startindex, int count) {
		if(containers == null) {
			return null;
		}
		
		int length = containers.count();
		
		if(startindex < 0) {
			return null;
		}
		
		if(startindex > length) {
			return null;
		}
		
		if(startindex + count > length) {
			count = length - startindex;
		}
		
		return containers.subarrayWithRange(new NSRange(startindex, count));
	}
	
	/**
	 * Returns a one-element array, or null when the array is null or empty.
	 */
	public static NSArray subarrayFirst(NSArray array) {
		if(array == null) {
			return null;
		}
		
		if(array.count() == 0) {
			return null;
		}
		
		return array.subarrayWithRange(new NSRange(0, 1));
	}
	
	/**
	 * Needs at least two elements, so [a, b, c] gives [b, c] and [a] gives null.
	 */
	public static NSArray subarrayExcludeFirst(NSArray array) {
		if(array == null) {
			return null;
		}
		
		if(array.count() < 2) {
			return null;
		}
		
		return array.subarrayWithRange(new NSRange(1, array.count()-1));
	}
	
	public static NSArray subarray(NSArray containers, int count) {
		return subarray(containers, 0, count);
	}
	
	/**
	 * Null for a null array or an index past the last element.
	 */
	public static Object objectAtIndex(NSArray containers, int index) {
		if(containers == null) {
			return null;
		}
		
		if(containers.count() - 1 < index) {
			return null;
		}
		
		return containers.get(index);
	}
	
	/**
	 * Same lookup as objectAtIndex, but first prints the array and the index to standard output.
	 */
	public static Object ob(NSArray containers, int index) {
		System.out.println("containers: " + containers);
		
		System.out.println("index: " + index);
		
		if(containers == null) {
			return null;
		}
		
		if(containers.count() - 1 < index) {
			return null;
		}
		
		return containers.get(index);
	}
}
