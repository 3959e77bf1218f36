/*
 * Edits the related-containers relationship of the selected container. The checkbox binding adds
 * or removes currentContainer, relateContainer adds the container whose id arrives in the
 * request's "idContainer" form value, and removeContainer drops currentContainer. Changes stay in
 * the editing context, because no code here saves them, and each action returns null so the same
 * page is shown again.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import it.belmedor.appserver.XPBasicComponent;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.XtroSession;
import it.belmedor.xtro.appserver.admin.XTEditingComponent;
import it.belmedor.xtro.utilities.XTDAUtils;

public class XTRelatedContainersSelector extends XPBasicComponent implements XTEditingComponent {

	public XTRelatedContainersSelector(WOContext context) {
		super(context);
	}
	
	public XTContainer selectedRecord() {
		return (XTContainer)super.selectedRecord();
	}
	
	
	/**
	 * Treats a null relationship array as "not selected".
	 */
	public boolean currentContainerSelected() {
		if (selectedRecord().relatedContainers() != null) {
			return selectedRecord().relatedContainers().contains(currentContainer);
		}
		return false;
	}
	
	public void setCurrentContainerSelected(boolean value) {
		if (value) {
			selectedRecord().addToRelatedContainersRelationship(currentContainer);
		} else {
			selectedRecord().removeFromRelatedContainersRelationship(currentContainer);
		}
	}
	
	public WOActionResults relateContainer() {
		// If the id is missing or no container matches, the exception is swallowed and the
		// relationship stays unchanged.
		Integer id = XTDAUtils.IntegerFormValueForKey("idContainer",context().request() );
		try {
			XTContainer category = XTContainer.fetchRequiredXTContainer(editingContext(), XTContainer.ID_XT_CONTAINER_KEY, id);
			selectedRecord().addToRelatedContainersRelationship(category);
		} catch (Exception e) {
		}
		return null;
	}	
	
	private String languageCode;

	public String languageCode() { return languageCode; }

	public XTUser user() { return XtroSession.handler(session()).adminUser(); }	

	@Override
	public void setLanguageCode(String code) { languageCode = code; }

	/**
	 * The argument is ignored; user() always returns the session's admin user.
	 */
	@Override
	public void setUser(XTUser user) { }

	@Override
	public void setSelectedRecord(XTContainer container) {
		super.setSelectedRecord(container);
	}

	private NSArray<XTContainer> containers;

	public NSArray<XTContainer> containers() { return containers; }
	public void setContainers(NSArray<XTContainer> containers) { this.containers = containers; }

	public XTContainer currentContainer;

	public int subindex;

	public WOActionResults removeContainer() {
		selectedRecord().removeFromRelatedContainersRelationship(currentContainer);
		return null;
	}

	/**
	 * True only for the first item of the inner repetition, whose index starts at 0.
	 */
	public boolean firstSubRepetionItem() {
		return (subindex==0);
	}
	

	
}
