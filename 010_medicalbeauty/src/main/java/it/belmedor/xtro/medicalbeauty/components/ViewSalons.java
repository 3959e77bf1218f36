/*
 * Provides an inline CSS background for each sub-container's image. It uses localized media, falls
 * back to main-language media, and returns null when neither exists.
 */
package it.belmedor.xtro.medicalbeauty.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class ViewSalons extends SteamBaseComponent {

	public ViewSalons(WOContext context) {
		super(context);
	}

	public String currentDIVStyle(){
		LocalizedMultimediaContent mc = currentSubContainer().multimediaContent(languageCode());
		if(mc ==null){
			mc = currentSubContainer().mainLanguageMultimediaContent();
		}
		if(mc !=null){
			String style = "background:url("+mc.theFileURL()+")no-repeat center;background-size:cover;";
			return style;
		}
		return null;
	}	
	
}
