/*
 * Popup-style state picker that resolves a country, its list of states and the selected state,
 * each from parent bindings. The component is stateless and does not synchronize with its
 * bindings, so each getter pulls its value through valueForBinding and caches it in a field. Each
 * setter pushes its value back through setValueForBinding. The country comes from the country
 * binding or is fetched by the countryCode binding. The states come from the states binding or
 * from the country, sorted by main town. The selected state comes from the theState binding or is
 * matched from theStateCode. reset() clears every cache between uses.
 */
package it.belmedor.appserver;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;

import er.extensions.eof.ERXEC;

import it.belmedor.extensions.XPCountry;
import it.belmedor.extensions.XPState;

public class XPStateSelect extends WOComponent {
	
	/**
	 * Cached state list; once it is set, later calls skip both the binding and the sort until
	 * reset.
	 */
	private NSArray <XPState> states;
	public XPState currentState;
	
	/**
	 * Created on first use only, for the fetch by country code.
	 */
	private EOEditingContext editingContext;

	
	private XPCountry country;
	
	private String theStateCode;
	private XPState theState;
	
	public XPStateSelect(WOContext context) {
        super(context);
    }
	
	public EOEditingContext getEditingContext() {
		if (editingContext == null) {
			editingContext = ERXEC.newEditingContext();
		}
		return editingContext;
	}
	
	/**
	 * Returns the cached country if one is set. Otherwise it tries the country binding and then a
	 * fetch using the countryCode binding.
	 */
	public XPCountry country() {
		if (country == null) {
			this.country = (XPCountry) valueForBinding("country");
		}
		if (country == null) {
			String countryCode = (String) valueForBinding("countryCode");
			if (countryCode != null) {
				try {
					// Any exception from the fetch is swallowed and country stays null, so
					// states() and hasStates() then behave as if there is no country.
					country = XPCountry.fetchRequiredXPCountry(this.getEditingContext(), XPCountry.COUNTRY_I_D_2_KEY, countryCode);
				} catch (Exception e) {
				}
			}
		}
		return country;
	}
	
	public void setCountry(XPCountry country) {
		this.country = country;
	}
	
	/**
	 * A list from the states binding is returned as given, without sorting. A list taken from the
	 * country is sorted instead.
	 */
	public NSArray <XPState> states() {
		if (this.states == null) {
			this.states = (NSArray <XPState>)valueForBinding("states");
			if (this.states != null) {
				return this.states;
			}
		}
		
		if (this.states == null && this.country() != null) {
			// The sort is case-insensitive and ascending on main town, so "bari" comes before
			// "Milano".
			EOSortOrdering sorter = EOSortOrdering.sortOrderingWithKey(XPState.MAIN_TOWN_KEY, EOSortOrdering.CompareCaseInsensitiveAscending); 
			this.states = EOSortOrdering.sortedArrayUsingKeyOrderArray(this.country().states(),  new NSArray<EOSortOrdering>(sorter));
		}
		
		return states;
	}
	
	/**
	 * False when there is no list and also when the list is empty.
	 */
	public boolean hasStates() {
		return this.states() != null && !this.states().isEmpty(); 
	}
	
	public String getTheStateCode() {
		if (theStateCode == null) {
			theStateCode = (String) valueForBinding("theStateCode");
		}
		return theStateCode;
	}
	
	public void setTheStateCode(String theStateCode) {
		this.theStateCode = theStateCode;
		// Writes the code back to the parent, because the component does not synchronize its
		// bindings itself.
		setValueForBinding(theStateCode, "theStateCode");
	}
	
	/**
	 * Resolution order is the cached value, then the theState binding, then a match of
	 * theStateCode against states().
	 */
	public XPState theState() {
		if (theState == null) {
			System.out.println("valueForBinding");
			theState = (XPState) valueForBinding("theState");
			if (theState != null) {
				System.out.println("state is: " + theState.mainTown());
				return theState;
			}
		}
		
		if (this.theState == null && this.getTheStateCode() != null) {
			System.out.println("fromStateCode");
			String format = "%@ caseInsensitiveLike %@ OR %@ caseInsensitiveLike %@";
			// The same code is tested against both the state code and the main town, so either one
			// selects the state.
			Object[] args = {XPState.STATE_CODE_KEY, this.getTheStateCode(), XPState.MAIN_TOWN_KEY, this.getTheStateCode()};
			NSArray<Object> arg = new NSArray<Object>(args);
			// caseInsensitiveLike ignores case, so the code "mi" matches a state whose stateCode
			// is "MI". Wildcard characters in the code act as a pattern.
			EOQualifier qualifier = EOQualifier.qualifierWithQualifierFormat(format, arg);
			NSArray <XPState> _states = EOQualifier.filteredArrayWithQualifier(this.states(), qualifier);
			if (_states != null && _states.count() > 0) {
				// When several states match, the first one in states() order is taken.
				this.theState = _states.objectAtIndex(0);
				if (this.theState != null) {
					return this.theState;
				}
			}
		}
				
		if (this.theState == null) {
			System.out.println("state is null!");
		}
									
		return theState;
	}
	
	/**
	 * Keeps theStateCode in step with the chosen state: the code is cleared on null. Both values
	 * are then pushed to the parent bindings.
	 */
	public void setTheState(XPState theState) {
		this.theState = theState;
		if (this.theState != null) {
			setTheStateCode(this.theState.stateCode());
		} else {
			setTheStateCode(null);
		}
		setValueForBinding(theState, "theState");
		System.out.println("state:" + valueForBinding("theState"));
	}
	
	@Override
	public void reset() {
		super.reset();
		
		// All cached values are dropped, so the next use of a shared stateless instance reads its
		// bindings afresh.
		this.theState = null;
		this.theStateCode = null;
		this.country = null;
		this.states = null;
		editingContext = null;
	}
	
	public boolean isStateless() {
		return true;
	}

	/**
	 * Returning false means bindings move only through the explicit valueForBinding and
	 * setValueForBinding calls above.
	 */
	public boolean synchronizesVariablesWithBindings() {
		return false;
	}
	
    
}
