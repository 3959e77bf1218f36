/*
 * Supplies a user export component with the user list, the current row, notes flattened onto one
 * line, and the extra user fields switched on in the properties. The constructor decides once
 * which extra fields are enabled. Setting the current record clears the cached notes, so theNotes
 * is computed again for each row.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.components.ERXComponent;

import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.XTUsersGroup;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XtroProperties;

public class ExcelXTUsers extends ERXComponent {

	public ExcelXTUsers(WOContext context) {
		super(context);
		// Checks the properties XT.ENABLE.EXTRA_FIELD_001 through _020 and maps each enabled one
		// to a key with the same number. For example, i=7 gives 007 and extraField007, and i=12
		// gives 012.
		int maxExtraFields = 20;
		enabledExtraFields = new NSMutableArray<String>();
		for (int i = 1; i<= maxExtraFields; i++) {
			String num = (i<10)? "00"+i : "0"+i;
			String prop = "XT.ENABLE.EXTRA_FIELD_"+num;
			String propVal = XtroProperties.stringForKeyWithDefault(prop,AppSupport.FLAG_NO);
			// Only a value equal to y, in either case, enables the field.
			if(propVal.equalsIgnoreCase("y")) {
				String key = "extraField"+num;
				enabledExtraFields.add(key);
			}
		}
	}
	
	public String currentString;
	public NSMutableArray<String> enabledExtraFields;

	public String currentStringExtraFieldLocalizedLabel() { 
		return localizer().localizedStringForKeyWithDefault(currentString); 		
	}
	public String currentExtraFieldValue() {
		// Reads the user attribute named by currentString through key-value coding and casts it to
		// String.
		return (String)currentRecord().valueForKey(currentString);
	}

	public XTUsersGroup currentUsersgroup;
	public int index;
	
	public NSArray<XTUser> users() { return users; }
	public void setUsers(NSArray<XTUser> users) {
		this.users = users;
	}
	
	public XTUser currentRecord() { return currentRecord; }
	public void setCurrentRecord(XTUser currentRecord) {
		// Clears the cached notes first, so they are computed again for the new row.
		theNotes = null;
		this.currentRecord = currentRecord;
	}
	
	public String theNotes() {
		// Null notes are never cached, so they are checked again on every call.
		if (theNotes == null) {
			if (currentRecord.theNotes() != null) {
				// Tabs, newlines and carriage returns become spaces so the notes stay on one line.
				// For example, a\r\nb becomes a followed by two spaces and b.
				theNotes = currentRecord.theNotes().replaceAll("\\t", " ");
				theNotes = theNotes.replaceAll("\\n", " ");
				theNotes = theNotes.replaceAll("\\r", " ");
			}
		}
		return theNotes;
	}
	
	private NSArray<XTUser> users; 
	private XTUser currentRecord;
	private String theNotes;
	
	/**
	 * True when index is 0.
	 */
	public boolean firstGroup() { return index == 0; }

}
