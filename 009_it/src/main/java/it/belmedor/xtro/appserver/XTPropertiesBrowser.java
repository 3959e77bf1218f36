/*
 * Lists the XTProperty records whose hidden flag is false or unset, sorted by key and then by Java
 * class, with an optional case-insensitive key-prefix filter, and lets an admin edit, save, delete
 * or toggle them. The fetched list is cached in sortedProperties; setTheKey, saveRecord,
 * cancelAction and deleteRecord clear it so the next read fetches again. editRecord selects the
 * row in currentRecord, and for array properties it also joins the values into arrayString, one
 * per line. parseMultipleValuesAction splits that text back into the record, while
 * selectedRecordValues holds a mutable copy that is edited entry by entry at currentIndex and
 * written back by saveRecord. The public iteration fields (currentRecord, currentString, index,
 * currentIndex, currentRecordValue) must hold the row being rendered before the methods that read
 * them are called.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WORequest;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import it.belmedor.xtro.XTProperty;

import org.apache.log4j.Logger;

public class XTPropertiesBrowser extends WOComponent {

	public XTProperty currentRecord;

	private NSArray<XTProperty> sortedProperties;
	private XTProperty selectedRecord;
	private NSMutableArray<String>	selectedRecordValues;

	/**
	 * Read once, when the class loads; each instance wraps the same array in propertiesKeyClasses.
	 */
	private static String[] PropertiesKeyClasses = XTApplication.PropertiesKeyClasses();

    public XTPropertiesBrowser(WOContext context) {
        super(context);
        XTApplication.AdminEmail();
        XTApplication.CentralizeEmail();
        XTApplication.AllowCustomizedDirectAction();
        XTApplication.AllowTestStage();
        XTApplication.EnableTemplates();
    }
    
    public XTSession session() {
    	return (XTSession)super.session();
    }
    
	public NSArray<String> propertiesKeyClasses = new NSArray<String>(PropertiesKeyClasses);
	public int index;
	
	public String currentString;
	
	/**
	 * Looks up "<currentString>.properties" in the session localizer and falls back to that raw
	 * key when the lookup is null or empty; "Mail" gives the key "Mail.properties".
	 */
	public String currentKeyClassLocalized() {
		String currentRecordLocalizedKey = session().localizer().localizedStringForKey(currentString+".properties");
		if (currentRecordLocalizedKey!=null && currentRecordLocalizedKey.length()>0) return currentRecordLocalizedKey;
		return currentString+".properties";
	}
	
	// Search
	private String theKey;
	
	public String getTheKey() {
		return theKey;
	}

	/**
	 * The cache is dropped when either the old or the new key is null, or when they differ apart
	 * from case, so changing "abc" to "ABC" keeps the list, which would match the same rows
	 * anyway.
	 */
	public void setTheKey(String theKey) {
		if (theKey == null || this.theKey == null || !this.theKey.equalsIgnoreCase(theKey)) {
			this.sortedProperties = null;
		}
		this.theKey = theKey;
	}

	public WOActionResults addRecord() {
		return null;
	}
	
	public String oddEvenClass() {
		// Index 0 gives "even"; index 3 on the selected record gives "odd selected".
		String oc = ((index % 2) == 0) ? "even" : "odd";
		oc = (selectedRecord()!= null && selectedRecord().equals(currentRecord)) ? oc+" selected" : oc;
		return oc;
	}
	
	public WOActionResults nothingAction() {
		return null;
	}
	
	public NSArray<XTProperty> sortedProperties() {
    	if (sortedProperties == null) {
	    	EOSortOrdering theKeyOrder = EOSortOrdering.sortOrderingWithKey(XTProperty.THE_KEY_KEY, EOSortOrdering.CompareCaseInsensitiveAscending);
	    	EOSortOrdering theJavaClassOrder = EOSortOrdering.sortOrderingWithKey(XTProperty.THE_JAVA_CLASS_KEY, EOSortOrdering.CompareCaseInsensitiveAscending);
	    	// Sorts by key first; the Java class only orders rows whose keys compare equal.
	    	NSMutableArray<EOSortOrdering> sortOrderings = new NSMutableArray<EOSortOrdering>(theKeyOrder);
	    	sortOrderings.addObject(theJavaClassOrder);
	    	
	    	String qualifierFormat = "(%@ = %@ or %@ = nil)";
	    	NSMutableArray<Object> args = new NSMutableArray<Object>();
	    	args.addObject(XTProperty.FLAG_HIDDEN_KEY);
	    	args.addObject(Boolean.FALSE);
	    	args.addObject(XTProperty.FLAG_HIDDEN_KEY);
	    	// The search key becomes a prefix match: "mail" becomes "mail*" and matches
	    	// "MailServer".
	    	if (theKey != null) {
	    		qualifierFormat = (qualifierFormat != null && qualifierFormat.length() > 0) ? qualifierFormat + " and %@ caseInsensitiveLike %@" : "%@ caseInsensitiveLike %@";
	    		args.addObject(XTProperty.THE_KEY_KEY);
	    		args.addObject(theKey + "*");
	    	}
	    		
	    	EOQualifier qualifier = EOQualifier.qualifierWithQualifierFormat(qualifierFormat, args);
	
	    	sortedProperties = XTProperty.fetchXTProperties(editingContext(), qualifier, sortOrderings);
    	}
        return sortedProperties;
    }
    
    public EOEditingContext editingContext() {
    	return ((XTSession)session()).defaultEditingContext();
    }

	public void setSortedProperties(NSArray<XTProperty> sortedProperties) {
		this.sortedProperties = sortedProperties;
	}
    
    
    
    // Properties management
    	
    public WOActionResults editRecord() {
		// Any text left from an earlier edit is discarded; only NSArray-typed records get
		// arrayString filled, so other types leave it null.
		this.setSelectedRecord(currentRecord);
		this.arrayString = null;
		
		if (NSArray.class.getName().equals(currentRecord.theJavaClass())) {
			NSArray<String> values = this.currentRecord.theValuesArray();
			if (values != null) {
				this.arrayString = "";
				for (String arrayElement : values) {
					// A newline goes only before the second and later elements, so ["a","b"]
					// becomes "a\nb".
					this.arrayString += this.arrayString.length()>0 ? "\n" : "";
					this.arrayString += arrayElement;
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
	
	public void appendToResponse(WOResponse response, WOContext context) {
		System.out.println("appendToResponse!");
		super.appendToResponse(response, context);
	}
	
	public void takeValuesFromRequest(WORequest request, WOContext context) {
		System.out.println("takeValuesFromRequest!");
		super.takeValuesFromRequest(request, context);
	}
	
	public WOActionResults saveRecord() {
		if (selectedRecord() != null) {
			// Array records get the edited copy written back before the selection and the copy are
			// cleared.
			if (selectedRecord().isNSArray()) {
				selectedRecord().setTheValuesArray(selectedRecordValues());
			}
			this.selectedRecordValues = null;
			this.sortedProperties		= null;
			session().flushCaches();
			setSelectedRecord(null);
			this.arrayString = null;
		}
		
		// Saving runs even with no record selected; the application caches are then cleared so
		// later reads see the stored values.
		session().defaultEditingContext().saveChanges();
		((XTApplication)application()).clearCaches();
		System.out.println("Save record done!");
		return null;
	}
	
	/**
	 * The editing context is not touched here, so changes already pushed into the record stay
	 * pending until a later save.
	 */
	public WOActionResults cancelAction() {
		this.selectedRecordValues = null;
		this.sortedProperties		= null;
		setSelectedRecord(null);
		this.arrayString = null;
		return null;
	}
	
	public WOActionResults parseMultipleValuesAction() {
		if (this.arrayString != null) {
			// Removing carriage returns lets "a\r\nb" split into ["a","b"]; String.split also
			// drops trailing empty entries, so "a\n\n" gives ["a"].
			this.arrayString = this.arrayString.replace("\r", "");
			NSArray<String> values = new NSArray<String>(this.arrayString.split("\n"));
			selectedRecord().setTheValuesArray(values);
			// Clearing the copy makes selectedRecordValues re-copy the record's new values on its
			// next read.
			this.selectedRecordValues = null;
		}
		return null;
	}
	
	public WOActionResults deleteRecord() {
		session().defaultEditingContext().deleteObject(selectedRecord());
		setSelectedRecord(null);
		this.setSelectedRecordValues(null);
		// The deletion is saved at once, and the list cache is cleared afterwards so the deleted
		// row is not shown again.
		session().defaultEditingContext().saveChanges();
		this.sortedProperties		= null;
		return null;
	}

	/**
	 * Returns a lazily made mutable copy of the selected record's values, or an empty array if it
	 * has none; it stays null while nothing is selected. Edits land only in this copy until
	 * saveRecord.
	 */
	public NSMutableArray<String> selectedRecordValues() {
		if (this.selectedRecordValues == null && this.selectedRecord() != null) {
			if (this.selectedRecord().theValuesArray() != null) {
				this.selectedRecordValues = this.selectedRecord().theValuesArray().mutableClone();
			} else {
				this.selectedRecordValues = new NSMutableArray<String>();
			}
		}
		return selectedRecordValues;
	}

	public void setSelectedRecordValues(NSMutableArray<String> selectedRecordValues) {
		this.selectedRecordValues = selectedRecordValues;
	}
	
    public WOActionResults addValue() {
    	selectedRecordValues().addObject("new-value");
    	return null;
    }
    
	public int currentIndex; 
	
	/**
	 * Any exception, such as an index past the end, gives null instead of failing the page.
	 */
	public String currentValue() {
		try {
			if (this.selectedRecordValues() == null) {
				return null;
			} else {
				return this.selectedRecordValues().objectAtIndex(currentIndex);
			}
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Writes to an index outside the copy are silently ignored, because the exception is
	 * swallowed.
	 */
	public void setCurrentValue (String value) { 
		try {
			if (this.selectedRecordValues() != null) {
				this.selectedRecordValues().set(currentIndex, value);
			}
		} catch (Exception e) {
		}

	}
	
	public WOActionResults deleteValue() {
		if (this.selectedRecordValues() != null) {
			this.selectedRecordValues().removeObjectAtIndex(currentIndex);
		}
		return null;
	}
	
	public String currentRecordValue;
	
	/**
	 * True when the first match of currentRecordValue is the last element: for ["a","b"], "b"
	 * gives index 1 and count 2, so the result is true; for ["a","a"], "a" gives index 0, so the
	 * result is false.
	 */
	public boolean lastValue() {
		if (currentRecordValue != null && currentRecord.theValuesArray() != null) {
			int objectIndex = currentRecord.theValuesArray().indexOf(currentRecordValue);
			if (currentRecord.theValuesArray().count() == objectIndex+1) return true;
		}
		return false;
	}
	
	/**
	 * Same fallback as above: the raw key is used when the localizer returns null or empty.
	 */
	public String currentRecordLocalizedKey() {
		String currentRecordLocalizedKey = session().localizer().localizedStringForKey(currentRecord.theKey());
		if (currentRecordLocalizedKey!=null && currentRecordLocalizedKey.length()>0) return currentRecordLocalizedKey;
		return currentRecord.theKey();
	}
	
	public String selectedRecordTheKeyLocalized() {
		if (selectedRecord() != null && selectedRecord().theKey()!=null) {
			String theKeyLocalized = session().localizer().localizedStringForKey(selectedRecord().theKey());
			if (theKeyLocalized!=null && theKeyLocalized.length()>0) return theKeyLocalized;
			return selectedRecord().theKey();
		}
		return null;
	}
	
	private NSArray<String> javaClasses;

	/**
	 * Built once per instance with five fully qualified class names; editRecord compares
	 * theJavaClass against the NSArray name from this same set.
	 */
	public NSArray<String> javaClasses() {
		if (javaClasses == null) {
			String[] StandardClasses = {NSArray.class.getName(), Integer.class.getName(), String.class.getName(), Boolean.class.getName(), Double.class.getName() };
			javaClasses = new NSArray<String>(StandardClasses);
		}
		return javaClasses;
	}

	public void setJavaClasses(NSArray<String> javaClasses) {
		this.javaClasses = javaClasses;
	}
	
	public String currentJavaClassLocalized() {
		return session().localizer().localizedStringForKeyWithDefault(currentString+".property");
	}
	
	/**
	 * A null booleanValue counts as off, so the label offered is the one that switches the
	 * property on.
	 */
	public String togglePropertyLabel() {
		Boolean val = currentRecord.booleanValue();
		Boolean enabled = val != null && val;
		return enabled ? "Disattiva" : "Attiva";
	}
	
	public WOActionResults doNothing() {
		return null;
	}
	
    public final static Logger LOG = Logger.getLogger(it.belmedor.xtro.appserver.XTPropertiesBrowser.class);
	
	public WOActionResults togglePropertyAction() {
		// Flips the value (null becomes true), saves immediately, clears the session and
		// application caches, and logs the user and the new value at warn level.
		Boolean val = currentRecord.booleanValue();
		Boolean enabled = val != null && val;
		currentRecord.setBooleanValue(!enabled);
		editingContext().saveChanges();
		session().flushCaches();
		((XTApplication)application()).clearCaches();
		String userName = ((XTSession) session()).adminUser().theUsername();
		LOG.warn("User: "+userName + " change property: "+currentRecord.theKey()+ " to "+!enabled);
	    return null;
	}
	
	/**
	 * Newline-joined text of an array record's values, filled by editRecord and parsed back by
	 * parseMultipleValuesAction.
	 */
	public String arrayString;

}
