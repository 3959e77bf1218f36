/*
 * Backs a page for browsing and editing the stored XTProperty records that are not flagged hidden.
 * sortedProperties() fetches them once, optionally filtered by a key substring, and keeps the
 * result until a save, delete, cancel or key change clears it. Row actions copy currentRecord into
 * selectedRecord. Edits then go either to arrayString, one value per line, or to
 * selectedRecordValues, a mutable copy of the record's values array. saveRecord writes them back,
 * saves the session's default editing context and clears the application's caches, while toggling
 * and deleting a row save at once and log the admin user.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.appserver.ERXSession;
import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.appserver.interfaces.XtroApplication;
import it.belmedor.xtro.appserver.tools.AppSupport;

import org.apache.log4j.Logger;

public class XTPropertiesBrowser extends ERXComponent {

	/**
	 * Record of the row being rendered or acted on; the row helpers and row actions dereference it
	 * without a null check.
	 */
	public XTProperty currentRecord;

	public XtroSession xtroSession() {
		return XtroSession.handler(context());
	}

	/**
	 * Copied from the static PropertiesKeyClasses, which is declared further down but is already
	 * set here because static fields are initialised before any instance field.
	 */
	public NSArray<String> propertiesKeyClasses = new NSArray<String>(
			PropertiesKeyClasses);

	/**
	 * Row counter read by oddEvenClass; only its parity matters.
	 */
	public int index;

	private NSArray<String> javaClasses;

	/**
	 * Looks up currentString plus ".properties" in the session localizer and falls back to that
	 * raw key when the lookup gives null or an empty string; e.g. currentString "mail" gives the
	 * localized text for "mail.properties", or "mail.properties" itself.
	 */
	public String currentKeyClassLocalized() {
		String currentRecordLocalizedKey = session().localizer()
				.localizedStringForKey(currentString + ".properties");
		if (currentRecordLocalizedKey != null
				&& currentRecordLocalizedKey.length() > 0) {
			return currentRecordLocalizedKey;
		} else {
			return currentString + ".properties";
		}
	}

	/**
	 * Cached fetch result; null means sortedProperties() refetches on its next call.
	 */
	private NSArray<XTProperty> sortedProperties;

	private XTProperty selectedRecord;
	/**
	 * Editable copy of selectedRecord's values, built lazily by selectedRecordValues(); set to
	 * null whenever the selection changes or is saved, so it is rebuilt from the record.
	 */
	private NSMutableArray<String> selectedRecordValues;

	private String theKey;

	private static String[] PropertiesKeyClasses = AppSupport
			.PropertiesKeyClasses();

	public String theKey() {
		return theKey;
	}

	/**
	 * Drops the cached list when the new key is null, when there was no key before, or when it
	 * differs ignoring case, so "Mail" after "mail" keeps the current list.
	 */
	public void setTheKey(String key) {
		if (key == null || theKey == null || !theKey.equalsIgnoreCase(key)) {
			sortedProperties = null;
		}
		theKey = key;
	}

	/**
	 * Even rows get "even" and odd rows "odd", and the selected record's row adds " selected";
	 * e.g. index 3 on the selected row gives "odd selected".
	 */
	public String oddEvenClass() {
		String oddEvenClass = index % 2 == 0 ? "even" : "odd";
		oddEvenClass = (selectedRecord() != null && selectedRecord()
				.equals(currentRecord)) ? oddEvenClass + " selected"
				: oddEvenClass;
		return oddEvenClass;
	}

	public WOActionResults nothingAction() {
		return null;
	}

	/**
	 * The qualifier keeps records whose hidden flag is false or unset, and with a key only those
	 * whose key contains it; results are ordered by key ascending.
	 */
	public NSArray<XTProperty> sortedProperties() {
		if (sortedProperties == null) {
			EOQualifier qualifier = XTProperty.FLAG_HIDDEN.isFalse().or(
					XTProperty.FLAG_HIDDEN.isNull());
			if (theKey != null) {
				qualifier = ERXQ.and(qualifier, XTProperty.THE_KEY.contains(theKey));

			}
			sortedProperties = XTProperty.fetchXTProperties(editingContext(),
					qualifier, XTProperty.THE_KEY.ascs());
		}
		return sortedProperties;
	}

	public EOEditingContext editingContext() {
		return session().defaultEditingContext();
	}

	public void setSortedProperties(NSArray<XTProperty> sortedProperties) {
		this.sortedProperties = sortedProperties;
	}

	public String currentRowIdentifier() {
		return ("row" + currentRecord.primaryKey());
	}

	/**
	 * Reads the cached list directly, so it gives the id of the row before currentRecord in the
	 * last fetch, and null for the first row or for a record not in that list.
	 */
	public String previousRowIdentifier() {
		int ind = sortedProperties.indexOf(currentRecord);
		if (ind > 0) {
			return "row"
					+ sortedProperties.objectAtIndex(ind - 1)
							.primaryKey();
		}
		return null;
	}

	/**
	 * Clears the old selection and its buffers before selecting currentRecord, so buffers from a
	 * previous record are not carried into the new edit; for array records it then joins the
	 * values into arrayString.
	 */
	public WOActionResults editRecordAction() {
		setSelectedRecord(null);
		selectedRecordValues = null;
		arrayString = null;
		// Example: ["a","b"] becomes "a\nb". If the record has no values array, arrayString stays
		// null.
		rowIdentifier = "row" + currentRecord.primaryKey();
		setSelectedRecord(currentRecord);

		// Costruisco un array-string
		if (currentRecord.isNSArray()) {
			NSArray<String> values = currentRecord.theValuesArray();
			if (values != null) {
				// Starting from an empty string, each value after the first gets a newline in
				// front of it.
				this.arrayString = "";
				for (String string : values) {
					this.arrayString += (arrayString.length() > 0 ? "\n" : "")
							+ string;
				}
			}
		}
		return null;
	}

	public XTProperty selectedRecord() {
		return selectedRecord;
	}

	public void setSelectedRecord(XTProperty selectedRecord) {
		this.selectedRecord = selectedRecord;
	}

	/**
	 * The editing context is saved and the caches cleared even when nothing is selected.
	 */
	public WOActionResults saveRecord() {
		if (selectedRecord() != null) {

			// Browser text may use CRLF line ends; the carriage returns are stripped before
			// splitting, so "a\r\nb" becomes ["a","b"].
			if (selectedRecord().isNSArray() && arrayString != null) {

				// Sostituisci \r
				arrayString = arrayString.replace("\r", "");

				// Split sul \n
				NSArray<String> values = new NSArray(arrayString.split("\n"));
				selectedRecord().setTheValuesArray(values);
				selectedRecordValues = null;
			}

			// For array records the buffer was just reset, so this rebuilds the copy from the
			// array stored above and writes the same values back; for other records it writes the
			// edited buffer.
			selectedRecord().setTheValuesArray(selectedRecordValues());
			selectedRecordValues = null;
			sortedProperties = null;
			setSelectedRecord(null);

			arrayString = null;

		}

		editingContext().saveChanges();

		((XtroApplication) application()).support().clearCaches();
		System.out.println("Save record done!");

		return null;
	}

	/**
	 * Drops all edit buffers and the cached list without saving anything.
	 */
	public WOActionResults cancelAction() {
		selectedRecordValues = null;
		sortedProperties = null;
		setSelectedRecord(null);

		arrayString = null;
		return null;
	}

	/**
	 * Deletes the selected record, not currentRecord, and saves at once; unlike
	 * deleteCurrentPropertyAction it neither clears the application caches nor logs.
	 */
	public WOActionResults deleteRecord() {
		session().defaultEditingContext().deleteObject(selectedRecord());
		setSelectedRecord(null);
		setSelectedRecordValues(null);
		session().defaultEditingContext().saveChanges();
		sortedProperties = null;
		return null;
	}

	/**
	 * Built on first use from the selected record's values, or empty when it has none; stays null
	 * while nothing is selected.
	 */
	public NSMutableArray<String> selectedRecordValues() {
		if (selectedRecordValues == null && selectedRecord() != null) {
			if (selectedRecord().theValuesArray() != null)
				selectedRecordValues = selectedRecord().theValuesArray()
						.mutableClone();
			else
				selectedRecordValues = new NSMutableArray<String>();
		}
		return selectedRecordValues;
	}

	public void setSelectedRecordValues(
			NSMutableArray<String> selectedRecordValues) {
		this.selectedRecordValues = selectedRecordValues;
	}

	/**
	 * Appends a placeholder value to the buffer; it reaches the record only through saveRecord.
	 */
	public WOActionResults addValue() {
		selectedRecordValues().addObject("new-value");
		return null;
	}

	/**
	 * Position in the values buffer for the row being rendered or edited; read by currentValue,
	 * setCurrentValue and deleteValue.
	 */
	public int currentIndex;

	/**
	 * Reads the buffer at currentIndex; an index out of range, or any other exception, gives null
	 * instead of failing the render.
	 */
	public String currentValue() {

		try {
			if (selectedRecordValues() == null) {
				return null;
			}
			return selectedRecordValues().objectAtIndex(currentIndex);

		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * Writes into the buffer at currentIndex; failures such as an index past the end are ignored.
	 */
	public void setCurrentValue(String v) {
		try {
			if (selectedRecordValues() != null) {
				selectedRecordValues().set(currentIndex, v);
			}
		} catch (Exception e) {
		}
	}

	public WOActionResults deleteValue() {
		if (selectedRecordValues() != null) {
			selectedRecordValues().removeObjectAtIndex(currentIndex);
		}
		return null;
	}

	/**
	 * Item read by currentKeyClassLocalized and currentJavaClassLocalized to build their lookup
	 * keys.
	 */
	public String currentString;
	public String currentRecordValue;

	/**
	 * True when currentRecordValue is at the last position of currentRecord's values, located by
	 * its first match; e.g. with ["a","b"], "b" is at index 1 and the count is 2.
	 */
	public boolean lastValue() {
		if (currentRecordValue != null && currentRecord.theValuesArray() != null) {
			int indexOf = currentRecord.theValuesArray().indexOf(
					currentRecordValue);
			return currentRecord.theValuesArray().count() == indexOf + 1;
		}
		return false;
	}

	/**
	 * Same fallback as currentKeyClassLocalized, but keyed on the record's own key.
	 */
	public String currentRecordLocalizedKey() {
		String currentRecordLocalizedKey = session().localizer()
				.localizedStringForKey(currentRecord.theKey());
		if (currentRecordLocalizedKey != null
				&& currentRecordLocalizedKey.length() > 0) {
			return currentRecordLocalizedKey;
		} else {
			return currentRecord.theKey();
		}
	}

	/**
	 * Null when nothing is selected or the selected record has no key.
	 */
	public String selectedRecordTheKeyLocalized() {
		if (selectedRecord() != null && selectedRecord().theKey() != null) {
			String currentRecordLocalizedKey = session().localizer()
					.localizedStringForKey(selectedRecord().theKey());
			if (currentRecordLocalizedKey != null
					&& currentRecordLocalizedKey.length() > 0) {
				return currentRecordLocalizedKey;
			} else {
				return selectedRecord().theKey();
			}
		} else {
			return null;
		}
	}

	@Override
	public ERXSession session() {
		return (ERXSession) super.session();
	}

	/**
	 * Lazily builds the fixed list of five value types, by class name: NSArray, Integer, String,
	 * Boolean and Double.
	 */
	public NSArray<String> javaClasses() {
		if (javaClasses == null) {
			String[] classes = { NSArray.class.getName(),
					Integer.class.getName(), String.class.getName(),
					Boolean.class.getName(), Double.class.getName() };
			javaClasses = new NSArray<String>(classes);
		}
		return javaClasses;
	}

	public void setJavaClasses(NSArray<String> javaClasses) {
		this.javaClasses = javaClasses;
	}

	public XTPropertiesBrowser(WOContext context) {
		super(context);

		// Read the main settings once at creation
		AppSupport.AdminEmail();
		AppSupport.CentralizeEmail();
		AppSupport.AllowCustomizedDirectAction();
		AppSupport.AllowTestStage();
		AppSupport.EnableTemplates();

	}

	/**
	 * Uses the localizer's with-default lookup on currentString plus ".property", instead of the
	 * manual fallback used for the key classes.
	 */
	public String currentJavaClassLocalized() {
		return session().localizer().localizedStringForKeyWithDefault(
				currentString + ".property");
	}

	public WOActionResults doNothing() {
		return null;
	}

	public static final Logger LOG = Logger
			.getLogger(XTPropertiesBrowser.class);

	/**
	 * A null flag counts as false, so the first toggle sets it to true; the change is saved, the
	 * caches are cleared and the admin user's name is logged at warn level.
	 */
	public WOActionResults togglePropertyAction() {
		boolean val = currentRecord.booleanValue() != null
				&& currentRecord.booleanValue();
		currentRecord.setBooleanValue(!val);
		editingContext().saveChanges();
		((XtroApplication) application()).support().clearCaches();

		String username = xtroSession().adminUser().theUsername();
		LOG.warn("User: " + username + " change property: "
				+ currentRecord.theKey() + " to " + !val);
		return null;
	}

	/**
	 * The label names the action, not the state: "Disattiva" when the flag is on, "Attiva" when it
	 * is off or null.
	 */
	public String togglePropertyLabel() {
		boolean val = currentRecord.booleanValue() != null
				&& currentRecord.booleanValue();
		return val ? "Disattiva" : "Attiva";

	}

	/**
	 * One value per line for array records; filled by editRecordAction and read by saveRecord.
	 */
	public String arrayString;

	/**
	 * Logs before deleting currentRecord, then saves, clears the caches and forces a refetch.
	 */
	public WOActionResults deleteCurrentPropertyAction() {
		String username = xtroSession().adminUser().theUsername();
		LOG.warn("User: " + username + " delete property: "
				+ currentRecord.theKey());
		editingContext().deleteObject(currentRecord);
		editingContext().saveChanges();
		((XtroApplication) application()).support().clearCaches();
		sortedProperties = null;
		return null;
	}

	/**
	 * Id of the row last opened for editing, in the same "row" plus primary key form as
	 * currentRowIdentifier.
	 */
	public String rowIdentifier;

}
