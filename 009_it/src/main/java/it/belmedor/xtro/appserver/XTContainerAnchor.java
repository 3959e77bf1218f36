/*
 * Builds the link address for a content container, looking the container up by name through an
 * Enterprise Objects fetch when none is set. The container is rejected unless its path starts at a
 * site, it is published or drafts are shown, and it passes end-user group checks. theURL prefers
 * the container's external URL for the current language and otherwise builds a direct-action URL
 * with a name or id. For view direct-action URLs it then appends the session id, the language and
 * extra query text. Results are cached in fields, setInEditingRecord resets the main URL cache,
 * and the language defaults come from the session.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOContext;
import com.webobjects.eoaccess.EOObjectNotAvailableException;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.foundation.NSMutableDictionary;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.XTUsersGroup;
import it.belmedor.xtro.appserver.tools.XTComponent;

import java.util.Enumeration;

public class XTContainerAnchor extends XTComponent {

    /**
     * Container the link points to; null until a lookup by theContainerName succeeds or a caller
     * sets it.
     */
    private XTContainer inEditingRecord;
    public String anchorClass=null;
    public String anchorID=null;
    public String anchorTitle=null;
    private boolean userManaged = false;
    public String onMouseOver;
    public String onClick;
    public String appendToUrl;
    public String beforeUrl;
    /**
     * Per-component overrides: when true, the language goes into the URL even if the session does
     * not ask for it, and the string, when set, replaces languageCode() as the lang value.
     */
    private boolean _storeLanguageInURLTemp = false;   
    private String _languageToStoreTemp = null;
    public String ondblclick;
    public String onmousedown;
    public String onmouseup;
    public String onmousemove;
    public String onmouseout;
    public String onkeypress;
    public String onkeydown;
    public String onkeyup;
    /**
     * When true, unpublished containers pass the lookup and theCompleteStandardURL adds
     * showDraft=Y.
     */
    public boolean showDraft = false;
    
    private String theContainerName = null;
    
    public String rel;
    public boolean showLinkOnly;
    private String _staticURL;
    private String theDirectAction = null;
    /**
     * When false, theURL adds neither the wosid nor the lang parameter.
     */
    private boolean _addContextPart = true;    
    
    /**
     * Lazily built results of theURL, theResourceURL, staticOrExternalURL and languageCode's
     * override; null means not yet computed or not bound.
     */
    private String _theUrl;
    private String _theResourceURL;
    private String _staticOrExternalURL;
    private String _languageCode;
    
    public XTContainerAnchor(WOContext context) {
        super(context);
    }
    
    /**
     * An explicit binding wins; otherwise the session's selected language is read on each call.
     */
    public String languageCode() {
        if(_languageCode != null)
            return _languageCode;
        return ((XTSession)session()).userSelectedLanguageCode();
    }
    
    public void setLanguageCode(String value) {
        _languageCode = value;
    }
    
    public void setTheContainerName(String value) {
        this.theContainerName = value;
    }
    
    public String theContainerName() {
        return this.theContainerName;
    }
    
    /**
     * Falls back to the container's own direct action, so an unbound value needs a resolved
     * container.
     */
    public String theDirectAction() {
        if(theDirectAction != null)
            return theDirectAction;
        
        return inEditingRecord().theDirectAction();
    }
    
    public void setTheDirectAction(String value) {
        this.theDirectAction = value;
    }
    
    /**
     * Only the theURL cache is reset here; the static, resource and external URL caches keep their
     * values.
     */
    public void clearCaches() {

        _theUrl=null;        
    }
    
    
    /**
     * Fetches by name only while no container is held. A failed lookup, duplicates or a rejected
     * container leave the field null, so the fetch runs again on the next call.
     */
    public XTContainer inEditingRecord() {
        
        if(theContainerName() != null && (this.inEditingRecord == null)){
               
            NSMutableDictionary bindings = new NSMutableDictionary();
	        bindings.setObjectForKey(theContainerName(), "theName");
            XTContainer c=null;
	        try {
                // The searchContainer specification is bound on theName; several matches raise
                // MoreThanOneException and none raises EOObjectNotAvailableException, and both are
                // caught below and leave the result null.
                c = (XTContainer)EOUtilities.objectWithFetchSpecificationAndBindings(editingContext(), "XTContainer", "searchContainer", bindings);
	            if(validContainer(c)) {
                    // Unpublished containers are accepted only when showDraft is set.
                    if(showDraft || c.isPublished())
                        setInEditingRecord(c);
                }
	        } catch(EOUtilities.MoreThanOneException e) {
	            
	        } catch (EOObjectNotAvailableException eonae) {

            }
            
        }
        return this.inEditingRecord;
    }
    
    public boolean addContextPart() {
        return this._addContextPart;
    }
    
    public void setAddContextPart(boolean aValue) {
        this._addContextPart=aValue;
    }
    
    public void setInEditingRecord(XTContainer aValue) {
        this.inEditingRecord = aValue;
        if(inEditingRecord != null) {
            clearCaches();
        }
    }
    
    public void setUserManaged(boolean aValue) {
        this.userManaged = aValue;
    }

    /**
     * Tests the field rather than calling inEditingRecord(), so the result is null until the
     * container has been resolved or set. Once built, the URL is reused until clearCaches.
     */
    public String theURL() {

        if((_theUrl==null) && (inEditingRecord != null)) {
            
            // A non-empty external URL for the language replaces the generated direct-action URL.
            String extURL = inEditingRecord().theExternalURL(languageCode());
            
            
            if((extURL != null) && (extURL.length() > 0)) {
                if(XTApplication.XT_DEBUG_ENABLED)
                    System.out.println("094. [XTContainerAnchor] Using external url for record: " + inEditingRecord().alphanumericID());
                
                _theUrl = extURL;
                
            } else {
                
                _theUrl = staticURL();
                
            }
            
            if(XTApplication.XT_DEBUG_ENABLED)
                System.out.println("session().storesIDsInURLs() = " + session().storesIDsInURLs());

            
            
            // The three patterns match a view action URL under the adaptor prefix (XT.ADAPTOR_URL,
            // default /Apps/WebObjects/) and this application's .woa with no query, with a bare
            // trailing '?', or with '?' and a query. For an application named Shop,
            // /Apps/WebObjects/Shop.woa/wa/viewPage?name=home matches the third and gains
            // &wosid=<id>. A URL of no such shape gets nothing.
            if(session().storesIDsInURLs() && addContextPart()) {

                // direct action view URL without query, with an empty query, or with parameters
                boolean matchRegexNoInputNoParameter
                 = _theUrl.matches(new StringBuilder("^")
                 .append(System.getProperty("XT.ADAPTOR_URL", "/Apps/WebObjects/"))                 
                 .append(WOApplication.application().name())
                 .append(".woa/wa/view[A-Za-z0-9]+$")
                 .toString());
                
                boolean matchRegexInputNoParameter
                 = _theUrl.matches(new StringBuilder("^")
                 .append(System.getProperty("XT.ADAPTOR_URL", "/Apps/WebObjects/"))
                 .append(WOApplication.application().name())
                 .append(".woa/wa/view[A-Za-z0-9]+\\?$")
                 .toString());
                
                boolean matchRegexInputParameter
                 = _theUrl.matches(new StringBuilder("^")
                 .append(System.getProperty("XT.ADAPTOR_URL", "/Apps/WebObjects/"))
                 .append(WOApplication.application().name())
                 .append(".woa/wa/view[A-Za-z0-9]+\\?.*$")
                 .toString());            
                 
                
                if(matchRegexNoInputNoParameter) {
                    _theUrl = _theUrl + "?wosid=" + session().sessionID();
                }
                
                // The third pattern also matches a trailing '?', since .* may be empty; the else
                // keeps such a URL from getting '&wosid'.
                if(matchRegexInputNoParameter) {
                    _theUrl = _theUrl + "wosid=" + session().sessionID();
                }                    
                    
                else if(matchRegexInputParameter) {
                    _theUrl = _theUrl + "&wosid=" + session().sessionID();
                }
                
            }
            
            // Runs after the wosid step, so a URL such as .../viewPage that became
            // .../viewPage?wosid=abc now matches the query pattern and ends as
            // .../viewPage?wosid=abc&lang=en.
            if(storeLanguageInURL() && addContextPart()) {
                
                boolean matchRegexNoInputNoParameter
                 = _theUrl.matches(new StringBuilder("^")
                 .append(System.getProperty("XT.ADAPTOR_URL", "/Apps/WebObjects/"))                 
                 .append(WOApplication.application().name())
                 .append(".woa/wa/view[A-Za-z0-9]+$")
                 .toString());
                
                boolean matchRegexInputNoParameter
                 = _theUrl.matches(new StringBuilder("^")
                 .append(System.getProperty("XT.ADAPTOR_URL", "/Apps/WebObjects/"))
                 .append(WOApplication.application().name())
                 .append(".woa/wa/view[A-Za-z0-9]+\\?$")
                 .toString());
                
                boolean matchRegexInputParameter
                 = _theUrl.matches(new StringBuilder("^")
                 .append(System.getProperty("XT.ADAPTOR_URL", "/Apps/WebObjects/"))
                 .append(WOApplication.application().name())
                 .append(".woa/wa/view[A-Za-z0-9]+\\?.*$")
                 .toString());            
                 
                if(matchRegexNoInputNoParameter) {
                    _theUrl = _theUrl + "?lang=" + languageToStore();
                }
                
                if(matchRegexInputNoParameter) {
                    _theUrl = _theUrl + "lang=" + languageToStore();
                }
                
                else if(matchRegexInputParameter) {
                    _theUrl = _theUrl + "&lang=" + languageToStore();
                }
                
            }
            
            // appendToUrl is added verbatim after '?', after nothing or after '&' depending on the
            // URL's shape. Unlike the two steps above, it is also added with no separator when no
            // pattern matches, such as for an external URL.
            if(appendToUrl != null) {
                
                boolean matchRegexNoInputNoParameter
                 = _theUrl.matches(new StringBuilder("^")
                 .append(System.getProperty("XT.ADAPTOR_URL", "/Apps/WebObjects/"))                 
                 .append(WOApplication.application().name())
                 .append(".woa/wa/view[A-Za-z0-9^\\?]+$")
                 .toString());
                
                boolean matchRegexInputNoParameter
                 = _theUrl.matches(new StringBuilder("^")
                 .append(System.getProperty("XT.ADAPTOR_URL", "/Apps/WebObjects/"))
                 .append(WOApplication.application().name())
                 .append(".woa/wa/view[A-Za-z0-9]+\\?$")
                 .toString());
                
                boolean matchRegexInputParameter
                 = _theUrl.matches(new StringBuilder("^")
                 .append(System.getProperty("XT.ADAPTOR_URL", "/Apps/WebObjects/"))
                 .append(WOApplication.application().name())
                 .append(".woa/wa/view[A-Za-z0-9]+\\?.*$")
                 .toString());

                if(matchRegexNoInputNoParameter) {
                    _theUrl = _theUrl + "?" + appendToUrl;
                    }
                    else if(matchRegexInputNoParameter) {
                    _theUrl = _theUrl + appendToUrl;
                    }
                    else if(matchRegexInputParameter) {
                    _theUrl = _theUrl + "&" + appendToUrl;
                    } else {
                        _theUrl = _theUrl + appendToUrl;
                    }
                
            }
        }
        return this._theUrl;
    }
    
    /**
     * Built once from the application's direct-action URL plus the action and ?name=..., or
     * ?id=... when the container has no name. It stays null while no container with an id is
     * resolved, and it never carries wosid or lang.
     */
    public String staticURL() {        
        if(_staticURL == null && inEditingRecord() != null && inEditingRecord().idXTContainer() != null) {                    
            _staticURL = application().theDirectActionURL();
            if(XTApplication.XT_DEBUG_ENABLED)
                System.out.println("109. [XTContainerAnchor] Using standard way: " + inEditingRecord().alphanumericID());
            if(this.inEditingRecord().theName() != null)
                _staticURL+=theDirectAction() + "?name=" + this.inEditingRecord().theName();
            else
                _staticURL+=theDirectAction() + "?id=" + this.inEditingRecord().idXTContainer().intValue();
        }
        return _staticURL;
    }
    
    private String theCompleteStandardURL = null;
    
    /**
     * Unlike staticURL, this always appends lang and wosid, plus showDraft=Y when drafts are
     * shown; the string is cached after the first call.
     */
    public String theCompleteStandardURL() {
        if(theCompleteStandardURL == null) {                    
            this.theCompleteStandardURL = application().theDirectActionURL();
            if(XTApplication.XT_DEBUG_ENABLED)
                System.out.println("226. [XTContainerAnchor] theCompleteStandardURL: " + inEditingRecord().alphanumericID());
            if(this.inEditingRecord().theName() != null)
                this.theCompleteStandardURL+=theDirectAction() + "?name=" + this.inEditingRecord().theName();
            else
                this.theCompleteStandardURL+=theDirectAction() + "?id=" + this.inEditingRecord().idXTContainer().intValue();
            if(this.showDraft)
                this.theCompleteStandardURL+="&showDraft=Y";
            this.theCompleteStandardURL+="&lang=" + languageToStore();
            this.theCompleteStandardURL+="&wosid=" + session().sessionID();
        }
        return this.theCompleteStandardURL;
    }    
    
    /**
     * Makes the same external-or-static choice as the first step of theURL but appends no
     * parameters.
     */
    public String staticOrExternalURL() {
        
        if(_staticOrExternalURL == null && this.inEditingRecord() != null) {
            
            String extURL = this.inEditingRecord().theExternalURL(languageCode());
            
            if((extURL != null) && (extURL.length() > 0)) {
                
                if(XTApplication.XT_DEBUG_ENABLED)
                    System.out.println("094. [XTContainerAnchor] Using external url for record: " + inEditingRecord().alphanumericID());
                
                _staticOrExternalURL = extURL;
                
            } else {
                
                _staticOrExternalURL = staticURL();
                
            }
            
        }
        return _staticOrExternalURL;
    }
    
    protected boolean administrationSession() {
        return ((XTSession)session()).administrationSession();
    }
    
    /**
     * Like theURL, this tests the field, so it stays null until the container is resolved.
     * appendToUrl is joined with no separator.
     */
    public String theResourceURL() {
        if((_theResourceURL==null) && (inEditingRecord != null)) {
            
            this._theResourceURL = staticURL();
            
            if(this.appendToUrl != null)
                this._theResourceURL+=this.appendToUrl;
            
        }
        return _theResourceURL;
    }
    
    /**
     * The answer comes from the session's valid-end-user check.
     */
    public boolean userManaged() {
        return ((XTSession)session()).validEndUser();
    }
    
    /**
     * True when either the session or this component asks for the language in the URL.
     */
    public boolean storeLanguageInURL() {
        if((((XTSession)session()).storeLanguageInURL() || _storeLanguageInURLTemp))
            return true;
        return false;
    }
    
    public void setLanguageToStore(String aValue) {
        this._languageToStoreTemp = aValue;
    }
    
    public void setStoreLanguageInURL(boolean aValue) {
        this._storeLanguageInURLTemp = aValue;
    }
    
    /**
     * An explicit language to store wins over languageCode(), which itself prefers the bound code
     * over the session's.
     */
    public String languageToStore() {
        if(this._languageToStoreTemp == null)
            return languageCode();
        return this._languageToStoreTemp;
    }

    /**
     * Rejects a null container, a container with no path, or a path whose first element is not a
     * site. Each user-managed container on the path then requires a logged-in end user,
     * showToUsers set, and at least one users group shared with that user. The first failing
     * element rejects the whole container.
     */
    private boolean validContainer(XTContainer c) {
        
        
        if((c==null) || (c.thePath()==null))
            return false;
        
        XTContainer firstContainer = (XTContainer)c.thePath().objectAtIndex(0);
        if(!firstContainer.isSite())
            return false;
        
        for(Enumeration<XTContainer> e = c.thePath().objectEnumerator();e.hasMoreElements();) {
            XTContainer cc = e.nextElement();            
            if(cc.userManaged()) {
                if(endUser()!=null) {

                    if(!cc.showToUsers())
                        return false;

                    // the end user must belong to at least one of the container's users groups
                    boolean validUsersgroupFound = false;
                    for (Enumeration<XTUsersGroup> eu = endUser().usersGroups().objectEnumerator();eu.hasMoreElements();) {                        
                        XTUsersGroup u = eu.nextElement();
                        if(cc.usersGroups().contains(u)) {
                            validUsersgroupFound=true;
                            break;                        
                        }
                    }
                    if(!validUsersgroupFound) {
                        return false;
                    }

                }
                // Anonymous visitors never pass a user-managed container.
                if(endUser() == null)
                    return false;
            }
        }        
        
        return true;

    }

    public XTUser endUser() {
        return ((XTSession)session()).endUser();
    }
    
}
