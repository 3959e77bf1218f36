/*
 * Component that adds nothing to SteamBaseComponent beyond passing its context to the superclass
 * constructor.
 */
package it.belmedor.xtro.edilmatic.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class BAKHead extends SteamBaseComponent {

	public BAKHead(WOContext context) {
		super(context);
	}

}
