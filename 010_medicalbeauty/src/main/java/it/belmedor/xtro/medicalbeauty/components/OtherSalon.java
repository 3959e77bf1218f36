/*
 * Salon component that caches an alt text for its first image, rebuilt after each
 * flushCurrentContainerCaches.
 */
package it.belmedor.xtro.medicalbeauty.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.helper.XTContainerHelper;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class OtherSalon extends SteamBaseComponent {

	private String firstImageAlt;
	
	public OtherSalon(WOContext context) {
		super(context);
	}
	
	@Override
	public void flushCurrentContainerCaches() {
		super.flushCurrentContainerCaches();
		firstImageAlt = null;
	}
	
	public String firstImageAlt() {
		// Unlike the other components, both the subtitle and the title come from
		// currentContainer(): subtitle 'Spa' and title 'Rome' give 'Spa: Rome - Medical & Beauty'.
		// With no title the cached value stays "".
		if (firstImageAlt == null) {
			firstImageAlt = "";
			String title = XTContainerHelper.title (currentContainer(), languageCode(), true);
			String parentsubtitle = XTContainerHelper.subtitle (currentContainer(), languageCode(), true);
			if (title != null) firstImageAlt = (parentsubtitle != null ? parentsubtitle + ": " : "") + title + " - Medical & Beauty";
		}
		
		return firstImageAlt;
	}

}
