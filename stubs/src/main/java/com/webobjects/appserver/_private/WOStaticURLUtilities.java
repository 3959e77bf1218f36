// Stand-in for the WebObjects API com.webobjects.appserver._private.WOStaticURLUtilities: URL tests.
package com.webobjects.appserver._private;

public class WOStaticURLUtilities {

	/** True for a URL without a scheme (a path, absolute or not); false for scheme:... and //host/... URLs. */
	public static boolean isRelativeURL(String url) {
		if (url == null) {
			return true;
		}
		if (url.startsWith("//")) {
			return false;
		}
		int colon = url.indexOf(':');
		int slash = url.indexOf('/');
		return colon < 0 || (slash >= 0 && slash < colon);
	}
}
