/*
 * Edits the UI store attached to a container inside a private editing context taken from the
 * session. Setting the container moves it into that context and creates an empty store when it has
 * none. The save action commits that context and marks the page as applied.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

import er.extensions.components.ERXComponent;

import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUIStore;
import it.belmedor.xtro.appserver.XtroSession;

public class EditXTUIStore extends ERXComponent {

	public EditXTUIStore(WOContext context) {
		super(context);
	}
	
	/**
	 * Key paths offered as sort orderings, including the title content in the container's main
	 * language.
	 */
	public NSArray<String> theSortOrderings = new NSArray<String>(
			XTContainer.THE_POSITION_KEY,
			XTContainer.MAIN_LANGUAGE_TITLE_KEY+"."+LocalizedTitle.THE_CONTENT_KEY,
			XTContainer.THE_PUBLISHED_DATE_KEY,
			XTContainer.THE_EXPIRATION_DATE_KEY,
			XTContainer.DATE_TO_DISPLAY_KEY,
			XTContainer.FLAG_LAYOUT_POSITION_KEY,
			XTContainer.FLAG_DRAFT_KEY
		); 
	public String currentString;
	
	
	private EOEditingContext editingContext;
	public EOEditingContext editingContext() {
		if (editingContext == null) {
			// Created once for each component and reused, so every edit until the save collects in
			// the same context.
			editingContext = xtroSession().newEditingContext();
		}
		return editingContext;
	}
	
	private XTContainer container;


	public void setContainer(XTContainer container) {
		if (container != null) {
			// The container is moved into this component's context, so the new store and later
			// edits are saved here and not in the caller's context.
			this.container = container.localInstanceIn(editingContext());
			if (this.container.theUIStore() == null)
				this.container.setTheUIStoreRelationship(XTUIStore.createXTUIStore(editingContext(), false, false));
		}
		else this.container = null;
	}
	public XTContainer container() { return container; }
	public XtroSession xtroSession() { return XtroSession.handler(context()); }
	public XTUIStore uiStore() {
		return (container() != null) ? container().theUIStore() : null; 
	}
	
    public boolean applied;	
	
	public WOActionResults saveChangesAction() {
		editingContext().saveChanges();
		applied = true;
		// Returns the current page, so it re-renders with applied set to true.
		return context().page();
	}

}
