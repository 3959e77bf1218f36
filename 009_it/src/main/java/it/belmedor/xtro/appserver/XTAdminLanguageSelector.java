/*
 * Lets an admin pick the editing language from the application's language list, which is loaded
 * once at construction. updateCurrentLanguage finds the XPLanguage whose label matches
 * currentLanguage and stores it on the session. It then reopens the container browser on
 * inEditingRecord when a record is bound.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXQ;

import it.belmedor.extensions.XPLanguage;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.tools.AppSupport;

public class XTAdminLanguageSelector extends ERXComponent {
	
	public String currentLanguage;
	public NSArray<String> theLanguages;
	public XTContainer inEditingRecord;
	
	private void init() {
		theLanguages = AppSupport.Languages();
	}
	
	public XTAdminLanguageSelector(WOContext context) {
		super(context);
		init();
	}

	public WOComponent updateCurrentLanguage() {
		EOQualifier q = ERXQ.is("label", currentLanguage);
		((XTSession) session()).setInEditingLanguage( XPLanguage.fetchRequiredXPLanguage( session().defaultEditingContext(), q ) );
		if ( inEditingRecord != null ) {
			XTContainerBrowser nextPage = pageWithName(XTContainerBrowser.class);
				nextPage.putInEditingRecord(inEditingRecord);
			return nextPage;
		}
		// With no record bound, null redisplays the current page.
		return null;		
	}

}
