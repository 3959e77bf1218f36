/*
 * Defines the abstract base record for the XTUITarget entity of the XTCms model. It provides typed
 * accessors for its stored values, a to-many relationship to XTUIAction with a lazily cached
 * count, static fetch helpers, and save-time validation that shortens over-long strings. Each
 * setter logs at debug level, calls updateDateLastModification (which is empty here) and then
 * stores the value. The cached count is filled on first read, adjusted by the add and remove
 * methods, and cleared at the start of every validateForSave. The single-object fetch helpers all
 * go through fetchXTUITargets and reject more than one match.
 */
package it.belmedor.xtro;

import com.webobjects.eoaccess.EOAttribute;
import com.webobjects.eoaccess.EODatabaseContext;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOModelGroup;
import com.webobjects.eoaccess.EORelationship;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOClassDescription;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOEnterpriseObject;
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

import it.belmedor.xtro.eof.XTSQLKey;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

public abstract class _XTUITarget extends ERXGenericRecord {

	/**
	 * Used by fetchXTUITargetsFromSQL to choose the model whose database runs the raw SQL.
	 */
	public static final String MODEL_NAME = "XTCms";
	
	// Attribute Keys
	public static final String ENTITY_NAME = "XTUITarget";
	public static final String TABLE_NAME = "XTUITarget";
	public static final ERXKey<Boolean> FLAG_FOR_EDITOR = new ERXKey<Boolean>("flagForEditor");
	public static final ERXKey<Integer> ID_XT_TARGET = new ERXKey<Integer>("idXTTarget");
	public static final ERXKey<String> THE_NAME = new ERXKey<String>("theName");
	// Relationship Keys
	public static final ERXKey<XTUIAction> THE_UI_ACTIONS = new ERXKey<XTUIAction>("theUIActions");

	// Attributes
	public static final String FLAG_FOR_EDITOR_KEY = _XTUITarget.FLAG_FOR_EDITOR.key();
	/**
	 * Each attribute pairs its key-value key with an XTSQLKey built from the entity and attribute
	 * names, and the SQL key constant is read from that XTSQLKey's column().
	 */
	public static final XTSQLKey FLAG_FOR_EDITOR_XTSK = new XTSQLKey("XTUITarget", "flagForEditor");
	public static final String FLAG_FOR_EDITOR_SQL_KEY = _XTUITarget.FLAG_FOR_EDITOR_XTSK.column();
	public static final String ID_XT_TARGET_KEY = _XTUITarget.ID_XT_TARGET.key();
	public static final XTSQLKey ID_XT_TARGET_XTSK = new XTSQLKey("XTUITarget", "idXTTarget");
	public static final String ID_XT_TARGET_SQL_KEY = _XTUITarget.ID_XT_TARGET_XTSK.column();
	public static final String THE_NAME_KEY = _XTUITarget.THE_NAME.key();
	public static final XTSQLKey THE_NAME_XTSK = new XTSQLKey("XTUITarget", "theName");
	public static final String THE_NAME_SQL_KEY = _XTUITarget.THE_NAME_XTSK.column();

	// Relationships
	public static final String THE_UI_ACTIONS_KEY = _XTUITarget.THE_UI_ACTIONS.key();

	// Utilities

	public static class _XTUITargetClazz extends ERXGenericRecord.ERXGenericRecordClazz<XTUITarget> {
    }
    
	/**
	 * Shared by all instances; most debug messages are built only when debug logging is enabled.
	 */
	private static Logger LOG = Logger.getLogger(_XTUITarget.class);

	/**
	 * Returns this record as registered in another editing context and throws
	 * IllegalStateException when none is found, as for an object not yet saved.
	 */
	@Override
	public XTUITarget localInstanceIn(EOEditingContext editingContext) {
		XTUITarget localInstance = (XTUITarget)EOUtilities.localInstanceOfObject(editingContext, this);
		if (localInstance == null) {
			throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
		}
		return localInstance;
	}

	public void updateDateLastModification() {
		
	}

	/**
	 * Each getter reads the stored value directly with storedValueForKey and casts it to the
	 * declared type.
	 */
	public Boolean flagForEditor() {
		return (Boolean) storedValueForKey(FLAG_FOR_EDITOR_KEY);
	}

	public void setFlagForEditor(Boolean value) {
		if (_XTUITarget.LOG.isDebugEnabled()) {
			_XTUITarget.LOG.debug( "updating flagForEditor from " + flagForEditor() + " to " + value);
		}
		// Called before the store in every setter, so an override sees the change before the new
		// value is in place.
		updateDateLastModification();
		takeStoredValueForKey(value, FLAG_FOR_EDITOR_KEY);
	}

