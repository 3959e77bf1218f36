/*
 * Plain SteamBaseComponent subclass; its only member is the constructor taking a WOContext.
 */
package it.belmedor.xtro.mparredamenti.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class HomeBanner extends SteamBaseComponent
{

	public HomeBanner(WOContext context) {
		super(context);
	}

}
