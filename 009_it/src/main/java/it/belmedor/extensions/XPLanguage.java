/*
 * Adds display helpers to the language entity: a flag image path built from lc3, so "ITA" gives
 * "/interface/flags/16/ita.png" or "" when lc3 is null, and the label translated through a
 * localizer looked up by that label and cached on first use.
 */
package it.belmedor.extensions;

import er.extensions.localization.ERXLocalizer;

public class XPLanguage extends _XPLanguage {
    
    public String flagURL() {
        if (lc3() != null) {
            return "/"+System.getProperty("belmedor.flagFolderURL", "interface/flags/16/")+lc3().toLowerCase()+".png";
        } else {
            return "";
        }
    }
    
    private ERXLocalizer currentLocalizer;

    public ERXLocalizer currentLocalizer() {
        if (currentLocalizer == null) {
            currentLocalizer = ERXLocalizer.localizerForLanguage(this.label());
        }
        return currentLocalizer;
    }
    
    public String localizedLabel() {
        return currentLocalizer().localizedStringForKeyWithDefault(this.label());
    }

}
