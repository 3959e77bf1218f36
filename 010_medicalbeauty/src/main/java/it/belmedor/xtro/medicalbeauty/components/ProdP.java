/*
 * Component with no logic of its own, inheriting everything from SteamBaseComponent.
 */
package it.belmedor.xtro.medicalbeauty.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class ProdP extends SteamBaseComponent {

	public ProdP(WOContext context) {
		super(context);
	}

}
