/*
 * Stateless component that supplies URLs and flags for a page's script includes. These are a
 * Google Maps script URL with an API key, jQuery Validate localization file URLs chosen by
 * language, and switches for thickbox, accordion, googleMaps and useCycle that default to false.
 * Each value is read lazily from its binding and cached in a field until reset clears it. The
 * language code comes from the binding, or from the parent component when no languageCode binding
 * is declared. A fetched XPLanguage record then maps it to a two-letter code.
 */
package it.belmedor.xtro.appserver.tools;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.eof.ERXEC;

import it.belmedor.extensions.XPLanguage;
import it.belmedor.xtro.appserver.XTSession;
import it.belmedor.xtro.appserver.admin.XTEditingComponent;
import it.belmedor.xtro.appserver.interfaces.XTBasicInterface;
import it.belmedor.xtro.utilities.XTWOUtilities;

public class XTEssentialScripts extends WOComponent {
	
	private Boolean thickbox;
	private Boolean accordion;
	private Boolean googleMaps;
	private String googleMapsApiKey;
	/**
	 * Base URL for the validation localization files; validateScriptMessages and
	 * validateScriptMethods append their file names to it.
	 */
	public static final String jsValidateBase = "http://js.cdn.example/jquery/jquery-validate-1.8.1/localization/";
	private String validateScriptMessagesFileName;
	private String validateScriptMethods;
	private Boolean useCycle;
	private String languageCode;
	
	/**
     * View component constructor.
     * 
     * @param context context
     */
	public XTEssentialScripts(WOContext context) {
        super(context);
    }
	
	public String googleMapScriptSource() {
		// The script URL ends in "key=", so appending the key completes it; with key K the default
		// gives "...&amp;v=2&amp;key=K".
		return new StringBuilder(googleMapScriptURL()).append(googleMapsApiKey()).toString();
	}
	
	protected String googleMapsApiKey() {
		if (googleMapsApiKey == null) {
			// Taken from the current request and cached until reset.
			googleMapsApiKey = XTWOUtilities.GetGoogleMapApiKey(context().request());
		}
		
		return googleMapsApiKey;
	}
	
	protected String googleMapScriptURL() {
		// A system property can override this prefix; the default keeps &amp; escaped so it can go
		// straight into HTML.
		return System.getProperty("it.belmedor.xtro.GoogleMapScriptURL", "http://maps.google.com/maps?file=api&amp;v=2&amp;key=");
	}
	
	/**
	 * Compares ignoring case; a null language code gives false.
	 */
	public boolean languageCodeIsEng() {
		if (languageCode() != null && languageCode().equalsIgnoreCase("eng")) return true;
		return false;
	}
	
	public String validateScriptMessages() {
		// Looks the language up only once per use, because a cached file name skips the fetch. The
		// XPLanguage record is matched on lc3 and its lc2 names the file, so a record with lc2
		// "en" yields messages_en.js.
		if (languageCode() != null && validateScriptMessagesFileName == null) {
			EOEditingContext ec = ERXEC.newEditingContext();
			try {
				XPLanguage l = XPLanguage.fetchRequiredXPLanguage(ec, "lc3", languageCode());
				if (l != null) {
					this.validateScriptMessagesFileName = "messages_" + l.lc2() + ".js";
					// Disposes the fetched object's editing context once the name is built; the
					// catch disposes ec when the fetch throws.
					l.editingContext().dispose();
					l = null;
				}
			} catch (Exception e) { ec.dispose(); }
		}
		
		// Falls back to the Italian file when there is no language code or the lookup failed, so
		// the URL always ends in a file name.
		if (validateScriptMessagesFileName == null) {
			this.validateScriptMessagesFileName = "messages_it.js";
		}
		
		return XTEssentialScripts.jsValidateBase + this.validateScriptMessagesFileName;
	}
	
	public String validateScriptMethods() {
		// Same lookup and fallback as validateScriptMessages, with a methods_ prefix and a
		// separate cache.
		if (languageCode() != null && validateScriptMethods == null) {
			EOEditingContext ec = ERXEC.newEditingContext();
			try {
				XPLanguage l = XPLanguage.fetchRequiredXPLanguage(ec, "lc3", languageCode());
				if (l != null) {
					this.validateScriptMethods = "methods_" + l.lc2() + ".js";
					l.editingContext().dispose();
					l = null;
				}
			} catch (Exception e) { ec.dispose(); }
		}
		
		if (validateScriptMethods == null) {
			this.validateScriptMethods = "methods_it.js";
		}
		
		return XTEssentialScripts.jsValidateBase + this.validateScriptMethods;
	}
	
