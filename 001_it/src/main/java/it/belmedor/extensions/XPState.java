/*
 * Formats a state as its code followed by its main town. It also fetches exactly one state
 * matching both the country and the state code, through an equality qualifier on the two keys.
 */
package it.belmedor.extensions;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSMutableDictionary;

import org.apache.log4j.Logger;

public class XPState extends _XPState {

	private static Logger log = Logger.getLogger(XPState.class);

	public String theDisplayString(){
		return (stateCode() != null ? stateCode() : "") + (mainTown() != null ? " " + mainTown() : "");
	}
	

	
	public static XPState fetchRequiredXPStateByStateCode(EOEditingContext editingContext, String countryCode, String stateCode){
		String country = countryCode;
		// A null country, or "italy" or "italia" in any letter case, is replaced by "it". Any
		// other value is passed through unchanged.
		if(country == null || "italy".equalsIgnoreCase(country) || "italia".equalsIgnoreCase(country)){
			country = "it";
		}
		NSMutableDictionary<String,Object> values = new NSMutableDictionary<String,Object>();
		values.setObjectForKey(country, ID_COUNTRY_KEY);
		values.setObjectForKey(stateCode, STATE_CODE_KEY);
		// Builds an AND of equality tests, one for each dictionary entry.
		EOQualifier qualifier = EOQualifier.qualifierToMatchAllValues(values);
		return XPState.fetchRequiredXPState(editingContext, qualifier);

	}
}
