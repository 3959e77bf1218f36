/*
 * Component extending BaseComponent with no members beyond its constructor.
 */
package it.belmedor.xtro.edilmatic.components;

import com.webobjects.appserver.WOContext;

public class Carousel extends BaseComponent {

	public Carousel(WOContext context) {
		super(context);
	}
}
