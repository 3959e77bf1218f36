/*
 * Component rendered by viewContactAction; it defines only a constructor over SteamBaseComponent.
 */
package it.belmedor.xtro.bizzocchi.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class ViewContact extends SteamBaseComponent {

	public ViewContact(WOContext context) {
		super(context);
	}

}
