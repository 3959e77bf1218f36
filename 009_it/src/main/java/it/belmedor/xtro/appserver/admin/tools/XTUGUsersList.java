/*
 * Component that lists the users of one selected group as rows of primary-key dictionaries and
 * lets each row be removed from the group. Each row becomes an XTUser fault only when it is
 * needed. The fault is cached until the next row is set. Removal goes through a save in the
 * component's editing context and then trims the display group's array in place, so the page
 * redraws without a refetch.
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
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.XTUsersGroup;

public class XTUGUsersList extends ERXComponent {

	public XPDGListSortManager listSorter = null;
	public ERXDisplayGroup displayGroup;	
	private EOEditingContext editingContext;
	
	/**
	 * Creates its own editing context on first call unless one was set through setEditingContext.
	 * currentUser and removeFromGroup both work in this context.
	 */
	public EOEditingContext editingContext() {
		if (editingContext == null)
			editingContext = ERXEC.newEditingContext();
		return editingContext;
	}

	public void setEditingContext(EOEditingContext editingContext) {
		this.editingContext = editingContext;
	}

	public int index;
	
	/**
	 * Row class alternates with the loop index: index 0 gives "even" and index 3 gives "odd".
	 */
	public String oddEvenClass() {
		return index % 2 == 0 ? "even" : "odd";
	}

	public XTUGUsersList(WOContext context) {
		super(context);
		listSorter = new XPDGListSortManager(displayGroup);
	}

	private XTUsersGroup selectedUsersGroup;
	private NSDictionary<String, Object> currentRecord;
	private XTUser currentUser;

	public XTUsersGroup selectedUsersGroup() {
		return selectedUsersGroup;
	}

	public void setSelectedUsersGroup(XTUsersGroup selectedUsersGroup) {
		this.selectedUsersGroup = selectedUsersGroup;
	}
	
	public NSDictionary<String, Object> currentRecord() {
		return currentRecord;
	}

	/**
	 * Dropping the cached user here makes currentUser fault again for each new row; without it
	 * every row would show the first row's user.
	 */
	public void setCurrentRecord(NSDictionary<String, Object> currentRecord) {
		this.currentUser = null;
		this.currentRecord = currentRecord;		
	}

	/**
	 * The whole row dictionary is used as the primary key dictionary, so rows must carry the
	 * XTUser key values.
	 */
	public XTUser currentUser() {
		if (currentUser == null) {
			currentUser = (XTUser) EOUtilities.faultWithPrimaryKey(editingContext(), "XTUser", currentRecord());			
		}
		return currentUser;
	}

	/**
	 * One-based row number for display: index 0 shows 1.
	 */
	public int currentCount() {
		return this.index + 1;
	}
	
	/**
	 * The membership change is saved first, and then the group's caches are cleared so later reads
	 * see it. Only then is the row removed from a copy of the display group's objects. This
	 * updates the list without fetching again.
	 */
	public WOActionResults removeFromGroup() {		
		XTUser user = currentUser();			
		selectedUsersGroup().removeFromUsersRelationship(user);
		editingContext().saveChanges();
		selectedUsersGroup().clearCaches();		
		NSMutableArray<NSDictionary<String, Object>> newRows = displayGroup.allObjects().mutableClone();
		newRows.removeObject(this.currentRecord);
		displayGroup.setObjectArray(newRows);
		return context().page();
	}
	
	public WOActionResults reloadAction() {
		return context().page();
	}
}
