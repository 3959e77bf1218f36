/*
 * Renders a list of users together with their groups and sends the output as UTF-8 plain text. At
 * construction it reads the flags XT.ENABLE.EXTRA_FIELD_001 to _020 and records the key of each
 * enabled extra field. The template iterates that list with currentString to show each field's
 * label and its value from currentRecord. Notes are flattened to one line per record, and the
 * cache is cleared whenever the record changes.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.components.ERXComponent;

import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.XTUsersGroup;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XtroProperties;

public class XTUsersTabbed extends ERXComponent {
    private XTUser currentRecord;
    public XTUsersGroup currentUsersgroup;
    public int index;
    private NSArray<XTUser> users;
    public String currentString;
    public NSMutableArray<String> enabledExtraFields;

    public XTUsersTabbed(WOContext context) {
        super(context);
        int maxExtraFields = 20;
        enabledExtraFields = new NSMutableArray<String>();
        for (int i=1; i<=maxExtraFields; i++) {
            // Pads to three digits, for example 7 becomes "007" and 12 becomes "012". This holds
            // for every i up to the limit of 20.
            String num = i<10 ? "00" + i : "0" + i;  //$NON-NLS-1$ //$NON-NLS-2$
            String prop = "XT.ENABLE.EXTRA_FIELD_"+num;  //$NON-NLS-1$
            String propVal = XtroProperties.stringForKeyWithDefault(prop, AppSupport.FLAG_NO);
            // Only "y" or "Y" enables a field, and a missing property defaults to
            // AppSupport.FLAG_NO.
            if (propVal.equalsIgnoreCase("y")) {
                String key = "extraField"+num; //$NON-NLS-1$
                enabledExtraFields.add(key);
            }
        }
    }
    
    public String currentStringExtraFieldLocalizedLabel() {
        return localizer().localizedStringForKeyWithDefault(this.currentString);
    }

    public String currentExtraFieldValue() {
        // currentString holds a key such as "extraField003", which is read from the user through
        // key-value coding.
        return (String) this.currentRecord().valueForKey(this.currentString);
    }

    

    @Override
    public void appendToResponse(final WOResponse aResponse, final WOContext aContext) {
    	super.appendToResponse(aResponse, aContext);
    	// The header is set after rendering so it replaces any content type set while the page was
    	// generated.
    	aResponse.setHeader("text/plain;charset=utf-8", "Content-Type");
    }
    
    public boolean firstGroup() {
        return index == 0;
    }
    
    public NSArray<XTUser> users() {
        return this.users;
    }

    public void setUsers(NSArray<XTUser> users) {
        this.users = users;
    }

    public XTUser currentRecord() {
        return this.currentRecord;
    }

    public void setCurrentRecord(XTUser currentRecord) {
        // The notes cache is tied to one record, so it is cleared before switching records.
        theNotes = null;
        this.currentRecord = currentRecord;
    }

    private String theNotes;

    public String theNotes() {
        // Tabs, newlines and carriage returns each become a space, so "a\tb\r\nc" gives "a b  c".
        // When the user has no notes the result is null.
        if ((theNotes == null) && (currentRecord.theNotes() != null)) {
            theNotes = currentRecord.theNotes().replaceAll("\\t", " ");  //$NON-NLS-1$ //$NON-NLS-2$
            theNotes = theNotes.replaceAll("\\n", " ");  //$NON-NLS-1$ //$NON-NLS-2$
            theNotes = theNotes.replaceAll("\\r", " ");  //$NON-NLS-1$ //$NON-NLS-2$
        }
        return theNotes;
    }
}
