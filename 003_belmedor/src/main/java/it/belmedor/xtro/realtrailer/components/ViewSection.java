/*
 * Page component with no members beyond its constructor, relying on BaseComponent.
 */
package it.belmedor.xtro.realtrailer.components;

import com.webobjects.appserver.WOContext;

public class ViewSection extends BaseComponent {
	
	public ViewSection(WOContext context) {
		super(context);
	}

}
