/*
 * Contract for action results that also support key-value coding and carry request context: a
 * user, a language code, a container, a site, an editing context, a mutable list of error strings
 * and a user dictionary. It repeats the accessors of XTInterface without extending it.
 * XTEssentialScripts casts its parent to this type to read the language code.
 */
package it.belmedor.xtro.appserver.interfaces;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOCookie;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSKeyValueCodingAdditions;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;

public interface XTBasicInterface extends WOActionResults, NSKeyValueCoding, NSKeyValueCodingAdditions {

    public void addCookie(WOCookie aCookie);
    
    public XTUser user();

    public void setUser(XTUser value);

    public String languageCode();

    public void setLanguageCode(String value);

    public XTContainer container();

    public void setContainer(XTContainer value);

    public XTContainer site();

    public String name();

    public NSMutableArray<String> errorStrings();

    public void setEditingContext(EOEditingContext value);

    public EOEditingContext editingContext();
    
    public NSMutableDictionary<String, Object> userDictionary();
}
