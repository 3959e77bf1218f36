/*
 * Component extending BaseComponent with no members beyond its constructor.
 */
package it.belmedor.xtro.edilmatic.components;

import com.webobjects.appserver.WOContext;

public class FootJS extends BaseComponent {

	public FootJS(WOContext context) {
		super(context);
	}
}