	public Integer idXTTarget() {
		return (Integer) storedValueForKey(ID_XT_TARGET_KEY);
	}

	public void setIdXTTarget(Integer value) {
		if (_XTUITarget.LOG.isDebugEnabled()) {
			_XTUITarget.LOG.debug( "updating idXTTarget from " + idXTTarget() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, ID_XT_TARGET_KEY);
	}

	public String theName() {
		return (String) storedValueForKey(THE_NAME_KEY);
	}

	public void setTheName(String value) {
		if (_XTUITarget.LOG.isDebugEnabled()) {
			_XTUITarget.LOG.debug( "updating theName from " + theName() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, THE_NAME_KEY);
	}

	protected void reduceCountForTheUIActions() {
	        // Calling countTheUIActions() first loads the count if it is not cached yet; a count
	        // of 3 becomes 2, while 0 stays 0 instead of going negative.
	        countTheUIActions = (countTheUIActions() != null && countTheUIActions().intValue() > 0) ? countTheUIActions - 1 : 0; 
		LOG.debug("reduce count for TheUIActions to: " + countTheUIActions); 
	}

	protected void increaseCountForTheUIActions() {
	        // The count is loaded first, so adding to a target whose count loads as 2 leaves the
	        // cache at 3.
	        countTheUIActions = countTheUIActions() != null ? countTheUIActions + 1 : 1; 
		LOG.debug("increase count for TheUIActions to: " + countTheUIActions); 
	}

	/**
	 * Null means the count is not known yet; validateForSave sets it back to null.
	 */
	private Integer countTheUIActions = null;

	public Number countTheUIActions() { 
	    if (countTheUIActions == null) {
	        try {
	            // Counts the related rows in the database; if that fails, including when
	            // countForRelationship returns null and intValue throws, the catch counts the
	            // in-memory array instead.
	            countTheUIActions = countForRelationship("theUIActions").intValue();
                return countTheUIActions;
	        } catch (Exception e) {
	            countTheUIActions = theUIActions() != null ? theUIActions().count() : 0; 
	        }
	    }
	    return countTheUIActions;
	}

	/**
	 * True only for a count above zero; this call can query the database when the count is not
	 * cached.
	 */
	public boolean hasTheUIActions() {
		return (countTheUIActions() != null && countTheUIActions().intValue() > 0);
	}

	public EOQualifier qualifierForTheUIActions() {
		return qualifierForRelationshipWithKey("theUIActions");
	}

	public NSArray<XTUIAction> theUIActions() {
		return (NSArray<XTUIAction>) storedValueForKey(THE_UI_ACTIONS_KEY);
	}

	public NSArray<XTUIAction> theUIActions(EOQualifier qualifier) {
		return theUIActions(qualifier, null, false);
	}

	public NSArray<XTUIAction> theUIActions(EOQualifier qualifier,  boolean fetch) {
		return theUIActions(qualifier, null, fetch);
	}

	/**
	 * With fetch true, the database is queried for actions whose theUITarget is this object, ANDed
	 * with any given qualifier, so unsaved in-memory changes are not seen. With fetch false, the
	 * loaded relationship array is filtered and sorted in memory.
	 */
	public NSArray<XTUIAction> theUIActions(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
		NSArray<XTUIAction> results;
		if (fetch) {
			// Expresses the relationship from the action side so it can be combined with the
			// caller's qualifier in one fetch.
			EOQualifier inverseQualifier = new EOKeyValueQualifier(XTUIAction.THE_UI_TARGET_KEY, EOQualifier.QualifierOperatorEqual, this);
			EOQualifier fullQualifier;
			if (qualifier == null) {
				fullQualifier = inverseQualifier;
			} else {
				NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
				qualifiers.addObject(qualifier);
				qualifiers.addObject(inverseQualifier);
				fullQualifier = new EOAndQualifier(qualifiers);
			}
			
			results = XTUIAction.fetchXTUIActions(editingContext(), fullQualifier, sortOrderings);
		}
		else {
			results = theUIActions();
			if (qualifier != null) {
				results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
			}
			if (sortOrderings != null) {
				results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
			}
		}
		return results;
	}
	
	public void addToTheUIActions(XTUIAction object) {
		// The cached count is adjusted before the object is included, so if it was not cached yet
		// it is loaded without the new action and then raised by one.
		increaseCountForTheUIActions();
		includeObjectIntoPropertyWithKey(object, THE_UI_ACTIONS_KEY);
	}

	public void removeFromTheUIActions(XTUIAction object) {
		reduceCountForTheUIActions();
		excludeObjectFromPropertyWithKey(object, THE_UI_ACTIONS_KEY);
	}

	public void addToTheUIActionsRelationship(XTUIAction object) {
		if (_XTUITarget.LOG.isDebugEnabled()) {
			_XTUITarget.LOG.debug("adding " + object + " to theUIActions relationship");
                }

	        // When inverse relationship updating is on, only this side is set and the inverse is
	        // left to that mechanism; otherwise both sides are set here.
	        if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
	            addToTheUIActions(object);
	        } else {
	            addObjectToBothSidesOfRelationshipWithKey(object, THE_UI_ACTIONS_KEY);
	        }
	}

	public void removeFromTheUIActionsRelationship(XTUIAction object) {
		if (_XTUITarget.LOG.isDebugEnabled()) {
			_XTUITarget.LOG.debug("removing " + object + " from theUIActions relationship");
		}
	        if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
	            removeFromTheUIActions(object);
	        } else {
	            removeObjectFromBothSidesOfRelationshipWithKey(object, THE_UI_ACTIONS_KEY);
	        }
	}

