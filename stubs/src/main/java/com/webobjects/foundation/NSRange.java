// Stand-in for the WebObjects Foundation API com.webobjects.foundation.NSRange.
package com.webobjects.foundation;

public class NSRange {
	private final int location;
	private final int length;

	public NSRange(int location, int length) {
		this.location = location;
		this.length = length;
	}

	public int location() {
		return location;
	}

	public int maxRange() {
		return location + length;
	}
}
