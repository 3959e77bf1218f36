package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WORequest;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.components.ERXComponent;

import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.XtroSession;
import it.belmedor.xtro.utilities.XTDAUtils;

/**
 * Editor of one localized title of a container, named by the request as in
 * XTBEDirectAction#updateTitleAction: "id" of the container, "lang" (default: the session's admin
 * language) and "type", one of title, subtitle or keywords (default: title). Only an admin user
 * of the session gets the page; anyone else gets 403.
 */
public class EditLocalizedTitle extends ERXComponent {

	public EditLocalizedTitle(WOContext context) {
		super(context);
	}

	private EOEditingContext editingContext;
	public EOEditingContext editingContext() {
		if (editingContext == null) {
			// One context per component instance, created from the session on first use.
			editingContext = xtroSession().newEditingContext();
		}
		return editingContext;
	}

	/** The request's session, restored from its id: the direct action that opens this page does not restore it. */
	public XtroSession xtroSession() { return XtroSession.handler(session()); }

	public boolean adminUser() {
		return xtroSession() != null && xtroSession().adminUser() != null;
	}

	private XTContainer container;
	public XTContainer container() { return container; }

	private LocalizedTitle localizedTitle;

	/**
	 * Read from the request of the first render and kept. A title missing in that language is
	 * created, as the other title editors do. Null for an unknown container or type.
	 */
	public LocalizedTitle localizedTitle() {
		if (localizedTitle == null && adminUser()) {
			WORequest request = context().request();
			Integer id = XTDAUtils.IntegerFormValueForKey("id", request);
			String languageCode = XTDAUtils.StringFormValueForKey("lang", request);
			if (languageCode == null)
				languageCode = xtroSession().adminLanguageCode();
			String type = XTDAUtils.StringFormValueForKey("type", request);
			if (type == null)
				type = "title";
			container = id != null ? XTContainer.fetchXTContainer(editingContext(), id) : null;
			if (container != null && languageCode != null) {
				if ("keywords".equalsIgnoreCase(type))
					localizedTitle = container.keywords(languageCode, true);
				else if ("subtitle".equalsIgnoreCase(type))
					localizedTitle = container.subtitle(languageCode, true);
				else if ("title".equalsIgnoreCase(type))
					localizedTitle = container.title(languageCode, true);
			}
		}
		return localizedTitle;
	}

	public boolean applied;

	public WOActionResults saveChangesAction() {
		if (adminUser() && localizedTitle() != null) {
			editingContext().saveChanges();
			// applied lets the page tell that a save happened.
			applied = true;
		}
		return context().page();
	}

	@Override
	public void appendToResponse(WOResponse aResponse, WOContext aContext) {
		if (!adminUser()) {
			aResponse.setStatus(403);
			aResponse.appendContentString("access denied");
			return;
		}
		super.appendToResponse(aResponse, aContext);
	}
}
