/*
 * Entity for a state within a country: it builds a cached label from the main town and state code,
 * and fetches a single state by country and state code.
 */
package it.belmedor.extensions;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSMutableDictionary;

import org.apache.log4j.Logger;

public class XPState extends _XPState {
	
	/**
	 * Logging obj
	 */
	@SuppressWarnings("unchecked")
	private static Logger log = Logger.getLogger(XPState.class);	
	
	private String theDisplayString;
	
	/**
	 * This method get a string made as: {@code mainTown} {@code stateCode} into brackets
	 * 
	 * @return the display string, or null if empty
	 */
	public String theDisplayString() {
		// Example: mainTown "Rome" and stateCode "RM" give "Rome (RM)"; only the code gives
		// "(RM)". If both are null the result is null, and it is then recomputed on every call,
		// because the cache test is null.
		if (theDisplayString == null) {
			theDisplayString = "";
			theDisplayString = (mainTown() != null
					? mainTown() + " " 
					: "");
			theDisplayString += (stateCode() != null 
					? "(" + stateCode() + ")" : "");
			theDisplayString = theDisplayString.trim();			
			if (theDisplayString.length() == 0 ) {
				theDisplayString = null;
			}
		}
		return theDisplayString;
	}
	
	public static XPState fetchRequiredXPStateByStateCode(EOEditingContext editingContext, String countryCode, String stateCode) {
		NSMutableDictionary<String, Object> values = new NSMutableDictionary<String, Object>();
        values.setObjectForKey(countryCode,"idCountry");
        values.setObjectForKey(stateCode,"stateCode");
        // The dictionary becomes an AND of equality tests: idCountry equal to countryCode and
        // stateCode equal to stateCode.
        EOQualifier qualifier = EOQualifier.qualifierToMatchAllValues(values);
        return fetchRequiredXPState(editingContext, qualifier);	    
	}
}
