/*
 * Resolves a content container from a bound name and renders a link to it. The href comes from the
 * container's external URL for the current language or, failing that, a direct-action URL built
 * from the container's name or id. The container is fetched lazily through the "searchContainer"
 * fetch specification. It is kept only if its path starts at a site, each user-managed container
 * on that path shares a group with the end user, and it is published unless showDraft is set. Each
 * URL variant is computed once and cached; changing the container name or setting a record clears
 * those caches.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOContext;
import com.webobjects.eoaccess.EOObjectNotAvailableException;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.components.ERXComponent;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.XTUsersGroup;
import it.belmedor.xtro.appserver.interfaces.XtroApplication;
import it.belmedor.xtro.utilities.XtroProperties;

import java.util.Enumeration;

public class XTContainerAnchor extends ERXComponent {
	/**
	 * Resolved container; null until inEditingRecord() finds an acceptable match or a record is
	 * set.
	 */
	private XTContainer inEditingRecord;
	public String anchorClass = null;
	public String anchorID = null;
	public String anchorTitle = null;
	private boolean userManaged = false;
	public String onMouseOver;
	public String onClick;
	public String appendToUrl;
	public String beforeUrl;
	/**
	 * Bound overrides: the flag adds lang to URLs even when the session doesn't ask for it, and
	 * the string below replaces the language code written there.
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
	public boolean showDraft=false;
	private String theContainerName = null;
	public String rel;
	public boolean showLinkOnly;
	private String _staticURL;
	private String theDirectAction=null;
	/**
	 * When false, theURL() adds no wosid or lang, but appendToUrl is still applied.
	 */
	private boolean _addContextPart=true;
	private String _theUrl;
	private String _theResourceURL;
	private String _staticOrExternalURL;
	private String _languageCode;
	private EOEditingContext _editingContext;

	public XTContainerAnchor(WOContext context) {
		super(context);
	}
	/**
	 * A bound language wins; otherwise the session's end-user language is used, which also picks
	 * the container's external URL.
	 */
	public String languageCode(){
		if(_languageCode!=null){
			return _languageCode;
		}else{
			return xtroSession().endUserLanguageCode();
		}
	}   
	public XtroSession xtroSession(){
		return XtroSession.handler(context());
	}

	public void setEditingContext(EOEditingContext value){
		_editingContext = value;
	}

	public EOEditingContext editingContext(){
		// Without a bound context the fetch runs in the session's default editing context.
		if(_editingContext==null){
			return session().defaultEditingContext();
		}
		return _editingContext;
	}

	public void setLanguageCode(String value){
		_languageCode = value;
	}
	public void setTheContainerName(String value){
		// Null-safe inequality: going from null to "home", or from "home" to "news", drops the
		// record and the cached URLs, while rebinding the same name keeps them.
		if(value==null ? theContainerName!=null : !value.equals(theContainerName)){
			inEditingRecord = null;
			this.clearCaches();
		}
		theContainerName=value;
	} 
	public String theContainerName(){
		return theContainerName;
	} 
	public String theDirectAction(){
		// A bound action name takes precedence; otherwise the container's own action is used,
		// which needs the container to resolve.
		if(theDirectAction!=null){
			return theDirectAction;
		}else{
			return inEditingRecord().theDirectAction();
		}
	}
	public void setTheDirectAction(String value){
		theDirectAction = value;
	}

	public void clearCaches(){
		_theUrl = null;
		_staticURL = null;
		_theResourceURL = null;
		_staticOrExternalURL = null;
		theCompleteStandardURL = null;
	}

	public XTContainer inEditingRecord(){
		if(theContainerName()!=null&&inEditingRecord==null){
			NSMutableDictionary bindings = new NSMutableDictionary();
			bindings.setObjectForKey(theContainerName(), "theName");
			try{
				// No match or several matches end in a caught exception and leave the field null,
				// so the fetch is retried on every call until one acceptable container is found.
				XTContainer c = (XTContainer) EOUtilities.objectWithFetchSpecificationAndBindings(editingContext(), "XTContainer", "searchContainer", bindings);
				if(validContainer(c)){
					// A container that fails validContainer(), or is unpublished while showDraft
					// is false, is not stored and is also refetched on later calls.
					if(showDraft||c.isPublished()){
						setInEditingRecord(c);
					}
				}
			}catch(EOUtilities.MoreThanOneException ece){}
			catch(EOObjectNotAvailableException ene){}
		}
		return inEditingRecord;
	}
	public boolean addContextPart() {
		return _addContextPart;
	}
	public void setAddContextPart(boolean aValue) {
		_addContextPart = aValue;
	}
	/**
	 * A non-null record clears every cached URL, so none keeps a value computed for an earlier
	 * record.
	 */
	public void setInEditingRecord(XTContainer aValue){
		inEditingRecord=aValue;
		if(inEditingRecord!=null){
			this.clearCaches();
		}
	}
	public void setUserManaged(boolean aValue){
		userManaged = aValue;
	}
	public String theURL(){
		// Tests the field, not inEditingRecord(), so nothing is computed until the record has been
		// resolved or set; the result then stays cached until clearCaches().
		if(_theUrl==null&&inEditingRecord!=null){
			String extURL = inEditingRecord().theExternalURL(languageCode());
			if(extURL!=null&&extURL.length()>0){
				_theUrl = extURL;
			}else{
				_theUrl = staticURL();
			}
			// The patterns below recognise local view actions under this adaptor prefix and
			// application name; other URLs, such as external ones, get no wosid or lang.
			String aurl = XtroProperties.stringForKeyWithDefault("XT.ADAPTOR_URL", "/Apps/WebObjects/");
			if(session().storesIDsInURLs() && addContextPart()){
				boolean matchRegexNoInputNoParameter = _theUrl.matches("^"+aurl+WOApplication.application().name()+".woa/wa/view[A-Za-z0-9]+$");
				boolean matchRegexInputNoParameter = _theUrl.matches("^"+aurl+WOApplication.application().name()+".woa/wa/view[A-Za-z0-9]+\\?$");
				boolean matchRegexInputParameter = _theUrl.matches("^"+aurl+WOApplication.application().name()+".woa/wa/view[A-Za-z0-9]+\\?.*$");
				
				// With no query string, "/Apps/WebObjects/Site.woa/wa/viewPage" becomes
				// "...viewPage?wosid=ID"; a trailing "?" gets "wosid=ID" and an existing query
				// gets "&wosid=ID".
				if(matchRegexNoInputNoParameter){
					_theUrl += "?wosid=" + session().sessionID();
				}
				if(matchRegexInputNoParameter){
					_theUrl += "wosid=" + session().sessionID();
				}
				else if(matchRegexInputParameter){
					_theUrl += "&wosid=" + session().sessionID();
				}
			}
			// Matched against the URL already extended with wosid, so there the language joins
			// with "&".
			if(storeLanguageInURL() && addContextPart()){
				boolean matchRegexNoInputNoParameter = _theUrl.matches("^"+aurl+WOApplication.application().name()+".woa/wa/view[A-Za-z0-9]+$");
				boolean matchRegexInputNoParameter = _theUrl.matches("^"+aurl+WOApplication.application().name()+".woa/wa/view[A-Za-z0-9]+\\?$");
				boolean matchRegexInputParameter = _theUrl.matches("^"+aurl+WOApplication.application().name()+".woa/wa/view[A-Za-z0-9]+\\?.*$");

				if(matchRegexNoInputNoParameter){
					_theUrl += "?lang=" + languageToStore();
				}
				if(matchRegexInputNoParameter){
					_theUrl += "lang=" + languageToStore();
				}
				else if(matchRegexInputParameter){
					_theUrl += "&lang=" + languageToStore();
				}
			}
			if(appendToUrl!=null){
				boolean matchRegexNoInputNoParameter = _theUrl.matches("^"+aurl+WOApplication.application().name()+".woa/wa/view[A-Za-z0-9^\\?]+$");
				boolean matchRegexInputNoParameter = _theUrl.matches("^"+aurl+WOApplication.application().name()+".woa/wa/view[A-Za-z0-9]+\\?$");
				boolean matchRegexInputParameter = _theUrl.matches("^"+aurl+WOApplication.application().name()+".woa/wa/view[A-Za-z0-9]+\\?.*$");
				
				if(matchRegexNoInputNoParameter){
					_theUrl += "?" + appendToUrl;
				}else if(matchRegexInputNoParameter){
					_theUrl += appendToUrl;
				}else if(matchRegexInputParameter){
					_theUrl += "&" + appendToUrl;
				}else{
					_theUrl += appendToUrl;
				}
			}
		}
		return _theUrl;
	}
	public String staticURL(){
		if(_staticURL==null){
			// Stays null when no container resolves or it has no id.
			if(inEditingRecord()!=null&&inEditingRecord().idXTContainer()!=null){
				_staticURL = ((XtroApplication)application()).support().theDirectActionURL();
				// A name gives a readable link: action "viewPage" and name "home" add
				// "viewPage?name=home" to the direct-action base; without a name the numeric id is
				// used, as in "viewPage?id=42".
				if(inEditingRecord().theName()!=null){
					_staticURL += theDirectAction() + "?name=" + inEditingRecord().theName();
				}else{
					_staticURL += theDirectAction() + "?id=" + inEditingRecord().idXTContainer().intValue();
				}
			}
		}
		return _staticURL;
	}
	
	private String theCompleteStandardURL = null;
	/**
	 * Unlike staticURL(), it always carries lang and wosid and adds showDraft=Y when drafts are
	 * shown; it calls inEditingRecord() without a null check, so it needs a resolvable container.
	 */
	public String theCompleteStandardURL(){
		if(theCompleteStandardURL==null){
			theCompleteStandardURL = ((XtroApplication)application()).support().theDirectActionURL();
			if(inEditingRecord().theName()!=null){
				theCompleteStandardURL += theDirectAction() + "?name=" + inEditingRecord().theName();
			}else{
				theCompleteStandardURL += theDirectAction() + "?id=" + inEditingRecord().idXTContainer().intValue();
			}
			if(showDraft){
				theCompleteStandardURL += "&showDraft=Y";
			}
			theCompleteStandardURL += "&lang=" + languageToStore();
			theCompleteStandardURL += "&wosid=" + session().sessionID();
		}
		return theCompleteStandardURL;
	}
	
	/**
	 * Makes the same external-or-static choice as theURL() but adds no query parameters.
	 */
	public String staticOrExternalURL(){
		if(_staticOrExternalURL==null&&inEditingRecord()!=null){
			String extURL = inEditingRecord().theExternalURL(languageCode());
			if(extURL!=null&&extURL.length()>0){
				_staticOrExternalURL = extURL;
			}else{
				_staticOrExternalURL = staticURL();
			}
		}
		return _staticOrExternalURL;
	}
	
	protected boolean administrationSession(){
		return XtroSession.handler(session()).administrationSession();
	}
	public String theResourceURL(){
		// appendToUrl is concatenated directly with no separator, so it must carry its own "?" or
		// "&".
		if(_theResourceURL==null&&inEditingRecord!=null){
			_theResourceURL = staticURL();
			if(appendToUrl!=null){
				_theResourceURL += appendToUrl;
			}
		}
		return _theResourceURL;
	}
	public boolean userManaged(){
		return XtroSession.handler(session()).validEndUser();
	}
	public boolean storeLanguageInURL(){
		// Either the session setting or the bound flag turns on language in the URL.
		return XtroSession.handler(session()).storeLanguageInURL()||_storeLanguageInURLTemp;
	}
	public void setLanguageToStore(String aValue){
		_languageToStoreTemp = aValue;
	}
	public void setStoreLanguageInURL(boolean aValue){
		_storeLanguageInURLTemp = aValue;
	} 
	public String languageToStore(){
		if(_languageToStoreTemp==null){
			return languageCode();
		}
		return _languageToStoreTemp;
	} 
	/**
	 * Accepts a container only when the first entry of its path is a site; a null container or
	 * path is rejected. Each user-managed container on the path then needs an end user, its own
	 * showToUsers flag, and at least one group shared with that user. For example, site → area
	 * (user-managed, group A) → page passes only for a user in group A.
	 */
	private boolean validContainer(XTContainer c){
		if(c!=null&&c.thePath()!=null){
			XTContainer firstContainer = c.thePath().objectAtIndex(0);
			if(firstContainer.isSite()){
				Enumeration<XTContainer> e = c.thePath().objectEnumerator();
				XTContainer cc;
				while(e.hasMoreElements()){
					cc = e.nextElement();
					if(cc.userManaged()){
						if(endUser()!=null){
							if(cc.showToUsers()){
								Enumeration<XTUsersGroup> eu = endUser().usersGroups().objectEnumerator();
								XTUsersGroup u;
								boolean validUsersgroupFound = false;
								while(eu.hasMoreElements()){
									u = eu.nextElement();
									if(cc.usersGroups().contains(u)){
										validUsersgroupFound = true;
										break;
									}
								}
								if(!validUsersgroupFound){
									return false;
								}
							}else{
								return false;
							}
						}
						// Reached for an anonymous visitor on any user-managed container in the
						// path.
						if(endUser()==null){
							return false;
						}
					}
				}
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	public XTUser endUser(){
		return xtroSession().endUser();
	}
}
