package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;

/**
 * The class which handles the backoffice user's browse page.
 */

public class XTUsersBrowser extends _XTUsersBrowser {

	/**
	 * Only passes the context on. Behaviour comes from the superclass.
	 */
	public XTUsersBrowser(WOContext context) {
		super(context);
	}
}