	/**
	 * Creates a new XTUIAction through its class description, inserts it into this record's
	 * editing context and links both sides before returning it.
	 */
	public XTUIAction createTheUIActionsRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTUIAction");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, THE_UI_ACTIONS_KEY);
		return (XTUIAction) eo;
	}

	public void deleteTheUIActionsRelationship(XTUIAction object) {
		// The link is removed on both sides before the object is deleted from the editing context.
		removeObjectFromBothSidesOfRelationshipWithKey(object, THE_UI_ACTIONS_KEY);
		editingContext().deleteObject(object);
	}

	public void deleteAllTheUIActionsRelationships() {
		// Iterates over an immutable clone because each deletion removes the object from the live
		// relationship array.
		Enumeration<XTUIAction> objects = theUIActions().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteTheUIActionsRelationship(objects.nextElement());
			}
		}

	public static XTUITarget createXTUITarget(EOEditingContext editingContext, Integer idXTTarget) {
		// Only idXTTarget is set; other values stay unset until the caller assigns them.
		XTUITarget eo = (XTUITarget) EOUtilities.createAndInsertInstance(editingContext, _XTUITarget.ENTITY_NAME);    
		eo.setIdXTTarget(idXTTarget);
		return eo;
	}

	public static ERXFetchSpecification<XTUITarget> fetchSpec() {
		// Builds a fetch specification for the entity with no qualifier and no sort orderings.
		return new ERXFetchSpecification<XTUITarget>(_XTUITarget.ENTITY_NAME, null, null, false, true, null);
	}
	
	public static NSArray<XTUITarget> fetchAllXTUITargets(EOEditingContext editingContext) {
		return fetchAllXTUITargets(editingContext, null);
	}

        public static NSArray<XTUITarget> fetchXTUITargetsFromSQL(EOEditingContext editingContext, String sql)
        {
	    NSMutableArray<XTUITarget> records = new NSMutableArray<XTUITarget>();
	    NSArray<String> keys = new NSArray<String>(ID_XT_TARGET_KEY);
	    // The SQL's result columns are read under the single key idXTTarget, and each row is
	    // turned into a fault. A row that cannot become a fault is logged and skipped, so the
	    // result can be shorter than the row count.
	    NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME, sql, keys);
	    Iterator<NSDictionary<String, Object>> iter = rows.iterator();
	    while (iter.hasNext()) {
	        NSDictionary<String, Object> dictionary = iter.next();
		try {
			records.addObject((XTUITarget)editingContext.faultForRawRow(dictionary, ENTITY_NAME));
		} catch (Exception ex) {
			LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, ex);
		}
            }

	    return records;
        }

	public static NSArray<XTUITarget> fetchAllXTUITargets(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
		return fetchXTUITargets(editingContext, null, sortOrderings);
	}

	public static NSArray<XTUITarget> fetchXTUITargets(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		ERXFetchSpecification<XTUITarget> fetchSpec = new ERXFetchSpecification<XTUITarget>(_XTUITarget.ENTITY_NAME, qualifier, sortOrderings);
		// A deep fetch also returns records of sub-entities of XTUITarget.
		fetchSpec.setIsDeep(true);
        NSArray<XTUITarget> eoObjects = fetchSpec.fetchObjects(editingContext);
        return eoObjects;
	}
	
	public static XTUITarget fetchXTUITarget(EOEditingContext editingContext, String keyName, Object value) {
		return _XTUITarget.fetchXTUITarget(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}
	
	public static XTUITarget fetchXTUITarget(EOEditingContext editingContext, EOQualifier qualifier) {
		XTUITarget eoObject;
		NSArray<XTUITarget> eoObjects = _XTUITarget.fetchXTUITargets(editingContext, qualifier, null);
		// No match gives null, exactly one gives that record, and two or more throw
		// IllegalStateException naming the qualifier.
		if (eoObjects.count() == 0) {
			eoObject = null;
		}
		else if (eoObjects.count() == 1) {
			eoObject = eoObjects.objectAtIndex(0);
		}
		else {
			throw new IllegalStateException("There was more than one XTUITarget that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}
	
	public static XTUITarget fetchRequiredXTUITarget(EOEditingContext editingContext, String keyName, Object value) {
		return _XTUITarget.fetchRequiredXTUITarget(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}
	
	/**
	 * Wraps the optional fetch: a null result becomes a NoSuchElementException, and several
	 * matches still throw IllegalStateException.
	 */
	public static XTUITarget fetchRequiredXTUITarget(EOEditingContext editingContext, EOQualifier qualifier) {
		XTUITarget eoObject = _XTUITarget.fetchXTUITarget(editingContext, qualifier);
		if (eoObject == null) {
			throw new NoSuchElementException("There was no XTUITarget that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}

	public static XTUITarget localInstanceIn(EOEditingContext editingContext, XTUITarget eo) {
		// A null input returns null, while a non-null record with no local instance in the target
		// context throws.
		XTUITarget localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
		if (localInstance == null && eo != null) {
			throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
		}
		return localInstance;
	}	

	/**
	 * Builds the qualifier that selects the destination rows of the named relationship from this
	 * record's database snapshot. It returns null when the key is null or the entity has no
	 * relationship of that name.
	 */
	public EOQualifier qualifierForRelationshipWithKey(String aKey) {
    		// Fires any fault on this record before its snapshot is read.
    		willRead();
    		
    		if(aKey != null)
    		{
    			String anEntityName = entityName();
    			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
    			EORelationship aRelationship = anEntity.relationshipNamed(aKey);
    			if(aRelationship != null) {
				EOEditingContext anEditingContext = editingContext();
								
		    		EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);

				String aModelName = anEntity.model().name();
				EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);

				// The snapshot is read while the database context is locked, since that context
				// can be shared with other editing contexts.
				aDatabaseContext.lock();
				
				NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
                        	
                        	aDatabaseContext.unlock();
				
		        	EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
		        	
		        	return aQualifier;
			}
		}

		return null;
	}
	
	public Integer countForRelationship(String key) {
		EOQualifier qual = qualifierForRelationshipWithKey(key);
		if (qual != null) {
			String anEntityName = entityName();
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(key);
			// The count runs in the database on the relationship's destination entity, using the
			// qualifier derived from this record's snapshot.
			return ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
		}
		return null;
	}

        @Override
        public void validateForSave() throws NSValidation.ValidationException
        {
            // Clears the cached action count so the next read counts again after the save.
            countTheUIActions = null;
            try {
                super.validateForSave();
            } catch (NSValidation.ValidationException e) {
                // Shorten an over-long string value until the object validates.
                if (e.getMessage().equals("ExceedsMaximumLengthException")) {
                    String theKey = e.key();
                    // The attribute is looked up by the failing key in the global model group
                    // under the fixed entity name XTUITarget.
                    EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed("XTUITarget").attributeNamed(theKey);
                    boolean nogood = false;
                    // Only String attributes are shortened; a length failure on any other type is
                    // rethrown unchanged.
                    if (!attribute.adaptorValueClass().getSimpleName().equals("String")) {
                       throw e;
                    }
                    String temp =(String) valueForKey(theKey);
                    
                    // Starts one character shorter than the value, capped at the column width. For
                    // example, with width 10 and a 15-character value, len goes from 14 to 10.
                    int len = temp.length() - 1;
                    if (attribute.width() < len) {
                       len = attribute.width();
                    }
                    // Each validation that still finds this value too long removes one more character
                    // and validates again.
                    do {
                       try {
                           takeValueForKey(temp.substring(0, len), theKey);
    
                           super.validateForSave();
                           // Validation passed at this length, so the loop stops and the shortened
                           // value stays on the record.
                           nogood = false;
                       } catch (NSValidation.ValidationException v) {
                           // Any other failure restores the original value and is rethrown.
                           if (!theKey.equals(v.key()) || !"ExceedsMaximumLengthException".equals(v.getMessage())) {
                               takeValueForKey(temp, theKey);
                               throw v;
                           }
                           nogood = true;
                           len = len - 1;
                       }
                   } while (nogood);
                   
                } else {
                    // Validation failures other than a length overflow are passed on untouched.
                    throw e;
                }
            }
        }   
    	
}
