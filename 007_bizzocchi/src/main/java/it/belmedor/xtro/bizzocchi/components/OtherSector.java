/*
 * Component with nothing but a constructor; all behaviour is inherited from SteamBaseComponent.
 */
package it.belmedor.xtro.bizzocchi.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class OtherSector extends SteamBaseComponent {

	public OtherSector(WOContext context) {
		super(context);
	}

}