	/* Stateless default */
	
	@Override
    public boolean isStateless() {
        // Stateless, so the instance may be reused and reset runs after each use; every cached
        // field must therefore be cleared in reset.
        return true;
	}
    
    /** do not synchronize variables with bindings */
    public boolean synchronizeVariablesWithBindings() {
    	return false;
    }

    @Override
    public boolean synchronizesVariablesWithBindings() {
    	// Delegates to the method above, so binding values are pulled only through the accessors
    	// below.
    	return synchronizeVariablesWithBindings();
    }
	
    /** reset all non-dynamic elements ... */
    @Override
    public void reset() {
        // Each cached field is cleared here; a field left out would carry one use's value into the
        // next.
        super.reset();
        thickbox = null;
        accordion = null;
        googleMapsApiKey = null;
        googleMaps = null;
        useCycle = null;
        languageCode = null;
        validateScriptMessagesFileName = null;
        validateScriptMethods = null;
    }
    

    /* Bindings */
	
    /**
     * "thickbox" binding. <br/>
     * Translates to <code>thickbox()</code> on the component, sets a
     * <code>false</code> value as fallback if nothing in "bound"
     * 
     * @return "thickbox" binding
     */
    public Boolean thickbox() {
        // A binding that is present but null leaves the field null, so the false fallback applies.
        if (thickbox == null && valueForBinding("thickbox") != null) {
            thickbox = (Boolean) valueForBinding("thickbox");
        }
        if (thickbox == null) {
            thickbox = false;
        }
        return thickbox;
    }

    /**
     * "thickbox" binding. <br/>
     * 
     * @param thickbox
     *            set "thickbox" binding
     */
    public void setThickbox(Boolean thickbox) {
        this.thickbox = thickbox;
    }    
    
    public Boolean accordion() {
        if (accordion == null && valueForBinding("accordion") != null) {
            accordion = (Boolean) valueForBinding("accordion");
        }
        if (accordion == null) {
            accordion = false;
        }
        return accordion;
    }

    public void setAccordion(Boolean accordion) {
        this.accordion = accordion;
    }
    
    public Boolean googleMaps() {
    	if (googleMaps == null) {
    		// Unbound or null gives false through the boolean binding default.
    		googleMaps = valueForBooleanBinding("googleMaps", false);
    	}
    	
    	return googleMaps;
    }
    
    public void setGoogleMaps(Boolean googleMaps) {
    	this.googleMaps = googleMaps;
    }

    public Boolean useCycle() {
        if (useCycle == null && valueForBinding("useCycle") != null) {
            useCycle = (Boolean) valueForBinding("useCycle");
        }
        if (useCycle == null) {
        	useCycle = false;
        }
        return useCycle;
    }

    public void setUseCycle(Boolean useCycle) {
        this.useCycle = useCycle;
    }
    
    public String languageCode() {
        if (languageCode == null) {
        	languageCode = (String)valueForBinding("languageCode");
        }
        // not bound at all: take the language from the parent component
        if (languageCode == null && !bindingKeys().contains("languageCode")) {
        	// If the parent implements both types, the XTEditingComponent value wins because it is
        	// assigned last. A null result is not cached, so the lookup repeats on the next call.
        	if (parent() instanceof XTBasicInterface) {
        		languageCode = ((XTBasicInterface)parent()).languageCode();
        	}
        	if (parent() instanceof XTEditingComponent) {
        		languageCode = ((XTEditingComponent)parent()).languageCode();
        	}
        }
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }
    
    public boolean validAdminUser() {
    	if (this.hasSession()) {
    		// True only when the session has an admin user who is an editor user; hasSession is
    		// checked first so that no session is created just to answer.
    		if (((XTSession)session()).adminUser() != null && ((XTSession)session()).adminUser().isEditorUser()) {
    			return true;
    		} else {
    			return false;
    		}
    	}
    return false;
    }
}
