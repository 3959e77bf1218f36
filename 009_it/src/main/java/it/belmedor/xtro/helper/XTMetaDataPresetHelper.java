/*
 * Resolves a metadata preset's title from the requested language, then the alternative language
 * when set, then the main language. Only a null record, not an empty one, triggers the fallback.
 */
package it.belmedor.xtro.helper;

import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTMetaDataPreset;
import it.belmedor.xtro.appserver.XTApplication;

public class XTMetaDataPresetHelper {

	public static String title(XTMetaDataPreset set, String languageCode) {
		LocalizedTitle title = set.localizedTitle(languageCode);
		if (title==null) {
			if (XTApplication.ALTERNATIVE_LANGUAGE_CODE!=null) {
				title = set.localizedTitle(XTApplication.ALTERNATIVE_LANGUAGE_CODE);
			}
		}
		if (title==null) {
			title = set.localizedTitle(XTApplication.MainLanguageCode());
		}
		return title.theContent();
	}
	
}
