/*
 * Component adding no behaviour; its constructor passes the WOContext to SteamBaseComponent.
 */
package it.belmedor.xtro.barbieri.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class ViewContact extends SteamBaseComponent {
    
    public ViewContact(WOContext context) {
        super(context);
    }
}
