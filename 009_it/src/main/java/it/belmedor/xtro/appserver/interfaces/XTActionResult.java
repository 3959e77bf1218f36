/*
 * Extends the WebObjects action-result contract so that implementers also accept cookies, carry a
 * settable editing context and expose a mutable, string-keyed user dictionary for extra per-result
 * data.
 */
package it.belmedor.xtro.appserver.interfaces;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOCookie;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSMutableDictionary;

public interface XTActionResult extends WOActionResults {

    public void addCookie(WOCookie aCookie);
    
    public EOEditingContext editingContext();
    
    public void setEditingContext(EOEditingContext value);

    public NSMutableDictionary<String, Object> userDictionary();
}
