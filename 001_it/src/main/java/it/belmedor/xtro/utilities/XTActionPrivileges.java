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

import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

/**
 * Read-only privilege checker for one user, exposed through key-value coding. Keys take the form
 * "Target.Privilege" or "Target.Privilege.negate".
 */
public class XTActionPrivileges extends NSDictionary {
	
	final static String PRIV_READ   = "canRead";
	final static String PRIV_WRITE  = "canWrite";
	final static String PRIV_CREATE = "canCreate";
	final static String PRIV_DELETE = "canDelete";

    /**
     * Creates a new validator object for checking user access rights to features
     * managed by your application. This object is declared to extend
     * {@link NSDictionary}, allowing it to be mounted in an
     * {@link NSKeyValueCoding} hierarchy and SO that it conveniently
     * implements the {@link #valueForKey(String)} method.
     * 
     * @param theUser
     */
    public XTActionPrivileges(XTUser theUser) {
    	super();
    	
    	user = theUser;
    	ec = user.editingContext();
        
        // The user's id is needed later as the notification object and inside the privilege
        // qualifiers, so an uncommitted user is rejected.
        if (ec == null || user.idXTUser() == null)
            throw new IllegalArgumentException(
                    "UserValidator: cannot handle a User which has not yet been committed.");
        
        // Groups must be loaded before the qualifier is built, because the qualifier reads them.
        groups = user.getTheUsersGroups();
        
        this.createUserAndGroupsQualifier();
        cache = new NSMutableDictionary();

        NSSelector<Object> clearCache = new NSSelector<Object>("clearCache", new Class[] {NSNotification.class});
        NSSelector<Object> deleteCacheItem  = new NSSelector<Object>("deleteCacheItem", new Class[] {NSNotification.class});
        
        NSSelector<Object> savedUserAfterEdit  = new NSSelector<Object>("savedUserAfterEdit", new Class[] {NSNotification.class});
        NSSelector<Object> changedGroups  = new NSSelector<Object>("changedGroups", new Class[] {NSNotification.class});
        
        NSNotificationCenter nc = NSNotificationCenter.defaultCenter(); 
        
        // Observers are registered with the user's id as the notification object, except
        // deleteCacheItem, whose object is an array. Each handler also compares the id itself before acting.
        Integer uId = user.idXTUser();
        nc.addObserver(this, clearCache, "clearCache", uId);
        nc.addObserver(this, deleteCacheItem, "deleteCacheItem", null);
        nc.addObserver(this, savedUserAfterEdit, "savedUserAfterEdit", uId);
        nc.addObserver(this, changedGroups, "changedGroups", uId);
   }
    
    private static Logger log = Logger.getLogger(XTActionPrivileges.class);
    
    /**
     * User object to which this UserValidator refers, as passed in the
     * constructor.
     */
    private XTUser user;

    /**
     * Cached qualifier for looking up privileges for either this user or the
     * groups to which this user belongs.
     */
    private EOOrQualifier userAndGroupsQualifier;

    /**
     * Cache of this user's group objects
     */
    private NSArray<XTUsersGroup> groups;

    /**
     * Cache of this user's privileges (for advantages in performance).
     */
    private NSMutableDictionary<String,Boolean> cache;

    /**
     * EditingContext of this validator object. It is assumed to be the same EC
     * under which the user object has been fetched.
     */
    private EOEditingContext ec;
    
    public synchronized void clearCache(NSNotification n)
    {
    	if (Objects.equals((Integer)n.object(), user.idXTUser())) cache.removeAllObjects();
    }
    
    public synchronized void deleteCacheItem(NSNotification n)
    {
    	// the notification object is {userId, cacheKey}
    	if (n.object() instanceof Object[] && Objects.equals((Integer)((Object[])n.object())[0], user.idXTUser()))
    		cache.removeObjectForKey((String)((Object[])n.object())[1]);
    }

    public synchronized void savedUserAfterEdit(NSNotification n)  	{
    	Integer ne = (Integer)n.object();
    	if (Objects.equals(ne, user.idXTUser())) {
    		// Cached answers depend on the group list, so the groups, the qualifier and the cache
    		// are all refreshed together.
    		groups = user.getTheUsersGroups();
    		createUserAndGroupsQualifier();
    		cache.removeAllObjects();
    	}
    }
    
    public void changedGroups(NSNotification n) {
    	savedUserAfterEdit(n);
    }
    
    /**
     * Sends plain KVC lookups such as "Target.Read" to the privilege check instead of to the
     * dictionary contents.
     */
    public Boolean valueForKey(String key) {
    	return this.valueForKeyPath(key);
    }

    /**
     * Writes through KVC are ignored, which keeps this dictionary read-only.
     */
    public void takeValueForKey(Object value, String key) { // do nothing
    }
    
    public void takeValueForKeyPath(Object value, String keyPath) { // do nothing
    }
    
     
    public boolean isAdmin() {
    	// Super admins also count as admins.
    	return user.isSuperAdminUser() || user.isAdminUser();
    }
    
