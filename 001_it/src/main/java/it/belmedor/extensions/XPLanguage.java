/*
 * Builds a flag image path from the configured folder and the lowercased lc3 code. It also
 * localizes the language label with a localizer that is looked up by that label once and then
 * cached on the instance.
 */
package it.belmedor.extensions;

import er.extensions.localization.ERXLocalizer;

import it.belmedor.xtro.utilities.XtroProperties;

public class XPLanguage extends _XPLanguage {

	public String flagURL(){
    	// Example: lc3 "ITA" with the default folder gives "/interface/flags/16/ita.png". A null
    	// lc3 gives an empty string.
    	if(lc3() != null){
    		return "/" + XtroProperties.stringForKeyWithDefault("belmedor.flagFolderURL", "interface/flags/16/") + lc3().toLowerCase() + ".png";
    	}
    	return "";
	}
	
	private ERXLocalizer currentLocalizer;
	
	public ERXLocalizer currentLocalizer(){
		if(currentLocalizer == null){
			currentLocalizer = ERXLocalizer.localizerForLanguage(label());
		}
		return currentLocalizer;
	}
	
	public String localizedLabel(){
		return currentLocalizer().localizedStringForKeyWithDefault(label());
	}
}
