/*
 * Edits a user's membership in the current site's manual user groups and lets the user unsubscribe
 * from the newsletter. The group list is fetched once for vwsite's name, leaving out smart and
 * editing groups, and is sorted by smart flag and then by name ignoring case; createGroupAction
 * clears that cache so a new group shows. A checkbox getter/setter pair maps each group row onto
 * the user's relationship, and saveChangesAction persists it.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.XTUsersGroup;
import it.belmedor.xtro.vw.eo.VWUnsubscription;

public class BEEditUser extends BEBaseComponent {
	
	
	public XTUser currentRecord;
	public BEEditUser(WOContext context) {
        super(context);
    }

	public WOActionResults saveChangesAction() {
		editingContext().saveChanges();
		return null;
	}
	
	private NSArray<XTUsersGroup> theUsersGroups;
	public NSArray<XTUsersGroup> theUsersGroups() {
		if(this.theUsersGroups==null) {
			theUsersGroups = XTUsersGroup.fetchXTUsersGroups(editingContext(), 
					XTUsersGroup.THE_SITEKEY.is(vwsite().theName()).and(XTUsersGroup.FLAG_SMART_GROUP.isFalse(), XTUsersGroup.FLAG_EDITING.isFalse())
					,XTUsersGroup.FLAG_SMART_GROUP.asc().then(XTUsersGroup.THE_NAME.ascInsensitive()));
		}
		return this.theUsersGroups;
	}

	public String groupName = null;
	/**
	 * The group is saved first and then added to the user; that relationship change stays unsaved
	 * until a later save.
	 */
	public WOActionResults createGroupAction() {
		XTUsersGroup ug = XTUsersGroup.createXTUsersGroup(editingContext());
		ug.setTheName(groupName);
		ug.setTheSitekey(vwsite().theName());
		ug.setFlagSmartGroup(false);
		editingContext().saveChanges();
		currentRecord.addToUsersGroupsRelationship(ug);
		groupName = null;
		this.theUsersGroups = null;
		return null;
	}
	
	public XTUsersGroup currentUsergroup;
	public boolean currentUsergroupChecked() {
		return currentRecord.usersGroups().contains(currentUsergroup);
	}
	
	/**
	 * Adding is guarded against duplicates; unchecking calls remove even if the user isn't in the
	 * group.
	 */
	public void setCurrentUsergroupChecked(boolean currentUsergroupChecked) {
		if(currentUsergroupChecked) {
			if(!currentRecord.usersGroups().contains(currentUsergroup)) {
				currentRecord.addToUsersGroupsRelationship(currentUsergroup);
			}
		} else {
			currentRecord.removeFromUsersGroupsRelationship(currentUsergroup);
		}
	}
	
	/**
	 * The unsubscription record is keyed by username or, when that is null, by email and
	 * extraField019 joined with "-", e.g. "x" and "7" give "x-7". It saves and goes back.
	 */
	public WOActionResults unsubscribeAction() {
		this.currentRecord.setFlagSubscribeNewsletter(false);
		String username = this.currentRecord.theUsername();
		if(username == null) {
			username = this.currentRecord.theEmail() + "-" + this.currentRecord.extraField019();
		}
		VWUnsubscription.createVWUnsubscription(editingContext(), username);
		editingContext().saveChanges();
		return gotoPreviousPage();
	}
}
