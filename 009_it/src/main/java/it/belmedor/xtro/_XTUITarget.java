/*
 * Base enterprise-object class for the XTUITarget entity. It supplies typed accessors over the
 * record's stored key-value data, a to-many relationship to XTUIAction with add, remove, create
 * and delete helpers, static fetch helpers, and a cached count of related actions. The static
 * fetches run through ERXFetchSpecification or raw SQL and return objects registered in the given
 * editing context. Relationship counting goes from countTheUIActions to countForRelationship to
 * qualifierForRelationshipWithKey, which builds its qualifier from this object's database
 * snapshot. The countTheUIActions field is state shared by the getter and the increase and reduce
 * methods.
 */
package it.belmedor.xtro;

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

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

@SuppressWarnings("all")
public abstract class _XTUITarget extends ERXGenericRecord {
	public static final String ENTITY_NAME = "XTUITarget";
	public static final String MODEL_NAME = "XTCms";
	/**
	 * Table and column names keep their backtick quoting, so the SQL_KEY strings can be dropped
	 * into raw SQL as they stand.
	 */
	public static final String TABLE_NAME = "`XTUITarget`";

	// Attributes
	public static final ERXKey<Boolean> FLAG_FOR_EDITOR = new ERXKey<Boolean>("flagForEditor");
	public static final String FLAG_FOR_EDITOR_SQL_KEY = "`XTUITarget`.`flagForEditor`";
	public static final ERXKey<Integer> ID_XT_TARGET = new ERXKey<Integer>("idXTTarget");
	public static final String ID_XT_TARGET_SQL_KEY = "`XTUITarget`.`idXTTarget`";
	public static final ERXKey<String> THE_NAME = new ERXKey<String>("theName");
	public static final String THE_NAME_SQL_KEY = "`XTUITarget`.`theName`";
	// Relationships
	public static final ERXKey<XTUIAction> THE_UI_ACTIONS = new ERXKey<XTUIAction>("theUIActions");

	/**
	 * The string keys are derived from the typed ERXKey constants, so string calls such as
	 * storedValueForKey and typed key paths use the same name; for example, THE_NAME_KEY is
	 * "theName".
	 */
	public static final String FLAG_FOR_EDITOR_KEY = FLAG_FOR_EDITOR.key();
	public static final String ID_XT_TARGET_KEY = ID_XT_TARGET.key();
	public static final String THE_NAME_KEY = THE_NAME.key();
	public static final String THE_UI_ACTIONS_KEY = THE_UI_ACTIONS.key();

	/**
	 * A single static logger is shared by every instance; the setters build their debug messages
	 * only when debug logging is enabled.
	 */
	private static Logger LOG = Logger.getLogger(_XTUITarget.class);

	@Override
	public XTUITarget localInstanceIn(EOEditingContext editingContext) {
		// A null local instance is not returned but turned into an IllegalStateException, so
		// callers either get an object in the target context or an exception.
		XTUITarget localInstance = (XTUITarget)EOUtilities.localInstanceOfObject(editingContext, this);
		if (localInstance == null) {
			throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
		}
		return localInstance;
	}

	public Boolean flagForEditor() {
		// Casts the raw stored value and returns null when the attribute has not been set.
		return (Boolean) storedValueForKey(_XTUITarget.FLAG_FOR_EDITOR_KEY);
	}

	public void setFlagForEditor(Boolean value) {
	    if (_XTUITarget.LOG.isDebugEnabled()) {
    		// Calling flagForEditor() here reads the current value only for the log message, and
    		// only when debug is on.
    		_XTUITarget.LOG.debug( "updating flagForEditor from " + flagForEditor() + " to " + value);
	    }
		// takeStoredValueForKey writes the value straight into storage under the attribute key
		// instead of going back through a setter.
		takeStoredValueForKey(value, _XTUITarget.FLAG_FOR_EDITOR_KEY);
	}
	public Integer idXTTarget() {
		return (Integer) storedValueForKey(_XTUITarget.ID_XT_TARGET_KEY);
	}

	public void setIdXTTarget(Integer value) {
	    if (_XTUITarget.LOG.isDebugEnabled()) {
    		_XTUITarget.LOG.debug( "updating idXTTarget from " + idXTTarget() + " to " + value);
	    }
		takeStoredValueForKey(value, _XTUITarget.ID_XT_TARGET_KEY);
	}
	public String theName() {
		return (String) storedValueForKey(_XTUITarget.THE_NAME_KEY);
	}

	public void setTheName(String value) {
	    if (_XTUITarget.LOG.isDebugEnabled()) {
    		_XTUITarget.LOG.debug( "updating theName from " + theName() + " to " + value);
	    }
		takeStoredValueForKey(value, _XTUITarget.THE_NAME_KEY);
	}
	
