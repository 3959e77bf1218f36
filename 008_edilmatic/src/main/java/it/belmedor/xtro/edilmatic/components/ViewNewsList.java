/*
 * Component that adds nothing to SteamBaseComponent beyond passing its context to the superclass.
 */
package it.belmedor.xtro.edilmatic.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class ViewNewsList extends SteamBaseComponent {

	public ViewNewsList(WOContext context) {
		super(context);
	}
}
