/*
 * Keeps the Xtro session state in a companion XtroSession, created on the first lookup of key
 * "xtro" and stored in the session's object dictionary, and forwards most accessors to it. Logging
 * out clears both users on that companion before the session is terminated, and can turn the
 * current response into a redirect. The session also holds its own vwsite reference and sends ID
 * cookies with the domain "/".
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOResponse;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

import er.extensions.appserver.ERXSession;

import it.belmedor.extensions.XPLanguage;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.utilities.XTActionPrivileges;

public class XTSession extends ERXSession {
	/**
	 * For key "xtro", creates the XtroSession once and stores it, so later lookups reuse the same
	 * object. If something other than an XtroSession is stored under that key, the lookup falls
	 * through to the normal key-value handling, as every other key does.
	 */
	@Override
	public Object valueForKey(String key) {
		if ("xtro".equals(key)) {
			Object o = objectForKey(key);
			if (o == null) {
				o = new XtroSession(this);
				setObjectForKey(o, key);
			}
			if (o instanceof XtroSession) {
				return o;
			}
		}

		return super.valueForKey(key);
	}

	/**
	 * Finds the session subsesion object.
	 * 
	 * @return the XtroSession stored in this session.
	 */
	public XtroSession xtro() {
		return (XtroSession) valueForKey("xtro");
	}

	@Override
	public String domainForIDCookies() {
		return "/";
	}

	// The session state lives on the XtroSession: these hand on to it, for the callers that reach
	// the session through XTSession.

	public XTUser adminUser() {
		return xtro().adminUser();
	}

	public void setAdminUser(XTUser aValue) {
		xtro().setAdminUser(aValue);
	}

	public XTUser endUser() {
		return xtro().endUser();
	}

	public XTContainer theSite() {
		return xtro().theSite();
	}

	public XPLanguage inEditingLanguage() {
		return xtro().inEditingLanguage();
	}

	public void setInEditingLanguage(XPLanguage aValue) {
		xtro().setInEditingLanguage(aValue);
	}

	public boolean noAdvancedEditor() {
		return xtro().noAdvancedEditor();
	}

	public void setNoAdvancedEditor(boolean aValue) {
		xtro().setNoAdvancedEditor(aValue);
	}

	public String adminLanguageCode() {
		return xtro().adminLanguageCode();
	}

	public void setAdminLanguageCode(String code) {
		xtro().setAdminLanguageCode(code);
	}

	public NSArray<String> selectedLanguages() {
		return xtro().selectedLanguages();
	}

	public NSArray<String> layoutPositions() {
		return xtro().layoutPositions();
	}

	public NSArray<String> layoutPositionsForContents() {
		return xtro().layoutPositionsForContents();
	}

	public NSArray<String> layoutPositionsForSection() {
		return xtro().layoutPositionsForSection();
	}

	public boolean allowAliases() {
		return xtro().allowAliases();
	}

	public NSArray<String> theBehaviours(EOEditingContext ec) {
		return xtro().theBehaviours(ec);
	}

	public NSArray<String> theBehaviours(EOEditingContext ec, String containerClass) {
		return xtro().theBehaviours(ec, containerClass);
	}

	public String userIPAddress() {
		return xtro().userIPAddress();
	}

	public Boolean visibleColumns() {
		return xtro().visibleColumns();
	}

	public boolean hasLastUsedContainers() {
		return xtro().hasLastUsedContainers();
	}

	public boolean storeLanguageInCookies() {
		return xtro().storeLanguageInCookies();
	}

	public boolean keepSession() {
		return xtro().keepSession();
	}

	public boolean validEndUser() {
		return xtro().validEndUser();
	}

	public boolean administrationSession() {
		return xtro().administrationSession();
	}

	public String userSelectedLanguageCode() {
		return xtro().userSelectedLanguageCode();
	}

	public boolean storeLanguageInURL() {
		return xtro().storeLanguageInURL();
	}

	public void setColumnBrowserHeight(String height) {
		xtro().setColumnBrowserHeight(height);
	}

	public void removeFromLastUsedContainers(XTContainer c) {
		xtro().removeFromLastUsedContainers(c);
	}

	public EOEditingContext newEditingContext() {
		return xtro().newEditingContext();
	}

	/**
	 * Exposed as getPrivileges, while the companion names it privileges().
	 */
	public XTActionPrivileges getPrivileges() {
		return xtro().privileges();
	}

	/**
	 * Logs the admin and the end user out and ends the session; with a URL, the response being
	 * made sends the browser there.
	 */
	public void setLogOut(boolean logOut, String redirectURL) {
		// With logOut false nothing happens, even when a URL is given. The users are cleared
		// before terminate(), and the redirect uses status 302 and is added only when the current
		// context has a response.
		if (logOut) {
			xtro().setAdminUser(null);
			xtro().setEndUser(null);
			terminate();
			WOResponse response = context() == null ? null : context().response();
			if (redirectURL != null && response != null) {
				response.setStatus(302);
				response.setHeader(redirectURL, "location");
			}
		}
	}

	public XTContainer insertContainer(String containerClass, Integer position, XTContainer parentContainer) {
		return xtro().insertContainer(containerClass, position, parentContainer);
	}

	/**
	 * The dealer site the back office works on in this session; set by the back-office pages when
	 * they are given their site, null until then.
	 */
	private XTContainer vwsite;

	public XTContainer vwsite() {
		return vwsite;
	}

	public void setVwsite(XTContainer vwsite) {
		this.vwsite = vwsite;
	}
}