    public boolean isSuperAdmin() {
    	return user.isSuperAdminUser();
    }
    
    public String userEmail() {
    	return user.theEmail();
    }
    
    public String userId() {
    	return user.theUsername();
    }

    /**
     * Initializes the cached qualifier for looking up privileges for either
     * this user's objects or his groups' objects.
     */
    private void createUserAndGroupsQualifier() {
        EOQualifier q = EOQualifier.qualifierWithQualifierFormat(
                XTUIPrivilege.ID_XT_USER_KEY + "=" + user.idXTUser(), null);
        NSMutableArray<EOQualifier> qArray = new NSMutableArray<EOQualifier>(q);
        // Both branches build the same OR. With no groups it holds only the user clause.
        if (groups != null && groups.count() != 0) {
            for (XTUsersGroup g : groups) {
                q = EOQualifier.qualifierWithQualifierFormat(
                        XTUIPrivilege.ID_XT_USERS_GROUP_KEY + "=" + g.idXTUsersGroup(), null);
                qArray.add(q);
            }
            userAndGroupsQualifier = new EOOrQualifier(qArray);
        }
        else { // The user only (no qualifier for any group)
        	userAndGroupsQualifier = new EOOrQualifier(qArray);
        }
    }
    
    /**
     * Returns a Boolean object which is <code>true</code> if a certain action
     * is allowed for a given user, and <code>false</code> otherwise.
     * 
     * <p>
     * The argument <code>keyPath</code> must be in the form of <code>action.subaction</code>.
     * The following instructions check if the given user has the privilege
     * "Read" on the target "Action".
     * <p>
     * <code>
     * <br>XTActionPrivileges uv = new XTActionPrivileges(user);
     * <br>Boolean canRead = (Boolean)uv.valueForKey("Action.Read");
     * </code>
     * <p>
     * For super admin users this method returns <code>true</code> unless the keypath ends with \'.negate\'
     * @param keyPath A string with the action and subaction to be tested.
     * 
     * @return <code>true</code> if the privilege is granted;
     * <code>false</code> otherwise.
     * 
     * @see XTActionPrivileges
     */
    
    public Boolean valueForKeyPath(String keyPath) {
    	boolean negate = false;
    	// This static lock is shared by every instance. It is held across the whole lookup,
    	// including any creation of actions.
    	LockActionCreation.lock();
    	try {
    		log.debug("requested keyPath: " + keyPath);

			if (keyPath == null) {
				log.error("ERROR in valueForKeyPath(String keyPath): null keyPath");
				return false;
			}

			// Splits on a literal dot, so "Action.Read.negate" gives three tokens. A fourth or
			// later token is ignored.
			String[] tokens = keyPath.split("\\.");
			if (tokens.length < 2) {
				log.error("ERROR in valueForKeyPath(String keyPath): malformed keypath (less than two '.' separated tokens)");
				return false;
			}

			String requestedTarget = tokens[0];
			String requestedPriv = tokens[1];
			if (tokens.length == 3) {
				if (tokens[2].equals("negate")) {
					negate = true;
				} else {
					// The lookup still goes ahead, just without negation.
					log.error("ERROR in valueForKeyPath(String keyPath): third key of keyPath, if present, must be 'negate'");
				}
			}
			log.debug("Requested target: " + requestedTarget); 
			log.debug("Requested requestedPriv: " + requestedPriv); 
			return getPrivilege(requestedTarget,requestedPriv, negate);
		} finally {
			LockActionCreation.unlock();
		}
    }
    
    /**
     * Names of known actions as "Target.Action" strings. It is set back to null after an action is
     * created so the next call fetches it again.
     */
    private static NSMutableArray<String> _ExistingAction = null;
    public static final ReentrantLock LockActionCreation = new ReentrantLock();
    
    private static synchronized NSMutableArray<String> ExistingActionKeys() {
    	if (_ExistingAction == null) {
    		_ExistingAction =  new NSMutableArray<String>();
    		    		
			// Uses a separate editing context, disposed after the fetch, so the user's context is
			// left untouched.
			EOEditingContext editingContext = ERXEC.newEditingContext();
			NSArray<XTUIAction> actions = XTUIAction.fetchAllXTUIActions(editingContext, null);
			for(XTUIAction action: actions) {
				_ExistingAction.addObject(action.theUITarget().theName() + "." + action.theName());
			}
			editingContext.dispose();
    	}  	
    	return _ExistingAction;
    }
    
