/*
 * Confirmation page shown after a form-mail submission, set up through its bindings and localized
 * from a three-letter language code. language() lazily looks up the matching XPLanguage, and
 * localizer() builds a localizer that puts that language first. On rendering, appendToResponse can
 * turn the response into a redirect to urlToGo, and it ends the session after every response.
 */
package it.belmedor.xtro.appserver.enduser;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.localization.ERXLocalizer;

import it.belmedor.appserver.XPBaseComponent;
import it.belmedor.extensions.XPLanguage;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.appserver.XTSession;

/**
 *	<p>If it has the redirect property set to yes, it redirects to the page given by the <font color=red>urlToGo</font> binding.</p>
 *	<p>If there is an input error, urlFrom simply goes back to the previous page.</p>   
 *	<p>The session is terminated after every response.</p>
 *
 */
public class XTFormMailConfirmation extends XPBaseComponent {

	public XTFormMailConfirmation(WOContext context) {
        super(context);
    }
	
	protected boolean inputError;
	protected String urlToGo;
	protected String site;
	/**
	 * Default target, which steps back one entry in browser history.
	 */
	protected String urlFrom = "javascript:history.go(-1)";
	protected String event;
	protected boolean isEvent;
	protected boolean redirect = false;
	/**
	 * Status used for the redirect in appendToResponse; a value of zero or less disables the
	 * redirect.
	 */
	protected Integer httpCode = 301;
	protected String date;
	
	/** For better translation of errors */
	protected String currentError;
	

	///////////////////////////////////////
	// Bindings
	///////////////////////////////////////
	
	 /**
	  * Language code (lc3).
	  * To set localized translations dictionaries.
	  */ 
	private String languageCode;
	 
	public String getLanguageCode() {return languageCode;}
	public void setLanguageCode(String languageCode) {this.languageCode = languageCode;}

    private XPLanguage language;
    public XPLanguage language()
    {
        // Looked up once and cached, but while languageCode is null nothing is cached and the
        // lookup is retried on the next call. EOUtilities throws when no XPLanguage, or more than
        // one, matches.
        if(this.language==null && this.getLanguageCode() != null) this.language = (XPLanguage)EOUtilities.objectWithQualifierFormat(this.getEditingContext(),"XPLanguage","lc3 like %@", new NSArray<String>(this.getLanguageCode()));
        return this.language;
    }   
     
    private ERXLocalizer _localizer;

    /** Gets a localizer for this language, or the default localizer if no language is set. */
    @Override
    public ERXLocalizer localizer() {
        // Without a language label, the default localizer is returned and not cached. Otherwise
        // the label is moved to the front of XTApplication.Languages() and the result is cached:
        // e.g. [Italian, English] with label English gives [English, Italian]. Setting the default
        // language to Italian applies to ERXLocalizer globally, not just to this page.
        if(_localizer == null) 
        {
            if(language() == null || language().label() == null) return ERXLocalizer.defaultLocalizer();
            else {
                String language = language() != null && language().label()!=null ? language().label() : "Italian";
                NSMutableArray<String> langs = XTApplication.Languages().mutableClone();
                langs.removeObject(language);
                langs.add(0, language);
                _localizer = ERXLocalizer.localizerForLanguages(langs);
                ERXLocalizer.setDefaultLanguage("Italian");
            }
        }
        return _localizer;
    }
    
	
	///////////////////////////////////////
	// Setters and getters
	///////////////////////////////////////
	
	public boolean inputError(){
		return inputError;
	}
	
	public void setInputError(boolean newInputError){
		inputError = newInputError;
	}
	
	/** redirect to urlToGo yes or no */
	public void setRedirect(boolean value) { this.redirect = value; }

	public String urlToGo() {
		return urlToGo;
	}
	
	public void setUrlToGo(String newUrlToGo) {
		urlToGo = newUrlToGo;
	}
	
	public String site() {
		return site;
	}
	
	public void setSite(String newSite) {
		site = newSite;
	}
	
	public String urlFrom(){
		// An input error overrides any bound urlFrom with a history-back link.
		if(inputError()){
			return "javascript:history.go(-1);";
		}
		return urlFrom;
	}
	
	public void setUrlFrom(String newUrlFrom){
		urlFrom = newUrlFrom;
	}
	
	public String event() {
		return event;
	}
	
	public void setEvent(String newEvent){
		event = newEvent;
	}

	public boolean isEvent() {
		return isEvent;
	}
	
	public void setIsEvent(boolean newIsEvent){
		isEvent = newIsEvent;
	}
	
	public String date() {
		return date;
	}
	
	public void setDate(String newDate){
		date = newDate;
	}
	
	///////////////////////////////////////
	// Actions
	///////////////////////////////////////

	@Override
	public void appendToResponse(WOResponse r, WOContext c) {
		super.appendToResponse(r, c);
		// Redirects only when httpCode is positive, redirect is set, there is no input error and
		// urlToGo is bound. The page body is already rendered at this point, and
		// WOMessage.setHeader takes the value first, so this sets the location header to urlToGo.
		if (this.httpCode > 0 && this.redirect && !this.inputError() && this.urlToGo() != null)
		{		
			r.setStatus(this.httpCode);
			r.setHeader(this.urlToGo(), "location");
		}
		// Runs for every response, redirect or not, so each form-mail confirmation ends its
		// session.
		this.session().terminate();
	}
	
	public String currentError() {
		return currentError;
	}
	
	public String currentErrorLabel() {
		// Translates with the session's localizer, not the language-specific one built by
		// localizer().
		return ((XTSession)session()).localizer().localizedStringForKey(currentError);
	}
	
	public void setCurrentError(String newCurrentError){
		currentError = newCurrentError;
	}
		
}
