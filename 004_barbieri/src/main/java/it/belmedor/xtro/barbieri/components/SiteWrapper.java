/*
 * Wrapper component reporting whether the page being rendered is Main.
 */
package it.belmedor.xtro.barbieri.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseWrapper;

public class SiteWrapper extends SteamBaseWrapper {

    public SiteWrapper(WOContext context) {
        super(context);
    }

    public boolean isHome(){
        // Checks the context's top-level page, not this wrapper, against Main's qualified class
        // name.
        return Main.class.getName().equals(context().page().name());
    }
}
