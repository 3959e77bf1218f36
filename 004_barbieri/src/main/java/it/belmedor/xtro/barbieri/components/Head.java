/*
 * Component exposing two checks on languageCode(), each matched case-insensitively against a
 * three-letter code.
 */
package it.belmedor.xtro.barbieri.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class Head extends SteamBaseComponent {
    
    public Head(WOContext context) {
        super(context);
    }
    
    
    public boolean isEnglish(){
        // A null language code yields false, since the constant is the receiver of
        // equalsIgnoreCase.
        return "eng".equalsIgnoreCase(languageCode());
    }
    public boolean isItalian(){
        return "ita".equalsIgnoreCase(languageCode());
    }
    
}
