/*
 * Answers permission questions for one user, through key paths such as "Target.canRead" or through
 * canRead and canWrite, by finding the UI action for a target and privilege name and then the
 * valid privilege rows held by the user or any of the user's groups. Each answer is cached under
 * its "target.privilege" key, and notifications carrying the user's id clear or rebuild that
 * cache. A target/action pair not yet stored is created first, under a static lock shared by all
 * instances, so stored actions grow as the UI asks for them.
 */
package it.belmedor.xtro.utilities;

import com.webobjects.appserver.WOComponent;
import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOOrQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSNotification;
import com.webobjects.foundation.NSNotificationCenter;
import com.webobjects.foundation.NSSelector;

import er.extensions.eof.ERXEC;

import it.belmedor.xtro.XTUIAction;
import it.belmedor.xtro.XTUIPrivilege;
import it.belmedor.xtro.XTUITarget;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.XTUsersGroup;

import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

public class XTActionPrivileges extends NSDictionary {
	/**
	 * Privilege names used as the second key-path token; canRead and canWrite use the first two.
	 */
	static final String PRIV_READ   = "canRead";
	static final String PRIV_WRITE  = "canWrite";
	static final String PRIV_CREATE = "canCreate";
	static final String PRIV_DELETE = "canDelete";
	
	/**
	 * The user must already be saved, with an id and an editing context; groups and the
	 * user-or-groups qualifier are built here and rebuilt only by savedUserAfterEdit or
	 * changedGroups.
	 */
	public XTActionPrivileges(XTUser theUser) {
		user = theUser;
		ec=user.editingContext();
		if (ec==null || user.idXTUser()==null) {
			throw new IllegalArgumentException("UserValidator: cannot handle a User which has not yet been committed.");
		}
		groups = user.getTheUsersGroups();
		createUserAndGroupsQualifier();

		cache = new NSMutableDictionary<String, Boolean>();
		NSSelector<Object> clearCache, deleteCacheItem,
		savedUserAfterEdit, changedGroups;
		clearCache = new NSSelector<>(
				"clearCache", new Class[] {NSNotification.class});
		deleteCacheItem = new NSSelector<>(
				"deleteCacheItem", new Class[] {NSNotification.class});
		savedUserAfterEdit = new NSSelector<>(
				"savedUserAfterEdit", new Class[] {NSNotification.class});
		changedGroups = new NSSelector<>(
				"changedGroups", new Class[] {NSNotification.class});

		NSNotificationCenter nc = NSNotificationCenter.defaultCenter();
		Integer uId=user.idXTUser();
		// Observers are registered against this user's id, except deleteCacheItem whose object is
		// an array; each handler checks the id again before touching the cache.
		nc.addObserver(this, clearCache,         "clearCache",         uId);
		nc.addObserver(this, deleteCacheItem,    "deleteCacheItem",    null);
		nc.addObserver(this, savedUserAfterEdit, "savedUserAfterEdit", uId);
		nc.addObserver(this, changedGroups,      "changedGroups",      uId);
	}

	private static Logger log=Logger.getLogger(XTActionPrivileges.class);

	private XTUser user;
	private EOOrQualifier userAndGroupsQualifier;
	private NSArray<XTUsersGroup> groups;
	private NSMutableDictionary<String, Boolean> cache;
	private EOEditingContext ec;

	/**
	 * Empties the whole cache only when the notification's object equals this user's id, so every
	 * privilege is queried again on its next request.
	 */
	public void clearCache(NSNotification n) {
		if (user.idXTUser().equals(n.object())) {
			cache.removeAllObjects();
		}
	}

	/**
	 * Expects an Object array holding a user id first and a "target.privilege" key second; only
	 * that entry is dropped, and only for the matching user.
	 */
	public void deleteCacheItem(NSNotification n) {
		if (user.idXTUser().equals(((Object[])n.object())[0])) {
			cache.removeObjectForKey(((String)((Object[])n.object())[1]));
		}
	}

