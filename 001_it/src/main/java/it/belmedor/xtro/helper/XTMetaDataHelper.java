/*
 * Resolves the display title of an XTMetaData in a requested language. It tries that code first,
 * then its alternative code when one exists, then the application's main language. Metadata
 * without a model returns its theSecretKey value instead.
 */
package it.belmedor.xtro.helper;

import it.belmedor.extensions.XPLanguageServices;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTMetaData;
import it.belmedor.xtro.appserver.tools.AppSupport;

public class XTMetaDataHelper {
	public static String title(XTMetaData md, String languageCode) {
		if (md.model() == null) return md.theSecretKey();
		LocalizedTitle title = md.model().localizedTitle(languageCode);
		if ((title == null) && (XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode) != null)) title = md.model().localizedTitle(XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode));
		if (title == null) title = md.model().localizedTitle(AppSupport.MainLanguageCode());
		return title.theContent();			
	}
}
