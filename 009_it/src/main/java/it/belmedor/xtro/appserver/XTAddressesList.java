/*
 * Lists addresses through a display group, with a keyword search and sorting by country, town or
 * state, and opens the owner of an address for editing. Search terms go into the display group's
 * query bindings and take effect when search qualifies the data source again; sorting only
 * reorders what is already fetched. The actions return null so the same page is redisplayed.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;

import er.extensions.appserver.ERXDisplayGroup;

import it.belmedor.appserver.XPBaseComponent;
import it.belmedor.extensions.XPCountry;
import it.belmedor.xtro.XTAddress;

public class XTAddressesList extends XPBaseComponent {

/////////////////////////////     VARIABILI     /////////////////////
	
	public XTAddress currentAddress;
	public XPCountry selectedCountry;
	public ERXDisplayGroup<XTAddress> displayGroup;
	
	public String keyword;
	
//////////////////////////     COSTUTTORE     ////////////////////

	public XTAddressesList (WOContext context) {
        // Binds nullContainer to NullValue and fetches once, so the list is filled when the page
        // first appears.
        super(context);
        displayGroup.queryBindings().setObjectForKey(NullValue, "nullContainer");
        displayGroup.qualifyDataSource();
	}

///////////////////////////    ACCESSORI ED ETTORI      /////////////////////

	public WOComponent orderByCountry() {
		// Each sort replaces any earlier ordering with a single ascending key and requalifies the
		// display group without refetching.
		EOSortOrdering sortOrdering = EOSortOrdering.sortOrderingWithKey(XTAddress.ID_COUNTRY_KEY, EOSortOrdering.CompareAscending) ;
		displayGroup.setSortOrderings(new NSArray<EOSortOrdering>(sortOrdering)) ;
		displayGroup.qualifyDisplayGroup() ;
		return null;
	}

	public WOComponent orderByTown() {
		EOSortOrdering sortOrdering = EOSortOrdering.sortOrderingWithKey(XTAddress.THE_TOWN_KEY, EOSortOrdering.CompareAscending) ;
		displayGroup.setSortOrderings(new NSArray<EOSortOrdering>(sortOrdering)) ;
		displayGroup.qualifyDisplayGroup() ;
		return null;
	}

	public WOComponent orderByState() {
		EOSortOrdering sortOrdering = EOSortOrdering.sortOrderingWithKey(XTAddress.THE_STATE_KEY, EOSortOrdering.CompareAscending) ;
		displayGroup.setSortOrderings(new NSArray<EOSortOrdering>(sortOrdering)) ;
		displayGroup.qualifyDisplayGroup() ;
		return null;
	}

	public void setKeyword(String aValue) {
		// A value is wrapped in asterisks for a wildcard match, e.g. "rom" becomes "*rom*"; null
		// removes the binding so the next search ignores the keyword.
		if (aValue != null) displayGroup.queryBindings().setObjectForKey("*"+aValue+"*", "keyword");
		else displayGroup.queryBindings().removeObjectForKey("keyword");
		keyword = aValue;
	}

	public String keyword() {
		return keyword;
	}

	public boolean hasObjects() {
		// False when the group's object array is null or empty.
		if ((displayGroup.allObjects() == null) || (displayGroup.allObjects().isEmpty())) return false;
		else return true;
	}
	
	public WOComponent search() {
		  displayGroup.qualifyDataSource() ;
		  return null;
	}

	public WOComponent editAddress() {
		// The container takes precedence; otherwise the user is moved into the users browser's
		// editing context before editing; with neither owner an error string is added and the page
		// stays.
		if (currentAddress.container() != null) {
			XTContainerBrowser nextPage = (XTContainerBrowser) pageWithName("XTContainerBrowser") ;
			nextPage.putInEditingRecord(currentAddress.container()) ;
			return nextPage ;
		}else if(currentAddress.user()!=null) {
			XTUsersBrowser nextPage = (XTUsersBrowser) pageWithName("XTUsersBrowser") ;
			nextPage.setInEditingRecord(currentAddress.user().localInstanceIn(nextPage.editingContext())) ;
			return nextPage ;
		}else errorsStrings().addObject("Nulla da modificare");
		return null;
	}
	
}
