/*
 * Holds an image's width and height as strings; width() and height() parse them, returning null
 * when a value is null or not an integer, e.g. "640" gives 640 but "640px" gives null.
 */
package it.belmedor.xtro.utilities;

public class XTImageInfo {
	String w = null;
	String h = null;

	public XTImageInfo(String w, String h) {
		this.w = w;
		this.h = h;
	}

	/**
	 * @return the w
	 */
	public String getW() {
		return this.w;
	}

	/**
	 * @return the h
	 */
	public String getH() {
		return this.h;
	}

	public Integer width() {
		try {
			return new Integer(this.w);
		} catch (Exception e) {
			return null;
		}
	}

	public Integer height() {
		try {
			return new Integer(this.h);
		} catch (Exception e) {
			return null;
		}
	}
	
	public String toString() {
		return "[XTImageInfo] width: " + w + " - height: " + h;
	}
	
}
