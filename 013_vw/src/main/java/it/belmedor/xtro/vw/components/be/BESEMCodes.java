/*
 * Back-office page for the SEM codes of the current dealer site (vwsite()). It lists the
 * non-deleted codes, filters them by UID, and lets a user add, edit or soft-delete one. Adding and
 * editing each work on a fresh editing context held through selectedRecord. saveChangesAction
 * commits that context and cancelSelectionAction disposes of it, so unsaved edits never reach the
 * list's context. The cached ids list of codes still free to add is cleared whenever a record is
 * saved, cancelled or deleted.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSComparator;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.appserver.ERXDisplayGroup;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.foundation.ERXArrayUtilities;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.vw.eo.VWSEMCodes;

public class BESEMCodes extends BEBaseComponent {
	
	public ERXDisplayGroup  displayGroup;
	public VWSEMCodes       currentRecord;
	public VWSEMCodes       selectedRecord;
	public String           q;
	
	// add
	private NSArray<String> ids;
	public String           currentString;
	public String           selectedID;
	
    public BESEMCodes(WOContext context) {
        super(context);
    }

    @Override
    public void initPage() {
    	super.initPage();
    	// Fills the display group before the first render, so the list does not start empty.
    	searchAction();
   }

    public NSArray<String> ids() {
    	// Free codes are the configured "SEM.id-marketing" list, with the inline array as
    	// fallback, minus the UIDs already used by this dealer's non-deleted records, sorted
    	// case-insensitively. For example, if "golf" is already taken it is left out. If the
    	// property value is not an NSArray, ids stays null and is recomputed on every call.
    	if (ids == null) {
	    	NSArray<String> existingsIDs = ERXEOControlUtilities.distinctValuesForKeyPath(
	    	        editingContext(), "VWSEMCodes", VWSEMCodes.THE_UID_KEY, 
	    	        VWSEMCodes.THE_DEALER.is(vwsite()).
	    	            and(VWSEMCodes.FLAG_DELETED.isFalse()), 
	    	        VWSEMCodes.THE_UID.ascInsensitives());
	    	
	    	NSMutableArray<String> _ids = null;

	    	Object value = XTProperty.valueOf("SEM.id-marketing", 
	    	        new NSArray<String>(
	                "young-program",
					    "up", "nuova-polo", 
					    "golf", "nuova-golf-sport-edition", "nuova-golf-variant", "nuova-golf-sportsvan", 
					    "maggiolino", "maggiolino-cabriolet", "touran", "nuova-sharan", "tiguan",
					    "nuova-passat","nuova-passat-variant", "nuova-touareg",
					    "eco-bonus", "promozioni-sulla-gamma-elettrica-e-ibrida"), NSArray.class);
	    	
	    	if (value instanceof NSArray) {
	    		_ids = ((NSArray<String>)value).mutableClone();
	    		_ids.removeObjectsInArray(existingsIDs);
	    		ids = ERXArrayUtilities.sortedArrayUsingComparator(_ids.immutableClone(), NSComparator.AscendingCaseInsensitiveStringComparator);
	    	}
    	}
    	
    	return ids;
    }
    
    public WOActionResults searchAction() {
    	EOQualifier qualifier = VWSEMCodes.THE_DEALER.is(vwsite()).and(VWSEMCodes.FLAG_DELETED.isFalse());

    	// A null q means no text filter; otherwise the UID must contain q.
    	if (q != null) {
    		qualifier = VWSEMCodes.THE_UID.contains(q).and(qualifier);
    	}

    	displayGroup.setObjectArray(VWSEMCodes.fetchVWSEMCodeses(session().defaultEditingContext(),
    			qualifier, 
    			VWSEMCodes.DATE_CREATION.descs()));

    	// Returns to the first batch, so a smaller result is not shown on a page past its end.
    	displayGroup.setCurrentBatchIndex(1);
    	
    	return null;
    }
    
    public WOActionResults addRecordAction() {
    	if (selectedID == null) {
    		return null;
    	}
    	
    	// New records live in their own context until saveChangesAction, so a cancel discards them
    	// along with the context.
    	EOEditingContext ec = ERXEC.newEditingContext();
    	XTUser theCreator = user().localInstanceIn(ec);
    	XTContainer theDealer = vwsite().localInstanceIn(ec);

    	selectedRecord = VWSEMCodes.createVWSEMCodes(ec, new NSTimestamp(), false, theCreator, theDealer);
    	selectedRecord.setTheUID(selectedID);
    	// Cleared so the picker starts empty for the next addition.
    	selectedID = null;
    	return null;
    }
    
    public WOActionResults editRecordAction() {
    	EOEditingContext ec = ERXEC.newEditingContext();
    	// The edit copy lives in a new context, so currentRecord stays untouched until the save.
    	selectedRecord = currentRecord.localInstanceIn(ec);
    	return null;
    }
    
    public WOActionResults cancelSelectionAction() {
    	if (selectedRecord != null) {
    		EOEditingContext ec = selectedRecord.editingContext();
    		selectedRecord = null;
    		ec.dispose();
    		// Reset so ids() recomputes the free codes on the next render.
    		ids = null;
    	}
    	return null;
    }
    
    public WOActionResults saveChangesAction() {
    	if (selectedRecord != null) {
    		selectedRecord.setDateModification(new NSTimestamp());
    		selectedRecord.setTheModifier(user().localInstanceIn(selectedRecord.editingContext()));
    		selectedRecord.editingContext().saveChanges();
    	}
    	// After the save, this disposes of the record's context and clears ids, then the list is
    	// fetched again.
    	cancelSelectionAction();
    	return searchAction();
    }
    
    public WOActionResults deleteRecordAction() {
    	// Soft delete: the row stays, but searchAction and ids() filter it out, so its code
    	// becomes free again.
    	currentRecord.setFlagDeleted(true);
		currentRecord.setDateModification(new NSTimestamp());
		currentRecord.setTheModifier(user().localInstanceIn(currentRecord.editingContext()));
		currentRecord.editingContext().saveChanges();
		ids = null;
		return searchAction();
    }
}
