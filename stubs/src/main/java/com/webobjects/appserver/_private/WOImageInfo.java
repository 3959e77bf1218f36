// Stand-in for the WebObjects API com.webobjects.appserver._private.WOImageInfo: the width and height of an image file or URL.
package com.webobjects.appserver._private;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

public class WOImageInfo {

	private int width = -1;
	private int height = -1;

	public WOImageInfo(String pathOrURL) {
		try {
			BufferedImage img = pathOrURL.contains("://") ? ImageIO.read(new URL(pathOrURL)) : ImageIO.read(new File(pathOrURL));
			if (img != null) {
				width = img.getWidth();
				height = img.getHeight();
			}
		} catch (IOException | RuntimeException e) {
			// unreadable: no size
		}
	}

	public int width() {
		return width;
	}

	public int height() {
		return height;
	}

	public String widthString() {
		return width < 0 ? null : Integer.toString(width);
	}

	public String heightString() {
		return height < 0 ? null : Integer.toString(height);
	}
}
