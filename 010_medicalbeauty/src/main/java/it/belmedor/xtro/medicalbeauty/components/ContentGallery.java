/*
 * Builds the alt text for one gallery image from container titles and subtitles in the current
 * language. The text is cached in imageAlt, and flushCurrentContainerCaches clears it, so each new
 * current container gets its text computed again.
 */
package it.belmedor.xtro.medicalbeauty.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.helper.XTContainerHelper;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class ContentGallery extends SteamBaseComponent {

	private String imageAlt;

	public ContentGallery(WOContext context) {
		super(context);
	}
	
	@Override
	public void flushCurrentContainerCaches() {
		super.flushCurrentContainerCaches();
		imageAlt = null;
	}
	
	public String imageAlt() {
		// The empty string marks the value as computed even when no title exists; title 'Peel'
		// with subtitle 'Before' gives 'Peel: Before - Medical & Beauty', and title alone gives
		// 'Peel - Medical & Beauty'.
		if (imageAlt == null) {
			imageAlt = "";
			String title = XTContainerHelper.title (container().container().container(), languageCode(), true);
			XTContainerHelper.subtitle (container().container(), languageCode(), true);
			String imagesubtitle = XTContainerHelper.subtitle (currentContainer(), languageCode(), true);
			if (title != null && imagesubtitle != null) imageAlt = title + ": " + imagesubtitle + " - Medical & Beauty";
			else if (title != null) imageAlt = title + " - Medical & Beauty";
		}
		
		return imageAlt;
	}

}
