/*
 * Edits the UI store, which holds the column sort ordering and width, of a container inside a
 * private editing context from the session. setContainer copies the container into that context
 * and attaches a new store when it has none, so uiStore() is non-null for any non-null container.
 * saveChangesAction commits the context, sets applied and redisplays the page.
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
import it.belmedor.xtro.appserver.XTSession;

public class EditXTUIStore extends ERXComponent {

	public EditXTUIStore(WOContext context) {
		super(context);
	}
	
	/**
	 * Sort keys offered for selection: main-language title content, published date, expiration
	 * date, position and draft flag.
	 */
	public NSArray<String> theSortOrderings = new NSArray<String>(XTContainer.MAIN_LANGUAGE_TITLE_KEY + "." + LocalizedTitle.THE_CONTENT_KEY, new String[]{XTContainer.THE_PUBLISHED_DATE_KEY, XTContainer.THE_EXPIRATION_DATE_KEY, XTContainer.THE_POSITION_KEY, XTContainer.FLAG_DRAFT_KEY});
	
	public String currentString;

	private EOEditingContext editingContext;

	public EOEditingContext editingContext() {
		// One editing context is created lazily and reused for the component's lifetime, so all
		// edits are saved together.
		if (editingContext == null) {
			editingContext = mySession().newEditingContext();
		}
		return editingContext;
	}
	
	private XTContainer container;

	public void setContainer(XTContainer container) {
		if (container != null) {
			// Working on a local instance keeps edits out of the caller's editing context until
			// this component saves.
			this.container = container.localInstanceIn(editingContext());
			
			if (this.container.theUIStore() == null) {
				this.container.setTheUIStoreRelationship(XTUIStore.createXTUIStore(editingContext()));
			}
		}
		else {
			this.container = null;
		}
	}
	
	public XTContainer container() {
		return container;
	}

	public XTSession mySession() {
		return (XTSession) super.session();
	}
	
	public XTUIStore uiStore() {
		return container() != null ? container().theUIStore() : null;
	}
	
	public boolean applied;
	
	public WOActionResults saveChangesAction() {
		editingContext().saveChanges();
		applied = true;
		return context().page();
	}


}
