/*
 * Builds an inline CSS background from the current container's multimedia content, and an alt text
 * from the titles of the page container and its parent container. The style is recomputed on every
 * call. The alt text is cached for the component's life, because no flush clears it.
 */
package it.belmedor.xtro.medicalbeauty.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.helper.XTContainerHelper;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class SectionBanner extends SteamBaseComponent {

	public SectionBanner(WOContext context) {
		super(context);
	}

	/**
	 * Prefers the content for the current language and falls back to the main-language content.
	 * For example, a file URL "/img/a.jpg" gives "background:url(/img/a.jpg)no-repeat
	 * center;background-size:cover;". Without any content it returns null.
	 */
	public String currentDIVStyle() {
		String style = null;
		LocalizedMultimediaContent mc = currentContainer().multimediaContent(languageCode());
		if (mc == null) {
			mc = currentContainer().mainLanguageMultimediaContent();
		}
		if (mc != null) {
			style = "background:url(" + mc.theFileURL()
					+ ")no-repeat center;background-size:cover;";
		}
		return style;
	}
	
	private String firstImageAlt;
	 
	/**
	 * Joins subtitle, title and parent title with " - ". For example, "Laser", "Pro" and "Devices"
	 * give "Laser - Pro - Devices". A null title leaves "".
	 */
	public String firstImageAlt(){
		if (firstImageAlt==null){
			firstImageAlt="";
			
			
			String title=XTContainerHelper.title(container(), languageCode(),true);
			String subtitle=XTContainerHelper.subtitle(container(), languageCode(),true);
			String parenttitle=XTContainerHelper.title(container().container(), languageCode(),true);
			
			if (title!=null) {
				firstImageAlt=subtitle+" - "+title+" - "+parenttitle;
			}
			
		}
		return firstImageAlt;
	}
}
