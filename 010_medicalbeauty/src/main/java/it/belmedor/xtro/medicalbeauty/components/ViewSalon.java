/*
 * Supports a salon page: it builds an image alt text and a page title from the container's
 * localized title and subtitle, and an inline background style for the current sub-container's
 * media. Both strings are cached on first access and are never reset by this class.
 */
package it.belmedor.xtro.medicalbeauty.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.helper.XTContainerHelper;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class ViewSalon extends SteamBaseComponent {

	public ViewSalon(WOContext context) {
		super(context);
	}

	private String firstImageAlt;
	public String firstImageAlt(){
		if(firstImageAlt==null){
			firstImageAlt = "";
			String title = XTContainerHelper.title(container(), languageCode(),true);
			String subtitle = XTContainerHelper.subtitle(container(), languageCode(),true);
			if(title !=null){
				// Example: subtitle "Spa" and title "Roma" give "Spa: Roma" followed by the fixed
				// site suffix. Without a title the result is "".
				firstImageAlt = (subtitle != null ? subtitle + ": " : "") + title+" - Medical & Beauty";
			}
		}
		return firstImageAlt;
	}
	
	private String pageTitle;
	public String pageTitle(){
		if(pageTitle==null){
			pageTitle = "";
			String title = XTContainerHelper.title(container(), languageCode(),true);
			String subtitle = XTContainerHelper.subtitle(container(), languageCode(),true);
			if(title !=null){
				// The page title is the title with a fixed Italian prefix.
				pageTitle = "Salone per parrucchieri "+title;
			}
		}
		return pageTitle;
	}
	
	
	public String currentDIVStyle(){
		// The style is rebuilt on each call and is null when no media exists in either language.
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
