/*
 * Page component with no members beyond its constructor, relying on BaseComponent.
 */
package it.belmedor.xtro.realtrailer.components;

import com.webobjects.appserver.WOContext;

public class ViewReseller extends BaseComponent 
{
	public ViewReseller(WOContext context) {
		super(context);
	}
}
