/*
 * Component with no logic of its own besides a SteamBaseComponent constructor.
 */
package it.belmedor.xtro.bizzocchi.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class HPEvents extends SteamBaseComponent {

	public HPEvents(WOContext context) {
		super(context);
	}

}
