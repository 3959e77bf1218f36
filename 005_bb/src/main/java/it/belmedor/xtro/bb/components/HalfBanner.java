/*
 * Builds an inline CSS background style from the current container's multimedia file, preferring
 * content in the active language and falling back to the main language.
 */
package it.belmedor.xtro.bb.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class HalfBanner extends SteamBaseComponent {
	public HalfBanner(WOContext context) {
		super(context);
	}

	public String currentDIVStyle() {
		LocalizedMultimediaContent lmc = currentContainer().multimediaContent(languageCode());
		// No content for the active language, so the main-language content is tried instead.
		if (lmc == null) {
			lmc = currentContainer().mainLanguageMultimediaContent();
		}
		// With neither language available the method returns null and no style is emitted.
		if (lmc != null) {
			StringBuilder sb = new StringBuilder();

			// For a file URL of /img/a.jpg the result begins "background:url(/img/a.jpg)
			// no-repeat;" followed by the cover and centring rules.
			sb.append("background:url(").append(lmc.theFileURL())
					.append(") no-repeat; background-size: cover; background-repeat: no-repeat; background-position: center center;");
			return sb.toString();
		} else
			return null;
	}
}
