/*
 * Builds an alt text from the current container's title and subtitle, cached until
 * flushCurrentContainerCaches clears it when the current container changes.
 */
package it.belmedor.xtro.medicalbeauty.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.helper.XTContainerHelper;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class Related extends SteamBaseComponent {

	public Related(WOContext context) {
		super(context);
	}

	private String firstImageAlt;

	@Override
	public void flushCurrentContainerCaches() {
		super.flushCurrentContainerCaches();
		firstImageAlt = null;
	}

	/**
	 * Both parts come from the current container. For example, subtitle "Laser" and title "Pro"
	 * give "Laser: Pro - Medical & Beauty". A null title leaves "", which is cached.
	 */
	public String firstImageAlt() {
		if (firstImageAlt == null) {
			firstImageAlt = "";
			String title = XTContainerHelper.title(currentContainer(), languageCode(), true);
			String parentsubtitle = XTContainerHelper.subtitle(currentContainer(), languageCode(), true);
			if (title != null) {
				firstImageAlt = parentsubtitle + ": " + title + " - Medical & Beauty";
			}
		}
		return firstImageAlt;
	}

}