	/**
	 * Reloads the groups, rebuilds the qualifier and empties the cache, so membership changes show
	 * on the next lookup.
	 */
	public void savedUserAfterEdit(NSNotification n) {
		if (user.idXTUser().equals(n.object())) {
			groups = user.getTheUsersGroups();
			createUserAndGroupsQualifier();
			cache.removeAllObjects();
		}
	}

	public void changedGroups(NSNotification n) {
		savedUserAfterEdit(n);
	}


	/**
	 * Every key is treated as a key path, so valueForKey("Target.canRead") gives the same Boolean
	 * as valueForKeyPath.
	 */
	@Override
	public Boolean valueForKey(String key) {
		return valueForKeyPath(key);
	}


	/*
	 * this object doesn't accept changing privileges under us...
	 */
	public void takeValueForKey(Object value, String key) {
	}
	
	public void takeValueForKeyPath(Object value, String keyPath) {
	}


	/**
	 * canRead and canWrite use this to answer true before any lookup or action creation.
	 */
	public boolean isAdmin() {
		if (user.isSuperAdminUser() || user.isAdminUser()) {
			return true;
		}
		return false;
	}
	public boolean isSuperAdmin() { return user.isSuperAdminUser(); }

	public String userEmail() {
		return user.theEmail();
	}
	public String userId() {
		return user.theUsername();
	}
	
	/**
	 * Builds an OR of the user-id term and one term per group, so a row granted to the user or to
	 * any group matches; user 7 in groups 3 and 5 gives user=7 OR group=3 OR group=5, and with no
	 * groups only the user term.
	 */
	private void createUserAndGroupsQualifier() {
		EOQualifier q;
		q = EOQualifier.qualifierWithQualifierFormat(
				XTUIPrivilege.ID_XT_USER_KEY+"="+user.idXTUser(), null);
		NSMutableArray<EOQualifier> qArray = new NSMutableArray<>(q);
		if (groups==null || groups.count()==0) {
			userAndGroupsQualifier = new EOOrQualifier(qArray);
		} else {
			for (XTUsersGroup g : groups) {
				q = EOQualifier.qualifierWithQualifierFormat(
						XTUIPrivilege.ID_XT_USERS_GROUP_KEY+"="+g.idXTUsersGroup(), null);
				qArray.add(q);
			}
			userAndGroupsQualifier = new EOOrQualifier(qArray);
		}
	}


	/**
	 * @see com.webobjects.foundation.NSKeyValueCodingAdditions#valueForKeyPath(java.lang.String)
	 */
	@Override
	public Boolean valueForKeyPath(String keyPath) {
		// Takes the static lock, so action creation is serialized across all instances; the
		// finally releases it on every return.
		LockActionCreation.lock();
		try {
			boolean negate=false;
			log.debug("requested keyPath: "+keyPath);

			if (keyPath==null) {
				log.error("ERROR in valueForKeyPath(String keyPath): null keyPath");
				return false;
			} else {
				// Example: "XTProductEditor.canWrite.negate" gives target XTProductEditor,
				// privilege canWrite and negate true; one token returns false, a third token other
				// than negate is logged and ignored, and with four or more tokens everything after
				// the second is ignored without a log.
				String [] tokens = keyPath.split("\\.");
				if (tokens.length < 2) {
					log.error("ERROR in valueForKeyPath(String keyPath): malformed keypath (less than two '.' separated tokens)");
					return false;
				}
				String requestedTarget=tokens[0];
				String requestedPriv=tokens[1];

				if (tokens.length==3) {
					if (tokens[2].equals("negate")) {
						negate=true;
					} else {
						log.error("ERROR in valueForKeyPath(String keyPath): third key of keyPath, if present, must be 'negate'");
					}
				}
				log.debug("Requested target: "+requestedTarget);
				log.debug("Requested requestedPriv: "+requestedPriv);
				return getPrivilege(requestedTarget, requestedPriv, negate);
			}
		} finally {
			LockActionCreation.unlock();
		}
	}

