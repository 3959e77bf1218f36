/*
 * A stateless zip code autocomplete component that works like the town selector. It also caches
 * stateCode, countryCode and town bindings, which narrow the search. Bound values are read lazily
 * into fields, reset clears them, and setters push changes back to the parent. A zip code can be
 * identified by selection or by its idXPZipCode key. Resolving the key fetches the record and
 * publishes selection and selectedValue. getQueryBindings copies the queryBindings dictionary and
 * adds the country, state and town filters, and the template reads them through currentKey and
 * currentValue.
 */
package it.belmedor.extensions;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableDictionary;

/**
 * Simple select/autocomplete field for zip codes.
 * 
 * Use with AutocompleteAction
 */

public class XPZipCodeSelector extends WOComponent
{
    private XPZipCode selection; 
    private Integer idXPZipCode;
    private String keyword;
    private String actionClass;
    private String directActionName;
    private String elementID;
    
    private NSMutableDictionary<String, Object> queryBindings;
    
    public XPZipCodeSelector(WOContext context) {
        super(context);
    }
    
    /**
     * Cached after the first call; the filter entries below are written again on each call.
     */
    public NSDictionary<String,Object> getQueryBindings() {
    	if ( queryBindings == null ) { 
	    	NSDictionary<String,Object> dict = (NSDictionary<String,Object>) valueForBinding("queryBindings");
	    	if ( dict != null ) {
	    		queryBindings = dict.mutableClone();
	    	}
    	}
    	// The town filter is added only inside this branch, so a bound town has no effect unless a
    	// state or country code is bound too.
    	if ( this.getStateCode() != null || this.getCountryCode() != null ) {
    		if ( queryBindings == null )
    			queryBindings = new NSMutableDictionary();
    		if ( this.getCountryCode() != null )
    			queryBindings.setObjectForKey(this.getCountryCode(), XPZipCode.ID_XP_COUNTRY_KEY);
    		if ( this.getStateCode() != null )
    			queryBindings.setObjectForKey(this.getStateCode(), XPZipCode.ID_XP_STATE_KEY);
    		if ( this.getTown() != null )
    			queryBindings.setObjectForKey(this.getTown(), XPZipCode.TOWN_KEY);
    	}
    	return queryBindings;
    }
    
    private String stateCode = null;
    
    /**
     * Cached after the first read; setStateCode updates the field and the parent binding together.
     */
    public String getStateCode() {
    	if ( stateCode == null ) {
    		stateCode = (String) valueForBinding("stateCode");
    	}
    	return stateCode;
    }
    public void setStateCode(String t) {
    	stateCode = t;
    	setValueForBinding(stateCode, "stateCode");
    }

    private String countryCode = null;
    
    public String getCountryCode() {
    	if ( countryCode == null ) {
    		countryCode = (String) valueForBinding("countryCode");
    	}
    	return countryCode;
    }
    public void setCountryCode(String t) {
    	countryCode = t;
    	setValueForBinding(countryCode, "countryCode");
    }

    private XPTown town = null;
    
    public XPTown getTown() {
    	if ( town == null ) {
    		town = (XPTown) valueForBinding("town");
    	}
    	return town;
    }
    /**
     * Keeps the field and the parent's town binding in step so the next query uses the new town.
     */
    public void setTown(XPTown t) {
    	town = t;
    	setValueForBinding(town, "town");
    }

    // XPAutocompleteAction by default
    public String getActionClass() {
    	if ( actionClass == null ) {
    		actionClass = valueForStringBinding("actionClass", "XPAutocompleteAction");
    	}
    	return actionClass;
    }
    public void setActionClass(String actionClass) {
    	this.actionClass = actionClass;
    }
    
    // "searchZipCodes" by default
    public String getDirectActionName() {
    	if ( directActionName == null ) {
    		directActionName = valueForStringBinding("directActionName", "searchZipCodes");
    	}
    	return directActionName;
    }
    public void setDirectActionName(String directActionName) {
    	this.directActionName = directActionName;
    }
    
    /**
     * Clears the filter caches as well as the selection state, so a reused instance rereads
     * stateCode, countryCode and town from its new bindings.
     */
    public void reset() {
    	super.reset();
    	actionClass = null;
    	directActionName = null;
        selection = null;
        keyword = null;
        elementID = null;
        idXPZipCode = null;
        queryBindings = null;
        embedRequiredWebResources = null;
        stateCode = null;
        countryCode = null;
        town = null;
        editingContext = null;
        formatItemOption = null;
    }
    
    public boolean isStateless() { return true; }
    
