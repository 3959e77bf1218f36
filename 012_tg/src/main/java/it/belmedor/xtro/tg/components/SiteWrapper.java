/*
 * Page wrapper that supplies the active-item class for navigation and the current language's flag
 * path and label.
 */
package it.belmedor.xtro.tg.components;

import com.webobjects.appserver.WOContext;

import er.extensions.eof.ERXEOControlUtilities;

import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.steam.appserver.SteamBaseWrapper;

public class SiteWrapper extends SteamBaseWrapper {

	public SiteWrapper(WOContext context) {
		super(context);
	}
	
	public String currentContainerActive(){
		// When the container is the site, the first repetition item is marked active.
		if (container().isSite() && index == 0)
			return "active";
		// Otherwise the item is active only when the current container equals the page container;
		// otherwise null is returned.
		return (ERXEOControlUtilities.eoEquals(currentContainer(), container()))? "active":null;
	}
	
	public String currentLangFlag(){
		// For language code "ita" this yields "/interface/flags/16/ita.png".
		return (new StringBuilder("/interface/flags/16/")).
				append(languageCode()).append(".png").toString();
	}
	
	public String currentLangLabel(){
		return localizer().localizedStringForKeyWithDefault(
			AppSupport.extendedLanguageLabel(editingContext(), languageCode()));
			
	}
}
