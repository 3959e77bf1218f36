/*
 * Maps one XTUIPrivilege record of the XTCms model: a validity flag, four integer ids, and links
 * to a UI action, a user and a users group. Every getter reads the object's stored values by key,
 * and every setter calls the empty updateDateLastModification hook before storing. All static
 * fetch helpers build an equality qualifier or pass one through, and all end in
 * fetchXTUIPrivileges, which runs a deep fetch. The relationship utilities read this object's
 * database snapshot to build a destination qualifier, which countForRelationship then uses to
 * count rows. validateForSave catches a max-length failure on a String attribute and shortens that
 * value until the whole object validates.
 */
package it.belmedor.xtro;

import com.webobjects.eoaccess.EOAttribute;
import com.webobjects.eoaccess.EODatabaseContext;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOModelGroup;
import com.webobjects.eoaccess.EORelationship;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOGlobalID;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSValidation;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * Casts in this class target the concrete XTUIPrivilege subclass, so every instance is expected to
 * be of that subclass.
 */
public abstract class _XTUIPrivilege extends ERXGenericRecord {
	/**
	 * Names the model that fetchXTUIPrivilegesFromSQL passes to rawRowsForSQL to choose the
	 * database connection.
	 */
	public static final String MODEL_NAME = "XTCms";

	/**
	 * Fetch specifications, createAndInsertInstance and faultForRawRow all look the entity up by
	 * this name.
	 */
	public static final String ENTITY_NAME = "XTUIPrivilege";
	public static final String TABLE_NAME = "XTUIPrivilege";


	/**
	 * The key() strings of these typed keys become the *_KEY constants below, so the attribute
	 * names live in one place.
	 */
	public static final ERXKey<Boolean> FLAG_VALID = new ERXKey<Boolean>("flagValid");
	public static final ERXKey<Integer> ID_XT_ACTION = new ERXKey<Integer>("idXTAction");
	public static final ERXKey<Integer> ID_XTUI_PRIVILEGE = new ERXKey<Integer>("idXTUIPrivilege");
	public static final ERXKey<Integer> ID_XT_USER = new ERXKey<Integer>("idXTUser");
	public static final ERXKey<Integer> ID_XT_USERS_GROUP = new ERXKey<Integer>("idXTUsersGroup");
	// Relationship Keys
	public static final ERXKey<it.belmedor.xtro.XTUIAction> THE_UI_ACTION = new ERXKey<it.belmedor.xtro.XTUIAction>("theUIAction");
	public static final ERXKey<it.belmedor.xtro.XTUser> THE_USER = new ERXKey<it.belmedor.xtro.XTUser>("theUser");
	public static final ERXKey<it.belmedor.xtro.XTUsersGroup> THE_USERS_GROUP = new ERXKey<it.belmedor.xtro.XTUsersGroup>("theUsersGroup");
	     
	// Attributes
	public static final String FLAG_VALID_KEY = FLAG_VALID.key();
	/**
	 * Pairs the entity name with an attribute name; the matching _SQL_KEY constant holds whatever
	 * column() returns for that pair.
	 */
	public static final it.belmedor.xtro.eof.XTSQLKey FLAG_VALID_XTSK = new it.belmedor.xtro.eof.XTSQLKey("XTUIPrivilege","flagValid");
	public static final String FLAG_VALID_SQL_KEY = FLAG_VALID_XTSK.column();
	public static final String ID_XT_ACTION_KEY = ID_XT_ACTION.key();
	public static final it.belmedor.xtro.eof.XTSQLKey ID_XT_ACTION_XTSK = new it.belmedor.xtro.eof.XTSQLKey("XTUIPrivilege","idXTAction");
	public static final String ID_XT_ACTION_SQL_KEY = ID_XT_ACTION_XTSK.column();
	public static final String ID_XTUI_PRIVILEGE_KEY = ID_XTUI_PRIVILEGE.key();
	public static final it.belmedor.xtro.eof.XTSQLKey ID_XTUI_PRIVILEGE_XTSK = new it.belmedor.xtro.eof.XTSQLKey("XTUIPrivilege","idXTUIPrivilege");
	public static final String ID_XTUI_PRIVILEGE_SQL_KEY = ID_XTUI_PRIVILEGE_XTSK.column();
	public static final String ID_XT_USER_KEY = ID_XT_USER.key();
	public static final it.belmedor.xtro.eof.XTSQLKey ID_XT_USER_XTSK = new it.belmedor.xtro.eof.XTSQLKey("XTUIPrivilege","idXTUser");
	public static final String ID_XT_USER_SQL_KEY = ID_XT_USER_XTSK.column();
	public static final String ID_XT_USERS_GROUP_KEY = ID_XT_USERS_GROUP.key();
	public static final it.belmedor.xtro.eof.XTSQLKey ID_XT_USERS_GROUP_XTSK = new it.belmedor.xtro.eof.XTSQLKey("XTUIPrivilege","idXTUsersGroup");
	public static final String ID_XT_USERS_GROUP_SQL_KEY = ID_XT_USERS_GROUP_XTSK.column();
	//Relationships
	public static final String THE_UI_ACTION_KEY = THE_UI_ACTION.key();
	public static final String THE_USER_KEY = THE_USER.key();
	public static final String THE_USERS_GROUP_KEY = THE_USERS_GROUP.key();

