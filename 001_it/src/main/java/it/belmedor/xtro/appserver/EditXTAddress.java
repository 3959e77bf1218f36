/*
 * Backs a WebObjects form for editing one XTAddress. The parent passes the record through
 * setInEditingRecord, and the form's bindings then read and write its country, state code, company
 * name and display flags through the getters and setters. The country list, the current country's
 * states and the XPState chosen in aState are each fetched lazily and cached, and a new record
 * clears only the state caches. Every fetch uses the bound editing context, or the session's
 * default one when none is bound.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;

import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXS;

import it.belmedor.extensions.XPCountry;
import it.belmedor.extensions.XPState;
import it.belmedor.xtro.XTAddress;

public class EditXTAddress extends ERXComponent {
	
	public boolean bs3 = false;
	
	private static final long serialVersionUID = 1L;
	private NSArray<XPState> states;
	private XTAddress inEditingRecord;
	public XPState currentState;
	public XPCountry currentCountry;
	private String theStateString;
	private XPState state;
	private NSArray<XPCountry> countries;
	private EOEditingContext _editingContext;
	private boolean disableEditing;
	
	/**
	 * bs3 picks the grid class: true gives "row", false gives "row-fluid".
	 */
	public String rowClass() {
		return bs3 ? "row" : "row-fluid";
	}
	
	/**
	 * Countries are fetched once, sorted by name ignoring case, and kept for the component's whole
	 * life, since setInEditingRecord does not clear them.
	 */
	public NSArray<XPCountry> countries(){
		if (countries == null) {
			countries = XPCountry.fetchXPCountries(editingContext(), null, ERXS.ascInsensitives(XPCountry.COUNTRY_NAME_KEY));
		}
		return countries;
	}
	
    public EditXTAddress(WOContext context) {
        super(context);
    }
    
    public XTAddress inEditingRecord() {
		return inEditingRecord;
	}
	
	public void setInEditingRecord(XTAddress newInEditingRecord) {
		// The caches come from the previous record, so they are cleared before a new record is
		// taken.
		states = null;
		state = null;
		theStateString = null;
		inEditingRecord = newInEditingRecord;
	}
	
	/**
	 * Returns null while there is no record or the record has no country. Otherwise it sorts that
	 * country's states by main town, ignoring case, and caches the result until the next
	 * setInEditingRecord.
	 */
	public NSArray<XPState> states() {
		if (states == null && inEditingRecord() != null && inEditingRecord().country() != null) {
			EOSortOrdering sorter = EOSortOrdering.sortOrderingWithKey(XPState.MAIN_TOWN_KEY, 
					EOSortOrdering.CompareCaseInsensitiveAscending);
			states = EOSortOrdering.sortedArrayUsingKeyOrderArray(inEditingRecord().country().states(), 
					new NSArray<EOSortOrdering>(sorter));
		}
		return states;
	}
	
	public void setEditingContext(EOEditingContext value) {
		_editingContext = value;
	}
	
	public EOEditingContext editingContext() {
		if (_editingContext == null) {
			return session().defaultEditingContext();
		} else {
			return _editingContext;
		}
	}
	
	/**
	 * Runs the fetch again on every call and caches nothing. It matches the state whose country id
	 * and state code equal the record's, ignoring case. It returns null when there is no record or
	 * no state code, and unlike aState it has no try block.
	 */
	public XPState theState() {
		if (inEditingRecord()!=null && (inEditingRecord().theState()!=null)){
			String format = "%@ caseInsensitiveLike %@ and %@ caseInsensitiveLike %@";
			String countyID = inEditingRecord().idCountry(); 
			// A record with no country id is looked up as if its country were "it".
			if (countyID == null) {
				countyID = "it";
			}
			Object[] o = new Object[]{XPState.ID_COUNTRY_KEY,countyID,XPState.STATE_CODE_KEY,inEditingRecord().theState()};
			NSArray<Object> arg = new NSArray<Object>(o);
			EOQualifier qualifier = EOQualifier.qualifierWithQualifierFormat(format, arg);
			return XPState.fetchRequiredXPState(editingContext(), qualifier);
		} else {
			return null;
		}
	}
	
	/**
	 * A null selection is ignored. Otherwise both the state code and the country id are copied
	 * from the chosen state, so the record takes on the state's country.
	 */
	public void setTheState(XPState theState) {
		if (theState != null) {
			inEditingRecord().setTheState(theState.stateCode());
			inEditingRecord().setIdCountry(theState.idCountry());
		}
	}

	/**
	 * Reads the record's state code only on the first call. After that it keeps the edited text
	 * until it is set again or a new record arrives.
	 */
	public String theStateString() {
		if (theStateString == null) {
			theStateString = inEditingRecord().theState();
		}
		return theStateString;
	}

	public void setTheStateString(String theStateString) {
		this.theStateString = theStateString;
	}
	
	public boolean hasStates() {
		return (states() != null && states().count() > 0);
	}

	/**
	 * Uses the same lookup as theState, but stores the result in state so later calls skip the
	 * fetch.
	 */
	public XPState aState() {
		if (state == null) {
			// Any exception while building the qualifier or fetching is printed and the record's
			// state code is kept. state stays null, and later calls try the fetch again.
			try {
				if (inEditingRecord()!=null && (inEditingRecord().theState()!=null)){
					String format = "%@ caseInsensitiveLike %@ and %@ caseInsensitiveLike %@";
					String countyID = inEditingRecord().idCountry(); 
					if (countyID == null) {
						countyID = "it";
					}
					Object[] o = new Object[]{XPState.ID_COUNTRY_KEY,countyID,
											XPState.STATE_CODE_KEY,
											inEditingRecord().theState()};
					NSArray<Object> arg = new NSArray<Object>(o);
					EOQualifier qualifier = EOQualifier.qualifierWithQualifierFormat(format, arg);
					System.out.println("fetching: " + qualifier);
					state = XPState.fetchRequiredXPState(editingContext(), qualifier);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return state;
	}

	/**
	 * Unlike setTheState, this writes only the state code and leaves the record's country id as it
	 * is. A null value is stored too, so the next aState call fetches again.
	 */
	public void setAState(XPState state) {
		System.out.println(state);
		this.state = state;
		if (state != null) {
			inEditingRecord().setTheState(state.stateCode());
		}
	}

	public boolean disableEditing() {
		return disableEditing;
	}

	public void setDisableEditing(boolean disableEditing) {
		this.disableEditing = disableEditing;
	}
	
	private boolean showGeoCoordinates = true;
	
	public boolean showGeoCoordinates() {
		return showGeoCoordinates;
	}

	public void setShowGeoCoordinates(boolean showGeoCoordinates) {
		this.showGeoCoordinates = showGeoCoordinates;
	}
	
	private boolean showContacts = true;
	public boolean showContacts() {
		return showContacts;
	}

	public void setShowContacts(boolean showGeoCoordinates) {
		this.showContacts = showGeoCoordinates;
	}
	
	public String theCompanyName() {
		return this.inEditingRecord() != null ?
				this.inEditingRecord().theCompanyName() :
					null;
	}
	
	/**
	 * When the record has a container, the name is also written as the content of the container's
	 * main-language title, so the two stay equal.
	 */
	public void setTheCompanyName(String theCompanyName) {
		if (this.inEditingRecord() != null) {
			this.inEditingRecord().setTheCompanyName(theCompanyName);
			if (this.inEditingRecord().container() != null) {
				this.inEditingRecord().container().mainLanguageTitle().setTheContent(theCompanyName);
			}
		}
	}
	
	/**
	 * Strips the "<country id>-" prefix from the code and appends the main town. For example, code
	 * "it-MI" with country "it" and town "Milano" gives "MI Milano". replace removes every
	 * occurrence of the prefix, not only the leading one.
	 */
	public String currentStateDescription() {
		String code = currentState.stateCode();
		if (code.startsWith(currentState.idCountry()+"-")) {
			code = code.replace(currentState.idCountry()+"-", "");
		}
		return code + " " + currentState.mainTown();
	}
	
}
