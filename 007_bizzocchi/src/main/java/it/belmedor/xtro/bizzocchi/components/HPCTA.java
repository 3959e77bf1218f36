/*
 * Component that only forwards its context to SteamBaseComponent; all behaviour is inherited.
 */
package it.belmedor.xtro.bizzocchi.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class HPCTA extends SteamBaseComponent {

	public HPCTA(WOContext context) {
		super(context);
	}

}
