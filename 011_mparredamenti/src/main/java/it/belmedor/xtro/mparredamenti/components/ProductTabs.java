/*
 * Adds no members beyond the constructor; everything comes from SteamBaseComponent unchanged.
 */
package it.belmedor.xtro.mparredamenti.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class ProductTabs extends SteamBaseComponent
{
	public ProductTabs(WOContext context) {
		super(context);
	}
}
