/*
 * Models a UI action that belongs to a UI target, and finds or creates the privilege record
 * linking the action to a user or a users group. Each lookup fetches in the action's own editing
 * context while holding one shared static lock. On a miss it builds the privilege in a fresh
 * editing context, saves it there, and returns a copy local to the caller's context. The action's
 * localization key is the target's key with the action name appended.
 */
package it.belmedor.xtro;

import com.webobjects.appserver.WOComponent;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;

import er.extensions.eof.ERXEC;
import er.extensions.qualifiers.ERXAndQualifier;

import java.util.NoSuchElementException;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

public class XTUIAction extends _XTUIAction {
	private static Logger log = Logger.getLogger(XTUIAction.class);

	public static XTUIAction createXTUIAction(EOEditingContext editingContext) {
		XTUIAction eo = (XTUIAction) EOUtilities.createAndInsertInstance(editingContext, "XTUIAction");
		return eo;
	}

	/**
	 * One lock shared by both theUIPrivilege overloads and held across fetch, create and save.
	 * Within one JVM, two threads asking for the same user or group and action therefore cannot
	 * both miss the fetch and insert duplicate privileges.
	 */
	public static final ReentrantLock LockPrivilegeCreation = new ReentrantLock();

	public static NSArray<EOSortOrdering> sortOrderings() {
			return new NSArray<EOSortOrdering>(new EOSortOrdering[] { EOSortOrdering.sortOrderingWithKey(XTUIAction.THE_NAME_KEY, EOSortOrdering.CompareAscending) });
	 }
	public static EOQualifier qualifier() {
		// Matches only actions whose name is not null.
		return new EOKeyValueQualifier(XTUIAction.THE_NAME_KEY, EOQualifier.QualifierOperatorNotEqual, WOComponent.NullValue);
	}

	public String theNameToLocalize() {
		// Joins the owning target's localization key and this action's name with a dot.
		return theUITarget().theNameToLocalize()+"."+theName();
	}

	public XTUIPrivilege theUIPrivilege(XTUser user) {
		// Rebinds the user to this action's editing context so that both objects in the qualifier
		// come from the same context.
		user = user.localInstanceIn(editingContext());

		ERXAndQualifier qualifier = new ERXAndQualifier(new NSArray<EOKeyValueQualifier>(new EOKeyValueQualifier(XTUIPrivilege.THE_USER_KEY, EOQualifier.QualifierOperatorEqual, user)));
		qualifier = qualifier.and(new EOQualifier[]{new EOKeyValueQualifier(XTUIPrivilege.THE_UI_ACTION_KEY, EOQualifier.QualifierOperatorEqual, this)});
		// The lock is taken only after the qualifier is built; the finally block releases it on
		// every path, including a normal return and a failed save.
		LockPrivilegeCreation.lock();
		try {
			// When no privilege matches, this throws NoSuchElementException, and the catch block
			// below turns that miss into creating a privilege.
			return XTUIPrivilege.fetchRequiredXTUIPrivilege(editingContext(), qualifier);
		} catch (java.util.NoSuchElementException e) {
			// The separate editing context means the save below commits only the new privilege,
			// not unsaved changes in the caller's context.
			EOEditingContext ec = ERXEC.newEditingContext();
			// The fetch spec had no results, so create a new privilege object
			XTUIAction action = localInstanceIn(ec);
			XTUIPrivilege privilege = action.createTheUIPrivilegesRelationship();
			
			String target = theUITarget().theName();
			// Targets named "tabs" or "languages", in any letter case, grant a new privilege as
			// valid by default; every other target starts with it invalid.
			if (target.equalsIgnoreCase("tabs") || target.equalsIgnoreCase("languages")) {
				privilege.setFlagValid(true);
			} else {
				privilege.setFlagValid(false);
			}
			privilege.setTheUserRelationship(user.localInstanceIn(ec));
			try {
				ec.saveChanges();
				// After the save the privilege has a permanent global ID, which lets it be faulted
				// into the caller's editing context.
				privilege = privilege.localInstanceIn(editingContext());
			} finally {
				// Disposal runs even if saveChanges throws; the exception then propagates out
				// after the outer finally unlocks.
				ec.dispose(); ec = null;
			}
			return privilege;
		} finally {
			LockPrivilegeCreation.unlock();
		}
	}
	
	/**
	 * Works the same as the user overload, but matches and assigns the users group and logs both
	 * the lookup and any creation.
	 */
	public XTUIPrivilege theUIPrivilege(XTUsersGroup group) {
		group = group.localInstanceIn(editingContext());
		ERXAndQualifier qualifier = new ERXAndQualifier(new NSArray<EOKeyValueQualifier>(new EOKeyValueQualifier(XTUIPrivilege.THE_USERS_GROUP_KEY, EOQualifier.QualifierOperatorEqual, group)));
		qualifier = qualifier.and(new EOQualifier[]{new EOKeyValueQualifier(XTUIPrivilege.THE_UI_ACTION_KEY, EOQualifier.QualifierOperatorEqual, this)});
		LockPrivilegeCreation.lock();
		try {
			log.info("looking for privilege of action: " + theName() +" for group: " + group.theName());
			return XTUIPrivilege.fetchRequiredXTUIPrivilege(editingContext(), qualifier);
		} catch (java.util.NoSuchElementException e) {
			log.info("creating privilege for action: " + theName() +" for group: " + group.theName());
			EOEditingContext ec = ERXEC.newEditingContext();
			// The fetch spec had no results, so create a new privilege object
			XTUIAction action = localInstanceIn(ec);
			XTUIPrivilege privilege = action.createTheUIPrivilegesRelationship();
			
			String target = theUITarget().theName();
			if (target.equalsIgnoreCase("tabs") || target.equalsIgnoreCase("languages")) {
				privilege.setFlagValid(true);
			} else {
				privilege.setFlagValid(false);
			}
			privilege.setTheUsersGroupRelationship(group.localInstanceIn(ec));
			try {
				ec.saveChanges();
				privilege = privilege.localInstanceIn(editingContext());
			} finally {
				ec.dispose(); ec = null;
			}
			return privilege;
		} finally {
			LockPrivilegeCreation.unlock();
		}
	}

	
}
