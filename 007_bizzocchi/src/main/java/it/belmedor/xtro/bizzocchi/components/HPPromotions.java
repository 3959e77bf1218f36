/*
 * Component adding nothing but a constructor over SteamBaseComponent's inherited behaviour.
 */
package it.belmedor.xtro.bizzocchi.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class HPPromotions extends SteamBaseComponent {

	public HPPromotions(WOContext context) {
		super(context);
	}
}
