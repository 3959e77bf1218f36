/*
 * WebObjects component with no Java logic beyond handing its context to SteamBaseComponent.
 */
package it.belmedor.xtro.barbieri.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class FilatiColore extends SteamBaseComponent {
    
    public FilatiColore(WOContext context) {
        super(context);
    }
}
