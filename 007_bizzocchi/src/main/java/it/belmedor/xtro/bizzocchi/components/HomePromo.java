/*
 * Component that adds nothing beyond passing its context to SteamBaseComponent.
 */
package it.belmedor.xtro.bizzocchi.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class HomePromo extends SteamBaseComponent {

	public HomePromo(WOContext context) {
		super(context);
	}

}