	/**
	 * Has no members of its own; all class-level behaviour comes from ERXGenericRecordClazz, typed
	 * to XTUIPrivilege.
	 */
	public static class _XTUIPrivilegeClazz extends ERXGenericRecord.ERXGenericRecordClazz<XTUIPrivilege> {
		// Put class methods here
	}

	// If you add instance variables to store property values you
	// should add empty implementions of the Serialization methods
	// to avoid unnecessary overhead (the properties will be
	// serialized for you in the superclass).
	private static Logger LOG = Logger.getLogger(_XTUIPrivilege.class);

	public _XTUIPrivilege() {
		super();
	}

	@Override
	public XTUIPrivilege localInstanceIn(EOEditingContext editingContext) {
		// A null result from the lookup becomes an IllegalStateException, so callers never get
		// null back from this instance method.
		XTUIPrivilege localInstance = (XTUIPrivilege)EOUtilities.localInstanceOfObject(editingContext, this);
		if (localInstance == null) {
			throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
		}
		return localInstance;
	}

	// Enterprise Objects methods for attribute and relationship keys

	/**
	 * Wrapper for updating the date of last update on the LINE OBJECT
	 */
	public void updateDateLastModification() {
		// TODO: put modification date here if the table has it.
	} // updateDateLastModification
     
	
        /**
         * Returns the raw stored value, which is null until a value has been set or fetched.
         */
        public Boolean flagValid() {
		return (Boolean) storedValueForKey(FLAG_VALID_KEY);
	}
        
	/**
	 * Setters share one pattern: the debug check avoids building the message and calling the
	 * getter when logging is off, then the hook runs, then takeStoredValueForKey stores the value
	 * directly without calling a set method again.
	 */
	public void setFlagValid(Boolean value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating flagValid from " + flagValid() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, FLAG_VALID_KEY);
	} // setFlagValid
	
	
	public Integer idXTAction() {
		return (Integer) storedValueForKey(ID_XT_ACTION_KEY);
	}
        
	public void setIdXTAction(Integer value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating idXTAction from " + idXTAction() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, ID_XT_ACTION_KEY);
	} // setIdXTAction
	
	
	/**
	 * This is the only attribute that createXTUIPrivilege fills in.
	 */
	public Integer idXTUIPrivilege() {
		return (Integer) storedValueForKey(ID_XTUI_PRIVILEGE_KEY);
	}
        
	public void setIdXTUIPrivilege(Integer value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating idXTUIPrivilege from " + idXTUIPrivilege() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, ID_XTUI_PRIVILEGE_KEY);
	} // setIdXTUIPrivilege
	
	
	public Integer idXTUser() {
		return (Integer) storedValueForKey(ID_XT_USER_KEY);
	}
        
	public void setIdXTUser(Integer value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating idXTUser from " + idXTUser() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, ID_XT_USER_KEY);
	} // setIdXTUser
	
	
	public Integer idXTUsersGroup() {
		return (Integer) storedValueForKey(ID_XT_USERS_GROUP_KEY);
	}
        
	public void setIdXTUsersGroup(Integer value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating idXTUsersGroup from " + idXTUsersGroup() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, ID_XT_USERS_GROUP_KEY);
	} // setIdXTUsersGroup

