/*
 * A stateless WebObjects component for choosing one XPZipCode record. The selection, keyword, id,
 * state, country, town and editing context are each read from the parent's bindings on first use
 * and then cached in a field, and each setter writes the new value back to the parent.
 * getQueryBindings merges the place filters into the parameters used with the action class and
 * direct action name. setIdXPZipCode loads the record by primary key and pushes both the record
 * and its zip code text upward.
 */
package it.belmedor.extensions;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableDictionary;

/**
 *
 * @binding selection (editing/based on Binding)
 * @binding keyword zipcode
 * @binding idXPZipCode pk equivalent to zipcode
 * @binding querybindings
 */
public class XPZipCodeSelector extends WOComponent {

	private XPZipCode selection;
	private Integer idXPZipCode;
	private String keyword;
	private String actionClass;
	private String directActionName;
	private String elementID;

	/**
	 * Mutable copy of the parent's queryBindings, so that adding the place filters never changes
	 * the parent's dictionary; null until getQueryBindings runs.
	 */
	private NSMutableDictionary<String, Object> queryBindings;

	public XPZipCodeSelector(WOContext context) {
		super(context);
	}

	/**
	 * Clones the bound dictionary once, then adds idXPCountry and idXPState for whichever codes
	 * are set, and town, but only when a state or country code is present. A town on its own is
	 * ignored. For example, country "IT" with no bindings gives {idXPCountry=IT}. The result is
	 * null when neither a dictionary nor a code is bound.
	 */
	public NSDictionary<String, Object> getQueryBindings() {
		if (queryBindings == null) {
			NSDictionary dict = (NSDictionary) valueForBinding("queryBindings");
			if (dict != null) {
				queryBindings = dict.mutableClone();
			}
		}
		if (getStateCode() != null || getCountryCode() != null) {
			if (queryBindings == null) {
				queryBindings = new NSMutableDictionary();
			}
			if (getCountryCode() != null) {
				queryBindings.setObjectForKey(getCountryCode(), "idXPCountry");
			}

			if (getStateCode() != null) {
				queryBindings.setObjectForKey(getStateCode(), "idXPState");
			}

			if (getTown() != null) {
				queryBindings.setObjectForKey(getTown(), "town");
			}
		}
		return queryBindings;
	}

	private String stateCode = null;

	/**
	 * The cache is filled only by a non-null value, so while the binding yields null it is read
	 * again on every call.
	 */
	public String getStateCode() {
		if (stateCode == null) {
			stateCode = (String) valueForBinding("stateCode");
		}
		return stateCode;
	}

	/**
	 * Keeps the cache and the parent binding in step; the country and town setters follow the same
	 * pattern.
	 */
	public void setStateCode(String stateCode) {
		this.stateCode = stateCode;
		setValueForBinding(stateCode, "stateCode");
	}

	private String countryCode = null;

	public String getCountryCode() {
		if (countryCode == null) {
			countryCode = (String) valueForBinding("countryCode");
		}
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
		setValueForBinding(countryCode, "countryCode");
	}

	private XPTown town = null;

	public XPTown getTown() {
		if (town == null) {
			town = (XPTown) valueForBinding("town");
		}
		return town;
	}

	public void setTown(XPTown town) {
		this.town = town;
		setValueForBinding(town, "town");
	}

	public String getActionClass() {
		if (this.actionClass == null) {
			this.actionClass = valueForStringBinding("actionClass", "XPAutocompleteAction");
		}
		return this.actionClass;
	}

	public void setActionClass(String newActionClass) {
		this.actionClass = newActionClass;
	}

	public String getDirectActionName() {
		if (this.directActionName == null) {
			this.directActionName = valueForStringBinding("directActionName", "searchZipCodes");
		}
		return this.directActionName;
	}

	public void setDirectActionName(String name) {
		this.directActionName = name;
	}

	/**
	 * The framework calls this after each use of a stateless instance. Every cached field must be
	 * cleared here, or a value from one use would show up in the next; any new cached field needs
	 * a line here too.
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

	/**
	 * With false, nothing is pushed or pulled automatically, so bindings move only through the
	 * explicit valueForBinding and setValueForBinding calls in this class.
	 */
	public boolean synchronizesVariablesWithBindings() {
		return false;
	}

