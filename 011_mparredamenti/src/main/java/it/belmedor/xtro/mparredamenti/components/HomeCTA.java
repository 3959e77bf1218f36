/*
 * Adds nothing to SteamBaseComponent except its WOContext constructor; all behavior is inherited.
 */
package it.belmedor.xtro.mparredamenti.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class HomeCTA extends SteamBaseComponent
{
	public HomeCTA(WOContext context) {
		super(context);
	}
}
