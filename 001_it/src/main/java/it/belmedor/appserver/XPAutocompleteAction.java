/*
 * Direct action behind the town and zip-code autocomplete lists. Form values are read through
 * stringFormValueForKey, which also tries the "amp;"-prefixed key, and the typed helpers parse
 * that string. Each search builds a qualifier format string with a matching flat list of key/value
 * bindings. It then fetches at most 45 raw rows through an editing context that is created once
 * per action instance, and hands the rows to the list page. The country filter used by the town
 * search comes from getCountry().
 */
package it.belmedor.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WODirectAction;
import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.eof.ERXEC;

import it.belmedor.appserver.ajax.XPTownsList;
import it.belmedor.extensions.XPCountry;
import it.belmedor.extensions.XPState;
import it.belmedor.extensions.XPZipCode;

public class XPAutocompleteAction extends WODirectAction {

	private EOEditingContext editingContext;

    public XPAutocompleteAction(WORequest request) {
        super(request);
    }

    /**
     * Looks the component up by the class's fully qualified name and casts the result unchecked to
     * the requested type.
     */
    public <T extends WOComponent> T pageWithName(Class<T> componentClass) {
        return (T) super.pageWithName(componentClass.getName());
    }
    
    /**
     * Falls back to "amp;"+key for query strings with a literal "&amp;". For example,
     * "a=1&amp;b=2" splits into the keys "a" and "amp;b", so b is found under "amp;b".
     */
    protected String stringFormValueForKey(String key){
    	if(request().formValueForKey(key) != null){
    		return (String)request().formValueForKey(key);
    	}
		return (String)request().formValueForKey("amp;" + key);
    }
    
    /**
     * Returns null both when the key is absent and when the value does not parse; for example
     * "12a" gives null.
     */
    protected Integer integerFormValueForKey(String key){
    	try {
			String value = stringFormValueForKey(key);
			if(value == null) return null;
			return Integer.parseInt(value); 
		} catch (NumberFormatException e) {
			return null;
		}
    }
    
    protected Double doubleFormValueForKey(String key){
    	try {
			String value = stringFormValueForKey(key);
			if(value == null) return null;
			return Double.parseDouble(value); 
		} catch (NumberFormatException e) {
			return null;
		}
    }

    /**
     * Boolean.valueOf yields true only for "true" in any letter case; any other present value,
     * such as "yes" or "1", gives false.
     */
    protected Boolean booleanFormValueForKey(String key){
    	try {
			String value = stringFormValueForKey(key);
			if(value == null) return null;
			return Boolean.valueOf(value); 
		} catch (Exception e) {
			return null;
		}
    }
    
    /**
     * Created on first use and reused, so getCountry() and both searches in one action share a
     * single context.
     */
    public EOEditingContext getEditingContext(){
    	if(editingContext == null){
    		editingContext = ERXEC.newEditingContext();
    	}
    	return editingContext;
    }
    
    /**
     * The two-letter code takes precedence. The three-letter code is used only when the two-letter
     * one is absent, and with neither code the method returns null without fetching.
     */
    public XPCountry getCountry(){
    	/**
    	 * READ PARAMETERS
    	 */
    	String cc2 = null;
    	String cc3 = null;
    	if(stringFormValueForKey(XPCountry.COUNTRY_I_D_2_KEY) != null){
    		cc2 = stringFormValueForKey(XPCountry.COUNTRY_I_D_2_KEY);
    	}
    	if(stringFormValueForKey(XPCountry.COUNTRY_I_D_3_KEY) != null){
    		cc3 = stringFormValueForKey(XPCountry.COUNTRY_I_D_3_KEY);
    	}

    	String format = "%@ = %@";
    	
    	
    	/**
    	 * QUALIFIER IN
    	 */
    	NSMutableArray<Object> b = new NSMutableArray<Object>();

    	if(cc2 != null){
			b.addObject(XPCountry.COUNTRY_I_D_2_KEY);
			b.add(cc2);
		} else if (cc3 != null) {
			b.addObject(XPCountry.COUNTRY_I_D_3_KEY);
			b.add(cc3);
		}
    	
    	
    	/**
    	 * FETCH
    	 */
    	if(!b.isEmpty()){
    		EOQualifier qualifier = EOQualifier.qualifierWithQualifierFormat(format, b);
    		return XPCountry.fetchXPCountry(getEditingContext(), qualifier);
    	}
    	
    	return null;
    }

