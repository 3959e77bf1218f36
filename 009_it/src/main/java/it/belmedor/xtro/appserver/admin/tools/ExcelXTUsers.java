/*
 * Supplies the values for a users export page. The constructor builds the list of enabled
 * extra-field keys from system properties. Per-row values come from currentRecord, with
 * currentString choosing which extra field is read. The cleaned notes are cached until
 * currentRecord changes.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.components.ERXComponent;

import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.XTUsersGroup;
import it.belmedor.xtro.appserver.tools.AppSupport;

public class ExcelXTUsers  extends ERXComponent {
	public String currentString;
	public NSMutableArray<String> enabledExtraFields;
	public XTUsersGroup currentUsersgroup;
	public int index;
	
	public ExcelXTUsers(WOContext context) {
		super(context);
		
		int maxExtraFields = 20;
		
		// Initialize the extrafields to export/import
		enabledExtraFields = new NSMutableArray<String>();
		// Numbers are zero-padded to three digits: i=7 gives "007" and i=12 gives "012", so the
		// keys run from extraField001 to extraField020.
		for(int i=1; i<=maxExtraFields; i++) {
			String num=null;
			if (i < 10)
				num = "00"+i;
			else
				num = "0"+i;
			
			String prop = "XT.ENABLE.EXTRA_FIELD_"+num;
			// A missing property defaults to AppSupport.FLAG_NO, and only a value equal to "y",
			// ignoring case, enables the field.
			String propVal = System.getProperty(prop, AppSupport.FLAG_NO);
			if (propVal.equalsIgnoreCase("y")) {
				String key = "extraField"+num;
				enabledExtraFields.add(key);
			}
		}	
		
	}
	
	public String currentStringExtraFieldLocalizedLabel() {
		return localizer().localizedStringForKeyWithDefault(currentString);
	}

	public String currentExtraFieldValue() {
		return (String)currentRecord().valueForKey(currentString);
	}

	private NSArray<XTUser> users;
	
	public NSArray<XTUser> users() {
		return users;	
	}
	
	public void setUsers(NSArray<XTUser> value) {
		this.users = value;
	}
	
	private XTUser currentRecord;
	
	public XTUser currentRecord() {
		return currentRecord;
	}
	
	public void setCurrentRecord(XTUser value) {
		// Clearing the cached notes makes theNotes() recompute them for the new record.
		theNotes=null;
		this.currentRecord = value;
	}
	
	private String theNotes;
	
	public String theNotes() {
		// Tabs, newlines and carriage returns become spaces so the notes stay on one line. A null
		// note leaves the cache null, so it is checked again on each call. Requires currentRecord
		// to be set.
		if (theNotes == null && currentRecord.theNotes()!=null) {
			theNotes = currentRecord.theNotes().replaceAll("\\t", " ");
			theNotes = theNotes.replaceAll("\\n", " ");
			theNotes = theNotes.replaceAll("\\r", " ");
			
		}
		return theNotes;
	}
	
	public boolean firstGroup() {
		// True only for index 0.
		if(index==0) 
			return true;
		return false;
	}
	
}
