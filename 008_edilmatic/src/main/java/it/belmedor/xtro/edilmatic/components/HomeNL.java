/*
 * Component extending BaseComponent with no members beyond its constructor.
 */
package it.belmedor.xtro.edilmatic.components;

import com.webobjects.appserver.WOContext;

public class HomeNL extends BaseComponent {

	public HomeNL(WOContext context) {
		super(context);
	}
}
