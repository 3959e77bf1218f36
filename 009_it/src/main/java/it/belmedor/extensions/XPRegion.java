package it.belmedor.extensions;

import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;

public class XPRegion extends _XPRegion {

	private String theDisplayString;
	
	@Override
	public boolean hasStates() {
		if (states() != null && states().count() > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * This method get all the states into this region sorted by {@code mainTown} key
	 * 
	 * @return the sorted states
	 */
	public NSArray<XPState> theStates() {
		// Sorted by mainTown ignoring case.
		return states(null,
					 new NSArray<EOSortOrdering>(
							 EOSortOrdering.sortOrderingWithKey("mainTown", 
									 							EOSortOrdering.CompareCaseInsensitiveAscending)), 
					false);
	}

	
	/**
	 * This method get a string made as: {@code regionName} - {@code countryID_2}
	 * 
	 * @return the display string, or null if empty
	 */
	public String getTheDisplayString() {
		// Cached on first call and not refreshed if the name or country change. Only a country
		// code "IT" gives "- IT" after trimming. A null result is not cached and is rebuilt each
		// call.
		if (theDisplayString == null) {
			theDisplayString = (regionName() != null
					? regionName() : "");
			theDisplayString += (countryID_2() != null 
					? " - " + countryID_2() : "");
			theDisplayString = theDisplayString.trim();			
			if (theDisplayString.length() == 0 ) {
				theDisplayString = null;
			}
		}
		return theDisplayString;
	}
}
