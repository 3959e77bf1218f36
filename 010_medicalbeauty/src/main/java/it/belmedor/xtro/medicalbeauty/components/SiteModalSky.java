/*
 * Builds an alt text from the current container's title, prefixed by the page container's
 * subtitle. The text is cached per current container and cleared by flushCurrentContainerCaches.
 */
package it.belmedor.xtro.medicalbeauty.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.helper.XTContainerHelper;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class SiteModalSky extends SteamBaseComponent {

	public SiteModalSky(WOContext context) {
		super(context);
	}
	
	public boolean isEnglish() {
		return "eng".equalsIgnoreCase(languageCode());
	}

	private String firstImageAlt;

	@Override
	public void flushCurrentContainerCaches() {
		super.flushCurrentContainerCaches();
		firstImageAlt = null;
	}

	/**
	 * The subtitle comes from the page container, not the current one. For example, "Laser" and
	 * "Pro" give "Laser: Pro", with no brand suffix. A null title leaves "".
	 */
	public String firstImageAlt() {
		if (firstImageAlt == null) {
			firstImageAlt="";
			String title=XTContainerHelper.title(currentContainer(), languageCode(), true);
			String parentsubtitle=XTContainerHelper.subtitle(container(), languageCode(), true);
			if (title!=null) {
				firstImageAlt=(parentsubtitle!=null ? parentsubtitle+": " : "")+title;
			}
		}
		return firstImageAlt;
	}
}
