/*
 * Promotion content component that defines only a constructor over SteamBaseComponent.
 */
package it.belmedor.xtro.bizzocchi.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class PromotionContent extends SteamBaseComponent {

	public PromotionContent(WOContext context) {
		super(context);
	}

}
