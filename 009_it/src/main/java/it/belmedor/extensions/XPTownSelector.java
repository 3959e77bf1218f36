/*
 * Stateless WebObjects component for picking a town by autocompletion. Each accessor reads its
 * binding on first use, caches it in a field, and falls back to a default or a related value;
 * reset clears every cache between uses. The selected town, its id and the keyword are linked. A
 * bound id is turned into a town fetched by primary key, and the town's name becomes the keyword.
 * Setters push values back through setValueForBinding. Query bindings are copied and extended with
 * the bound state and country codes.
 */
package it.belmedor.extensions;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableDictionary;

public class XPTownSelector  extends WOComponent {

	/**
	 * A null field means the binding has not been read yet, so a binding whose value is null is
	 * read again on every access.
	 */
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

    @Override
    public void reset() {
        // Because the component is stateless, the same instance serves other uses; clearing every
        // cached binding here keeps values from leaking from one use into the next.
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

    /**
     * Works on a mutable copy of the bound dictionary, so the added codes do not change the
     * caller's dictionary. Example: stateCode "RM" and countryCode "IT" add idXPState=RM and
     * countryID_2=IT. With no binding and no codes the result is null.
     */
    public NSDictionary<String, Object> getQueryBindings() {
    	if (queryBindings == null) {
    		NSDictionary dict = (NSDictionary)valueForBinding("queryBindings");
    		if (dict != null) {
    			queryBindings = dict.mutableClone();
    		}
    	}
    	if (getStateCode() != null || getCountryCode() != null) {
    		if (queryBindings == null) {
    			queryBindings = new NSMutableDictionary<String, Object>();
    		}
    		if (getCountryCode() != null) {
				queryBindings.setObjectForKey(getCountryCode(), "countryID_2");
    		}
    		if (getStateCode() != null) {
    			queryBindings.setObjectForKey(getStateCode(), "idXPState");
    		}
    	}
		return queryBindings;
	}
    
    public String getStateCode() {
    	return (String)valueForBinding("stateCode");
    }
    
    public String getCountryCode() {
    	return (String)valueForBinding("countryCode");
    }

    /**
     * Defaults apply only when the binding is absent; the setters override the value until the
     * next reset.
     */
    public String getActionClass() {
        if(actionClass == null) {
            actionClass = valueForStringBinding("actionClass", "XPAutocompleteAction");
        }
        return actionClass;
    }

    public void setActionClass(String actionClass) {
        this.actionClass = actionClass;
    }

    public String getDirectActionName() {
        if(directActionName == null) {
            directActionName = valueForStringBinding("directActionName", "searchTowns");
        }
        return directActionName;
    }

    public void setDirectActionName(String directActionName) {
        this.directActionName = directActionName;
    }

    public boolean isStateless() {
        return true;
    }

    @Override
    public boolean synchronizesVariablesWithBindings() {
        // With automatic syncing off, values move only through the explicit valueForBinding and
        // setValueForBinding calls in these accessors.
        return false;
    }

    public XPTown getSelection() {
    	if (this.selection == null) {
    		this.selection = (XPTown)valueForBinding("selection");
    	}
    	// When only an id is known, setIdXPTown loads the town and fills the selection; the id
    	// passed is the one idXPTown() has just cached.
    	if (this.selection == null && idXPTown() != null) {
    		setIdXPTown(idXPTown);
    	}
        return this.selection;
    }

    public void setSelection(XPTown selection) {
        this.selection = selection;
        setValueForBinding(this.selection, "selection");
    }

    public String keyword() {
    	if (keyword == null) {
    		keyword = (String)valueForBinding("keyword");
    	}
    	// Falls back to the selected town's name, which may in turn load the town from a bound id.
    	if (keyword == null && getSelection() != null) {
            keyword = selection.theName();
        }
        return keyword;
    }

    public void setKeyword(String keyword) {
    	setValueForBinding(keyword, "keyword");
    	this.keyword = keyword;
    }

    public Integer idXPTown() {
    	if (idXPTown == null) {
    		this.idXPTown = (Integer)valueForBinding("idXPTown");
    	}
    	// Falls back to the primary key of the bound selection.
    	if (idXPTown == null && valueForBinding("selection") != null) {
    		this.idXPTown = ((XPTown)valueForBinding("selection")).idXPTown();
    	}
        return idXPTown;
    }

    /**
     * The id is bound and cached before the lookup. If fetching the town by primary key fails, the
     * error is printed and the code falls through to clear the selection and selectedName, but the
     * id stays set; a null id also clears them.
     */
    public void setIdXPTown(Integer id) {
    	setValueForBinding(id, "idXPTown");
    	this.idXPTown = id;
    	if (id != null) {
    	
	    	try {
				this.selection = (XPTown)EOUtilities.objectWithPrimaryKeyValue(getEditingContext(), "XPTown", id);
				System.out.println("Found town: " + selection.theName());
		    	setValueForBinding(selection, "selection");
		    	setValueForBinding(selection.theName(), "selectedName");
		    	return;
			}
			catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	setValueForBinding(null, "selection");
    	setValueForBinding(null, "selectedName");
    	this.selection = null;
    }

    public EOEditingContext getEditingContext() {
    	if (editingContext == null) {
    		editingContext = (EOEditingContext)valueForBinding("editingContext");
    	}
        // Without a bound editing context, the session's default context is used for the
        // primary-key fetch in setIdXPTown.
        if (editingContext == null) {
            editingContext = session().defaultEditingContext();
        }
        return editingContext;
    }

    public void setEditingContext(EOEditingContext editingContext) {
        this.editingContext = editingContext;
    }

    public Boolean embedRequiredWebResources() {    	
        if(embedRequiredWebResources == null) {
        	embedRequiredWebResources = valueForBooleanBinding("embedRequiredWebResources", false);
        }
        return embedRequiredWebResources;
    }

    public String elementID() {
        if(elementID == null) {
            // Example: element ID "0.1.3" gives "xp-town-selector-0-1-3". The value is cached, so
            // the element ID at the first call is used.
            elementID = valueForStringBinding("id", "xp-town-selector-" + context().elementID().replaceAll("\\.", "-"));
        }
        return elementID;
    }
    public String currentKey;
    /**
     * Reads currentKey from getQueryBindings(), which is non-null only when the queryBindings
     * binding or a state or country code is set.
     */
    public Object currentValue() {
    	return getQueryBindings().valueForKey(currentKey);
    }
    
    public String formatItemOption() {
    	if(formatItemOption == null) {
    		formatItemOption = valueForStringBinding("formatItemOption", "xpTownSelectorFormatter");
    	}
    	return formatItemOption;
    }
    
    public void setFormatItemOption(String formatItemOption) {
    	this.formatItemOption = formatItemOption;
    }
}
