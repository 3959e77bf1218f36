// Stand-in for the WebObjects Foundation API com.webobjects.foundation.NSData: immutable bytes.
package com.webobjects.foundation;

import java.util.Arrays;

public class NSData implements java.io.Serializable {

	protected byte[] bytes;

	public NSData(byte[] bytes) {
		this.bytes = bytes == null ? new byte[0] : bytes.clone();
	}

	/**
	 * noCopy is ignored: this stub always copies the range. WebObjects shares the given array when
	 * noCopy is true.
	 */
	public NSData(byte[] bytes, NSRange range, boolean noCopy) {
		this.bytes = java.util.Arrays.copyOfRange(bytes, range.location(), range.maxRange());
	}

	public NSData(String value, String encoding) {
		try {
			this.bytes = value == null ? new byte[0] : value.getBytes(encoding);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public int length() {
		return bytes.length;
	}

	public byte[] bytes() {
		return bytes.clone();
	}

	public byte[] _bytesNoCopy() {
		return bytes;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof NSData && Arrays.equals(bytes, ((NSData) o).bytes);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(bytes);
	}
}
