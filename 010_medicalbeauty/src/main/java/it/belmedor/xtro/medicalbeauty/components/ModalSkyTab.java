/*
 * Tabbed modal component with an English flag and a cached first-image alt text, which is cleared
 * whenever flushCurrentContainerCaches runs.
 */
package it.belmedor.xtro.medicalbeauty.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.helper.XTContainerHelper;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class ModalSkyTab extends SteamBaseComponent {

	private String firstImageAlt;
	
	public ModalSkyTab(WOContext context) {
		super(context);
	}
	
	public boolean isEnglish() {
		return ("eng".equalsIgnoreCase(languageCode()));
	}
	
	@Override
	public void flushCurrentContainerCaches() {
		super.flushCurrentContainerCaches();
		firstImageAlt = null;
	}
	
	public String firstImageAlt() {
		// For title 'Peel' and container() subtitle 'Face' the result is 'Face: Peel'. A null
		// subtitle leaves just 'Peel', and a null title leaves "" cached, so the lookups are not
		// repeated until the next flush.
		if (firstImageAlt == null) {
			firstImageAlt = "";
			String title = XTContainerHelper.title (currentContainer(), languageCode(), true);
			String parentsubtitle = XTContainerHelper.subtitle (container(), languageCode(), true);
			if (title != null) firstImageAlt = (parentsubtitle != null ? parentsubtitle + ": " : "") + title;
		}
		
		return firstImageAlt;
	}

}
