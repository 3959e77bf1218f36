/*
 * Paged list from which an admin picks another container to act as the alias of the record being
 * edited. searchAction fills the display group with candidates, and selectContainer or
 * deselectContainer then writes the alias relationship and saves at once. Those actions set the
 * applied flag, and it is cleared after the response is rendered, so it holds for one page.
 * inEditingRecord must be set before searching or selecting, since each of these reads it.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXQ;

import it.belmedor.appserver.XPDGRecordsList;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.XtroSession;
import it.belmedor.xtro.utilities.XTQ;

public class XTContainerAliasSelector extends XPDGRecordsList {   
	public int currentPageNumber;
	public XTContainer currentContainer;
	
    private XTContainer inEditingRecord;
    public void setInEditingRecord(XTContainer inEditingRecord) {
        this.inEditingRecord = inEditingRecord;
    }

    public XTContainer inEditingRecord() {
        return inEditingRecord;
    }
    public boolean applied = false;
    
    public XTContainerAliasSelector(WOContext context) {
        super(context);
    }   
    public XTContainer currentPathContainer;
    
    public WOActionResults selectContainer() {
    	// Saves immediately through the edited record's own editing context. Returning null
    	// redisplays the same page.
    	inEditingRecord().setAliasContainerRelationship(currentContainer);
        inEditingRecord().editingContext().saveChanges();
        applied = true;
    	return null;
    }    
    
    public WOActionResults deselectContainer() {
        inEditingRecord().setAliasContainerRelationship(null);
        inEditingRecord().editingContext().saveChanges();
        applied = true;
        return null;
    } 

	public int selectedPageNumber() {
		// The batch index is 1-based, matching the numbers from pageNumbers().
		return (Integer) displayGroup.currentBatchIndex(); 
	}

	public void setSelectedPageNumber(int aPageNumber) {
		displayGroup.setCurrentBatchIndex(aPageNumber);
	}

	public NSArray<Integer> pageNumbers() {		
		NSMutableArray<Integer> n = new NSMutableArray<Integer>();			
			// Lists 1 through batchCount, so 3 batches give [1, 2, 3]. The list is empty when
			// there are no batches.
			for(int i = 1; i <= displayGroup.batchCount(); i++) { 
		  		n.addObject(Integer.valueOf(i)); 
		  	} 
		return (NSArray<Integer>) n; 
	}

	public void appendToResponse(WOResponse response, WOContext context) {
		super.appendToResponse(response, context);
		// Cleared after rendering, so the applied state shows once.
		this.applied = false;
	}
	public boolean selected() {
        // Compares EOs with eoEquals instead of reference identity. Returns false when there is no
        // edited record or it has no alias.
        if (inEditingRecord() == null ||
                inEditingRecord().aliasContainer() == null ||
                (!ERXEOControlUtilities.eoEquals(inEditingRecord().aliasContainer(), currentContainer))) {
            return false;
        }
        return true;
    }
	@Override
	public String oddEvenClass() {
		// Adds "selected" before the row class of the current alias.
		if(selected())
			return "selected " + super.oddEvenClass();
		else
			return super.oddEvenClass();
	}
	public String classLabel() {
	    return session().localizer().localizedStringForKeyWithDefault(inEditingRecord().theClass().localizerName());
	}
	
    public Integer id;
    public WOComponent searchAction() {
        // Candidates must have no alias themselves and must share the edited record's container
        // class.
        EOQualifier qualifier = ERXQ.and(XTContainer.ALIAS_CONTAINER.isNull(), XTContainer.FLAG_CONTAINER_CLASS.is(inEditingRecord().flagContainerClass()));
        if(keyword() != null) {
            EOQualifier tq = XTQ.fullTextSearchQualifier(session().defaultEditingContext(), keyword(), XtroSession.handler(session()).adminLanguageCode());
            qualifier = ERXQ.and(qualifier, tq);
        }
        // Every container on the edited record's path is excluded by id, with one ne term each.
        for (XTContainer aContainer : inEditingRecord().thePath()) {
            qualifier = ERXQ.and(qualifier, XTContainer.ID_XT_CONTAINER.ne(aContainer.idXTContainer()));
        }
        // A non-null id narrows the result to that single container.
        if(id != null) {
            qualifier = ERXQ.and(qualifier, XTContainer.ID_XT_CONTAINER.is(id));
        }
        // Fetched into this component's editing context using the display group's current sort
        // orderings.
        displayGroup.setObjectArray(XTContainer.fetchXTContainers(editingContext(), qualifier, displayGroup.sortOrderings()));
        return null;
    }
}
