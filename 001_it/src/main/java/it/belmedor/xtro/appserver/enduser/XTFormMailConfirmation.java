/*
 * Backs a confirmation page shown after a form mail submission. The page's state is bound through
 * its setters, and it picks a localizer from a language looked up by its three-letter code. When
 * it renders, it may turn the response into a redirect and then ends the session. A redirect
 * happens only if redirect is set, httpCode is positive, no input error was flagged and a target
 * URL exists; otherwise the rendered page is returned as is. The session is terminated on every
 * render, so each confirmation is the last request of its session.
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
import it.belmedor.xtro.appserver.tools.AppSupport;

public class XTFormMailConfirmation extends XPBaseComponent {
  public XTFormMailConfirmation(WOContext context) {
    super(context);
  }
  
  protected boolean inputError; // property indicating whether there is an input
                                // error with the form or not ...
  protected String urlToGo;
  protected String site;
  protected String urlFrom = "javascript:history.go(-1)";
  protected String event;
  protected boolean isEvent;
  protected boolean redirect = false;
  /**
   * Status used for the redirect; the default 301 marks it permanent, and a value of zero or less
   * disables redirection entirely.
   */
  protected Integer httpCode = 301;
  protected String date;
  protected String currentError;
  private String languageCode;

  public String getLanguageCode() {
    return languageCode;
  }

  public void setLanguageCode(String languageCode) {
    this.languageCode = languageCode;
  }
  
  private XPLanguage language;
  
  /**
   * Looks the language up once by matching LC3 against the code with a like qualifier, then caches
   * it. EOUtilities throws unless exactly one language matches. While no code is set it stays null
   * and is retried on the next call.
   */
  public XPLanguage language() {
	    if (language == null && getLanguageCode() != null) {
	      language = (XPLanguage) EOUtilities.objectWithQualifierFormat(editingContext(), "XPLanguage", XPLanguage.LC3_KEY + " like %@", new NSArray(getLanguageCode()));
	    }
	    return language;
	  }
  
  private ERXLocalizer _localizer;

  /**
   * Builds a localizer whose language list is the application's languages with the page language
   * moved to the front. For example, with Italian, English, German and label English, the order
   * becomes English, Italian, German. Without a language or label, the shared default localizer is
   * returned and nothing is cached, so later calls try again.
   */
  @Override
  public ERXLocalizer localizer() {
	
	if( _localizer == null ) {

		if( this.language() == null || this.language().label() == null) {
			return ERXLocalizer.defaultLocalizer();
		} else {
			
			String language = this.language() != null && this.language().label() != null? this.language().label() : "Italian";
			
			NSMutableArray<String> langs = AppSupport.Languages().mutableClone();
			langs.removeObject( language );
			langs.add( 0, language );
			
			_localizer = ERXLocalizer.localizerForLanguages( langs );
			
			// Resets the application-wide default language to Italian each time a localizer is
			// built here.
			ERXLocalizer.setDefaultLanguage( "Italian" );
		}
	}
  
  	return _localizer;
  }

  public boolean inputError() {
    return inputError;
  }

  public void setInputError(boolean newInputError) {
    inputError = newInputError;
  }

  public void setRedirect(boolean value) {
    redirect = value;
  }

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

  /**
   * While an input error is flagged, the back link always steps one page back in browser history
   * and ignores any bound value.
   */
  public String urlFrom() {
    if(inputError())
      return "javascript:history.go(-1);";
    return urlFrom;
  }

  public void setUrlFrom(String newUrlFrom) {
    urlFrom = newUrlFrom;
  }

  public String event() {
    return event;
  }
  
  public void setEvent(String newEvent) {
    event = newEvent;
  }
  
  public boolean isEvent() {
    return isEvent;
  }
  
  public void setIsEvent(boolean newIsEvent) {
    isEvent = newIsEvent;
  }

  public String date() {
    return date;
  }

  public void setDate(String newDate) {
    date = newDate;
  }
  
  @Override
  public void appendToResponse(WOResponse r, WOContext c) {
    super.appendToResponse(r, c);
    if(httpCode > 0 && this.redirect && !this.inputError() && urlToGo() != null) { // redirect only when not after a form error
      // The rendered body stays in the response; only the status and the location header are added
      // on top of it.
      r.setStatus(httpCode);
      r.setHeader(urlToGo() , "location");
    }
    // Ends the session after the page has been written, on both the redirect and the normal path.
    session().terminate();
  }

  public String currentError() {
    return this.currentError;
  }

  /**
   * Translates the error key with the session's localizer, not the page-specific one from
   * localizer().
   */
  public String currentErrorLabel() {
    return session().localizer().localizedStringForKey(this.currentError);
  }

  public void setCurrentError(String newCurrentError) {
    this.currentError = newCurrentError;
  }
}
