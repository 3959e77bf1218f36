/*
 * Turns a content container into a newsletter issue by duplicating it under the given newsletter
 * and then filling in its localized HTML for each language code. If no generation component is
 * configured, each existing localized text gets a link back to the source container appended. If
 * one is configured, the component is rendered for each language and its output becomes the
 * issue's content.
 */
package it.belmedor.xtro.newsletter;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.appserver.ERXApplication;
import er.extensions.localization.ERXLocalizer;

import it.belmedor.extensions.XPLanguageServices;
import it.belmedor.xtro.LocalizedContent;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTBaseComponent;
import it.belmedor.xtro.utilities.XTWOUtilities;
import it.belmedor.xtro.utilities.XtroProperties;

public class XTContainerToNewsletterDefaultImplementation implements
		XTContainerToNewsletterHelper {

	@Override
	public XTContainer createNewsletter(WOContext ctx, XTContainer container,
			XTContainer newsletter) {
		XTContainer newsletterIssue = container.duplicate(newsletter, 0);

		// Whether this property is set decides which of the two branches below fills the issue.
		String componentNameForNewsletterGeneration = XtroProperties.stringForKey("it.weltelix.componentNameForNewsletterGeneration");
		
		NSArray<String> langs =  AppSupport.LanguageCodes();  
		if (componentNameForNewsletterGeneration == null) {
			// append a link to the original container to each localized content
			for (String languageCode: langs) {
				String url =   XTWOUtilities.containerLink(container, languageCode);
				
				LocalizedContent c = newsletterIssue.content(languageCode, false);
				// Languages with missing or empty localized content are left unchanged and get no
				// link.
				if (c != null && c.hasContent()) {
					ERXLocalizer loc = ERXLocalizer.localizerForLanguage(XPLanguageServices.labelForCode(languageCode));
					// Appends a div holding a button that links to the source container's URL for
					// this language; the button label is the localizer's string for the key
					// Continua.
					c.setTheContent(c.theContent() + "<div class=\"xt-more\"><a class=\"xt-btn xt-btn-more\" href=\""
								+ url
								+ "\">" 
								+ loc.localizedStringForKeyWithDefault("Continua")
								+ "</a></div>");
					}
			}
		} else {
			try {
				NSMutableDictionary<String, String> htmlForLanguage = new NSMutableDictionary<String, String>();					

				// render the configured component once per language
				for (String languageCode: langs){	

					// A new page instance is created for each language and bound to the issue's
					// editing context, container and language before its response is rendered to a
					// string.
					XTBaseComponent comp = (XTBaseComponent) ERXApplication.application().pageWithName(componentNameForNewsletterGeneration, ctx);
		
					comp.setEditingContext(newsletterIssue.editingContext());
					comp.setContainer(newsletterIssue);
					comp.setLanguageCode(languageCode);
					String html =comp.generateResponse().contentString(); 
					htmlForLanguage.setObjectForKey(html, languageCode);
				}
				
				// Content is written only after every language has rendered, so an exception
				// during rendering returns null before any localized content of the issue is
				// replaced.
				for (String languageCode: langs){
					LocalizedContent c = newsletterIssue.content(languageCode, true);
					c.setTheContent( htmlForLanguage.objectForKey(languageCode) );
				}
					
			} catch (Exception e) {
				e.printStackTrace();
			
				return null;
			}
		}
		
		return newsletterIssue;
	}

	@Override
	public boolean allowConversionToNewsletter(XTContainer container) {
		// Only containers whose isContent is true may be converted.
		return container.isContent();
	}

}
