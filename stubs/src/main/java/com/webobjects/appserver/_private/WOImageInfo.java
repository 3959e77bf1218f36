// Stand-in for the WebObjects API com.webobjects.appserver._private.WOImageInfo: the width and height of an image file or URL.
package com.webobjects.appserver._private;

public class WOImageInfo {

	private int width = -1;
	private int height = -1;

	public int width() {
		return width;
	}

	public int height() {
		return height;
	}
}
