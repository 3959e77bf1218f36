/*
 * Component with no logic of its own; it only passes the WOContext to SteamBaseComponent.
 */
package it.belmedor.xtro.bb.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class ViewQuote extends SteamBaseComponent {
	public ViewQuote(WOContext context) {
		super(context);
	}
}