	/**
	 * The page is not stored in the backtrack cache. Without "q" the page is returned with no
	 * records set.
	 */
	public WOActionResults searchTownsAction() {
		request().setStorePageInBacktrackCache(false);
		XPTownsList page = pageWithName(XPTownsList.class);
		if (stringFormValueForKey("q")!=null) {
			NSArray<String> keyPaths = new NSArray<String>(new String[] { "idXPTown", "theName", "idXPState" });
			// The * wildcards make this a substring match; for example "rom" becomes "*rom*".
			String q = "*" + stringFormValueForKey("q") + "*";
			String format = "(%@ like %@)";
			NSMutableArray bindings = new NSMutableArray(new Object[] { "theName", q });
			// With no state parameter, the search is limited to the states of the requested
			// country. For a country with states A and B, the format becomes "(%@ like %@) and (%@
			// = %@ or %@ = %@)" with the bindings theName, *rom*, idXPState, A, idXPState, B. If
			// there is no country, or it has no states, only the name filter applies.
			if (stringFormValueForKey("idXPState") == null && stringFormValueForKey("stateCode") == null) {
				if (getCountry() != null) {
					String states = "";
					int i = 0;
					for (XPState state : getCountry().states()) {
						states += i++ > 0 ? " or " : "";
						states += "%@ = %@";
						bindings.addObject("idXPState");
						bindings.addObject(state.stateCode());
					}
					if (states.length() > 0)
						format += " and (" + states + ")";
				}
			} else {
				// idXPState takes precedence over stateCode; both are bound to the idXPState key.
				format += " and %@ = %@";
				bindings.addObject("idXPState");
				bindings.addObject(stringFormValueForKey("idXPState") != null ? stringFormValueForKey("idXPState") : stringFormValueForKey("stateCode"));
			}
			NSMutableArray<EOSortOrdering> sortOrderings = new NSMutableArray<EOSortOrdering>();
			sortOrderings.addObject(EOSortOrdering.sortOrderingWithKey("theName", EOSortOrdering.CompareCaseInsensitiveAscending));
			EOFetchSpecification fetchSpecification = new EOFetchSpecification();
			fetchSpecification.setEntityName("XPTown");
			// Raw rows come back as dictionaries holding only idXPTown, theName and idXPState,
			// sorted by name case-insensitively.
			fetchSpecification.setFetchesRawRows(true);
			fetchSpecification.setFetchLimit(45);
			fetchSpecification.setQualifier(EOQualifier.qualifierWithQualifierFormat(format, bindings));
			fetchSpecification.setSortOrderings(sortOrderings);
			fetchSpecification.setRawRowKeyPaths(keyPaths);
			NSArray<NSDictionary<String, Object>> foundRecords = getEditingContext().objectsWithFetchSpecification(fetchSpecification);
			page.setFoundRecords(foundRecords);
		}
		return page;
	}

	/**
	 * The zip codes for XPZipCodeSelector, in the way of searchTownsAction: "q" is looked for in
	 * the zip code, narrowed by the selector's query bindings (idXPCountry, idXPState, idXPTown)
	 * when sent. Without "q" the page has no records.
	 */
	public WOActionResults searchZipCodesAction() {
		request().setStorePageInBacktrackCache(false);
		XPZipCodesList page = pageWithName(XPZipCodesList.class);
		if (stringFormValueForKey("q") != null) {
			String format = "(%@ like %@)";
			NSMutableArray<Object> bindings = new NSMutableArray<Object>(new Object[] { XPZipCode.THE_ZIP_CODE_KEY, "*" + stringFormValueForKey("q") + "*" });
			// Each filter that is present appends " and %@ = %@". For example, q=201 and
			// idXPState=MI give "(%@ like %@) and %@ = %@" with theZipCode-style key, *201*, state
			// key, MI. The town id is bound as an Integer, so a non-numeric value binds null; the
			// other keys are bound as strings.
			for (String key : new String[] { XPZipCode.ID_XP_COUNTRY_KEY, XPZipCode.ID_XP_STATE_KEY, XPZipCode.ID_XP_TOWN_KEY }) {
				if (stringFormValueForKey(key) != null) {
					format += " and %@ = %@";
					bindings.addObject(key);
					bindings.addObject(XPZipCode.ID_XP_TOWN_KEY.equals(key) ? (Object) integerFormValueForKey(key) : stringFormValueForKey(key));
				}
			}
			EOFetchSpecification fetchSpecification = new EOFetchSpecification();
			fetchSpecification.setEntityName("XPZipCode");
			fetchSpecification.setFetchesRawRows(true);
			fetchSpecification.setFetchLimit(45);
			fetchSpecification.setQualifier(EOQualifier.qualifierWithQualifierFormat(format, bindings));
			// The sort is a case-sensitive ascending compare on the zip-code string.
			fetchSpecification.setSortOrderings(new NSArray<EOSortOrdering>(EOSortOrdering.sortOrderingWithKey(XPZipCode.THE_ZIP_CODE_KEY, EOSortOrdering.CompareAscending)));
			fetchSpecification.setRawRowKeyPaths(new NSArray<String>(new String[] { XPZipCode.ID_XP_ZIP_CODE_KEY, XPZipCode.THE_ZIP_CODE_KEY, XPZipCode.THE_TOWN_KEY, XPZipCode.ID_XP_STATE_KEY }));
			NSArray<NSDictionary<String, Object>> foundRecords = getEditingContext().objectsWithFetchSpecification(fetchSpecification);
			page.setFoundRecords(foundRecords);
		}
		return page;
	}
}
