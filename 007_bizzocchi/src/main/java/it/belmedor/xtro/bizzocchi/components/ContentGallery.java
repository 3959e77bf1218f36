/*
 * Gallery component that adds only a constructor; everything it shows comes from
 * SteamBaseComponent.
 */
package it.belmedor.xtro.bizzocchi.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class ContentGallery extends SteamBaseComponent {

	public ContentGallery(WOContext context) {
		super(context);
	}

}
