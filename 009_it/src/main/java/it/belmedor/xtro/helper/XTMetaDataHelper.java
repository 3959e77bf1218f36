/*
 * Resolves a metadata entry's display title from its model's localized titles: requested language,
 * then the alternative language when set, then the main language. An entry without a model returns
 * theSecretKey().
 */
package it.belmedor.xtro.helper;

import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTMetaData;
import it.belmedor.xtro.appserver.XTApplication;

public class XTMetaDataHelper {

	public static String title(XTMetaData md, String languageCode) {
		if (md.model()==null) return md.theSecretKey();
		LocalizedTitle title = md.model().localizedTitle(languageCode);
		if (title==null) {
			if (XTApplication.ALTERNATIVE_LANGUAGE_CODE!=null) {
				title = md.model().localizedTitle(XTApplication.ALTERNATIVE_LANGUAGE_CODE);
			}
		}
		if (title==null) {
			title = md.model().localizedTitle(XTApplication.MainLanguageCode());
		}
		return title.theContent();
	}
	
}