    public boolean synchronizesVariablesWithBindings() {
        return false;
    }
    
    public XPZipCode getSelection() {
        if (selection == null) {
            selection = (XPZipCode) valueForBinding("selection");
        }
		// Unlike the town selector, this passes idXPZipCode(), which resolves the key from the
		// binding or the bound selection before the fetch.
		if ( selection == null && idXPZipCode() != null ) {
			setIdXPZipCode(idXPZipCode());
		}
        return selection;
    }
    public void setSelection(XPZipCode obj) {
        this.selection = obj;
        setValueForBinding(this.selection, "selection");
    }  
    
    /**
     * Tries three sources in order: the keyword binding, the selected record's zip code, then the
     * selectedValue binding.
     */
    public String keyword() {
        if (keyword == null) {
            keyword = (String) valueForBinding("keyword");
        }
		if ( keyword == null && getSelection() != null ) {
			keyword = selection.theZipCode();
		}
		// Only reached when there is neither a keyword nor a selection, so a free-typed value
		// published earlier as selectedValue is shown again.
		if ( keyword == null ) {
			keyword = (String) valueForBinding("selectedValue");
		}
        return keyword;
    }
    public void setKeyword(String keyword) {
		this.keyword = keyword;
        // Unlike the town selector, the field is set before the binding is pushed.
        setValueForBinding(this.keyword, "keyword");
    }  

    public Integer idXPZipCode() {
        if (idXPZipCode == null) {
            idXPZipCode = (Integer) valueForBinding("idXPZipCode");
        }
		// Lets a parent that binds only selection still supply a key.
		if ( idXPZipCode == null && valueForBinding("selection") != null ) {
			idXPZipCode = ((XPZipCode)valueForBinding("selection")).idXPZipCode();
		}
        return idXPZipCode;
    }  
    public void setIdXPZipCode(Integer value) {
    	// The new key is published before the lookup, so the parent sees it even if the fetch
    	// fails.
    	setValueForBinding( value, "idXPZipCode");
        idXPZipCode = value;
        if ( value != null ) {
	        try {
	        	// Throws when no row has this key; the error is printed and the code below clears
	        	// selection and selectedValue.
	        	selection = (XPZipCode)EOUtilities.objectWithPrimaryKeyValue(this.getEditingContext(), "XPZipCode", idXPZipCode);
	        	setValueForBinding(selection, "selection");
	        	// selectedValue gets the zip code text, which keyword() can later use as a
	        	// fallback.
	        	setValueForBinding(selection.theZipCode(), "selectedValue");
	        	return ;
	        } catch (Exception e) {
				e.printStackTrace();
			}
		}
       	setValueForBinding(null, "selection");
      	setValueForBinding(null, "selectedValue");
      	selection = null;
    }

    private EOEditingContext editingContext;
    
	public EOEditingContext getEditingContext() {
		if ( editingContext == null ) {
			editingContext = (EOEditingContext)valueForBinding("editingContext");
		}
		// With no editingContext binding, records are fetched into the session's default editing
		// context.
		if ( editingContext == null ) {
			editingContext = session().defaultEditingContext();
		}
		return editingContext;
	}
	public void setEditingContext(EOEditingContext editingContext) {
		this.editingContext = editingContext;
	}
    
    private Boolean embedRequiredWebResources;

    public Boolean embedRequiredWebResources() {
    	if ( embedRequiredWebResources == null ) {
    		embedRequiredWebResources = valueForBooleanBinding("embedRequiredWebResources", false);
    	}
        return embedRequiredWebResources;
    }
    
    public String elementID() {
        if (elementID == null) {
        	// With no id binding, element ID "0.2" gives "xp-zipcode-selector-0-2", which keeps
        	// each instance's DOM id distinct.
        	elementID = valueForStringBinding("id", "xp-zipcode-selector-"+context().elementID().replaceAll("\\.", "-"));
        }
        return elementID;
    }

    public String currentKey;
    
    /**
     * Looks up the query key last assigned to currentKey.
     */
    public Object currentValue() {
    	return getQueryBindings().valueForKey(currentKey);
    }
    
	private String formatItemOption;

	public String formatItemOption() {
		if ( formatItemOption == null ) {
			// Defaults to "xpZipCodeSelectorFormatter" when the parent binds no formatter name.
			formatItemOption = valueForStringBinding("formatItemOption", "xpZipCodeSelectorFormatter");
		}
		return formatItemOption;
	}
	 public void setFormatItemOption(String formatItemOption) {
		this.formatItemOption = formatItemOption;
	}
	 
	public String nullValue() {
		return NullValue.toString();
	}
}
