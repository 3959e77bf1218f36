/*
 * Carries the town rows found by a search to the page through setFoundRecords, with currentRecord
 * as a public field for the row in hand; being stateless, it drops both in reset.
 */
package it.belmedor.appserver.ajax;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;

/**
 * Autocomplete answer of XPAutocompleteAction.searchTowns: one entry per found town, each a raw
 * row with idXPTown, theName and idXPState.
 */
public class XPTownsList extends WOComponent {

	public NSDictionary<String,Object> currentRecord;
	private NSArray<NSDictionary<String,Object>> foundRecords;

    public XPTownsList(WOContext context) {
        super(context);
    }

    @Override
    public void reset() {
    	super.reset();
    	// Stateless instances are pooled and reused across requests, so clearing both fields here
    	// keeps one request's rows from showing in the next.
    	this.foundRecords = null;
    	this.currentRecord = null;
    }

	@Override
	public boolean isStateless() {
		return true;
	}

	public NSArray<NSDictionary<String,Object>> foundRecords() {
		return foundRecords;
	}

	public void setFoundRecords(NSArray<NSDictionary<String,Object>> foundRecords) {
		this.foundRecords = foundRecords;
	}
}
