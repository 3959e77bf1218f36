/*
 * Backs a form for editing one XTUser, including a configurable set of extra fields. The
 * constructor builds enabledExtraFields from the XT.ENABLE.EXTRA_FIELD_001 to _020 properties.
 * Callers then set currentString to one of those keys. currentExtraField, selectionValues and
 * currentStringLocalized all act on that key, so it must be set before they are called. Choice
 * lists come from XTProperty values and are cached on the instance, as is the country list. All
 * fetches go through editingContext(), which falls back to the session's default context.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.appserver.ERXSession;
import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXQ;
import er.extensions.eof.ERXS;

import it.belmedor.extensions.XPCountry;
import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XtroProperties;

public class EditXTUser extends ERXComponent {

	/** @TypeInfo XTUser */
	protected XTUser inEditingRecord;

	public boolean disableEditing = false;
	/**
	 * Either this flag or disableEditing locks the username, as combined in
	 * disableUsernameChange().
	 */
	public boolean disableUsername = false;
	/**
	 * Field key that currentExtraField, selectionValues and currentStringLocalized read, for
	 * example "extraField003".
	 */
	public String currentString;

	public EditXTUser(WOContext context) {
		super(context);
		// The loop checks properties 001 through 020. The padding below yields three digits only
		// while this stays below 100.
		int maxExtraFields = 20;

		// Collect the extra fields switched on through XT.ENABLE.EXTRA_FIELD_nnn properties
		this.enabledExtraFields = new NSMutableArray<String>();
		for (int i = 1; i <= maxExtraFields; i++) {
			// Pads to three digits: 7 gives "007" and 12 gives "012".
			String num = (i < 10 ? "00" + i : "0" + i);
			String prop = "XT.ENABLE.EXTRA_FIELD_" + num;
			// An unset property takes the FLAG_NO default. Any value other than "y" or "Y" leaves
			// the field off.
			String propVal = XtroProperties.stringForKeyWithDefault(prop, AppSupport.FLAG_NO);
			if (propVal.equalsIgnoreCase("y")) {
				// Property XT.ENABLE.EXTRA_FIELD_005 set to "y" adds the key "extraField005", in
				// ascending order.
				String key = "extraField" + num;
				enabledExtraFields.add(key);
			}
		}
	}

	@Override
	public ERXSession session() {
		// The cast is what lets callers reach localizer(). It throws ClassCastException if the
		// session is not an ERXSession.
		return (ERXSession) super.session();
	}

	private NSArray<XPCountry> countries;

	public NSArray<XPCountry> countries() {
		// Fetched once per component instance: countries with SHOW_COUNTRY equal to 1, sorted by
		// name ignoring case. Later calls reuse the list.
		if (this.countries == null)
			this.countries = XPCountry.fetchXPCountries(editingContext(),
					ERXQ.is(XPCountry.SHOW_COUNTRY_KEY, 1),
					ERXS.ascInsensitives(XPCountry.COUNTRY_NAME_KEY));
		return this.countries;
	}

	public XTUser inEditingRecord() {
		return this.inEditingRecord;
	}

	public void setInEditingRecord(XTUser newInEditingRecord) {
		this.inEditingRecord = newInEditingRecord;
	}

	public boolean disableUsernameChange() {
		return this.disableEditing || this.disableUsername;
	}

	// SelectionValues

	public boolean hasSelectionValues001() {
		// The second call is served from the field cache, unless the property produced null, in
		// which case the lookup repeats.
		return (selectionValues001() != null) && (!selectionValues001().isEmpty());
	}

	public boolean hasSelectionValues002() {
		return (selectionValues002() != null) && (!selectionValues002().isEmpty());
	}

	public boolean hasSelectionValues003() {
		return (selectionValues003() != null) && (!selectionValues003().isEmpty());
	}

	public boolean hasSelectionValues004() {
		return (selectionValues004() != null) && (!selectionValues004().isEmpty());
	}

	public boolean hasSelectionValues005() {
		return (selectionValues005() != null) && (!selectionValues005().isEmpty());
	}

	public boolean hasSelectionValues006() {
		return (selectionValues006() != null) && (!selectionValues006().isEmpty());
	}

	public boolean hasSelectionValues007() {
		return (selectionValues007() != null) && (!selectionValues007().isEmpty());
	}

	public boolean hasSelectionValues008() {
		return (selectionValues008() != null) && (!selectionValues008().isEmpty());
	}

	public boolean hasSelectionValues009() {
		return (selectionValues009() != null) && (!selectionValues009().isEmpty());
	}

	public String currentSubString;
	public int index;
	/**
	 * Null means editingContext() falls back to the session's default editing context.
	 */
	private EOEditingContext _editingContext;

	/**
	 * Values for the field named by currentString, read from the property "<XTUser class
	 * name>.<field>.values". For "extraField003" that is
	 * "it.belmedor.xtro.XTUser.extraField003.values".
	 */
	public NSArray<String> selectionValues() {
		// The per-field cache is created on first use and then kept for the component's life.
		if (this.selectionValuesForField == null)
			this.selectionValuesForField = new NSMutableDictionary<String, NSArray<String>>();

		// Values are cached per field name
		NSArray<String> selectionValues = this.selectionValuesForField
				.objectForKey(this.currentString);
		// On a cache miss, reads the property named after the XTUser class and currentString, then
		// stores the result under currentString.
		if (selectionValues == null) {
			XTProperty p = XTProperty.propertyForKey(this.editingContext(),
					XTUser.class.getName() + "." + this.currentString + ".values",
					new NSArray<XTProperty>());
			selectionValues = p.theValuesArray();
			this.selectionValuesForField.setObjectForKey(selectionValues, this.currentString);
		}
		return selectionValues;
	}

	public boolean hasSelectionValues() {
		// Only the first call per field reaches XTProperty. The second call here is answered from
		// selectionValuesForField.
		return (selectionValues() != null) && (selectionValues().count() > 0);
	}

	public void setEditingContext(EOEditingContext value) {
		this._editingContext = value;
	}

	public EOEditingContext editingContext() {
		// A context passed to setEditingContext takes precedence over the session default.
		if (this._editingContext == null) {
			return session().defaultEditingContext();
		}
		return this._editingContext;
	}

	private NSArray<String> selectionValues001;

	/**
	 * Same lookup as selectionValues() but for a fixed key, cached in its own field. It does not
	 * share the selectionValuesForField cache, so the same property can be read once through each
	 * path.
	 */
	public NSArray<String> selectionValues001() {
		if (this.selectionValues001 == null) {
			XTProperty p = XTProperty.propertyForKey(this.editingContext(),
					XTUser.class.getName() + "." + XTUser.EXTRA_FIELD001_KEY
							+ ".values", new NSArray<XTProperty>());
			this.selectionValues001 = p.theValuesArray();
		}
		return this.selectionValues001;
	}

	private NSArray<String> selectionValues002;

	public NSArray<String> selectionValues002() {
		if (this.selectionValues002 == null) {
			XTProperty p = XTProperty.propertyForKey(this.editingContext(),
					XTUser.class.getName() + "." + XTUser.EXTRA_FIELD002_KEY
							+ ".values", new NSArray<XTProperty>());
			this.selectionValues002 = p.theValuesArray();
		}
		return this.selectionValues002;
	}

	private NSArray<String> selectionValues003;

	public NSArray<String> selectionValues003() {
		if (this.selectionValues003 == null) {
			XTProperty p = XTProperty.propertyForKey(this.editingContext(),
					XTUser.class.getName() + "." + XTUser.EXTRA_FIELD003_KEY
							+ ".values", new NSArray<XTProperty>());
			this.selectionValues003 = p.theValuesArray();
		}
		return this.selectionValues003;
	}

	private NSArray<String> selectionValues004;

	public NSArray<String> selectionValues004() {
		if (this.selectionValues004 == null) {
			XTProperty p = XTProperty.propertyForKey(this.editingContext(),
					XTUser.class.getName() + "." + XTUser.EXTRA_FIELD004_KEY
							+ ".values", new NSArray<XTProperty>());
			this.selectionValues004 = p.theValuesArray();
		}
		return this.selectionValues004;
	}

	private NSArray<String> selectionValues005;

	public NSArray<String> selectionValues005() {
		if (this.selectionValues005 == null) {
			XTProperty p = XTProperty.propertyForKey(this.editingContext(),
					XTUser.class.getName() + "." + XTUser.EXTRA_FIELD005_KEY
							+ ".values", new NSArray<XTProperty>());
			this.selectionValues005 = p.theValuesArray();
		}
		return this.selectionValues005;
	}

	private NSArray<String> selectionValues006;

	public NSArray<String> selectionValues006() {
		if (this.selectionValues006 == null) {
			XTProperty p = XTProperty.propertyForKey(this.editingContext(),
					XTUser.class.getName() + "." + XTUser.EXTRA_FIELD006_KEY
							+ ".values", new NSArray<XTProperty>());
			this.selectionValues006 = p.theValuesArray();
		}
		return this.selectionValues006;
	}

	private NSArray<String> selectionValues007;

	public NSArray<String> selectionValues007() {
		if (this.selectionValues007 == null) {
			XTProperty p = XTProperty.propertyForKey(this.editingContext(),
					XTUser.class.getName() + "." + XTUser.EXTRA_FIELD007_KEY
							+ ".values", new NSArray<XTProperty>());
			this.selectionValues007 = p.theValuesArray();
		}
		return this.selectionValues007;
	}

	private NSArray<String> selectionValues008;

	public NSArray<String> selectionValues008() {
		if (this.selectionValues008 == null) {
			XTProperty p = XTProperty.propertyForKey(this.editingContext(),
					XTUser.class.getName() + "." + XTUser.EXTRA_FIELD008_KEY
							+ ".values", new NSArray<XTProperty>());
			this.selectionValues008 = p.theValuesArray();
		}
		return this.selectionValues008;
	}

	private NSArray<String> selectionValues009;

	public NSArray<String> selectionValues009() {
		if (this.selectionValues009 == null) {
			XTProperty p = XTProperty.propertyForKey(this.editingContext(),
					XTUser.class.getName() + "." + XTUser.EXTRA_FIELD009_KEY
							+ ".values", new NSArray<XTProperty>());
			this.selectionValues009 = p.theValuesArray();
		}
		return this.selectionValues009;
	}

	// LOC

	public String currentStringLocalized() {
		// Uses the raw field key as the localization key, so labels are keyed by names such as
		// "extraField003".
		return session().localizer()
				.localizedStringForKeyWithDefault(this.currentString);
	}

	public String currentSubStringLocalized() {
		return session().localizer()
				.localizedStringForKeyWithDefault(this.currentSubString);
	}

	// EXTRA FIELD
	public NSMutableDictionary<String, NSArray<String>> selectionValuesForField = null;

	public String currentExtraField() {
		// Uses storedValueForKey, which skips the record's accessor methods. The cast requires
		// each extra field to hold a String or null. Fails if inEditingRecord is null.
		return (String) inEditingRecord().storedValueForKey(this.currentString);
	}

	public void setCurrentExtraField(String currentExtraField) {
		// Writes the value straight into the record's stored property named by currentString.
		inEditingRecord().takeStoredValueForKey(currentExtraField,
				this.currentString);
	}

	public boolean hasExtraField() {
		return XTUser.hasExtraField();
	}

	public boolean useOnlyUsername() {
		return AppSupport.useOnlyUsername();
	}

	/**
	 * Filled only by the constructor, in ascending field number.
	 */
	public NSMutableArray<String> enabledExtraFields;
}
