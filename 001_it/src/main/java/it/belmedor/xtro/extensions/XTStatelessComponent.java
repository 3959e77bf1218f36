/*
 * Base stateless component that shares request context with its subclasses. The container, editing
 * context, language code, user and user dictionary are each read from a binding, or failing that
 * from the enclosing page through key-value coding, and cached until reset(). On top of these it
 * chooses a localizer from the page language and reads cookie-consent flags from the request.
 * Cookies added through addCookie are queued and written to the response when it renders.
 */
package it.belmedor.xtro.extensions;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOCookie;
import com.webobjects.appserver.WORequest;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.components.ERXStatelessComponent;
import er.extensions.eof.ERXEC;
import er.extensions.localization.ERXLocalizer;

import it.belmedor.extensions.XPLanguage;
import it.belmedor.extensions.XPLanguageServices;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.interfaces.XTBasicInterface;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.appserver.tools.XTGetContainer;
import it.belmedor.xtro.utilities.XTDAUtils;

import org.apache.log4j.Logger;

public class XTStatelessComponent extends ERXStatelessComponent implements XTBasicInterface {

private XTContainer currentContainer;



public XTStatelessComponent(WOContext context) {
	super(context);
}


private Logger log = Logger.getLogger(XTStatelessComponent.class);

public XTContainer currentContainer() {
	return currentContainer;
}
private Boolean cookiesPolicyAccepted;

/**
 * Boolean.valueOf gives true only for "true", ignoring case; a missing cookie counts as false.
 */
public Boolean cookiesPolicyAccepted() {
	if (cookiesPolicyAccepted == null) {
		String val = request().cookieValueForKey("xt-ok-cookie-policy");
		if (val != null) {
			cookiesPolicyAccepted = Boolean.valueOf(val);
		} else {
			cookiesPolicyAccepted = false;
		}
	}
	return cookiesPolicyAccepted;
}
private String countryCode;
public String countryCode() {
	if(countryCode==null) {
		// The binding is consulted only when the component does not synchronize variables with
		// bindings. Otherwise, or when the binding is null, the request handler supplies the code.
		if(!synchronizesVariablesWithBindings()) {
			countryCode = stringValueForBinding("countryCode");
		}
		if(countryCode==null) {
			countryCode = XTDAUtils.getRequestHandler().countryCode(context().request());
		}
		if(countryCode==null) {
		}
	}
	return countryCode;
}

public void setCountryCode(String countryCode) {
	this.countryCode = countryCode;
}

private Boolean hasAcceptedCookiesConditions;

public boolean hasAcceptedCookiesConditions() {
	if (hasAcceptedCookiesConditions == null) {
		String val = request().cookieValueForKey("accept-cookies-conditions");
		// True only when the cookie exists and reads "true", ignoring case.
		hasAcceptedCookiesConditions = (val != null && Boolean.valueOf(val));
	}
	return hasAcceptedCookiesConditions;
}

public void setCurrentContainer(XTContainer value) {
	// Caches are flushed when either the old or the new container is null, or when their ids
	// differ. Setting a container with the same id keeps them.
	if (this.currentContainer == null || value == null || this.currentContainer.idXTContainer().intValue()!=value.idXTContainer()) {
		this.flushCurrentContainerCaches();
	}
	this.currentContainer = value;
}

/**
 * Empty here; public so that subclasses can override it to drop their per-container caches.
 */
public void flushCurrentContainerCaches() {}


private XPLanguage language;

public ERXLocalizer localizer() {
	// With no language or label, an Italian localizer is returned without caching it, so the
	// lookup repeats on each call. Otherwise the language label is moved to the front of
	// AppSupport.Languages(), so [Italian, English] with English gives [English, Italian]. The
	// static ERXLocalizer default language is then set, for the whole application, to the
	// alternative language's label or to "Italian". A failed fetch of the alternative language
	// leaves that default unchanged.
	if(_localizer==null) {
		if(language()!=null) {
			log.debug("language: "+language().label());
		}
		if(language()==null || language().label()==null) {
			return italianLocalizer();
		}
		String language = (language()!=null && language().label()!=null) ? language().label(): "Italian";
		log.debug("language: "+language);
		NSMutableArray<String> langs = AppSupport.Languages().mutableClone();
		langs.removeObject(language);
		langs.add(0,language);
		log.debug("langs: "+langs);
		_localizer = ERXLocalizer.localizerForLanguages(langs);
		log.debug("_localizer: "+_localizer);
		if(alternativeLanguageCode()!=null) {
			
			try {
				XPLanguage alt = XPLanguage.fetchRequiredXPLanguage(this.editingContext(), XPLanguage.LC3_KEY,alternativeLanguageCode());
				ERXLocalizer.setDefaultLanguage(alt.label());
			} catch (Exception e) {
			}
			
		} else {
			ERXLocalizer.setDefaultLanguage("Italian");
		}
	}
	if(_localizer==null) {
		_localizer = this.italianLocalizer();
	}
	return _localizer;
}


public ERXLocalizer italianLocalizer() {
	return ERXLocalizer.localizerForLanguages(new NSArray<String>(new String[]{"Italian"}));
}
public XPLanguage language() {
	// Fetched by LC3_KEY in a new editing context; a failed fetch leaves null and is retried on
	// the next call.
	if(this.language==null && languageCode()!=null) {
		try {
			this.language = XPLanguage.fetchRequiredXPLanguage(ERXEC.newEditingContext(), XPLanguage.LC3_KEY, languageCode());
		} catch (Exception e) {
		}
	}
	return this.language;
}

public int index = 0;
private XTContainer site;
private XTContainer container;
private EOEditingContext editingContext;
private String languageCode;

private XTUser user;
private NSMutableArray<String> errorStrings = null;
private NSMutableDictionary<String, Object> userDictionary;

/**
 * This will hold a instance of a class used by the component caller in order to perform more generic operations
 */
public XTGetContainer get = null;

/**
 * Returns the odd/even CSS class for the current index.
 */
public String oddEvenClass() {
	// Index 0 gives "even" and index 1 gives "odd".
	return index % 2 == 0 ? "even" : "odd";
}

private ERXLocalizer _localizer;

public void reset() {
	// Restores every cached value and the index to their initial state so a reused instance starts
	// clean.
	cookiesPolicyAccepted = null;
	_localizer = null;
	container = null;
	cookies = null;
	currentContainer = null;
	editingContext = null;
	errorStrings = null;
	get = null;
	index = 0;
	language = null;
	languageCode = null;
	site = null;
	user = null;
	userDictionary = null;
	hasAcceptedCookiesConditions = null;
	countryCode = null;
	super.reset();
}

private NSMutableArray<WOCookie> cookies = null;

@Override
public void addCookie(WOCookie cookie) {
	// Null cookies are ignored; the rest are queued until appendToResponse.
	if (cookie != null) {
		if (cookies == null) {
			cookies = new NSMutableArray<WOCookie>();
		}
		cookies.add(cookie);
	}
}

@Override
public void appendToResponse(WOResponse response, WOContext context) {
	// Queued cookies are copied onto the response before the superclass renders the component's
	// content.
	if (cookies != null) {
		for (WOCookie cookie : cookies) {
			response.addCookie(cookie);
		}
	}
	super.appendToResponse(response, context);
}

public XTContainer container() {
	if (container == null) {
		// The page is consulted only when no "container" binding is declared, so a binding that is
		// declared but null stays null. Exceptions from the page lookup are ignored.
		container = (XTContainer) valueForBinding("container");
		if (container == null && !this.bindingKeys().contains("container")) {
			try {
				container = (XTContainer) context().page().valueForKey("container");
			} catch (Exception e) {
			}
		}
	}
	return container;
}

public void setContainer(XTContainer container) {
	this.container = container;
}

public NSMutableArray<String> errorStrings() {
	if (errorStrings == null)
		errorStrings = new NSMutableArray<String>();
	return errorStrings;
}

public EOEditingContext editingContext() {
	if (editingContext == null) {
		// Unlike container(), the page is also tried when the binding is declared but evaluates to
		// null.
		editingContext = (EOEditingContext) valueForBinding("editingContext");
		if (editingContext == null) {
			try {
				editingContext = (EOEditingContext) context().page().valueForKey("editingContext");
			} catch (Exception e) {
			}
		}
	}
	return editingContext;
}

public void setEditingContext(EOEditingContext ec) {
	this.editingContext = ec;
}

public String languageCode() {
	if (languageCode == null) {
		languageCode = (String) valueForBinding("languageCode");
		if (languageCode == null) {
			try {
				languageCode = (String) context().page().valueForKey("languageCode");
			} catch (Exception e) {
			}
		}
	}
	return languageCode;
}

public void setLanguageCode(String l) {
	this.languageCode = l;
}

public XTUser user() {
	if (user == null) {
		user = (XTUser) valueForBinding("user");
		if (user == null) {
			try {
				user = (XTUser) context().page().valueForKey("user");
			} catch (Exception e) {
			}
		}
	}
	return user;
}

public void setUser(XTUser u) {
	this.user = u;
}

public XTContainer site() {
	// Needs an editing context and stays null, and is retried, until one resolves.
	if (site == null && editingContext() != null) {
		site = AppSupport.Site(editingContext());
	}
	return site;
}

public NSMutableDictionary<String, Object> userDictionary() {
	if (userDictionary == null) {
		userDictionary = (NSMutableDictionary<String, Object>) valueForBinding("userDictionary");
		if (userDictionary == null) {
			try {
				userDictionary = (NSMutableDictionary<String, Object>) context()
						.page().valueForKey("userDictionary");
			} catch (Exception e) {
			}
		}
	}
	return userDictionary;
}

public WORequest request() {
	return context().request();
}

public String alternativeLanguageCode() {
	// Derived from languageCode() on every call rather than cached.
	return XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode());
}

public String mainLanguageCode() {
	return AppSupport.MainLanguageCode();
}

}
