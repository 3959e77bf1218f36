/*
 * Base for lists of containers. It holds a cached list, sortedContainers, and the selected
 * container, and treats the record being edited as the current container. Helpers test whether
 * that record is the selection or one of its ancestors, and changing the record clears the caches.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import it.belmedor.xtro.XTContainer;

public class XTContainersList extends XTContainerViewer {

	/**
	 * Cache filled through setSortedContainers or by subclasses; cleared through clearCaches.
	 */
	protected NSArray<XTContainer> _sortedContainers;
	public XTContainer selectedContainer;
	
    public XTContainersList(WOContext context) {
        super(context);
    }
    
    @Override
    public XTContainer currentContainer() {
		return inEditingRecord();
	}
    
	public boolean currentContainerIsSelected() {
		if (selectedContainer!=null && selectedContainer.equals(inEditingRecord())) {
			return true;
		} else {
			return false;
		}
	}
	
	public XTContainerBrowser editContainer() {
		// Opens the browser page on the current record.
		XTContainerBrowser nextPage=(XTContainerBrowser)pageWithName("XTContainerBrowser");
		nextPage.putInEditingRecord(inEditingRecord());
		return nextPage;
	}

	public boolean selectedContainerIsInCurrentContainerPath() {
		// True when the current record is on the selected container's path but is not the selected
		// container itself.
		if (selectedContainer!=null 
			&& inEditingRecord()!=null	
			&& !selectedContainer.equals(inEditingRecord())
			&& selectedContainer.thePath().contains(inEditingRecord())) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public void setCurrentContainer(XTContainer aValue) {
		setInEditingRecord(aValue);
	}
	
	@Override
	public void setInEditingRecord(XTContainer aValue) {
		//Svuota le cache prima di cambiare record
		this.clearCaches();
		super.setInEditingRecord(aValue);	
	}

	public void setSortedContainers(NSArray aValue) {
		// Passing null also clears the caches.
		if (aValue==null) {
			this.clearCaches();
		}
		_sortedContainers=aValue;
	}
	
	public NSArray sortedContainers() {
		return _sortedContainers;
	}
	
}