    private synchronized boolean getPrivilege(String requestedTarget, String requestedPriv, boolean negate) {
    	
    	log.debug("requested target: " + requestedTarget);
		log.debug("requested privilege: " + requestedPriv); 
		log.debug("requested should negate: " + negate);
		
		String privilegeKey = requestedTarget + "." + requestedPriv;
		// A key that has never been asked for is saved as a new action, and as a new target if
		// needed. Every key queried therefore ends up stored.
		synchronized (XTActionPrivileges.class) {
		boolean createPrivilege = !ExistingActionKeys().contains(privilegeKey);
		if (createPrivilege) { // create the privilege...
			log.debug("creating privilege: " + privilegeKey); 
			EOEditingContext currentEditingContext = ERXEC.newEditingContext();
						
			XTUITarget newTarget = XTUITarget.fetchXTUITarget(currentEditingContext, XTUITarget.THE_NAME_KEY, requestedTarget);
			if (newTarget == null) {
				newTarget = XTUITarget.createXTUITarget(currentEditingContext);
				newTarget.setTheName(requestedTarget);
				// The editor flag is set only for the target named "XTContainerEditor".
				newTarget.setFlagForEditor(requestedTarget.equals("XTContainerEditor"));
			}
			XTUIAction newAction = XTUIAction.createXTUIAction(currentEditingContext);
			newAction.setTheName(requestedPriv);
			newAction.setTheUITargetRelationship(newTarget);
			currentEditingContext.saveChanges();
			currentEditingContext.undoManager().removeAllActions();
			currentEditingContext.dispose();
			currentEditingContext = null;
			// Drops the name list so it includes the action just saved.
			_ExistingAction = null;
		}
		}
		
		// Super admins skip both the cache and the lookup, but only after the creation step above.
		if (this.isSuperAdmin())
			return !negate;
		
		// The cache holds the value before negation, and negation is applied each time it is read.
		Boolean o = cache.objectForKey(privilegeKey);
		if (o != null) {
				log.debug("cached value: " + o);
				if (negate) return !o;
				return o;
		}

		XTUITarget target = XTUITarget.fetchXTUITarget(ec, XTUITarget.THE_NAME_KEY, requestedTarget);
		XTUIAction action = null;
		if (target != null) {
			// The target id is concatenated into the format. The privilege name is passed as a %@
			// argument.
			EOQualifier privQualifier = EOQualifier.qualifierWithQualifierFormat(XTUIAction.ID_XT_TARGET_KEY + " = " + target.idXTTarget() + " AND " + XTUIAction.THE_NAME_KEY + " = %@", new NSArray(requestedPriv));
			log.debug(privQualifier);
			action = XTUIAction.fetchXTUIAction(ec,privQualifier);
		}

		if (action != null) {
			log.debug("action: " + action);

			EOQualifier actionQualifier = EOQualifier.qualifierWithQualifierFormat(XTUIPrivilege.ID_XT_ACTION_KEY + " = " + action.idXTAction(), null);

			Object[] ob = new Object[] {XTUIPrivilege.FLAG_VALID_KEY, true};
			// Only rows with flagValid = true match, so any row found grants the privilege.
			EOQualifier canDoQualifier = EOQualifier.qualifierWithQualifierFormat("%@ = %@", new NSArray(ob));

			// Action AND valid flag AND (this user OR any of the user's groups).
			NSArray<EOQualifier> qualifArray = new NSArray<EOQualifier>(actionQualifier, new EOQualifier[] { canDoQualifier, userAndGroupsQualifier});

			EOAndQualifier globalQual = new EOAndQualifier(qualifArray);
			log.debug("qualifArray: " + qualifArray);

			NSArray<XTUIPrivilege> pftArray = XTUIPrivilege.fetchXTUIPrivileges(ec,globalQual,null);
			log.debug("pftArray: " + pftArray);

			if (pftArray != null && pftArray.count() != 0) {
				boolean b = pftArray.objectAtIndex(0).flagValid();
				cache.setObjectForKey(b, requestedTarget + "." + requestedPriv);
				if (negate) return !b;
				return b;
			}
			else {
				// When no grant is found, false is cached and the negated result is simply the
				// negate flag.
				cache.setObjectForKey(false, requestedTarget + "." + requestedPriv);
				return negate;
			}
		}
		
		// An unknown target or action returns false even when negate is set, and nothing is
		// cached.
		return false;
	}
    	
	
    /**
     * Verify whether a user is equivalent to the user that is referred to by
     * this instance of the UserValidator.
     * 
     * @param userToCheck
     * @return
     */
    public boolean isCurrentUser(XTUser userToCheck) {
        if (userToCheck == null)
            return false;
        else if (user.idXTUser().equals(userToCheck.idXTUser()))
            return true;
        return false;
    }
    
        
	public boolean canRead(String featureName) {
		// Admins return true without any lookup, so no action row is created for them.
		if (isAdmin()) return true;
		return getPrivilege(featureName, PRIV_READ, false);
	}  
    
	/**
	 * The key is the class's simple name, without its package.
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
		if (isAdmin()) return true;
		return getPrivilege(featureName, PRIV_WRITE, false);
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
	
	public void exceptionIfCannotReadPage(WOComponent featurePage, WOComponent returnPage) {
		if (!canRead(featurePage.getClass().getSimpleName())) 
			throw new Error ("Tentativo di accedere a pagina non autorizzata (" + featurePage.getClass().getSimpleName() +") da parte dell'utente " + this.userId());
	}
}