	/**
	 * Returns the related action, or null when none is set; the relationship setters below call it
	 * to find the old value.
	 */
	public XTUIAction theUIAction() {
		return (XTUIAction)storedValueForKey(THE_UI_ACTION_KEY);
	}
	
	/**
	 * Stores this side only and does not touch the inverse relationship on the action.
	 */
	public void setTheUIAction(it.belmedor.xtro.XTUIAction value) {
		updateDateLastModification();
		takeStoredValueForKey(value, THE_UI_ACTION_KEY);
	}

	/**
	 * If the framework flag for automatic inverse updates is on, a plain set is enough, because
	 * the inverse is kept by ERXGenericRecord. Otherwise the both-sides calls keep both ends in
	 * step: null removes the current action, or does nothing when none is set, and a non-null
	 * value adds it.
	 */
	public void setTheUIActionRelationship(it.belmedor.xtro.XTUIAction value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating theUIAction from " + theUIAction() + " to " + value);
		}
		if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships() ) {
			updateDateLastModification();
			setTheUIAction(value);
		} else {
			if (value == null) {
				XTUIAction oldValue = theUIAction();
				if (oldValue != null) {
					updateDateLastModification();
					removeObjectFromBothSidesOfRelationshipWithKey(oldValue, THE_UI_ACTION_KEY);
				}
			} else {
				updateDateLastModification();
				addObjectToBothSidesOfRelationshipWithKey(value, THE_UI_ACTION_KEY);
			}
		}
	}	
	public XTUser theUser() {
		return (XTUser)storedValueForKey(THE_USER_KEY);
	}
	
	public void setTheUser(it.belmedor.xtro.XTUser value) {
		updateDateLastModification();
		takeStoredValueForKey(value, THE_USER_KEY);
	}

	/**
	 * Follows the same two paths as setTheUIActionRelationship, applied to the user relationship.
	 */
	public void setTheUserRelationship(it.belmedor.xtro.XTUser value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating theUser from " + theUser() + " to " + value);
		}
		if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships() ) {
			updateDateLastModification();
			setTheUser(value);
		} else {
			if (value == null) {
				XTUser oldValue = theUser();
				if (oldValue != null) {
					updateDateLastModification();
					removeObjectFromBothSidesOfRelationshipWithKey(oldValue, THE_USER_KEY);
				}
			} else {
				updateDateLastModification();
				addObjectToBothSidesOfRelationshipWithKey(value, THE_USER_KEY);
			}
		}
	}	
	public XTUsersGroup theUsersGroup() {
		return (XTUsersGroup)storedValueForKey(THE_USERS_GROUP_KEY);
	}
	
	public void setTheUsersGroup(it.belmedor.xtro.XTUsersGroup value) {
		updateDateLastModification();
		takeStoredValueForKey(value, THE_USERS_GROUP_KEY);
	}

	/**
	 * Follows the same two paths as setTheUIActionRelationship, applied to the users group
	 * relationship.
	 */
	public void setTheUsersGroupRelationship(it.belmedor.xtro.XTUsersGroup value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating theUsersGroup from " + theUsersGroup() + " to " + value);
		}
		if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships() ) {
			updateDateLastModification();
			setTheUsersGroup(value);
		} else {
			if (value == null) {
				XTUsersGroup oldValue = theUsersGroup();
				if (oldValue != null) {
					updateDateLastModification();
					removeObjectFromBothSidesOfRelationshipWithKey(oldValue, THE_USERS_GROUP_KEY);
				}
			} else {
				updateDateLastModification();
				addObjectToBothSidesOfRelationshipWithKey(value, THE_USERS_GROUP_KEY);
			}
		}
	}	
	/**
	 * Creates and inserts a XTUIPrivilege with the required 
	 *               attributes to start with
	 */
	public static XTUIPrivilege createXTUIPrivilege(EOEditingContext editingContext, Integer idXTUIPrivilege) {
		// The new object is inserted into editingContext, so it is written on that context's next
		// save; every field except the primary key id stays null.
		XTUIPrivilege eo = (XTUIPrivilege) EOUtilities.createAndInsertInstance(editingContext, XTUIPrivilege.ENTITY_NAME);    
		eo.setIdXTUIPrivilege(idXTUIPrivilege);
		return eo;
	}

	public static ERXFetchSpecification<it.belmedor.xtro.XTUIPrivilege> fetchSpec() {
		// The arguments are entity, no qualifier, no sort orderings, no distinct, deep fetch, and
		// no hints.
		return new ERXFetchSpecification<it.belmedor.xtro.XTUIPrivilege>(ENTITY_NAME,null,null,false,true,null);
	}

	public static NSArray<it.belmedor.xtro.XTUIPrivilege> fetchAllXTUIPrivileges(EOEditingContext editingContext) {
		// With null orderings, rows come back in whatever order the database returns them.
		return fetchAllXTUIPrivileges(editingContext, null);
	}

	// Faults in the records whose primary keys are returned by the given SQL;
	//  rows that cannot be faulted are skipped.
	public static NSArray<it.belmedor.xtro.XTUIPrivilege> fetchXTUIPrivilegesFromSQL(EOEditingContext editingContext, String sql) {
		NSMutableArray<it.belmedor.xtro.XTUIPrivilege> records = new NSMutableArray<it.belmedor.xtro.XTUIPrivilege>();
		// rawRowsForSQL labels the selected columns with these keys in order, so the SQL must
		// select the primary key as its first column.
		NSArray<String> keys = new NSArray<String>("idXTUIPrivilege");
		NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME, sql, keys);
		for ( NSDictionary<String, Object> dictionary : rows ) {
			try {
				// faultForRawRow builds a fault from the primary key in the row without fetching
				// the other columns.
				records.addObject((XTUIPrivilege)editingContext.faultForRawRow(dictionary, ENTITY_NAME));
			} catch ( Exception e) {
				LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e);
			}
		}
		return records;
	}

	public static NSArray<it.belmedor.xtro.XTUIPrivilege> fetchAllXTUIPrivileges(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
		return fetchXTUIPrivileges(editingContext, null, sortOrderings);
	}

	public static NSArray<it.belmedor.xtro.XTUIPrivilege> fetchXTUIPrivileges(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		ERXFetchSpecification<it.belmedor.xtro.XTUIPrivilege> fetchSpec = new ERXFetchSpecification<it.belmedor.xtro.XTUIPrivilege>(ENTITY_NAME, qualifier, sortOrderings);
		// A deep fetch also returns instances of any sub-entities; a null qualifier matches every
		// row.
		fetchSpec.setIsDeep(true);
		NSArray<it.belmedor.xtro.XTUIPrivilege> eoObjects = fetchSpec.fetchObjects(editingContext);
		return eoObjects;
	}

	public static it.belmedor.xtro.XTUIPrivilege fetchXTUIPrivilege(EOEditingContext editingContext, String keyName, Object value) {
		// Wraps keyName and value in an equality qualifier, so only exact matches count.
		return fetchXTUIPrivilege(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}
        

	public static it.belmedor.xtro.XTUIPrivilege fetchXTUIPrivilege(EOEditingContext editingContext, EOQualifier qualifier) {
		NSArray<it.belmedor.xtro.XTUIPrivilege> eoObjects = fetchXTUIPrivileges(editingContext, qualifier, null);
		it.belmedor.xtro.XTUIPrivilege eoObject;
		// Zero matches give null and one match gives that object; for example, a qualifier
		// matching two rows throws instead of picking one of them.
		int count = eoObjects.count();
		if (count == 0) {
			eoObject = null;
		}
		else if (count == 1) {
			eoObject = eoObjects.objectAtIndex(0);
		}
		else {
			throw new IllegalStateException("There was more than one XTUIPrivilege that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}

	public static XTUIPrivilege fetchRequiredXTUIPrivilege(EOEditingContext editingContext, String keyName, Object value) {
		return fetchRequiredXTUIPrivilege(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	public static XTUIPrivilege fetchRequiredXTUIPrivilege(EOEditingContext editingContext, EOQualifier qualifier) {
		// fetchXTUIPrivilege already throws on several matches, so this method only has to turn a
		// null result into NoSuchElementException.
		it.belmedor.xtro.XTUIPrivilege eoObject = fetchXTUIPrivilege(editingContext, qualifier);
			if (eoObject == null) {
				throw new NoSuchElementException("There was no XTUIPrivilege that matched the qualifier '" + qualifier + "'.");
			}
			return eoObject;
	}


	public static XTUIPrivilege localInstanceIn(EOEditingContext editingContext, XTUIPrivilege eo) {
		// A null eo passes through as null; a non-null eo that cannot be found in the target
		// context throws.
		XTUIPrivilege localInstance = (eo == null) ? null : er.extensions.eof.ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
		if (localInstance == null && eo != null) {
			throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
		}
		return localInstance;
	}


	// Custom Utilities
	/**
	 * NULL for no such relationship
	 */
	public EOQualifier qualifierForRelationshipWithKey(String aKey) {
        // Fires the fault first, so the snapshot read below exists for this object.
        willRead();
		if ( aKey != null ) {
			String anEntityName = this.entityName();
			EOEntity anEntity =
					EOModelGroup.defaultGroup().entityNamed( anEntityName );
			
			// An unknown relationship name falls through to the null return, as does a null key.
			EORelationship aRelationship = anEntity.relationshipNamed(aKey);
			
			if ( aRelationship != null ) {
				EOEditingContext anEditingContext = this.editingContext();
				EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
				String aModelName = anEntity.model().name();
				EODatabaseContext aDatabaseContext =
						EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
				// The lock guards the shared database context while the snapshot is read, and is
				// released straight after.
				aDatabaseContext.lock();
				
				NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
				aDatabaseContext.unlock();
				
				// Builds a qualifier on the destination entity from the join values held in this
				// object's snapshot row.
				EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
				
				return(aQualifier);
			}
		}
		return(null);
	}
	
	// Counts the destination records of a relationship; NULL when there is no such relationship
	public Integer countForRelationship(String key) {
		// Reuses the snapshot-based qualifier, so a null there (no such relationship) becomes a
		// null count.
		EOQualifier qual = qualifierForRelationshipWithKey(key);

		if ( qual != null ) {
			String anEntityName = this.entityName();
			EOEntity anEntity =
			EOModelGroup.defaultGroup().entityNamed( anEntityName );
			EORelationship aRelationship = anEntity.relationshipNamed(key);

			// Counts matching rows in the destination entity through ERXEOControlUtilities rather
			// than by faulting the relationship into memory.
			return(ERXEOControlUtilities.objectCountWithQualifier(
							editingContext(),
							aRelationship. destinationEntity().name(),
							qual));
		}
		return ( null );
	}
	
    // ****************
    // override to use the max length of the attribute according to the model
    // ****************
	@Override
	public void validateForSave() throws NSValidation.ValidationException
    {
    try {
        super.validateForSave();
    } catch (NSValidation.ValidationException e) {
        // Only this exact message is handled here; any other validation failure is rethrown
        // unchanged at the end.
        if (e.getMessage().equals("ExceedsMaximumLengthException"))
        {
            String theKey = e.key();
            // Takes the failing attribute from the exception's key in the global model group;
            // non-String attributes are rethrown, since they cannot be trimmed.
            EOAttribute   attribute = EOModelGroup.globalModelGroup().entityNamed("XTUIPrivilege").attributeNamed(theKey);
            if (! attribute.adaptorValueClass().getSimpleName().equals("String")) { throw e; }
            
            String  temp = (String) valueForKey(theKey);
            // For a 12-character value, len starts at 11; with a model width of 10, the check
            // below lowers it to 10, so the first try keeps substring(0, 10).
            int     len = temp.length()-1; /* even if two conditions meet only shorten once */
            
            if (attribute.width() < len) { len = attribute.width(); }
            boolean nogood;
            // Each pass writes the shortened value back through takeValueForKey and revalidates
            // the whole object, dropping one more character while this value is still too long;
            // any other failure is rethrown.
            do {
                try
                {
                    // takeValueForKey goes through the normal setter, so its debug logging and the
                    // hook run on each pass.
                    takeValueForKey(temp.substring(0, len), theKey);
                    super.validateForSave();
                    nogood = false;
                }
                catch (NSValidation.ValidationException v) {
                    // Failures with another message, or a length failure on a different key, stop
                    // the loop and propagate.
                    if (!"ExceedsMaximumLengthException".equals(v.getMessage()) || !theKey.equals(v.key())) { throw v; }
                    nogood = true;
                }
                // Runs after both success and failure; it only matters when another pass follows,
                // which then keeps one more character off.
                len--;
            } while (nogood);
            
        } else {
            throw e;
        }
    }
}
}
