/*
 * Print component that caches a branded alt text for its first image; flushCurrentContainerCaches
 * resets it for the next container.
 */
package it.belmedor.xtro.medicalbeauty.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.helper.XTContainerHelper;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class PrintSky extends SteamBaseComponent {

	private String firstImageAlt;
	
	public PrintSky(WOContext context) {
		super(context);
	}

	@Override
	public void flushCurrentContainerCaches() {
		super.flushCurrentContainerCaches();
		firstImageAlt = null;
	}
	
	public String firstImageAlt() {
		// Title 'Laser' with container() subtitle 'Body' becomes 'Body: Laser - Medical & Beauty',
		// and title alone becomes 'Laser - Medical & Beauty'. A null title keeps "" cached, so
		// later calls skip the lookups.
		if (firstImageAlt == null) {
			firstImageAlt = "";
			String title = XTContainerHelper.title (currentContainer(), languageCode(), true);
			String parentsubtitle = XTContainerHelper.subtitle (container(), languageCode(), true);
			if (title != null) firstImageAlt = (parentsubtitle != null ? parentsubtitle + ": " : "") + title + " - Medical & Beauty";
		}
		
		return firstImageAlt;
	}

}
