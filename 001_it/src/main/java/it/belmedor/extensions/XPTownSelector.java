/*
 * A stateless town autocomplete component that never syncs its variables automatically. Each
 * getter reads its binding on first use, keeps the value in a field, and reset clears those fields
 * between uses. The chosen town can arrive as the selection binding or as an idXPTown primary key.
 * When only the key is known, setIdXPTown fetches the town into the editing context and pushes
 * both selection and selectedName back to the parent. getQueryBindings merges the country and
 * state code bindings into a copy of the queryBindings dictionary, and the template reads its
 * entries through currentKey and currentValue.
 */
package it.belmedor.extensions;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableDictionary;

/**
 * Simple select/autocomplete field for towns.
 * 
 * Use with AutocompleteAction
 */

public class XPTownSelector extends WOComponent
{
    private XPTown selection; 
    private Integer idXPTown;
    private String keyword;
    private String actionClass;
    private String directActionName;
    private String elementID;
    private String formatItemOption;
    private EOEditingContext editingContext;
    private Boolean embedRequiredWebResources;

    private NSMutableDictionary<String, Object> queryBindings;
    
    public XPTownSelector(WOContext context) {
        super(context);
    }

    /**
     * Every cached field has to be nulled here, because a stateless instance is reused and would
     * otherwise carry values from its last use.
     */
    public void reset() {
    	super.reset();
    	actionClass = null;
    	directActionName = null;
        selection = null;
        keyword = null;
        elementID = null;
        idXPTown = null;
        queryBindings = null;
        embedRequiredWebResources = null;
        editingContext = null;
        formatItemOption = null;
    }
    
    public NSDictionary<String,Object> getQueryBindings() {
    	// Works on a mutable clone, so the keys added below do not end up in the caller's
    	// dictionary.
    	if ( queryBindings == null ) { 
	    	NSDictionary<String,Object> dict = (NSDictionary<String,Object>) valueForBinding("queryBindings");
	    	if ( dict != null ) {
	    		queryBindings = dict.mutableClone();
	    	}
    	}
    	// The codes are written on every call and overwrite any entries with the same keys; if
    	// there is no dictionary binding and neither code is bound, the result is null.
    	if ( this.getStateCode() != null || this.getCountryCode() != null ) {
    		if ( queryBindings == null )
    			queryBindings = new NSMutableDictionary();
    		if ( this.getCountryCode() != null )
    			queryBindings.setObjectForKey(this.getCountryCode(), XPCountry.COUNTRY_I_D_2_KEY);
    		if ( this.getStateCode() != null )
    			queryBindings.setObjectForKey(this.getStateCode(), XPTown.ID_XP_STATE_KEY);
    	}
    	return queryBindings;
    }
  
    public String getStateCode() {
    	return (String)valueForBinding("stateCode");
    }
    public String getCountryCode() {
    	return (String)valueForBinding("countryCode");
    }

    
    /* Java action */
    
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
    
    // "searchTowns" by default
    public String getDirectActionName() {
    	if ( directActionName == null ) {
    		directActionName = valueForStringBinding("directActionName", "searchTowns");
    	}
    	return directActionName;
    }
    public void setDirectActionName(String directActionName) {
    	this.directActionName = directActionName;
    }
    
    
    public boolean isStateless() { return true; }
    
    public boolean synchronizesVariablesWithBindings() {
        return false;
    }
    
    public XPTown getSelection() {
        if (selection == null) {
            // The selection binding wins; a key is only looked up when no town is bound.
            selection = (XPTown) valueForBinding("selection");
        }
		// Calling idXPTown() here also fills the idXPTown field, so the next line passes the key
		// it just resolved.
		if ( selection == null && idXPTown() != null ) {
			setIdXPTown(idXPTown);
		}
        return selection;
    }
    public void setSelection(XPTown obj) {
        this.selection = obj;
        // Pushes only selection, leaving the idXPTown and keyword bindings unchanged.
        setValueForBinding(this.selection, "selection");
    }  
    
    public String keyword() {
        if (keyword == null) {
            keyword = (String) valueForBinding("keyword");
        }
		// With no keyword bound, the selected town's name is shown in the field.
		if ( keyword == null && getSelection() != null ) {
			keyword = selection.theName();
		}
        return keyword;
    }
    public void setKeyword(String value) {
    	setValueForBinding(value, "keyword");
        keyword = value;
    }  

    public Integer idXPTown() {
        if (idXPTown == null) {
            idXPTown = (Integer) valueForBinding("idXPTown");
        }
		// Falls back to the bound town's own key, so a parent that binds only selection still gets
		// an id.
		if ( idXPTown == null && valueForBinding("selection") != null ) {
			idXPTown = ((XPTown)valueForBinding("selection")).idXPTown();
		}
        return idXPTown;
    }  
    public void setIdXPTown(Integer value) {
    	// The key goes to the parent first, even when the fetch that follows fails.
    	setValueForBinding(value, "idXPTown");
        idXPTown = value;
        if ( value != null ) {
	        try {
	        	// Throws when no town has this key; the catch then prints the error and falls
	        	// through to clear selection and selectedName.
	        	selection = (XPTown)EOUtilities.objectWithPrimaryKeyValue(this.getEditingContext(), "XPTown", idXPTown);
				System.out.println("Found town: " + selection.theName());
	        	setValueForBinding(selection, "selection");
		        setValueForBinding(selection.theName(), "selectedName");
		        return ;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
        setValueForBinding(null, "selection");
        setValueForBinding(null, "selectedName");
        selection = null;
    }

	public EOEditingContext getEditingContext() {
		if ( editingContext == null ) {
			editingContext = (EOEditingContext)valueForBinding("editingContext");
		}
		// Falls back to the session's default editing context when the parent binds none.
		if ( editingContext == null ) {
			editingContext = session().defaultEditingContext();
		}
		return editingContext;
	}
	public void setEditingContext(EOEditingContext editingContext) {
		this.editingContext = editingContext;
	}
    
    public Boolean embedRequiredWebResources() {
    	if ( embedRequiredWebResources == null ) {
    		embedRequiredWebResources = valueForBooleanBinding("embedRequiredWebResources", false);
    	}
        return embedRequiredWebResources;
    }
    
    public String elementID() {
        if (elementID == null) {
        	// With no id binding, the default comes from the context element ID with dots turned
        	// into dashes, so "0.3.1" gives "xp-town-selector-0-3-1".
        	elementID = valueForStringBinding("id", "xp-town-selector-"+context().elementID().replaceAll("\\.", "-"));
        }
        return elementID;
    }

    /**
     * Set from outside the class; currentValue looks up whichever query key was assigned last.
     */
    public String currentKey;
    
    public Object currentValue() {
    	return getQueryBindings().valueForKey(currentKey);
    }
    
	public String formatItemOption() {
		if ( formatItemOption == null ) {
			formatItemOption = valueForStringBinding("formatItemOption", "xpTownSelectorFormatter");
		}
		return formatItemOption;
	}
	 public void setFormatItemOption(String formatItemOption) {
		this.formatItemOption = formatItemOption;
	}

}
