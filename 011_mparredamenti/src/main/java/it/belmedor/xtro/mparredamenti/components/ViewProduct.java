/*
 * Declares only a constructor and relies on SteamBaseComponent for all of its behavior.
 */
package it.belmedor.xtro.mparredamenti.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class ViewProduct extends SteamBaseComponent
{
	public ViewProduct(WOContext context) {
		super(context);
	}
}
