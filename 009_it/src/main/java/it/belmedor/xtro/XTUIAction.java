/*
 * Represents a UI action under a target, and finds or creates on demand the privilege linking it
 * to one user or one group. Both privilege lookups move the principal into this action's editing
 * context, build an AND qualifier on principal and action, and fetch under a static lock shared by
 * every instance. When the fetch fails, a privilege is built and saved in a new editing context,
 * copied back into this action's context, and the temporary context is disposed.
 */
package it.belmedor.xtro;

import com.webobjects.appserver.WOComponent;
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

	// sort orderings
	public static NSArray<EOSortOrdering> sortOrderings() {
		return new NSArray<EOSortOrdering>(new EOSortOrdering(THE_NAME_KEY,EOSortOrdering.CompareAscending));
	}

	// qualifier
	public static EOQualifier qualifier() {
		// Comparing against the NullValue marker keeps only actions whose name is set.
		EOQualifier lQualifierName = new EOKeyValueQualifier(THE_NAME_KEY,EOQualifier.QualifierOperatorNotEqual, WOComponent.NullValue);
		return lQualifierName;
	}


	public String theNameToLocalize() {
		// Appends the action name to the target's key; a target "pages" and an action "edit" give
		// "it.belmedor.xtro.privilege.pages.edit".
		return theUITarget().theNameToLocalize() + "." + this.theName();
	}

	public XTUIPrivilege theUIPrivilege(XTUser user) {
		// The user must live in this action's editing context so that the qualifier compares
		// objects from one context.
		user = user.localInstanceIn(editingContext());
		ERXAndQualifier qualifier = new ERXAndQualifier(new NSArray<EOKeyValueQualifier>(
				new EOKeyValueQualifier(XTUIPrivilege.THE_USER_KEY, EOQualifier.QualifierOperatorEqual,user)));
		qualifier = qualifier.and(new EOQualifier[] {new EOKeyValueQualifier(XTUIPrivilege.THE_UI_ACTION_KEY, EOQualifier.QualifierOperatorEqual, this)});

		XTUIPrivilege p = null;
		// Holding the lock across fetch and creation stops two threads from both missing the fetch
		// and saving two privileges for the same pair.
		LockPrivilegeCreation.lock();
		try {
			p = XTUIPrivilege.fetchRequiredXTUIPrivilege(editingContext(), qualifier);
		} catch (NoSuchElementException e) {
			// Creating in a fresh context means saveChanges commits only the new privilege, not
			// other pending edits in this action's context.
			EOEditingContext ec =ERXEC.newEditingContext();
			XTUIAction a =this.localInstanceIn(ec);
			XTUIPrivilege privilegeObj = a.createTheUIPrivilegesRelationship();
			String targetName = this.theUITarget().theName();
			// Only targets named "tabs" or "languages", in any case, get a valid privilege by
			// default; every other target starts invalid.
			if (targetName.equalsIgnoreCase("tabs") || targetName.equalsIgnoreCase("languages"))
				privilegeObj.setFlagValid(true);
			else
				privilegeObj.setFlagValid(false);
			privilegeObj.setTheUserRelationship(user.localInstanceIn(ec));
			ec.saveChanges();
			p=privilegeObj.localInstanceIn(editingContext());
			ec.dispose();
			ec=null;
			return p;
		} finally {
			LockPrivilegeCreation.unlock();
		}
		return p;
	}

	public XTUIPrivilege theUIPrivilege(XTUsersGroup group) {
		group = group.localInstanceIn(editingContext());
		ERXAndQualifier qualifier = new ERXAndQualifier(new NSArray<EOKeyValueQualifier>(
				new EOKeyValueQualifier(XTUIPrivilege.THE_USERS_GROUP_KEY, EOQualifier.QualifierOperatorEqual,group)));
		qualifier = qualifier.and(new EOQualifier[] {
				new EOKeyValueQualifier(XTUIPrivilege.THE_UI_ACTION_KEY,EOQualifier.QualifierOperatorEqual, this )});
		
		XTUIPrivilege p=null;
		LockPrivilegeCreation.lock();
		try {
			log.info("looking for privilege of action: "+this.theName()+" for group: " + group.theName());
			p = XTUIPrivilege.fetchRequiredXTUIPrivilege(this.editingContext(), qualifier);
		} catch (NoSuchElementException e) {
			log.info("creating privilege for action: "+this.theName()+" for group: " + group.theName());
			EOEditingContext ec = ERXEC.newEditingContext();
			XTUIAction a = this.localInstanceIn(ec);
			XTUIPrivilege privilegeObj = a.createTheUIPrivilegesRelationship();
			String targetName = this.theUITarget().theName();
			if (targetName.equalsIgnoreCase("tabs") || targetName.equalsIgnoreCase("languages"))
				privilegeObj.setFlagValid(true);
			else
				privilegeObj.setFlagValid(false);
			privilegeObj.setTheUsersGroupRelationship(group.localInstanceIn(ec));
			ec.saveChanges();
			p=privilegeObj.localInstanceIn(editingContext());
			ec.dispose();
			ec = null;
			return p;
		} finally { 
			LockPrivilegeCreation.unlock();
		}
		return p;
	}

	/**
	 * One lock for all actions and both overloads, so user and group privilege creation are
	 * serialized together.
	 */
	public static final ReentrantLock LockPrivilegeCreation = new ReentrantLock();

}
