/*
 * Component extending BaseComponent with no members beyond its constructor.
 */
package it.belmedor.xtro.edilmatic.components;

import com.webobjects.appserver.WOContext;

public class HomeCol6Right extends BaseComponent {

	public HomeCol6Right(WOContext context) {
		super(context);		
	}

}
