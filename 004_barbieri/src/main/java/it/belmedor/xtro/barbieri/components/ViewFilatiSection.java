/*
 * Component without methods of its own, only a constructor forwarding the WOContext to
 * SteamBaseComponent.
 */
package it.belmedor.xtro.barbieri.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class ViewFilatiSection extends SteamBaseComponent {
    
    public ViewFilatiSection(WOContext context) {
        super(context);
    }
}
