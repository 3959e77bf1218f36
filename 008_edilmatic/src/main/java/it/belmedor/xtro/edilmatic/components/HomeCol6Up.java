/*
 * Component extending BaseComponent with no members beyond its constructor.
 */
package it.belmedor.xtro.edilmatic.components;

import com.webobjects.appserver.WOContext;

public class HomeCol6Up extends BaseComponent {

	public HomeCol6Up(WOContext context) {
		super(context);		
	}

}
