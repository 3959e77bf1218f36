/*
 * Holds an image width and height both as text and as ints.
 */
package it.belmedor.xtro.utilities;

public class XTImageInfo {

	String w, h;
	int width, height;
	/**
	 * Text that does not parse, such as null or "12px", leaves the int at 0 and keeps the text.
	 * ("300", "auto") gives 300 and 0.
	 */
	public XTImageInfo(String widthText, String heightText) {
		this.w = null;
		this.h = null;
		this.width = 0;
		this.height = 0;
		w = widthText;
		h = heightText;
		try {
			this.width = Integer.parseInt(w);
		} catch (Exception e) {}
		try {
			this.height = Integer.parseInt(h);
		} catch (Exception e) {
		}
	}
	
	/**
	 * The text forms are the decimal strings of the ints, so (640, 480) gives "640" and "480".
	 */
	public XTImageInfo(int x, int y) {
		this.w = null;
		this.h = null;
		this.width = 0;
		this.height = 0;
		this.width = x;
		this.height = y;
		try {
			w = "" + width;
			h = "" + height;
		} catch (Exception e) {}
	}
	
	public String getW() {
		return w;
	}

	public String getH() {
		return h;
	}
	
	public int width() {
		return width;
	}
	public int height() {
		return height;
	}
	
	public String toString() {
		return "[XTImageInfo] width: "+w+" - height: "+h;
	}
	

}
