/*
 * Built on BaseComponent, so its session() returns this application's Session.
 */
package it.belmedor.xtro.bizzocchi.components;

import com.webobjects.appserver.WOContext;

public class ViewSection extends BaseComponent {

	
	public ViewSection(WOContext context) {
		super(context);
	}


}
