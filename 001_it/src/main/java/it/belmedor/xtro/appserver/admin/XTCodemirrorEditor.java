/*
 * Opens the localized text of one container in an editor, taking the container id, content type
 * and language from the request. The content is loaded in a new editing context, read and written
 * through localizedContent, and committed by saveChangesAction.
 */
package it.belmedor.xtro.appserver.admin;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;

import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXEC;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.XtroSession;
import it.belmedor.xtro.appserver.interfaces.XTLocalizedContent;

public class XTCodemirrorEditor extends ERXComponent {
	private XTLocalizedContent theContent;
	private XTContainer container;
	private String localizedContent;

	public XTCodemirrorEditor(WOContext context) {
		super(context);
		EOEditingContext ec = ERXEC.newEditingContext();
		String id = context.request().stringFormValueForKey("id");
		String type = context.request().stringFormValueForKey("type");
		String languageCode = context.request().stringFormValueForKey("lang");
		// Without a lang value, the session's admin language is used, but only when a session
		// exists.
		if(languageCode == null && hasSession()){
			languageCode = XtroSession.handler(context()).adminLanguageCode();
		}
		// The id must be numeric or parseInt throws. fetchRequiredXTContainer fails when no
		// container has that id, and type must name a constant of XTLocalizedContentType.
		EOQualifier qualifier = XTContainer.ID_XT_CONTAINER.is(Integer.parseInt(id));
		container = XTContainer.fetchRequiredXTContainer(ec, qualifier);
		theContent = XTLocalizedContent.editableContentForLanguage(container, languageCode, XTLocalizedContent.XTLocalizedContentType.valueOf(type));
	}

	public XTContainer container(){
		return container;
	}

	public String localizedContent(){
		// Each call rereads the content object's text; the field keeps a set value only when there
		// is no content object.
		if(theContent != null){
			localizedContent = theContent.theContent();
		}
		return localizedContent;
	}

	public void setLocalizedContent(String localizedContent) {
		this.localizedContent = localizedContent;
		if(theContent != null){
			theContent.setTheContent(localizedContent);
		}
	}

	public WOActionResults saveChangesAction(){
		// Saves the context that holds the container, then returns null to stay on the page.
		container.editingContext().saveChanges();
		return null;
	}

}
