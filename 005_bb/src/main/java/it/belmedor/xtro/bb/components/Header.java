/*
 * Component with no own logic; everything it does is inherited from SteamBaseComponent.
 */
package it.belmedor.xtro.bb.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class Header extends SteamBaseComponent {

    public Header(WOContext context) {
        super(context);
    }
}
