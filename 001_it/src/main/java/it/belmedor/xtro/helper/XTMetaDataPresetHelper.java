/*
 * Resolves an XTMetaDataPreset title for a language by trying that code, then its alternative code
 * when one exists, then the application's main language code, and returns the found title's
 * content.
 */
package it.belmedor.xtro.helper;

import it.belmedor.extensions.XPLanguageServices;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTMetaDataPreset;
import it.belmedor.xtro.appserver.tools.AppSupport;

public class XTMetaDataPresetHelper {

	public static String title(XTMetaDataPreset set, String languageCode) {
		LocalizedTitle title = set.localizedTitle(languageCode);
		if ((title == null) && (XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode) != null)) title = set.localizedTitle(XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode));
		if (title == null) title = set.localizedTitle(AppSupport.MainLanguageCode());
		return title.theContent();	
	}
}
