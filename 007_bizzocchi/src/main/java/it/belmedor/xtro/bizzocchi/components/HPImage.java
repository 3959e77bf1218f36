/*
 * Builds an inline CSS background from the current container's multimedia file, preferring the
 * current language and falling back to the main language. The image covers the box and is centred,
 * and the method returns null when no content exists in either language.
 */
package it.belmedor.xtro.bizzocchi.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class HPImage extends SteamBaseComponent {

	public HPImage(WOContext context) {
		super(context);
	}
	
	public String currentDIVStyle(){
		LocalizedMultimediaContent mc = this.currentContainer().multimediaContent(this.languageCode());
		if (mc == null){
			mc = this.currentContainer().mainLanguageMultimediaContent();
		}
		if (mc != null){
			String style= "background:url(" + mc.theFileURL() + "); background-size:cover; background-position:center;"; 
			return style;
		}
		return null;
	}

}
