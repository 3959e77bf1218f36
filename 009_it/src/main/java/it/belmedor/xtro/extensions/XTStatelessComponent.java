/*
 * Base for stateless components that resolves shared context values lazily: container, editing
 * context, language code, user and user dictionary come from the component's binding first and,
 * when that is null, from the same key on the page via key-value coding, with lookup exceptions
 * swallowed. Each resolved value is cached in a field until reset(), which clears every cache
 * before super.reset() so the shared instance carries nothing into its next use. It also builds a
 * localizer ordered around the page language, queues cookies until appendToResponse, and tracks
 * the current container so subclasses can flush their caches when it changes.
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
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.interfaces.XTBasicInterface;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.appserver.tools.XTGetContainer;

import org.apache.log4j.Logger;

public class XTStatelessComponent extends ERXStatelessComponent implements XTBasicInterface {

    private Logger log = Logger.getLogger(XTStatelessComponent.class);

    public XTStatelessComponent(WOContext context) {
        super(context);
    }

    public boolean isPJAX() {
        // Any value of the X-PJAX header counts, even an empty one.
        if (request().headerForKey("X-PJAX") != null) {
            return true;
        }
        return false;
    }

    private Boolean hasAcceptedCookiesConditions;
    public boolean hasAcceptedCookiesConditions() {
        if (hasAcceptedCookiesConditions == null) {
            String val = request().cookieValueForKey("accept-cookies-conditions");
            // Boolean.valueOf is true only for "true" in any case, so a missing or different
            // cookie value means not accepted.
            hasAcceptedCookiesConditions = (val != null && Boolean.valueOf(val));
        }
        return hasAcceptedCookiesConditions;
    }

    /*****************************************
     * C U R R E N T   C O N T A I N E R
     * oculta alle sottoclassi perche'
     * istanzi un oggetto con nome currentContainer
     ****************************************/
    private XTContainer currentContainer;
    public void setCurrentContainer(XTContainer value) {
        // Caches are flushed unless the new container has the same id as the old one; comparing
        // intValue() avoids comparing Integer references. Setting 12 after 12 keeps the caches,
        // while 12 then 15, or a null on either side, flushes them.
        if (currentContainer == null || value == null || currentContainer.idXTContainer().intValue() != value.idXTContainer().intValue()) {
            flushCurrentContainerCaches();
        }
        currentContainer = value;
    }

    /**
     * Empty hook for subclasses that cache data derived from the current container.
     */
    public void flushCurrentContainerCaches() {

    }

    private ERXLocalizer _localizer;

    @Override
    public ERXLocalizer localizer() {
        if (_localizer == null) {
            if (language() != null) {
                log.debug("language: " + language().label());
            }
            // Without a language label the Italian localizer is returned without being cached, so
            // the check runs again on the next call.
            if (language() == null || language().label() == null) {
                return italianLocalizer();
            }
            String language = (language() != null && language().label() != null) ? language().label() : "Italian";
            log.debug("language: " + language);
            // Moves the page language to the front of the configured languages: with [Italian,
            // English, German] and English, langs becomes [English, Italian, German].
            NSMutableArray<String> langs = AppSupport.Languages().mutableClone();
            langs.removeObject(language);
            langs.add(0, language);
            log.debug("langs: " + langs);
            _localizer = ERXLocalizer.localizerForLanguages(langs);
            log.debug("_localizer: " + _localizer);
            if (alternativeLanguageCode() != null) {
                try {
                    XPLanguage alt = XPLanguage.fetchRequiredXPLanguage(editingContext(), "lc3", alternativeLanguageCode());
                    // setDefaultLanguage is static, so this changes the default for the whole
                    // application, not just this component; a failed lookup of the alternative
                    // language leaves the default as it was.
                    ERXLocalizer.setDefaultLanguage(alt.label());
                } catch (Exception ex) {
                }
            } else {
                ERXLocalizer.setDefaultLanguage("Italian");
            }
        }
        return _localizer;
    }

    public ERXLocalizer italianLocalizer() {
        return ERXLocalizer.localizerForLanguages(new NSArray<String>("Italian"));
    }

    private XPLanguage language;

    public XPLanguage language() {
        if (language == null && languageCode() != null) {
            try {
                // Looks up the language whose lc3 matches languageCode in a new editing context;
                // any failure leaves null, and the fetch is retried on the next call.
                language = XPLanguage.fetchRequiredXPLanguage(ERXEC.newEditingContext(), "lc3", languageCode());
            } catch (Exception ex) {
            }
        }
        return language;
    }

    public XTContainer currentContainer() {
        return currentContainer;
    }

    public int index = 0;

    public String oddEvenClass() {
        // Index 0 gives "even", 1 gives "odd".
        return (index % 2 == 0) ? "even" : "odd";
    }

    /*****************************************
     * VARIABILI AD USO comune *
     ******************************************/
    private XTContainer site;
    private XTContainer container;
    private EOEditingContext editingContext;
    private String languageCode;
    private XTUser user;
    private NSMutableArray<String> errorStrings = null;
    private NSMutableDictionary<String, Object> userDictionary;

    public XTGetContainer get = null;

    @Override
    public void reset() {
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
        super.reset();
    }

    private NSMutableArray<WOCookie> cookies = null;

    @Override
    public void addCookie(WOCookie cookie) {
        // Null cookies are ignored; the list is created only when the first cookie arrives.
        if (cookie == null) {
            return;
        }
        if (cookies == null) {
            cookies = new NSMutableArray();
        }
        cookies.add(cookie);
    }

    @Override
    public void appendToResponse(WOResponse response, WOContext context) {
        if (cookies != null) {
            // Queued cookies are copied into the response before the component renders, so only
            // cookies added before this call are sent by it.
            for (WOCookie cookie : cookies) {
                response.addCookie(cookie);
            }
        }
        super.appendToResponse(response, context);
    }

    @Override
    public XTContainer container() {
        if (container == null) {
            container = (XTContainer) valueForBinding("container");
            // A binding that is present but null stays null; the page is consulted only when no
            // container binding exists, and a null result is looked up again on the next call.
            if (container == null && !bindingKeys().contains("container")) {
                try {
                    container = (XTContainer) context().page().valueForKey("container");
                } catch (Exception e) {
                }
            }
        }
        return container;
    }

    @Override
    public void setContainer(XTContainer container) {
        this.container = container;
    }

    @Override
    public NSMutableArray<String> errorStrings() {
        if (errorStrings == null) {
            // Created on first access, so callers can always add to the returned list.
            errorStrings = new NSMutableArray();
        }
        return errorStrings;
    }

    @Override
    public EOEditingContext editingContext() {
        if (editingContext == null) {
            editingContext = (EOEditingContext) valueForBinding("editingContext");
            // Unlike container(), this falls back to the page even when the binding exists but
            // yields null.
            if (editingContext == null) {
                try {
                    editingContext = (EOEditingContext) context().page().valueForKey("editingContext");
                } catch (Exception e) {
                }
            }
        }
        return editingContext;
    }

    @Override
    public void setEditingContext(EOEditingContext ec) {
        editingContext = ec;
    }

    @Override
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

    @Override
    public void setLanguageCode(String l) {
        languageCode = l;
    }

    @Override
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

    @Override
    public void setUser(XTUser u) {
        user = u;
    }

    @Override
    public XTContainer site() {
        // Without an editing context there is no site, and null is returned.
        if (site == null && editingContext() != null) {
            site = AppSupport.Site(editingContext());
        }
        return site;
    }

    @Override
    public NSMutableDictionary<String, Object> userDictionary() {
        if (userDictionary == null) {
            userDictionary = (NSMutableDictionary<String, Object>) valueForBinding("userDictionary");
            if (userDictionary == null) {
                try {
                    userDictionary = (NSMutableDictionary<String, Object>) context().page().valueForKey("userDictionary");
                } catch (Exception e) {
                }
            }
        }
        return userDictionary;
    }

    public WORequest request() {
        return context().request();
    }

    /*****************************************
     * HELPERS
     ****************************************/
    public String alternativeLanguageCode() {
        // May be null; localizer() then sets Italian as the default language.
        return AppSupport.ALTERNATIVE_LANGUAGE_CODE;
    }

    public String mainLanguageCode() {
        return AppSupport.MainLanguageCode();
    }

}
