/*
 * Wrapper component with no logic beyond passing its WOContext to SteamBaseWrapper.
 */
package it.belmedor.xtro.barbieri.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseWrapper;

public class FilatiWrapper extends SteamBaseWrapper {

    public FilatiWrapper(WOContext context) {
        super(context);
    }
}
