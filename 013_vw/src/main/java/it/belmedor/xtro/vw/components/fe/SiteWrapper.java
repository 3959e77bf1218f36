/*
 * Page wrapper that supplies the doctype, an extra analytics account for deeper pages, the map SVG
 * URL, the request host, and flags that decide whether the analytics script and a site-specific
 * block are shown.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.XTContainer;

public class SiteWrapper  extends VWBaseComponent {

    private String additionalGAAccount;
    private String mapsvg;

    public String additionalGAAccount(){
        // Only a container whose parent is not the site reads ga_account from its main-language
        // metadata; the site itself and its direct children keep null.
        if(additionalGAAccount == null && container() != null && !container().isSite() && !container().container().isSite()){
            additionalGAAccount = (String)container().mainLanguageMetadatasDictionary().objectForKey("ga_account");
        }
        return additionalGAAccount;
    }

    public String mapsvg(){
        if(mapsvg == null){
            mapsvg = application().resourceManager().urlForResourceNamed("svg/map.svg", "VWFrontend", null, request());
        }
        return mapsvg;
    }


    public String doctype = "<!DOCTYPE html>";
    public XTContainer extraTitleContainer;

    public boolean showGAScript(){
        // The script is shown when the extra account or the site dictionary's ga_account is
        // present; it is hidden only when both are absent.
        if(additionalGAAccount() == null && (vwsiteDict() == null || vwsiteDict().objectForKey("ga_account") == null)){
            return false;
        }
        return true;
    }
    public SiteWrapper(WOContext context) {
        super(context);
    }

    public String theHost() {
        return this.request().headerForKey("host");
    }

    public boolean showSaottini(){
        if(vwsite() != null){
            // Compares the site's behaviour, ignoring case, with one fixed host name.
            return "www.dealer-site.example".equalsIgnoreCase(vwsite().theBehaviour());
        }
        return false;
    }

    public String bodyClass;

}
