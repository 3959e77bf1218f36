// Stand-in for the WebObjects Foundation API com.webobjects.foundation.NSBundle: resources read from the classpath (each part's resources).
package com.webobjects.foundation;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class NSBundle {

	private static final NSBundle mainBundle = new NSBundle("app");

	private final String name;

	protected NSBundle(String name) {
		this.name = name;
	}

	public static NSBundle mainBundle() {
		return mainBundle;
	}

	public String name() {
		return name;
	}

	private static ClassLoader loader() {
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		return cl != null ? cl : NSBundle.class.getClassLoader();
	}

	/** The URL of the resource at this path (relative to the resources root), or null. */
	public URL pathURLForResourcePath(String path) {
		if (path == null) {
			return null;
		}
		String p = path.startsWith("/") ? path.substring(1) : path;
		URL url = loader().getResource(p);
		if (url == null) {
			url = loader().getResource("Resources/" + p);
		}
		return url;
	}

	public InputStream inputStreamForResourcePath(String path) {
		URL url = pathURLForResourcePath(path);
		try {
			return url == null ? null : url.openStream();
		} catch (IOException e) {
			throw new NSForwardException(e);
		}
	}

	public byte[] bytesForResourcePath(String path) {
		try (InputStream in = inputStreamForResourcePath(path)) {
			return in == null ? null : in.readAllBytes();
		} catch (IOException e) {
			throw new NSForwardException(e);
		}
	}

	@Override
	public String toString() {
		return "<NSBundle " + name + ">";
	}
}
