/*
 * Component extending BaseComponent with no members beyond its constructor.
 */
package it.belmedor.xtro.edilmatic.components;

import com.webobjects.appserver.WOContext;

public class ViewContent extends BaseComponent {

	public ViewContent(WOContext context) {
		super(context);
	}
}
