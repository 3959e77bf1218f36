// Stand-in for the WebObjects API com.webobjects.appserver._private.WOBundle: looks up classes by full or simple name.
package com.webobjects.appserver._private;

import com.webobjects.appserver.WOApplication;

public class WOBundle {

	/** The class of that full name, else the class of that simple name on the class path (the application's package first). */
	public static Class<?> lookForClassInAllBundles(String name) {
		if (name == null) {
			return null;
		}
		try {
			return Class.forName(name, false, Thread.currentThread().getContextClassLoader());
		} catch (ClassNotFoundException | LinkageError e) {
			// not a full name
		}
		WOApplication app = WOApplication.application();
		if (app != null) {
			return app._classForName(name, Object.class);
		}
		return name.indexOf('.') < 0 ? WOClassIndex.classForSimpleName(name, Object.class, null) : null;
	}
}
