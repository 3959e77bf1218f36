/*
 * Editing component for an ordered list of containers, set through setContainers, with row
 * highlighting, navigation to the edit and report pages, and reordering. moveUp and moveDown first
 * renumber every container to its list index, then swap positions with the neighbour and save
 * through the inherited saveChanges. selectedContainer is set to the moved row so it stays
 * highlighted. first and last tell whether the current row sits at either end of the list.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import it.belmedor.appserver.XPEditingComponent;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.appserver.XTContainerBrowser;
import it.belmedor.xtro.appserver.XTContainerReport;
import it.belmedor.xtro.appserver.XTSession;

import java.util.Enumeration;

public class XTAdminContainersList extends XPEditingComponent {
	public XTContainer selectedContainer;// used for highlight the selected
	// row
	public XTContainer currentContainer;
	// We are able to manage XTContainer list for position, but on specific directory!
	private NSArray<XTContainer> containers;
	private boolean allowPositioning = true;
	
	public XTAdminContainersList(WOContext context) {
		super(context);
	}

	@Override
	public XTApplication application() { return (XTApplication)super.application();}// We override this method to change the objects type returned
	@Override
	public XTSession session() { return super.session();}// We override this method to change the objects type returned

	public XTContainerBrowser editContainer() {
		XTContainerBrowser nextPage = (XTContainerBrowser)pageWithName("XTContainerBrowser");
		nextPage.putInEditingRecord(currentContainer);
		return nextPage;
	}
	
	@Override
	public String oddEvenClass() {
		// Prefixes "selected " to the parent's odd/even class for the row equal to
		// selectedContainer.
		if (selectedContainer != null && selectedContainer.equals(currentContainer)) {
			return "selected "+super.oddEvenClass();// to highlight the selected row
		}
		return super.oddEvenClass();
	}
	

	public boolean first() {
		// False when no row or list is set, or when the current row is not at index 0.
		if (currentContainer==null || containers()==null || containers().indexOfObject(currentContainer)!=0)
			return false;
		return true;
	}
	
	public boolean last() {
		// For a list of five, this is true only when the current row is at index 4.
		if (currentContainer==null || containers()==null || containers().indexOfObject(currentContainer)!=containers().count()-1)
			return false;
		return true;
	}
		

	public XTContainerReport reportContainer() {
		XTContainerReport nextPage = (XTContainerReport) pageWithName("XTContainerReport");
		nextPage.setInEditingRecord(currentContainer);
		return nextPage;
	}
		
	/**
	 * Has no body; moveUp, moveDown and savePosition all call it before saving.
	 */
	public void clearCaches() {
	
	}

	public WOComponent savePosition() {
		clearCaches();
		// Saves through the inherited saveChanges with a null argument and returns its result as
		// the next page.
		return saveChanges(null);
	}
	
	public WOComponent moveUp() {
		if (currentContainer != null) moveUp(currentContainer);
		// Set even when currentContainer is null, which clears the highlight.
		selectedContainer = currentContainer;
		clearCaches();
		return savePosition();
	}
	
	public WOComponent moveDown() {
		if (currentContainer != null) moveDown(currentContainer);
		selectedContainer = currentContainer;
		clearCaches();
		return savePosition();
	}

	protected void moveUp(XTContainer currentContainer) {
		// Renumbering first makes each position equal its index, so the swap follows list order
		// even when stored positions had gaps or duplicates. Example: for a row at index 2, the
		// row at index 1 takes position 2 and the current row takes position 1.
		rebuildPosition(containers());
		int previousObjectPosition = containers().indexOfObject(currentContainer)-1;
		if (previousObjectPosition >= 0) {
			XTContainer c = containers().objectAtIndex(previousObjectPosition);
			c.setThePosition(currentContainer.thePosition());
			currentContainer.setThePosition(previousObjectPosition);
		}
	}

	protected void moveDown(XTContainer currentContainer) {
		rebuildPosition(containers());
		int nextObjectPosition = containers().indexOfObject(currentContainer)+1;
		// Moving the last row down changes only the renumbering, which is still saved.
		if (nextObjectPosition < containers().count()) {
			XTContainer c = containers().objectAtIndex(nextObjectPosition);
			c.setThePosition(currentContainer.thePosition());
			currentContainer.setThePosition(nextObjectPosition);
		}
	}
	
	public void rebuildPosition(NSArray<XTContainer> containerList) {
		Enumeration<it.belmedor.xtro.XTContainer> e = containerList.objectEnumerator();
		while (e.hasMoreElements()) {
			XTContainer c = e.nextElement();
			// indexOfObject returns the first equal element, so equal entries in the list would
			// get the same position.
			c.setThePosition(containerList.indexOfObject(c));
		}
	}
	/**
	 * @return the containers
	 */
	public NSArray<XTContainer> containers() {
		return containers;
	}
	/**
	 * @param containers the containers to set
	 */
	public void setContainers(NSArray<XTContainer> containers) {
		this.containers = containers;
	}
	/**
	 * @return the allowPositioning
	 */
	public boolean allowPositioning() {
		return allowPositioning;
	}
	/**
	 * @param allowPositioning the allowPositioning to set
	 */
	public void setAllowPositioning(boolean allowPositioning) {
		this.allowPositioning = allowPositioning;
	}
	
	public boolean disablePublishing() {
		// Sites and libraries disable publishing. Requires currentContainer to be set.
		if (currentContainer.isSite() || currentContainer.isLibrary())
			return true;
		return false;
	}
}
