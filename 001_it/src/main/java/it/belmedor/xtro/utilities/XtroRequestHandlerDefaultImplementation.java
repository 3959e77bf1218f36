/*
 * Works out a request's country and language codes, with the two XtroRequestHandler methods just
 * delegating to the static helpers. Country comes from the form value or the cookie and is kept
 * only if it has two letters. Language is looked for in the form, the cookie and a header, then in
 * content records matched by the "name" form value. Anything that is not three letters falls back
 * to the configured default.
 */
package it.belmedor.xtro.utilities;

import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOEditingContext;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTContainerAction;
import it.belmedor.xtro.XTContainerName;

import java.util.NoSuchElementException;

public class XtroRequestHandlerDefaultImplementation implements XtroRequestHandler {

	public static String _countryCode(WORequest aRequest) {
		if (aRequest==null) return null;
		String countryCode = aRequest.stringFormValueForKey("countryCode");
		// The form value wins over the cookie. Case is checked but kept: "IT" is returned as "IT",
		// while "ita" or "i1" give null.
		if (countryCode==null) countryCode = aRequest.cookieValueForKey("countryCode");
		boolean validLanguage = 
			countryCode != null 
			&& countryCode.length() == 2
			&& countryCode.toLowerCase().matches("[a-z]+");
		if (!validLanguage) return null;
		return countryCode;
	}

	public static String _languageCode(WORequest aRequest, EOEditingContext ec) {
		// Sources in order: the "lang" form value, the language cookie, the x-xtlanguagecode
		// header. The first non-null one is taken even if it later fails validation, and in that
		// case the default applies rather than the next source.
		String lang = aRequest.stringFormValueForKey("lang");
		if (lang == null){
			lang = aRequest.cookieValueForKey(XTDAUtils.GetLanguageCookieName());
		}
		if (lang == null){
			lang = aRequest.headerForKey("x-xtlanguagecode");
		}
		if (lang == null){
			String name = aRequest.stringFormValueForKey("name");
			if (name != null){ // we search for an Xtcms content
				// content action first
				try {
					XTContainerAction act = XTContainerAction.fetchRequiredXTContainerAction(ec, XTContainerAction.THE_URL.is(name));
					// A container action found by URL returns its language at once, skipping the
					// three-letter check and lowercasing below.
					return act.theLanguageCode();
				} catch (NoSuchElementException e) {
					// OK, not found
					lang = null;
				} catch (IllegalStateException e) {
					// OK, not found
					lang = null;
				}
				// then container name second
				try {
					// Reached only when no action matched; either exception counts as no match.
					XTContainerName c = XTContainerName.fetchRequiredXTContainerName(ec, XTContainerName.THE_NAME_KEY, name);
					lang = c.theLanguageCode();
				} catch (NoSuchElementException e) {
					// OK, not found
					try { // lastly page name
						// The page name is tried only when the container-name lookup throws
						// NoSuchElementException, not IllegalStateException.
						XTContainer c = XTContainer.fetchRequiredXTContainer(ec, XTContainer.THE_NAME_KEY, name);
						lang = c.flagMainLanguageCode();
					} catch (Exception e2) {
						// OK, not found
						lang = null;
					}
				} catch (IllegalStateException e) {
					// OK, not found
					lang = null;
				}
			}
		}
		boolean validLanguage = 
				lang != null 
				&& lang.length() == 3
				&& lang.toLowerCase().matches("[a-z]+");
			// Example: "ENG" passes and returns "eng"; "en" or null is replaced by XT.DEFAULT_LANG
			// ("ita" if unset), and that value is lowercased too.
			if (!validLanguage) lang = XtroProperties.stringForKeyWithDefault("XT.DEFAULT_LANG", "ita");
			assert(lang != null);
			return lang.toLowerCase();
	}

	@Override
	public String countryCode(WORequest aRequest) { return _countryCode(aRequest); }

	@Override
	public String languageCode(WORequest aRequest, EOEditingContext ec) { return _languageCode(aRequest, ec); }

}
