/*
 * Component that only calls the SteamBaseComponent constructor; everything else is inherited.
 */
package it.belmedor.xtro.bizzocchi.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class HPInterview extends SteamBaseComponent {

	public HPInterview(WOContext context) {
		super(context);
	}

}