	public boolean isStateless() {
		return true;
	}

	/**
	 * Order of lookup: cache, then the selection binding, then a load by id through
	 * setIdXPZipCode, which also writes selection and selectedValue back to the parent.
	 */
	public XPZipCode getSelection() {
		if (selection == null) {
			selection = (XPZipCode) valueForBinding("selection");
		}
		if (selection == null && idXPZipCode() != null) {
			setIdXPZipCode(idXPZipCode());
		}
		return selection;
	}

	public void setSelection(XPZipCode selection) {
		this.selection = selection;
		setValueForBinding(this.selection, "selection");
	}

	/**
	 * Order of fallbacks: the keyword binding, then the zip code of the selection, then the
	 * selectedValue binding.
	 */
	public String keyword() {
		if (keyword == null) {
			keyword = (String) valueForBinding("keyword");
		}
		if (keyword == null && getSelection() != null) {
			keyword = selection.theZipCode();
		}
		if (keyword == null) {
			keyword = (String) valueForBinding("selectedValue");
		}
		return keyword;
	}

	public void setKeyword(String k) {
		this.keyword = k;
		setValueForBinding(keyword, "keyword");
	}

	/**
	 * With no id bound, the id is taken from the bound selection record.
	 */
	public Integer idXPZipCode() {
		if (idXPZipCode == null) {
			idXPZipCode = (Integer) valueForBinding("idXPZipCode");
		}
		if (idXPZipCode == null && valueForBinding("selection") != null) {
			idXPZipCode = ((XPZipCode) valueForBinding("selection")).idXPZipCode();
		}
		return idXPZipCode;
	}

	/**
	 * The id is pushed up before the record is loaded. On success it returns early with selection
	 * and selectedValue set. A null id, or a failed lookup (its stack trace is printed), clears
	 * both in the parent and locally.
	 */
	public void setIdXPZipCode(Integer w) {
		setValueForBinding(w, "idXPZipCode");
		this.idXPZipCode = w;
		if (w != null) {
			try {
				this.selection = (XPZipCode) EOUtilities.objectWithPrimaryKeyValue(getEditingContext(), "XPZipCode",
						this.idXPZipCode);
				setValueForBinding(this.selection, "selection");
				setValueForBinding(this.selection.theZipCode(), "selectedValue");
				return;
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		setValueForBinding(null, "selection");
		setValueForBinding(null, "selectedValue");
		this.selection = null;
	}

	private EOEditingContext editingContext;

	/**
	 * A bound editing context is used first; otherwise the session's default context is used.
	 */
	public EOEditingContext getEditingContext() {
		if (editingContext == null) {
			editingContext = (EOEditingContext) valueForBinding("editingContext");
		}
		if (editingContext == null) {
			editingContext = session().defaultEditingContext();
		}
		return editingContext;
	}

	public void setEditingContext(EOEditingContext ec) {
		this.editingContext = ec;
	}

	private Boolean embedRequiredWebResources;

	public Boolean embedRequiredWebResources() {
		if (embedRequiredWebResources == null) {
			embedRequiredWebResources = valueForBooleanBinding("embedRequiredWebResources", false);
		}
		return embedRequiredWebResources;
	}

	public String elementID() {
		if (elementID == null) {
			// With no id binding, the default comes from the element ID with dots turned into
			// hyphens, e.g. "0.3.1" gives "xp-zipcode-selector-0-3-1".
			elementID = valueForStringBinding("id", "xp-zipcode-selector-" + context().elementID().replaceAll("\\.", "-"));
		}
		return elementID;
	}

	/**
	 * Public field set from outside; currentValue looks this key up in the merged query bindings.
	 */
	public String currentKey;
	public Object currentValue() {
		return getQueryBindings().valueForKey(currentKey);
	}

	private String formatItemOption;

	public String formatItemOption() {
		if (formatItemOption == null) {
			formatItemOption = valueForStringBinding("formatItemOption", "xpZipCodeSelectorFormatter");
		}
		return formatItemOption;
	}

	public void setFormatItemOption(String l) {
		this.formatItemOption = l;
	}

	public String nullValue() {
		return NullValue.toString();
	}

}
