/*
 * Upload variant with an action that redraws the enclosing page after uploads. The action clears
 * that page's caches and restores its active tab from the request's form value.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.utilities.XTDAUtils;

public class XTPLFileUpload extends XTMultipleUpload {

    public XTPLFileUpload(WOContext context) {
        super(context);
    }

    public WOActionResults updatePageAction() {
                
        // Called by key; the exception is ignored so pages without clearCaches still reload.
        try {  context().page().valueForKey("clearCaches"); } catch (Exception e) {}
            
        // restore the active tab on the reloaded page, if the page supports it
        String val = XTDAUtils.StringFormValueForKey("xpActiveTab", context().request());
        // Both key names are tried because a page may expose either one; each failure is ignored
        // on its own.
        try { if(val!=null) context().page().takeValueForKey(val, "xpActiveTab"); } catch (Exception e) {} 
        try { if(val!=null) context().page().takeValueForKey(val, "selectedTab"); } catch (Exception e) {}

        return context().page();
    }

}
