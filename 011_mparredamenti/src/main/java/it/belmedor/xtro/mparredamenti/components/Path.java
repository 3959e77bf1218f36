/*
 * Plain SteamBaseComponent subclass with only the WOContext constructor; behavior is entirely
 * inherited.
 */
package it.belmedor.xtro.mparredamenti.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class Path extends SteamBaseComponent
{
	public Path(WOContext context) {
		super(context);
	}
}
