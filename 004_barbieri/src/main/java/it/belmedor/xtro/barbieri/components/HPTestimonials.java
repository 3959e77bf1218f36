/*
 * Component whose currentDIVStyle turns the current sub-container's localized file URL into an
 * inline cover background style.
 */
package it.belmedor.xtro.barbieri.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class HPTestimonials extends SteamBaseComponent {
    
    public HPTestimonials(WOContext context) {
        super(context);
    }
    
    public String currentDIVStyle(){
        LocalizedMultimediaContent mc = currentSubContainer().multimediaContent(languageCode());
        // A missing translation falls back to the sub-container's main-language content.
        if(mc == null)
            mc = currentSubContainer().mainLanguageMultimediaContent();
        if(mc != null){
            // For a URL u the result is background:url(u) with cover sizing, centred horizontally
            // and placed 30% down.
            String style = new StringBuilder("background:url(").append(mc.theFileURL()).append("); background-size:cover; background-position:center 30%;").toString();
            return style;
        }
        
        // Null when no content exists in either language.
        return null;
    }
}
