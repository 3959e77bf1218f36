/*
 * Adds no members beyond the constructor; everything comes from SteamBaseComponent unchanged.
 */
package it.belmedor.xtro.mparredamenti.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class HomeRea extends SteamBaseComponent
{
	public HomeRea(WOContext context) {
		super(context);
	}
}
