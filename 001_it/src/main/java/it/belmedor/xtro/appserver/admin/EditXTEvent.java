/*
 * Backs a form that edits an event and its address, with a country list and a state picker for the
 * address. States are looked up by the address's country id and state code. setInEditingRecord
 * resets the cached state, state list and state text so they are recomputed for the new event.
 * bs2, bs3, rowClass and navTabsClass pick CSS classes for one of two Bootstrap layouts, chosen by
 * a property.
 */
package it.belmedor.xtro.appserver.admin;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;

import er.extensions.eof.ERXS;

import it.belmedor.appserver.XPBaseComponent;
import it.belmedor.extensions.XPCountry;
import it.belmedor.extensions.XPState;
import it.belmedor.xtro.XTEvent;
import it.belmedor.xtro.utilities.XtroProperties;

public class EditXTEvent extends XPBaseComponent {
	private XTEvent inEditingRecord;
    public XPState currentState;
    public XPCountry currentCountry;
	public EditXTEvent(WOContext context) {
		super(context);
	}

	public XPState theState(){
		if(inEditingRecord() != null && inEditingRecord().address().theState() != null){
			// Both comparisons ignore case, and an address with no country id is looked up with
			// "it".
			String format = "%@ caseInsensitiveLike %@ and %@ caseInsensitiveLike %@";
			String countyID = inEditingRecord().address().idCountry();
			if(countyID == null){
				countyID = "it";
			}
			Object[] o = new Object[]{
					XPState.ID_COUNTRY_KEY, countyID,
					XPState.STATE_CODE_KEY, inEditingRecord().address().theState()
			};
			NSArray<Object> arg = new NSArray<Object>(o);
			EOQualifier qualifier = EOQualifier.qualifierWithQualifierFormat(format, arg);
			try{
				return XPState.fetchRequiredXPState(this.editingContext(), qualifier);
			}catch(Exception e){
				return null;
			}
		} else {
			return null;
		}
	}
	
	//-/-/-BOOTSTRAP STUFF-/-/-
	public boolean bs3(){
		return XtroProperties.booleanForKeyWithDefault("it.weltelix.bs3", false);
	}

	public String rowClass(){
		return bs3()? "row" : "row-fluid";
	}

	public String navTabsClass(){
		return bs3()? "nav nav-tabs" : "nav";
	}

	public boolean bs2(){
		return !bs3();
	}

	public String currentStateDescription(){
		// With idCountry "it", state code "it-XX" and main town "Town", the result is "XX Town".
		String code = currentState.stateCode();
		if(code.startsWith(currentState.idCountry()+"-")){
			code = code.replace(currentState.idCountry()+"-","");
		}
		return code + " " + currentState.mainTown();
	}
	
	
	private String theStateString;

	public void setTheState(XPState theState){
		// A null choice leaves the address unchanged; otherwise both the state code and the
		// country id are copied.
		if(theState != null){
			inEditingRecord().address().setTheState(theState.stateCode());
			inEditingRecord().address().setIdCountry(theState.idCountry());
		}
	}

	public String theStateString() {
		if(theStateString == null){
			theStateString = inEditingRecord().address().theState();
		}
		return theStateString;
	}

	public void setTheStateString(String theStateString) {
		this.theStateString = theStateString;
	}

	public boolean hasStates(){
		return states() != null && states().count() > 0;
	}

	public XTEvent inEditingRecord() {
		return inEditingRecord;
	}


	public void setInEditingRecord(XTEvent aValue) {
		// The caches belong to the previous event and are cleared before the new one is stored.
		states = null;
		state = null;
		theStateString = null;
		inEditingRecord = aValue;
	}


	private NSArray<XPCountry> countries;
	private NSArray<XPState> states;
	private XPState state;
	public XPState aState(){
		// Does the same lookup as theState but caches the result. On a failed fetch the address's
		// state code is cleared, so later calls skip the lookup and return null.
		if(state == null){
			try{
				if(inEditingRecord() != null && inEditingRecord().address().theState() != null){
					String format = "%@ caseInsensitiveLike %@ and %@ caseInsensitiveLike %@";
					String countyID = inEditingRecord().address().idCountry();
					if(countyID == null){
						countyID = "it";
					}
					Object[] o = new Object[]{
							XPState.ID_COUNTRY_KEY, countyID,
							XPState.STATE_CODE_KEY, inEditingRecord().address().theState()
					};
					NSArray<Object> arg = new NSArray<Object>(o);
					EOQualifier qualifier = EOQualifier.qualifierWithQualifierFormat(format, arg);
					System.out.println("fetching: "+qualifier);
					state = XPState.fetchRequiredXPState(this.editingContext(), qualifier);
				}
			}catch(Exception e){
				inEditingRecord().address().setTheState(null);
			}
		}
		return state;
	}

	public void setAState(XPState state) {
		this.state = state;
		// Unlike setTheState, only the state code is copied; the address's country id is kept.
		if(state != null){
			inEditingRecord().address().setTheState(state.stateCode());
		}
	}


	public NSArray<XPCountry> countries(){
		if(countries == null){
			// All countries, sorted by name ignoring case, fetched once and kept across events.
			countries = XPCountry.fetchXPCountries(editingContext(), null, (NSArray<EOSortOrdering>)ERXS.ascInsensitives(new String[]{XPCountry.COUNTRY_NAME_KEY}));
		}
		return countries;
	}



	public NSArray<XPState> states(){
		// Stays null until the event, its address and the address's country all exist; then the
		// country's states are sorted by main town, ignoring case.
		if(states == null && inEditingRecord() != null
				&& inEditingRecord().address() != null
				&& inEditingRecord().address().country() != null){
			EOSortOrdering sorter = EOSortOrdering.sortOrderingWithKey(XPState.MAIN_TOWN_KEY, EOSortOrdering.CompareCaseInsensitiveAscending);
			states = EOSortOrdering.sortedArrayUsingKeyOrderArray(inEditingRecord().address().country().states(), new NSArray<EOSortOrdering>(sorter));
		}
		return states;
	}

}
