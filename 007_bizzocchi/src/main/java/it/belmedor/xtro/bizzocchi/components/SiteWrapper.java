/*
 * Wrapper component that extends SteamBaseWrapper and adds only its constructor, so all wrapping
 * is inherited.
 */
package it.belmedor.xtro.bizzocchi.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseWrapper;

public class SiteWrapper extends SteamBaseWrapper {
	
    public SiteWrapper(WOContext context) {
        super(context);
    }
}
