/*
 * Adds no logic; all behaviour comes from SteamBaseComponent, built from the given context.
 */
package it.belmedor.xtro.medicalbeauty.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class ProductsBanner extends SteamBaseComponent {

	public ProductsBanner(WOContext context) {
		super(context);
	}

}