  /**
   * Runs caller-supplied SQL against the XTCms model, reading only an idXTTarget column from each
   * result row, and turns each row into a fault for that primary key. The SQL must therefore
   * return a column under that name.
   */
  public static NSArray<XTUITarget> fetchXTUITargetsFromSQL_idXTTarget(EOEditingContext editingContext, String sql) {
    NSMutableArray<XTUITarget> records = new NSMutableArray<XTUITarget>();
    NSArray<String> columns = new NSArray<String>("idXTTarget");
    NSArray<NSDictionary<String, Object>> rows = (NSArray<NSDictionary<String, Object>>) EOUtilities.rawRowsForSQL(editingContext, _XTUITarget.MODEL_NAME, sql, columns);
    for (NSDictionary<String, Object> row : rows) {
      try {
        // Failures are handled per row, so one bad row does not abort the whole fetch. If three
        // rows come back and one cannot be faulted, the result holds two objects.
        records.addObject((XTUITarget) editingContext.faultForRawRow(row, _XTUITarget.ENTITY_NAME));
      } catch (Exception ex) {
        // rows that cannot be turned into a fault are skipped
        LOG.warn("Skipping raw row that could not be turned into a fault: " + row, ex);
      }
    }
    return records;
  }

  /**
   * Decrements the in-memory count of TheUIActions, not going below zero.
   */
  protected void reduceCountForTheUIActions() {
      // Calling countTheUIActions() first fills the cache if it is empty, so the decrement works
      // on a loaded value. A count of 3 becomes 2, while a null or zero count is set to 0 rather
      // than going negative.
      countTheUIActions = (countTheUIActions() != null && countTheUIActions().intValue() > 0) ? countTheUIActions - 1 : 0;
      LOG.debug("reduce count for TheUIActions to: " + countTheUIActions);
  }

  /**
   * the in-memory count representation should be increased after each new TheUIActions created in
   * this object.
   */
  protected void increaseCountForTheUIActions() {
      // countTheUIActions() loads the count before the increment. With an empty cache and a
      // database count of 4, the result is 5; only a null count from the getter sets the value to
      // 1.
      countTheUIActions = (countTheUIActions() != null) ? countTheUIActions + 1 : 1;
      LOG.debug("increase count for TheUIActions to: " + countTheUIActions);
  }

  /**
   * Cached number of related actions, where null means not yet loaded. The add, remove, create and
   * delete helpers below do not touch it; only the increase and reduce methods adjust it.
   */
  private Integer countTheUIActions;

  /**
   * The first call counts the related actions with a database query. If that query throws, the
   * size of the in-memory relationship array is used instead.
   */
  public Number countTheUIActions() {
      if (countTheUIActions == null) {
          try {
              countTheUIActions = (Integer) countForRelationship(THE_UI_ACTIONS_KEY);
              // A null count, which happens when no relationship qualifier can be built, is
              // returned as is and leaves the cache empty, so the next call queries again.
              return countTheUIActions;
          } catch (Exception e) {
              countTheUIActions = (theUIActions() != null) ? theUIActions().count() : 0;
          }
      }
      return countTheUIActions;
  }

  public boolean hasTheUIActions() {
      // Returns true only when the count is known and positive; a null count counts as having no
      // actions.
      if (countTheUIActions() != null && countTheUIActions().intValue() > 0) {
          return true;
      }
      return false;
  }

			public EOQualifier qualifierForTheUIActions()
			{
			    // Produces a qualifier over XTUIAction rows belonging to this target, built from
			    // this object's snapshot values.
			    return qualifierForRelationshipWithKey(_XTUITarget.THE_UI_ACTIONS_KEY);
			}
  @SuppressWarnings("unchecked")
  public NSArray<XTUIAction> theUIActions() {
    return (NSArray<XTUIAction>)storedValueForKey(_XTUITarget.THE_UI_ACTIONS_KEY);
  }

  public NSArray<XTUIAction> theUIActions(EOQualifier qualifier) {
        // Uses in-memory filtering with no sort orderings.
        return theUIActions(qualifier, null, false);
    }

  public NSArray<XTUIAction> theUIActions(EOQualifier qualifier, boolean fetch) {
        return theUIActions(qualifier, null, fetch);
    }

