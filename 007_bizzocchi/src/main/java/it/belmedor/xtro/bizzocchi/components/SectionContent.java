/*
 * Section content component with no logic besides its SteamBaseComponent constructor.
 */
package it.belmedor.xtro.bizzocchi.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class SectionContent extends SteamBaseComponent {

	public SectionContent(WOContext context) {
		super(context);
	}

}
