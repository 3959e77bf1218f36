/*
 * Lists the containers under a given container for the admin back end, with publish and unpublish
 * toggles and numbered batch buttons. Setting the container fills the display group through
 * ColumnViewer.backendContainers, ordered by XTS.dateDescs. It uses the session's admin user,
 * moved into this page's editing context. That editing context is not owned here; it is read from
 * the enclosing page.
 */
package it.belmedor.xtro.appserver.admin;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

import er.extensions.appserver.ERXDisplayGroup;
import er.extensions.components.ERXComponent;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.XtroSession;
import it.belmedor.xtro.appserver.admin.tools.ColumnViewer;
import it.belmedor.xtro.utilities.XTS;

public class XTTabContentsList extends ERXComponent
{
	public XTTabContentsList(WOContext context) {
		super(context);
	}

	public ERXDisplayGroup displayGroup;

    private XTContainer currentContainer;

	public XTContainer currentContainer() {
		return currentContainer;
	}

	public void setCurrentContainer(XTContainer currentContainer) {
		this.currentContainer = currentContainer;
	}

	private XTContainer container;
	
    /**
     * @return the container
     */
    public XTContainer container() {
    	return container;
    }

    private String languageCode;

	public String languageCode() {

		if (languageCode == null) {
			// Cached for the component's lifetime, so a later change to the session's admin
			// language is not picked up.
			languageCode = XtroSession.handler(session()).adminLanguageCode();
		}
		return languageCode;
	}


    /**
     * @param container the container to set
     */
    public void setContainer(XTContainer container) {
    	this.container = container;
    	
    	// The setter fills the display group, so displayGroup must already be bound when the
    	// container is set; a null container empties the list.
    	if (this.container != null) {

    		// The admin user is moved into the page's editing context so it can be used together
    		// with the containers fetched there.
    		XTUser user = XtroSession.handler(session()).adminUser().localInstanceIn(editingContext());

    		displayGroup.setObjectArray(ColumnViewer.backendContainers(editingContext(), user, this.container, false, XTS.dateDescs()));
    		
    	} else {
    		displayGroup.setObjectArray(new NSArray<XTContainer>());
    	}
    }
    
    public EOEditingContext editingContext() {
    	// Relies on the current page answering the "editingContext" key.
    	return (EOEditingContext)context().page().valueForKey("editingContext");
    }

    public int index;

    /**
     * The repetition index starts at 0 and batch indexes start at 1, so index 2 maps to batch 3.
     */
    public int indexBase1() { return index + 1; }
    
    public boolean currentIndexSelected() {
    	return indexBase1() == displayGroup.currentBatchIndex();
    }

	public WOActionResults toggleDraftAction() {

        // Flips the flag, passes the parent container to XTContainer.Save, then saves the context
        // of the toggled container.
        currentContainer().setIsPublished(!currentContainer().isPublished());
        XTContainer.Save(container, null);
        currentContainer().editingContext().saveChanges();
        
        return null;
	}

	public String trClasses() {
		// Unpublished rows get the "draft" class; null adds no class.
		return currentContainer().isPublished() ? null : "draft";
	}

	public String btnPublishClasses() {
		// Published: "btn btn-xs btn-success active"; unpublished: "btn btn-xs btn-default". The
		// unpublish button mirrors this with btn-warning.
		return "btn btn-xs" + (currentContainer().isPublished() ? " btn-success active" : " btn-default");
	}

	public String btnUnpublishClasses() {
		return "btn btn-xs" + (currentContainer().isPublished() ? " btn-default" : " btn-warning active");
	}

	public WOActionResults displayCurrentBatchIndexAction() {
        displayGroup.setCurrentBatchIndex(index + 1);
        return null;
	}

	public String btnIndexClass() {
		return "btn btn-default" + (currentIndexSelected() ? " active" : "");
	}
}
