/*
 * Component with only a constructor; everything else comes from SteamBaseComponent.
 */
package it.belmedor.xtro.bizzocchi.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class HomeSales extends SteamBaseComponent {

	public HomeSales(WOContext context) {
		super(context);
	}

}
