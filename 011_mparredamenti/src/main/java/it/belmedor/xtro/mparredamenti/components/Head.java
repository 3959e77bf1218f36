/*
 * Only the WOContext constructor is declared; all behavior is inherited from SteamBaseComponent.
 */
package it.belmedor.xtro.mparredamenti.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class Head extends SteamBaseComponent
{

	public Head(WOContext context) {
		super(context);
	}

}
