/*
 * Component with no logic of its own. All of its behaviour comes from SteamBaseComponent.
 */
package it.belmedor.xtro.medicalbeauty.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class YTPlayer extends SteamBaseComponent {

	public YTPlayer(WOContext context) {
		super(context);
	}
}
