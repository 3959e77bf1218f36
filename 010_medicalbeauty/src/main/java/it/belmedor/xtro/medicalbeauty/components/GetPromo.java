/*
 * Promotion component that declares only a constructor and inherits the rest from
 * SteamBaseComponent.
 */
package it.belmedor.xtro.medicalbeauty.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class GetPromo extends SteamBaseComponent {
	
	public GetPromo(WOContext context) {
		super(context);
	}

}
