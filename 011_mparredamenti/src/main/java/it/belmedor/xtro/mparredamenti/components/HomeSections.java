/*
 * Only the WOContext constructor is declared; all behavior is inherited from SteamBaseComponent as
 * is.
 */
package it.belmedor.xtro.mparredamenti.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class HomeSections extends SteamBaseComponent
{

	public HomeSections(WOContext context) {
		super(context);
	}

}
