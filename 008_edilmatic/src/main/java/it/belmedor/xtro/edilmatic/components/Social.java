/*
 * Component extending BaseComponent with no members beyond its constructor.
 */
package it.belmedor.xtro.edilmatic.components;

import com.webobjects.appserver.WOContext;

public class Social extends BaseComponent {

	public Social(WOContext context) {
		super(context);
	}
}
