/*
 * Plain SteamBaseComponent subclass with only the WOContext constructor; behavior is entirely
 * inherited.
 */
package it.belmedor.xtro.mparredamenti.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class Form extends SteamBaseComponent
{
	public Form(WOContext context) {
		super(context);
	}
}
