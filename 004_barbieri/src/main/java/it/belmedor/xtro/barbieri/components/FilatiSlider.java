/*
 * Component whose currentDIVStyle builds an inline CSS cover background from the current
 * container's localized multimedia file.
 */
package it.belmedor.xtro.barbieri.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class FilatiSlider extends SteamBaseComponent {
    
    public FilatiSlider(WOContext context) {
        super(context);
    }
    
    public String currentDIVStyle(){
        LocalizedMultimediaContent mc = currentContainer().multimediaContent(languageCode());
        // Falls back to the main-language content when none exists for the current language code.
        if(mc == null)
            mc = currentContainer().mainLanguageMultimediaContent();
        if(mc != null){
            // For a file URL u this yields background:url(u) plus cover sizing, centred both ways.
            String style = new StringBuilder("background:url(").append(mc.theFileURL()).append("); background-size:cover; background-position:center;").toString();
            return style;
        }
        
        // Null when neither language has content.
        return null;
    }
}
