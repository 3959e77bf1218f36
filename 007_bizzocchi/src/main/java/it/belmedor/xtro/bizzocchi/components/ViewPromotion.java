/*
 * Component rendered by viewPromotionAction; nothing beyond the SteamBaseComponent constructor is
 * defined here.
 */
package it.belmedor.xtro.bizzocchi.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class ViewPromotion extends SteamBaseComponent {

	public ViewPromotion(WOContext context) {
		super(context);
	}

}
