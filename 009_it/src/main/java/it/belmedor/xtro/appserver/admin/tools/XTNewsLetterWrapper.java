/*
 * Stateless component that carries per-render values for building a newsletter. The user,
 * container, language code, text content, editing context and base host are pushed in through
 * setters. reset clears all of them so a reused instance carries nothing from one render into the
 * next. baseURL derives an absolute base from the host, and the XTBasicInterface members are
 * satisfied with a no-op cookie handler and null error list and user dictionary.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOCookie;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.components.ERXStatelessComponent;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.interfaces.XTBasicInterface;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XTWOUtilities;

public class XTNewsLetterWrapper extends ERXStatelessComponent implements XTBasicInterface {

    private String baseHtmlURL;
    private XTContainer container;
    private String languageCode;
    private XTUser user;
    
    public XTUser user() {
        return user;
    }

    public void setUser(XTUser aUser) {
        user = aUser;
    }

    public String languageCode() {
        return languageCode;
    }

    public void setLanguageCode(String aLanguageCode) {
        languageCode = aLanguageCode;
    }

    public XTContainer container() {
        return container;
    }

    public void setContainer(XTContainer aContainer) {
        container = aContainer;
    }

    public XTNewsLetterWrapper(WOContext context) {
        super(context);
    }

    /**
     * Every per-render field is cleared here, including the cached URLs, before the superclass
     * reset runs; a field added later must be cleared here too.
     */
    public void reset() {
        baseURL = null;
        baseHtmlURL = null;
        textContent = null;
        user = null;
        container = null;
        languageCode = null;
        editingContext = null;
        super.reset();
    }
    
    /**
     * Defaults to the host of the current request unless a value was set with setBaseHtmlURL; the
     * result is cached until reset.
     */
    public String baseHtmlURL() {
        if(baseHtmlURL==null)
            baseHtmlURL =  XTWOUtilities.GetHost(context().request());
        return baseHtmlURL;
    }
    
    private String baseURL = null;

    public String baseURL() {
        if(baseURL==null) {
            baseURL = baseHtmlURL(); 
            if(baseURL!=null) {
                if( !baseURL.startsWith("http"))
                    baseURL =  "http://"+baseURL;
                if( !baseURL.endsWith("/")) 
                    baseURL+="/";
            }
        }
        return baseURL;
    }

    public void setBaseHtmlURL(String v) {
        baseHtmlURL = v;
    }

    private String textContent;

    public String textContent() {
        return textContent;
    }

    public void setTextContent(String v) {
        textContent = v;
    }

    /**
     * Cookies offered through the interface are dropped.
     */
    public void addCookie(WOCookie theCookie) {}

    /**
     * Looks up the site in the editing context set from outside, so setEditingContext must be
     * called first.
     */
    public XTContainer site() {
        return AppSupport.Site(editingContext());
    }

    public NSMutableArray<String> errorStrings() {
        return null;
    }

    private EOEditingContext editingContext;
    
    public void setEditingContext(EOEditingContext ec) {
        editingContext = ec;
    }

    public EOEditingContext editingContext() {
        return editingContext;
    }

    @Override
    public NSMutableDictionary<String,Object> userDictionary() {
        return null;
    }
}
