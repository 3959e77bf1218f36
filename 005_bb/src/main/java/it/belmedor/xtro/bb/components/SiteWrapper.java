/*
 * Wrapper component with no logic of its own, inheriting all behaviour from SteamBaseWrapper.
 */
package it.belmedor.xtro.bb.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseWrapper;

public class SiteWrapper extends SteamBaseWrapper {
	public SiteWrapper(WOContext context) {
		super(context);
	}
}
