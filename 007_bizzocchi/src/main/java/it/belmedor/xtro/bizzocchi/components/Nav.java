/*
 * Navigation component that only forwards its context to SteamBaseComponent.
 */
package it.belmedor.xtro.bizzocchi.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class Nav extends SteamBaseComponent {

	public Nav(WOContext context) {
		super(context);
	}

}
