// Stand-in for the WebObjects Foundation API com.webobjects.foundation.NSPathUtilities: path string helpers.
package com.webobjects.foundation;

public class NSPathUtilities {

	/** The part after the last '/' (a trailing '/' ignored); "" for null. */
	public static String lastPathComponent(String path) {
		if (path == null) {
			return "";
		}
		String p = path;
		while (p.length() > 1 && p.endsWith("/")) {
			p = p.substring(0, p.length() - 1);
		}
		int slash = p.lastIndexOf('/');
		return slash < 0 || p.length() == 1 ? p : p.substring(slash + 1);
	}
}
