/*
 * Admin list of addresses backed by a display group whose query bindings start with nullContainer
 * set to the null value before the first fetch. A keyword typed in the page filters the list, and
 * sort actions reorder it by country, town or state. Editing an address opens the page of the
 * container or user that owns it.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;

import er.extensions.appserver.ERXDisplayGroup;
import er.extensions.eof.ERXS;

import it.belmedor.appserver.XPBaseComponent;
import it.belmedor.extensions.XPCountry;
import it.belmedor.xtro.XTAddress;

public class XTAddressesList extends XPBaseComponent {


    public it.belmedor.xtro.XTAddress currentAddress;

    public it.belmedor.extensions.XPCountry selectedCountry;


    public ERXDisplayGroup<XTAddress> displayGroup;

    public String keyword;
    
    private NSArray<XPCountry> countries;
    
    public XTAddressesList(WOContext context) {
        super(context);
       
        // displayGroup is already set when the superclass constructor returns. The binding is put
        // in place before qualifyDataSource so the first fetch uses it.
        displayGroup.queryBindings().setObjectForKey(com.webobjects.foundation.NSKeyValueCoding.NullValue, "nullContainer");
        displayGroup.qualifyDataSource();
    }
    
    public NSArray<XPCountry> countries() {
    	// Fetched once per instance, sorted by country name ignoring case.
    	if (countries==null) {
    		countries =XPCountry.fetchXPCountries(editingContext(), null, ERXS.ascInsensitives(XPCountry.COUNTRY_NAME_KEY));
    	}
    	return countries;
    }

    public WOComponent orderByCountry() {
        // Each sort action replaces all orderings and requalifies the displayed objects; returning
        // null keeps the current page.
        EOSortOrdering s=EOSortOrdering.sortOrderingWithKey(XTAddress.ID_COUNTRY_KEY, EOSortOrdering.CompareAscending);
        displayGroup.setSortOrderings(new NSArray<EOSortOrdering>(s));
    	displayGroup.qualifyDisplayGroup();
        return null;
    }
    
    public WOComponent orderByTown() {
        EOSortOrdering s=EOSortOrdering.sortOrderingWithKey(XTAddress.THE_TOWN_KEY, EOSortOrdering.CompareAscending);
        displayGroup.setSortOrderings(new NSArray<EOSortOrdering>(s));
    	displayGroup.qualifyDisplayGroup();
        return null;
    }
    
    public WOComponent orderByState() {
        EOSortOrdering s=EOSortOrdering.sortOrderingWithKey(XTAddress.THE_STATE_KEY, EOSortOrdering.CompareAscending);
        displayGroup.setSortOrderings(new NSArray<EOSortOrdering>(s));
    	displayGroup.qualifyDisplayGroup();
        return null;
    }
    
    public void setKeyword(String aValue) {
        // The keyword is wrapped for a contains-style match, e.g. rome becomes *rome*; null
        // removes the binding so the list is unfiltered. The change takes effect on the next
        // search().
        if (aValue!=null) {
            displayGroup.queryBindings().setObjectForKey("*" + aValue + "*", "keyword");
        } else {
            displayGroup.queryBindings().removeObjectForKey("keyword");
        }
        keyword=aValue;
    }

    public String keyword() {
        return keyword;
    }
    
    public boolean hasObjects() {
        return displayGroup.allObjects()!=null && !displayGroup.allObjects().isEmpty();
    }

    public WOComponent search() {
        displayGroup.qualifyDataSource();
        return null;
    }
    
    public WOComponent editAddress() {
    	// The owning container takes precedence over the user; with neither, an error message is
    	// added and the page stays.
    	if (currentAddress.container()!=null) {
            XTContainerBrowser nextPage=(XTContainerBrowser) pageWithName("XTContainerBrowser");
            nextPage.putInEditingRecord(currentAddress.container());
            return nextPage;
    	}
    	else if (currentAddress.user()!=null) {
            XTUsersBrowser nextPage= (XTUsersBrowser) pageWithName("XTUsersBrowser");
            nextPage.setInEditingRecord(currentAddress.user());
            return nextPage;
    	}
    	else {
    		errorsStrings().addObject("Nulla da modificare");
    		return null;
    	}
    }

}
