/*
 * The page viewContactAction returns; it adds nothing beyond the inherited SteamBaseComponent
 * behavior.
 */
package it.belmedor.xtro.mparredamenti.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class ViewContact extends SteamBaseComponent {
	
	public ViewContact(WOContext context) {
		super(context);
	}
	
}
