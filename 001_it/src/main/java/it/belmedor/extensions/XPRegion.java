/*
 * Adds helpers for a region's states, sorted by main town ignoring case. It also builds a display
 * string that is computed once, cached on the instance and not rebuilt later.
 */
package it.belmedor.extensions;

import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;

public class XPRegion extends _XPRegion {

	@Override
	public boolean hasStates(){
		return (states() != null && states().count() > 0);
	}
	
	public NSArray<XPState> theStates(){
		return states(null,new NSArray<EOSortOrdering>(EOSortOrdering.sortOrderingWithKey(XPState.MAIN_TOWN_KEY,EOSortOrdering.CompareCaseInsensitiveAscending)),false);
	}
	
	private String theDisplayString;
	
	public String getTheDisplayString() {
        if(theDisplayString == null){
        	// Example: "Lazio" with countryID_2 "IT" gives "Lazio - IT"; if both are null, the
        	// trimmed empty string becomes null.
        	theDisplayString = (regionName() != null ?  regionName() : "") + (countryID_2() != null ? " - " + countryID_2() : "");
        	theDisplayString = theDisplayString.trim();
        	if(theDisplayString.length() == 0)
        		theDisplayString = null;
        }
		return theDisplayString;
	}
}
