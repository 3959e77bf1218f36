/*
 * Component extending BaseComponent with no members beyond its constructor.
 */
package it.belmedor.xtro.edilmatic.components;

import com.webobjects.appserver.WOContext;

public class TopMenu extends BaseComponent {

	public TopMenu(WOContext context) {
		super(context);
	}
}
