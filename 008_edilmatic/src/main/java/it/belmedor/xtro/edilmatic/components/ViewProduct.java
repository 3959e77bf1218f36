/*
 * Component extending BaseComponent with no members beyond its constructor.
 */
package it.belmedor.xtro.edilmatic.components;

import com.webobjects.appserver.WOContext;

public class ViewProduct extends BaseComponent {

	public ViewProduct(WOContext context) {
		super(context);
	}
	
}
