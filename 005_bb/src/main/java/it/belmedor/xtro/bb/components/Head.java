/*
 * Component with no own logic; everything it does is inherited from SteamBaseComponent.
 */
package it.belmedor.xtro.bb.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class Head extends SteamBaseComponent {

    public Head(WOContext context) {
        super(context);
    }
}
