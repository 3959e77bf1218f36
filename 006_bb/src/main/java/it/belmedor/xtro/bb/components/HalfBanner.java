/*
 * Produces an inline CSS style that shows the current container's multimedia file as a centered,
 * cover-scaled background image, using main-language content when the current language has none.
 */
package it.belmedor.xtro.bb.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class HalfBanner extends SteamBaseComponent {
	
	public HalfBanner(WOContext context) {
        super(context);
    }

	public String currentDIVStyle() {
		LocalizedMultimediaContent mc = currentContainer().multimediaContent(this.languageCode());
		if(mc == null) mc = currentContainer().mainLanguageMultimediaContent();
		
		// Returns null when neither language has content.
		if(mc != null) {
			String style ="background:url("+mc.theFileURL()+") no-repeat; background-size: cover; background-repeat: no-repeat; background-position: center center;";
			
			return style;
		} else return null;
	}

}