	/**
	 * Lazily built "targetName.actionName" keys of all stored actions, shared by every instance;
	 * getPrivilege sets it to null after creating an action so the next call refetches it.
	 */
	private static NSMutableArray<String> _ExistingAction = null;

	/**
	 * Held around each getPrivilege call; being reentrant, a thread already holding it can call
	 * canRead or valueForKeyPath again without blocking.
	 */
	public static final ReentrantLock LockActionCreation = new ReentrantLock();

	private static synchronized NSMutableArray<String> ExistingActionKeys() {
		if (_ExistingAction == null) {
			_ExistingAction = new NSMutableArray<>();
			// A separate editing context, disposed after the fetch, keeps the user's context
			// untouched.
			EOEditingContext editingContext = ERXEC.newEditingContext();
			NSArray<XTUIAction> actions = XTUIAction.fetchAllXTUIActions(editingContext,null);
			for (XTUIAction action : actions) {
				_ExistingAction.addObject(((action.theUITarget().theName()) + "." + action.theName()));
			}
			editingContext.dispose();
		}
		return _ExistingAction;
	}


	private synchronized boolean getPrivilege(String requestedTarget,String requestedPriv,boolean negate) {
		log.debug("requested target: "+requestedTarget);
		log.debug("requested privilege: "+requestedPriv);
		log.debug("requested should negate: "+negate);

		String privilegeKey = requestedTarget+"."+requestedPriv;
		// A key missing from the list means the action is not stored; it is created in a temporary
		// context, reusing the target of that name if found, and saved at once.
		boolean createPrivilege = !ExistingActionKeys().contains(privilegeKey);
		if (createPrivilege) {
			log.debug("creating privilege: "+privilegeKey);
			EOEditingContext currentEditingContext = ERXEC.newEditingContext();

			XTUITarget newTarget = XTUITarget.fetchXTUITarget(currentEditingContext,
					XTUITarget.THE_NAME_KEY, requestedTarget);

			if (newTarget == null) {
				newTarget = new XTUITarget();
				currentEditingContext.insertObject(newTarget);
				newTarget.setTheName(requestedTarget);
				// Only a target named XTContainerEditor gets the editor flag.
				newTarget.setFlagForEditor(requestedTarget.equals("XTContainerEditor"));

			}

			// Create new Action
			XTUIAction newAction = new XTUIAction();
			currentEditingContext.insertObject(newAction);
			newAction.setTheName(requestedPriv);
			newAction.setTheUITargetRelationship(newTarget);

			currentEditingContext.saveChanges();
			// Clearing undo actions and disposing releases the temporary context; nulling
			// _ExistingAction makes the next lookup include the new action.
			currentEditingContext.undoManager().removeAllActions();
			currentEditingContext.dispose();
			currentEditingContext = null;
			_ExistingAction = null;
		}


		// Super admins skip the cache and the query: the answer is true, or false when negated.
		if (isSuperAdmin()) { return !negate; }

		// Cached values are stored unnegated, so negation is applied on each read.
		Boolean o = cache.objectForKey(privilegeKey);
		if (o!=null) {
			log.debug("cached value: "+o);
			if (negate) {
				return !o;
			}
			return o;
		}
		
		// Target and action are read through the user's editing context; if either is missing the
		// result is false and nothing is cached.
		XTUITarget target = 
			XTUITarget.fetchXTUITarget(ec, XTUITarget.THE_NAME_KEY, requestedTarget);

		XTUIAction action = null;
		if (target!=null) {
			// the privilege name is bound as an argument, not spliced into the format
			EOQualifier privQualifier = EOQualifier.qualifierWithQualifierFormat(XTUIAction.ID_XT_TARGET_KEY + " = " + target.idXTTarget() + " AND " + XTUIAction.THE_NAME_KEY + " = %@", new NSArray<Object>(requestedPriv));
			log.debug(privQualifier);
			action = XTUIAction.fetchXTUIAction(ec, privQualifier);
		}
		if (action != null) {
			log.debug("action: "+action);

			// Rows must belong to this action, have the valid flag set to true, and belong to the
			// user or one of the groups.
			EOQualifier actionQualifier=EOQualifier.qualifierWithQualifierFormat(XTUIPrivilege.ID_XT_ACTION_KEY+" = "+action.idXTAction(),null);

			Object [] ob ={XTUIPrivilege.FLAG_VALID_KEY,true};
			EOQualifier canDoQualifier=EOQualifier.qualifierWithQualifierFormat("%@ = %@",new NSArray<>(ob));
			NSArray<EOQualifier> qualifArray=new NSArray<>(actionQualifier,
					new EOQualifier[]{canDoQualifier,userAndGroupsQualifier});

			EOAndQualifier globalQual =new EOAndQualifier(qualifArray);

			log.debug("qualifArray: "+qualifArray);

			NSArray<XTUIPrivilege> pftArray = XTUIPrivilege.fetchXTUIPrivileges(ec, globalQual, null);
			log.debug("pftArray: "+pftArray);

			// No matching row caches false, which the negated form reports as true.
			if (pftArray==null || pftArray.count()==0) {
				cache.setObjectForKey(false, requestedTarget+"."+requestedPriv);
				return negate;
			}
			// The qualifier admits only rows whose flag is true, so the first row's flag caches
			// true.
			boolean b=pftArray.objectAtIndex(0).flagValid();
			cache.setObjectForKey(b, requestedTarget+"."+requestedPriv);
			if (negate) {
				return !b;
			}
			return b;
		}
		return false;

	}