  /**
   * When fetch is true, the database is queried and results are limited to actions whose
   * theUITarget is this object. Otherwise the already-loaded relationship array is filtered and
   * sorted in memory, producing new arrays and leaving the relationship itself unchanged.
   */
  public NSArray<XTUIAction> theUIActions(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
    NSArray<XTUIAction> results;
            if (fetch) {
                EOQualifier inverseQualifier = new EOKeyValueQualifier(XTUIAction.THE_UI_TARGET_KEY, EOQualifier.QualifierOperatorEqual, this);

                EOQualifier fullQualifier;
                if (qualifier == null) {
                    fullQualifier = inverseQualifier;
                }
                else {
                    NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
                    qualifiers.addObject(qualifier);
                    qualifiers.addObject(inverseQualifier);
                    // The caller's qualifier is ANDed with the inverse qualifier, so extra
                    // conditions can never widen the result beyond this target's actions.
                    fullQualifier = new EOAndQualifier(qualifiers);
                }

                results = XTUIAction.fetchXTUIActions(editingContext(), fullQualifier, sortOrderings);
            }
            else {
                results = theUIActions();
                if (qualifier != null) {
                    results = (NSArray<XTUIAction>)EOQualifier.filteredArrayWithQualifier(results, qualifier);
                }
                if (sortOrderings != null) {
                    results = (NSArray<XTUIAction>)EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
                }
            }

            return results;
        }

  public void addToTheUIActions(XTUIAction object) {
    // Changes only this side of the relationship; the XTUIAction side is left as it is.
    includeObjectIntoPropertyWithKey(object, _XTUITarget.THE_UI_ACTIONS_KEY);
  }

  public void removeFromTheUIActions(XTUIAction object) {
    excludeObjectFromPropertyWithKey(object, _XTUITarget.THE_UI_ACTIONS_KEY);
  }

