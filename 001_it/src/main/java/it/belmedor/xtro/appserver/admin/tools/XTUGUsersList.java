/*
 * Lists the users of a selected users group, where each row in the display group is a dictionary,
 * and lets a row be removed from that group. Each row's dictionary serves as a primary key and
 * becomes an XTUser fault on first access, with the user's main address cached alongside. Setting
 * a new row clears both caches, so they follow the row being rendered. Removal saves the group
 * change, then drops the row from the display group and returns the current page.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.appserver.ERXDisplayGroup;
import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXEC;

import it.belmedor.appserver.dg.components.XPDGListSortManager;
import it.belmedor.xtro.XTAddress;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.XTUsersGroup;

public class XTUGUsersList extends ERXComponent {
    public XPDGListSortManager listSorter = null;
    public ERXDisplayGroup displayGroup;
    private EOEditingContext editingContext;
    public boolean showMainAddress;
    private XTAddress currentMainAddress;
    public int index;
    private XTUsersGroup selectedUsersGroup;
    private NSDictionary<String, Object> currentRecord;
    private XTUser currentUser;

    public XTUGUsersList(WOContext aContext) {
        super(aContext);
        listSorter = new XPDGListSortManager(displayGroup);
    }

    public EOEditingContext editingContext() {
        // Creates a new editing context lazily unless one was passed to setEditingContext; the
        // user faults and the saved removal both go through this single context.
        if (editingContext == null) {
            editingContext = ERXEC.newEditingContext();
        }
        return editingContext;
    }
    
    public void setEditingContext(EOEditingContext nec) {
        editingContext = nec;
    }

    public String oddEvenClass() {
        // Row index 0 gives "even" and index 1 gives "odd", so row classes alternate.
        return (index%2 == 0) ? "even" : "odd";
    }
    
    
    
    public XTUsersGroup selectedUsersGroup() {
        return selectedUsersGroup;
    }

    public void setSelectedUsersGroup(XTUsersGroup ntablinoRecord) {
        selectedUsersGroup = ntablinoRecord;
    }    
    
    
    
    public NSDictionary<String,Object> currentRecord() {
        return currentRecord;
    }

    public void setCurrentRecord(NSDictionary<String,Object> nrecord) {
        // Clearing the cached user and address makes the getters look them up again for the new
        // row; otherwise each row would reuse the previous row's user.
        currentMainAddress = null;
        currentUser = null;
        currentRecord = nrecord;
    }
    
    public XTAddress currentMainAddress() {
        if (currentMainAddress==null) {
            currentMainAddress = this.currentUser().mainAddress();
        }
        return currentMainAddress;
    }

    public void setCurrentMainAddress(XTAddress mainAddress) {
        this.currentMainAddress = mainAddress;
    }       

    public XTUser currentUser() {
        if (currentUser==null) {
            // The row's keys must match XTUser's primary key attributes.
            currentUser = (XTUser) EOUtilities.faultWithPrimaryKey(editingContext(), "XTUser", currentRecord());
        }
        return currentUser;
    }
    
    public int currentCount() {
        // Gives a one-based row number, so index 0 shows 1.
        return index+1;
    } 
    
    public WOActionResults removeFromGroup() {
        XTUser tu = this.currentUser();

        selectedUsersGroup().removeFromUsersRelationship(tu);
        editingContext().saveChanges();
        selectedUsersGroup().clearCaches();
        // Copies the rows, removes the current one and resets the display group, so the list
        // updates without a refetch.
        NSMutableArray<NSDictionary<String,Object>> newRows = displayGroup.allObjects().mutableClone();
        newRows.removeObject(currentRecord);
        displayGroup.setObjectArray(newRows);
        return (WOActionResults)this.context().page();
    }

	public WOActionResults reloadAction() {
		return (WOActionResults)this.context().page();
	}
}