	/**
	 * Compares by id, so another object for the same user record still matches; null gives false.
	 */
	public boolean isCurrentUser(XTUser userToCheck) {
		if (userToCheck == null)  {
			return false;
		}
		if (user.idXTUser().equals(userToCheck.idXTUser())) {
			return true;
		}
		return false;
	}

	/**
	 * Admins return before the lock is taken, so for them no missing action is created; others go
	 * through getPrivilege with canRead and no negation.
	 */
	public boolean canRead(String featureName) {
		if (isAdmin()) {
			return true;
		}
		LockActionCreation.lock();
		try {
			return getPrivilege(featureName, PRIV_READ, false);
		} finally {
			LockActionCreation.unlock();
		}
	}
	
	/**
	 * A class is checked by its simple name, so a page class XTHome checks "XTHome.canRead".
	 */
	public boolean canRead(Class featureClass) {
		return canRead(featureClass.getSimpleName());
	}

	public boolean cannotRead(String featureName) {
		return !canRead(featureName);
	}
	
	public boolean cannotRead(Class featureClass) {
		return !canRead(featureClass.getSimpleName());
	}

	public boolean canWrite(String featureName) {
		if (isAdmin()) {
			return true;
		}
		LockActionCreation.lock();
		try {
			return getPrivilege(featureName, PRIV_WRITE, false);
		} finally {
			LockActionCreation.unlock();
		}
	}
	
	public boolean canWrite(Class featureClass) {
		return canWrite(featureClass.getSimpleName());
	}
	
	public boolean cannotWrite(String featureName) {
		return !canWrite(featureName);
	}
	
	public boolean cannotWrite(Class featureClass) {
		return !canWrite(featureClass.getSimpleName());
	}
	
	/**
	 * The page's simple class name is the target; a denied read throws with returnPage and a
	 * message naming the page and the username.
	 */
	public void exceptionIfCannotReadPage(WOComponent featurePage, WOComponent returnPage) {
		if (!canRead(featurePage.getClass().getSimpleName())) {
			throw new XTWrongUserRightsExceptionn(
					"Tentativo di accedere a pagina non autorizzata (" +
					featurePage.getClass().getSimpleName() + 
					") da parte dell'utente " + 
					userId(), returnPage);
		}
	}
	
}
