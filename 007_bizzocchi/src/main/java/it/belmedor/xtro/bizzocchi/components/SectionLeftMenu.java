/*
 * Menu component that adds only a constructor; every behaviour comes from SteamBaseComponent.
 */
package it.belmedor.xtro.bizzocchi.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class SectionLeftMenu extends SteamBaseComponent {

	public SectionLeftMenu(WOContext context) {
		super(context);
	}

}
