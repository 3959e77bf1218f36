/*
 * Component with just a constructor; all its behaviour comes from SteamBaseComponent.
 */
package it.belmedor.xtro.bizzocchi.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class HPProducts extends SteamBaseComponent {

	public HPProducts(WOContext context) {
		super(context);
	}

}
