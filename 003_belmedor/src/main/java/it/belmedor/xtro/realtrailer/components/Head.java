package it.belmedor.xtro.realtrailer.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class Head extends SteamBaseComponent {

    public String extraTitle;
    
    public Head(WOContext context) {
        super(context);
    }
    

}
