/*
 * Component whose currentDIVStyle builds an inline cover background from the current container's
 * file for the active language.
 */
package it.belmedor.xtro.barbieri.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class SectionBanner extends SteamBaseComponent {
    
    public SectionBanner(WOContext context) {
        super(context);
    }
    
    public String currentDIVStyle(){
        LocalizedMultimediaContent mc = currentContainer().multimediaContent(languageCode());
        // Falls back to the container's main-language content when the current language has none.
        if(mc == null)
            mc = currentContainer().mainLanguageMultimediaContent();
        if(mc != null){
            // For a URL u the style reads background:url(u); background-size:cover;
            // background-position:center 30%;
            String style = new StringBuilder("background:url(").append(mc.theFileURL()).append("); background-size:cover; background-position:center 30%;").toString();
            return style;
        }
        
        // Null when neither lookup finds content, so no style is produced.
        return null;
    }
    
}
