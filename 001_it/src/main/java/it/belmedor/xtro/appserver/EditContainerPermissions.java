/*
 * Backs a page for editing who may use a container: the selected record is brought into the
 * component's editing context, individual users are added by ID and removed from its user list,
 * and user groups are linked to it or given privilege levels. Group lists and the current group's
 * privilege are fetched lazily and cached in fields, so the actions that change privileges also
 * update or drop these caches to keep the displayed choices in step. Privilege levels are the
 * integers 0, 50, 100 and 500, each shown through a localized label.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.appserver.ERXSession;
import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXQ;
import er.extensions.eof.ERXS;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTContainerGroupPrivilege;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.XTUsersGroup;
import it.belmedor.xtro.utilities.XtroProperties;

public class EditContainerPermissions extends ERXComponent {
	private XTContainer selectedRecord;
	/**
	 * @return the selectedRecord
	 */
	public XTContainer selectedRecord() {
		return selectedRecord;
	}

	/**
	 * @param selectedRecord the selectedRecord to set
	 */
	public void setSelectedRecord(XTContainer selectedRecord) {
		if(selectedRecord != null) {
			// The record is moved into editingContext() at the moment it is set, so an editing
			// context bound later does not move a record that was already stored.
			this.selectedRecord = selectedRecord.localInstanceIn(editingContext());
		}
		else {
			this.selectedRecord = null;			
		}
	}
	private EOEditingContext editingContext;

	public EditContainerPermissions(WOContext context) {
		super(context);
	}

	/**
	 * @return the editingContext
	 */
	public EOEditingContext editingContext() {
		if(editingContext == null) {
			// With no context bound, the session's default editing context is used and kept for
			// later calls.
			editingContext = session().defaultEditingContext();
		}
		return editingContext;
	}

	/**
	 * @param editingContext the editingContext to set
	 */
	public void setEditingContext(EOEditingContext editingContext) {
		this.editingContext = editingContext;
	}

	public int index;
	public String oddEvenClass() {
		// Row 0 gives "even", row 1 gives "odd", alternating from there.
		return index%2==0?"even":"odd";
	}
    public boolean bs3() {
      // The property defaults to false, so bs2() is true and rowClass() returns "row-fluid" unless
      // it is set.
      return XtroProperties.booleanForKeyWithDefault("it.weltelix.bs3",false);
    }
    public boolean bs2() {
      return !bs3();
    }
	
    public String rowClass() {
      return bs3()?"row":"row-fluid";
    }

	public boolean currentUsersGroupIsSelected() {
		if(currentUsersGroup() != null) {
			// The group is moved into the record's own editing context before the membership test,
			// since the relationship holds instances from that context.
			XTUsersGroup _currentUsersGroup = currentUsersGroup().localInstanceIn(selectedRecord().editingContext());
			
			return selectedRecord().usersGroups().contains(_currentUsersGroup);
		}
		return false;
	}
	public void setCurrentUsersGroupIsSelected(boolean currentUsersGroupIsSelected) {
		// Getter and setter form a two-way checkbox binding, where checking adds the current group
		// to the record and unchecking removes it.
		if(currentUsersGroupIsSelected) {
			selectedRecord().addToUsersGroupsRelationship(currentUsersGroup());
		}
		else {
			selectedRecord().removeFromUsersGroupsRelationship(currentUsersGroup());			
		}
	}
	
	private XTUser selectedUser;
	/**
	 * @return the selectedUser
	 */
	public XTUser selectedUser() {
		return selectedUser;
	}

	/**
	 * @param selectedUser the selectedUser to set
	 */
	public void setSelectedUser(XTUser selectedUser) {
		if(selectedUser != null) {
			// A null argument leaves the previously selected user in place.
			this.selectedUser = selectedUser.localInstanceIn(editingContext());
		}
	}
	
	public WOActionResults addSelectedUser() {
		if(selectedUserID() != null) {
			// The user is fetched in the record's editing context so it can be related to the
			// record directly; the ID is then cleared so the input starts empty.
			XTUser user = XTUser.fetchRequiredXTUser(selectedRecord().editingContext(), XTUser.ID_XT_USER.is(selectedUserID()));
			selectedRecord().addToTheUsersRelationship(user);
			setSelectedUserID(null);
		}
		return null;
	}

	public WOActionResults deleteCurrentUser() {
		selectedRecord().removeFromTheUsersRelationship(currentUser);
		return null;
	}
	private boolean embedScripts;
	/**
	 * @return the embedScripts
	 */
	public boolean embedScripts() {
		return embedScripts;
	}

	/**
	 * @param embedScripts the embedScripts to set
	 */
	public void setEmbedScripts(boolean embedScripts) {
		this.embedScripts = embedScripts;
	}

	public XTUser currentUser;
	private NSArray<XTUsersGroup> usersGroups;
	public NSArray<XTUsersGroup> usersGroups() {
		// Fetches groups whose editing flag is false; the result is cached, but when the fetch
		// returns null an empty array is returned and the fetch runs again on the next call.
		if(usersGroups == null) {			
			NSMutableDictionary<String,Object> queryBindings = new NSMutableDictionary<String,Object>();
			queryBindings.setObjectForKey(false, XTUsersGroup.FLAG_EDITING_KEY);			
			usersGroups = EOUtilities.objectsWithFetchSpecificationAndBindings(editingContext(), "XTUsersGroup", "searchUsersGroup", queryBindings);
		}
		if(usersGroups != null) {
			return usersGroups;
		}
		return new NSArray<XTUsersGroup>();
	}

	public boolean hasUsersgroups() {
		return usersGroups() != null && !usersGroups().isEmpty();
	}

	public boolean hasUsers() {
		return !selectedRecord().theUsers().isEmpty();
	}

	private XTUsersGroup selectedUserGroup;
	/**
	 * @return the selectedUserGroup
	 */
	public XTUsersGroup selectedUserGroup() {
		return selectedUserGroup;
	}

	/**
	 * @param selectedUserGroup the selectedUserGroup to set
	 */
	public void setSelectedUserGroup(XTUsersGroup selectedUserGroup) {
		this.selectedUserGroup = selectedUserGroup;
	}

	@Override
	public ERXSession session() {
		return (ERXSession) super.session();
	}
	public Integer currentInteger;
	public String privilegeDisplayString() {
		
		// Unboxing currentInteger requires a non-null value; any value outside the four known
		// levels, such as 75, gets the read label.
		switch(currentInteger) {
			case(0):
				return  session().localizer().localizedStringForKeyWithDefault(XTContainerGroupPrivilege.PrivilegeNoAccessKey);
			case(50):
				return  session().localizer().localizedStringForKeyWithDefault(XTContainerGroupPrivilege.PrivilegeReadKey); 
			case(100):
				return  session().localizer().localizedStringForKeyWithDefault(XTContainerGroupPrivilege.PrivilegeWriteKey);
			case(500):
				return  session().localizer().localizedStringForKeyWithDefault(XTContainerGroupPrivilege.PrivilegeAdminKey);
			default :
				return  session().localizer().localizedStringForKeyWithDefault(XTContainerGroupPrivilege.PrivilegeReadKey);				
		}
	}
	public XTContainerGroupPrivilege currentContainerPrivilege;

	public String currentPrivilegeDisplayString() {
		// Returns null when no privilege is bound or its flag is unset, so the page can show
		// nothing for it.
		if(currentContainerPrivilege != null && currentContainerPrivilege.flagPrivilege() != null) {
			switch(currentContainerPrivilege.flagPrivilege()) {
			case(0):
				return  session().localizer().localizedStringForKeyWithDefault(XTContainerGroupPrivilege.PrivilegeNoAccessKey);
			case(50):
				return  session().localizer().localizedStringForKeyWithDefault(XTContainerGroupPrivilege.PrivilegeReadKey); 
			case(100):
				return  session().localizer().localizedStringForKeyWithDefault(XTContainerGroupPrivilege.PrivilegeWriteKey);
			case(500):
				return  session().localizer().localizedStringForKeyWithDefault(XTContainerGroupPrivilege.PrivilegeAdminKey);
			default :
				return  session().localizer().localizedStringForKeyWithDefault(XTContainerGroupPrivilege.PrivilegeReadKey);				
			}
		}
		else {
			return null;
		}
	}
	
	/**
	 * The levels offered for a group are 50, 100 and 500; level 0 only appears through the display
	 * strings.
	 */
	public NSArray<Integer> usergroupPrivileges = new NSArray<Integer>(0,new Integer[] { 50, 100, 500 } );
	
	//Usato per nascondere i gruppi che hanno già dei privilegi definiti
	private NSMutableArray<XTUsersGroup> adminUsersGroups;
	private XTUsersGroup _currentUsersGroup;
	private XTContainerGroupPrivilege currentGroupPrivilege;
	public WOActionResults addPrivilege() {
		if(selectedUserGroup() != null) {
			if(adminUsersGroups != null) {				
				// Removing the group from the cached list hides it from the choice list at once,
				// without fetching again.
				adminUsersGroups.removeObject(selectedUserGroup());
			}
			XTContainer.AddUsersGroupPrivilege(selectedRecord(), selectedUserGroup());
		}
		return null;
	}

	public WOActionResults addPrivilegeForCurrentGroup() {
		if(currentUsersGroup() != null) {
			XTContainer.AddUsersGroupPrivilege(selectedRecord(), currentUsersGroup());
		}
		return null;
	}

	public WOActionResults deleteCurrentPrivilege() {
		// Only privileges tied to a group are deleted; the cache is then dropped so the next
		// adminUsersGroups() call fetches again and the group becomes selectable again.
		if(currentContainerPrivilege.theUsersGroup() != null) {
			XTContainer.DeleteUsersGroupPrivilege(currentContainerPrivilege);
			adminUsersGroups = null;
		}
		return null;
	}
	/**
	 * @return the currentUsersGroup
	 */
	public XTUsersGroup currentUsersGroup() {
		return _currentUsersGroup;
	}
	/**
	 * @param currentUsersGroup the currentUsersGroup to set
	 */
	public void setCurrentUsersGroup(XTUsersGroup currentUsersGroup) {
		this._currentUsersGroup = currentUsersGroup;
		// The cached privilege belongs to the previous group, so it is reset whenever a repetition
		// moves on to another group.
		currentGroupPrivilege = null;
 	}
	public WOActionResults inheritPrivilege() {
		// Removes the group's own privilege on the record; isCurrentPrivilegeLevel() then falls
		// back to the inherited entries for that group.
		XTContainer.DeletePrivilegeForUsersGroup(selectedRecord(), currentUsersGroup());
		return null;
	}
		
	public XTContainerGroupPrivilege currentGroupPrivilege() {
		if(currentGroupPrivilege == null) {
			// A null result is not cached, so the lookup repeats on each call while the group has
			// no privilege of its own.
			currentGroupPrivilege = XTContainer.UsersGroupPrivilege(selectedRecord(), currentUsersGroup());
		}
		return currentGroupPrivilege;
	}

	public boolean disablePrivilegeEditing() {
		return currentGroupPrivilege() == null;
	}
	public boolean isCurrentPrivilegeLevel() {
		if(currentGroupPrivilege() != null) {
			return currentGroupPrivilege().flagPrivilege().intValue() == currentInteger.intValue();
		}
		else {
			// With no own privilege, the first inherited entry for this group decides, e.g. an
			// inherited flag of 100 matches only when currentInteger is 100.
			NSArray<XTContainerGroupPrivilege> groupsPrivs = selectedRecord().theUsersGroupPrivilegesInherited();
			groupsPrivs = ERXQ.filtered(groupsPrivs, ERXQ.equals(XTContainerGroupPrivilege.THE_USERS_GROUP_KEY, currentUsersGroup()));
			if(groupsPrivs.count() > 0) {
				return groupsPrivs.objectAtIndex(0).flagPrivilege().intValue() == currentInteger.intValue(); 
			}
			else {
				return false;
			}
		}
	}
	public void setIsCurrentPrivilegeLevel(boolean val) {
		// Works as a radio binding: only the level set to true writes its value, and false is
		// ignored.
		if(val) {
			XTContainerGroupPrivilege g = null;
			g = XTContainer.AddUsersGroupPrivilege(selectedRecord(), currentUsersGroup());
			if(g != null) {
				g.setFlagPrivilege(currentInteger);
			}
		}
	}
	
	private NSArray<XTUsersGroup> allAdminUsersGroups;
	public NSArray<XTUsersGroup> allAdminUsersGroups() {
		if(allAdminUsersGroups == null) {			
			allAdminUsersGroups = XTUsersGroup.fetchXTUsersGroups(editingContext(), ERXQ.isTrue(XTUsersGroup.FLAG_EDITING_KEY), ERXS.ascInsensitives(XTUsersGroup.THE_NAME_KEY));
		}
		return allAdminUsersGroups;
	}
	public NSArray<XTUsersGroup> adminUsersGroups() {
		if(adminUsersGroups == null) {			
			NSMutableDictionary<String, Object> bindings = new NSMutableDictionary<String, Object>();
			bindings.setObjectForKey(true, XTUsersGroup.FLAG_EDITING_KEY);
			NSArray<XTUsersGroup> array = EOUtilities.objectsWithFetchSpecificationAndBindings(editingContext(), 
					"XTUsersGroup", "searchUsersGroup", bindings);
			// Starts from the groups whose editing flag is true and removes every group that
			// already holds a privilege on the record, so each group can get only one direct
			// privilege.
			adminUsersGroups = array != null ? array.mutableClone() : new NSMutableArray<>();			
			for(XTContainerGroupPrivilege priv : selectedRecord().theUsersGroupPrivileges()) {
				if(priv.theUsersGroup() != null)
					adminUsersGroups.removeObject(priv.theUsersGroup());
			}
		}
		return adminUsersGroups;
	}
	
	public boolean hasAdminUsersGroups() {
		return adminUsersGroups() != null && adminUsersGroups().count()>0; 
	} 
	
	/**
	 * @return true if the container is managed by users and it has no restrictions (no individual users or group of users)
	 */
	public boolean accessForAll() {
		return selectedRecord().userManaged() && !hasUsers() && !selectedRecord().hasUsersGroups();
	}
	private Integer selectedUserID;
	/**
	 * @return the selectedUserID
	 */
	public Integer selectedUserID() {
		return selectedUserID;
	}

	/**
	 * @param selectedUserID the selectedUserID to set
	 */
	public void setSelectedUserID(Integer selectedUserID) {
		this.selectedUserID = selectedUserID;
	}
}
