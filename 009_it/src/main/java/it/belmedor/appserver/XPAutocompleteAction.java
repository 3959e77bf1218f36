/*
 * Serves autocomplete requests for towns through a direct action and returns a list page filled
 * with matching rows. Every form value is read through stringFormValueForKey, which also accepts
 * names prefixed with "amp;", and the typed helpers turn text that is absent or unparsable into
 * null. searchTownsAction builds a qualifier format string together with a parallel bindings list.
 * It narrows the name match either by one state given directly or by all states of a country that
 * getCountry resolves from a two- or three-letter code. The lazily created editing context is
 * shared by the country lookup and the town fetch.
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

public class XPAutocompleteAction extends WODirectAction {

	/**
	 * Created on first use by getEditingContext and then reused for every fetch this action
	 * instance makes.
	 */
	private EOEditingContext editingContext;

	public XPAutocompleteAction(WORequest p_Request) {
		super(p_Request);
	}

	public <T extends WOComponent> T pageWithName(Class<T> componentClass) {
		return (T) super.pageWithName(componentClass.getName());
	}
	/**
	 * Returns the value under the plain key when present. Otherwise it tries the key prefixed with
	 * "amp;", so a parameter still arrives when the query string was built with "&amp;"
	 * separators, which leave "amp;" attached to the name.
	 */
	protected String stringFormValueForKey(String key) {
		if (request().formValueForKey(key) != null)
			return (String) request().formValueForKey(key);

		return (String) request().formValueForKey("amp;" + key);
	}

	/**
	 * Returns null both when the key is missing and when the text is not a valid integer, so
	 * callers cannot tell these cases apart.
	 */
	protected Integer integerFormValueForKey(String key) {
		try {
			String value = stringFormValueForKey(key);
			if (value == null)
				return null;
			return new Integer(value);
		} catch (NumberFormatException ex) {
			// do nothing
		}
		return null;
	}

	protected Double doubleFormValueForKey(String key) {
		try {
			String value = stringFormValueForKey(key);
			if (value == null)
				return null;
			return new Double(value);
		} catch (NumberFormatException ex) {
			// do nothing
		}
		return null;
	}

	/**
	 * Boolean.valueOf does not throw on text, so any value other than a case-insensitive "true"
	 * yields FALSE rather than null; only a missing key gives null.
	 */
	protected Boolean booleanFormValueForKey(String key) {
		try {
			String value = stringFormValueForKey(key);
			if (value == null)
				return null;
			return Boolean.valueOf(value);
		} catch (Exception ex) {
			// do nothing
		}
		return null;
	}

	public EOEditingContext getEditingContext() {
		if (editingContext == null)
			editingContext = ERXEC.newEditingContext();
		return editingContext;
	}

	public WOActionResults searchTownsAction() {
		request().setStorePageInBacktrackCache(false);
		XPTownsList page = pageWithName(XPTownsList.class);
		// Without a "q" parameter the page is returned without any records being set on it.
		if (stringFormValueForKey("q")!=null) {
			NSArray<String> keyPaths = new NSArray<String>(new String[] { "idXPTown", "theName", "idXPState" });
			// The asterisks make the like match the term anywhere in the name, so q=ros becomes
			// *ros* and matches both "Rosà" and "Caprosa".
			String q = "*" + stringFormValueForKey("q") + "*";
			String format = "(%@ like %@)";
			// Bindings alternate attribute name and value, one pair for each "%@ ... %@" in
			// format, in the same left-to-right order as the placeholders.
			NSMutableArray bindings = new NSMutableArray(new Object[] { "theName", q });
			// With no state parameter the search is limited to the country's states when a country
			// code is sent; with no country code either, only the name filter applies.
			if (stringFormValueForKey("idXPState") == null && stringFormValueForKey("stateCode") == null) {
				if (getCountry() != null) {
					String states = "";
					int i = 0;
					for (XPState state : getCountry().states()) {
						// Joins the clauses with "or", so a country with three states appends "and
						// (%@ = %@ or %@ = %@ or %@ = %@)" and adds three key/value pairs.
						states += i++ > 0 ? " or " : "";
						states += "%@ = %@";
						bindings.addObject("idXPState");
						bindings.addObject(state.stateCode());
					}
					// A country with no states leaves format as the bare name match.
					if (states.length() > 0)
						format += " and (" + states + ")";
				}
			} else {
				format += " and %@ = %@";
				bindings.addObject("idXPState");
				// idXPState wins when both parameters are sent; either value is compared against
				// the idXPState attribute.
				bindings.addObject(stringFormValueForKey("idXPState") != null ? stringFormValueForKey("idXPState") : stringFormValueForKey("stateCode"));
			}
			NSMutableArray<EOSortOrdering> sortOrderings = new NSMutableArray<EOSortOrdering>();
			sortOrderings.addObject(EOSortOrdering.sortOrderingWithKey("theName", EOSortOrdering.CompareCaseInsensitiveAscending));
			EOFetchSpecification fetchSpecification = new EOFetchSpecification();
			fetchSpecification.setEntityName("XPTown");
			// Raw rows come back as dictionaries that hold only the three listed key paths, not as
			// enterprise objects.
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
	 * countryID_2 takes precedence over countryID_3; with neither present no fetch is made and
	 * null is returned.
	 */
	public XPCountry getCountry() {
		String cc2 = null;
		String cc3 = null;
		if (stringFormValueForKey("countryID_2") != null) {
			cc2 = stringFormValueForKey("countryID_2");
		}
		if (stringFormValueForKey("countryID_3") != null) {
			cc3 = stringFormValueForKey("countryID_3");
		}
		String format = "%@ = %@";
		NSMutableArray bindings = new NSMutableArray();
		if (cc2 != null) {
			bindings.addObject("countryID_2");
			bindings.add(cc2);
		} else if (cc3 != null) {
			bindings.addObject("countryID_3");
			bindings.add(cc3);

		}
		if (!bindings.isEmpty()) {
			EOQualifier qualifier = EOQualifier.qualifierWithQualifierFormat(format, bindings);
			XPCountry country = XPCountry.fetchXPCountry(getEditingContext(), qualifier);
			return country;
		}
		return null;

	}
}