  public void addToTheUIActionsRelationship(XTUIAction object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("adding " + object + " to theUIActions relationship");
    }
    // When the ERXGenericRecord inverse updater is active, the framework keeps the other side in
    // step, so only this side is set. Otherwise both sides are updated explicitly here.
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships() ) {
      addToTheUIActions(object);
    } else {
      addObjectToBothSidesOfRelationshipWithKey(object, _XTUITarget.THE_UI_ACTIONS_KEY);
    }
  }

  public void removeFromTheUIActionsRelationship(XTUIAction object) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("removing " + object + " from theUIActions relationship");
    }
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships() ) {
      removeFromTheUIActions(object);
    } else {
      removeObjectFromBothSidesOfRelationshipWithKey(object, _XTUITarget.THE_UI_ACTIONS_KEY);
    }
  }

  public XTUIAction createTheUIActionsRelationship() {
    EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName( "XTUIAction" );
    // The new action is created by entity name through its class description and inserted before
    // linking, so both objects are in the same editing context when the two sides are joined.
    EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
    editingContext().insertObject(eo);
    addObjectToBothSidesOfRelationshipWithKey((EOEnterpriseObject)eo, _XTUITarget.THE_UI_ACTIONS_KEY);
    return (XTUIAction) eo;
  }

  public void deleteTheUIActionsRelationship(XTUIAction object) {
    // Unlinks the action first, so this target's array no longer holds it when the action is
    // marked deleted.
    removeObjectFromBothSidesOfRelationshipWithKey(object, _XTUITarget.THE_UI_ACTIONS_KEY);
    editingContext().deleteObject(object);
  }

  public void deleteAllTheUIActionsRelationships() {
    // Enumerates an immutable copy because each deletion removes an element from theUIActions,
    // which would otherwise change the array being walked.
    Enumeration<XTUIAction> objects = theUIActions().immutableClone().objectEnumerator();
    while (objects.hasMoreElements()) {
      deleteTheUIActionsRelationship(objects.nextElement());
    }
  }


  public static XTUITarget createXTUITarget(EOEditingContext editingContext, Integer idXTTarget
) {
    // Only idXTTarget is set here; flagForEditor and theName stay null until set.
    XTUITarget eo = (XTUITarget) EOUtilities.createAndInsertInstance(editingContext, _XTUITarget.ENTITY_NAME);    
		eo.setIdXTTarget(idXTTarget);
    return eo;
  }

  public static ERXFetchSpecification<XTUITarget> fetchSpec() {
    return new ERXFetchSpecification<XTUITarget>(_XTUITarget.ENTITY_NAME, null, null, false, true, null);
  }

  public static NSArray<XTUITarget> fetchAllXTUITargets(EOEditingContext editingContext) {
    return _XTUITarget.fetchAllXTUITargets(editingContext, null);
  }

  public static NSArray<XTUITarget> fetchAllXTUITargets(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return _XTUITarget.fetchXTUITargets(editingContext, null, sortOrderings);
  }

  public static NSArray<XTUITarget> fetchXTUITargets(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    // setIsDeep(true) includes objects of sub-entities of XTUITarget. A null qualifier fetches
    // every row.
    ERXFetchSpecification<XTUITarget> fetchSpec = new ERXFetchSpecification<XTUITarget>(_XTUITarget.ENTITY_NAME, qualifier, sortOrderings);
    fetchSpec.setIsDeep(true);
    NSArray<XTUITarget> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  public static XTUITarget fetchXTUITarget(EOEditingContext editingContext, String keyName, Object value) {
    return _XTUITarget.fetchXTUITarget(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  public static XTUITarget fetchXTUITarget(EOEditingContext editingContext, EOQualifier qualifier) {
    NSArray<XTUITarget> eoObjects = _XTUITarget.fetchXTUITargets(editingContext, qualifier, null);
    XTUITarget eoObject;
    // All matches are fetched before counting: zero gives null, one gives that object, and two or
    // more throw an IllegalStateException.
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    } else if (count == 1) {
      eoObject = (XTUITarget)eoObjects.objectAtIndex(0);
    } else {
      throw new IllegalStateException("There was more than one XTUITarget that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static XTUITarget fetchRequiredXTUITarget(EOEditingContext editingContext, String keyName, Object value) {
    return _XTUITarget.fetchRequiredXTUITarget(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  public static XTUITarget fetchRequiredXTUITarget(EOEditingContext editingContext, EOQualifier qualifier) {
    // Same lookup as fetchXTUITarget, but no match throws NoSuchElementException; several matches
    // still throw IllegalStateException.
    XTUITarget eoObject = _XTUITarget.fetchXTUITarget(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no XTUITarget that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static XTUITarget localInstanceIn(EOEditingContext editingContext, XTUITarget eo) {
    // A null argument returns null without a lookup; only a non-null object that has no local
    // instance raises the exception.
    XTUITarget localInstance = (eo == null) ? null : (XTUITarget)ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }

    /**
     * Retrieves from the database the number of objects related
     * to this one from the <code>aRelationshipKey</code> relationship.
     * The method will perform a SQL count over the database using
     * the key and the qualifier created from the primary key of this object.
     * The count query is typically faster than having the ERP fetches the
     * objects and filter them before counting. However if most of the objects
     * have already been loaded, it might be quicker to execute a filter
     * in memory instead of doing a database roundtrip.
     * @param aRelationshipKey the relationship used to get the number of objects
     */
    public Integer countForRelationship(String aRelationshipKey) {
        // A null qualifier, caused by a null key or an unknown relationship, makes the method
        // return null. Otherwise the relationship is known to exist, and its destination entity is
        // counted with that qualifier.
        EOQualifier qual = qualifierForRelationshipWithKey(aRelationshipKey);
        if (qual != null) {
            String anEntityName = entityName();
            EOModelGroup aModelGroup = EOModelGroup.defaultGroup();
            EOEntity anEntity = aModelGroup.entityNamed(anEntityName);
            EORelationship aRelationship = anEntity.relationshipNamed(aRelationshipKey);
            return ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
        }
        return null;
    }

    /**
     * Creates a EOQualifier to reverse fetch the objects belonging to the <code>aKey</code> relationship.
     * Note that this method doesn't handle user tied multiple inverse join relationships
     * so it should be used with caution for relationship with these non standard flattened setup. Eg. the
     * qualifier will not contain join conditions that have ben left out from a relationship definition
     * tied to an entity with multiple properties mapping the same database column.
     *
     * @param aKey relationship key for which the qualifier must be built
     */
    public EOQualifier qualifierForRelationshipWithKey(String aKey) {
        // willRead fires this object's fault so its data is loaded before the snapshot is read.
        willRead();
        if (aKey != null) {
            String anEntityName = entityName();
            EOModelGroup aModelGroup = EOModelGroup.defaultGroup();
            EOEntity anEntity = aModelGroup.entityNamed(anEntityName);
            EORelationship aRelationship = anEntity.relationshipNamed(aKey);
            if (aRelationship != null) {
                EOEditingContext anEditingContext = editingContext();
                EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
                String aModelName = anEntity.model().name();
                EODatabaseContext aDatabaseContext =
                    EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
                // The database context is locked only around the snapshot read. The snapshot holds
                // this object's column values as last fetched or saved, not pending edits.
                aDatabaseContext.lock();
                NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
                aDatabaseContext.unlock();
                // The relationship turns the source row into a destination qualifier. For example,
                // with a join from idXTTarget and a row where idXTTarget is 7, it matches
                // XTUIAction rows whose joined attribute equals 7.
                EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
                return aQualifier;
            }
        }
        return null;
    }


}
