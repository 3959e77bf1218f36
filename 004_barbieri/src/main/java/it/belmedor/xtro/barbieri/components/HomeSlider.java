/*
 * Builds an inline CSS background for the current sub-container, using its file in the current
 * language or else the main language.
 */
package it.belmedor.xtro.barbieri.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class HomeSlider extends SteamBaseComponent {
    
    public HomeSlider(WOContext context) {
        super(context);
    }
    
    public String currentDIVStyle(){
        LocalizedMultimediaContent mc = currentSubContainer().multimediaContent(languageCode());
        if(mc == null)
            mc = currentSubContainer().mainLanguageMultimediaContent();
        if(mc != null){
            // Example: URL u gives background:url(u); background-size:cover;
            // background-position:center 30%;
            String style = new StringBuilder("background:url(").append(mc.theFileURL()).append("); background-size:cover; background-position:center 30%;").toString();
            return style;
        }
        
        // Reached when both lookups return null, leaving no style.
        return null;
    }
}
