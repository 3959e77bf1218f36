/*
 * Component extending BaseComponent with no members beyond its constructor.
 */
package it.belmedor.xtro.edilmatic.components;

import com.webobjects.appserver.WOContext;

public class ViewContact extends BaseComponent {
	
	public ViewContact(WOContext context) {
		super(context);
	}
	
}
