/*
 * Adds nothing to SteamBaseComponent except its WOContext constructor; all behavior is inherited.
 */
package it.belmedor.xtro.mparredamenti.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class MyCss extends SteamBaseComponent
{
	public MyCss(WOContext context) {
		super(context);
	}
}
