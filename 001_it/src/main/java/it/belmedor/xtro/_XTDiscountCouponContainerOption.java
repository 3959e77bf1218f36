/*
 * Defines the persistent base of an EOF record that links a discount coupon to a container, with
 * an include flag, an id and a creation timestamp. Accessors read and write the record's stored
 * values by key, and every setter first calls an empty hook, then stores the value. Relationship
 * setters either store the value directly or update both sides, depending on the global
 * inverse-relationship setting. Static helpers create and insert a record with its required values
 * and fetch records in several ways: all of them, by qualifier, by key and value, or by raw SQL;
 * the single-result fetches are built on the list fetch. Instance helpers derive a qualifier or a
 * count for a relationship from the database snapshot, and save validation shortens over-long
 * string values until the record validates.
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
import com.webobjects.foundation.NSTimestamp;
import com.webobjects.foundation.NSValidation;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import it.belmedor.xtro.eof.XTSQLKey;

import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

public abstract class _XTDiscountCouponContainerOption
				extends	ERXGenericRecord {
	
	/**
	 * Typed per-entity helper class from the Wonder record framework, parameterized with the
	 * concrete subclass; it adds no members of its own.
	 */
	public static class _XTDiscountCouponContainerOptionClazz extends ERXGenericRecord.ERXGenericRecordClazz<XTDiscountCouponContainerOption> {
	}

	/**
	 * Passed to rawRowsForSQL so the raw SQL runs against this model's database connection.
	 */
	public static final String MODEL_NAME = "XTCms";
	public static final String ENTITY_NAME = "XTDiscountCouponContainerOption";
	public static final String TABLE_NAME = "XTDiscountCouponContainerOption";
	
  	/**
  	 * Shared by all instances; used for debug traces in the setters and for error reports from the
  	 * SQL fetch.
  	 */
  	private static Logger LOG = Logger.getLogger(_XTDiscountCouponContainerOption.class);

	/**
	 * Typed keys that can build qualifiers and sort orderings; the plain _KEY strings below are
	 * derived from them through key().
	 */
	public static final ERXKey<NSTimestamp> DATE_CREATION = new ERXKey<NSTimestamp>("dateCreation");
	public static final ERXKey<Boolean> FLAG_INCLUDE = new ERXKey<Boolean>("flagInclude");
	public static final ERXKey<Integer> ID = new ERXKey<Integer>("id");
	public static final ERXKey<it.belmedor.xtro.XTContainer> THE_CONTAINER = new ERXKey<it.belmedor.xtro.XTContainer>("theContainer");
	public static final ERXKey<it.belmedor.xtro.XTDiscountCoupon> THE_DISCOUNT_COUPON = new ERXKey<it.belmedor.xtro.XTDiscountCoupon>("theDiscountCoupon");
	
	public static final String DATE_CREATION_KEY = DATE_CREATION.key();
	
	public static final XTSQLKey DATE_CREATION_XTSK = new XTSQLKey(ENTITY_NAME, "dateCreation");
	public static final String DATE_CREATION_SQL_KEY = DATE_CREATION_XTSK.column();

	public static final String FLAG_INCLUDE_KEY = FLAG_INCLUDE.key();
	
	public static final XTSQLKey FLAG_INCLUDE_XTSK = new XTSQLKey(ENTITY_NAME, "flagInclude");
	public static final String FLAG_INCLUDE_SQL_KEY = FLAG_INCLUDE_XTSK.column();

	public static final String ID_KEY = ID.key();
	
	public static final XTSQLKey ID_XTSK = new XTSQLKey(ENTITY_NAME, "id");
	public static final String ID_SQL_KEY = ID_XTSK.column();

	public static final String THE_CONTAINER_KEY = THE_CONTAINER.key();
	public static final String THE_DISCOUNT_COUPON_KEY = THE_DISCOUNT_COUPON.key();


  @Override
  public XTDiscountCouponContainerOption localInstanceIn(EOEditingContext editingContext) {
    XTDiscountCouponContainerOption localInstance = (XTDiscountCouponContainerOption) EOUtilities
        .localInstanceOfObject(editingContext, this);
    // A null local instance is turned into an IllegalStateException, so this method never returns
    // null to its caller.
    if (localInstance == null) {
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }

	// Hook called before every change; does nothing here.
	public void updateDateLastModification() {
	}  
  /**
   * Reads through storedValueForKey, which goes to the stored value rather than back through a
   * public accessor.
   */
  public NSTimestamp dateCreation() {
    return (NSTimestamp) storedValueForKey(_XTDiscountCouponContainerOption.DATE_CREATION_KEY);
  }

  public void setDateCreation(NSTimestamp value) {
    if (_XTDiscountCouponContainerOption.LOG.isDebugEnabled()) {
    	_XTDiscountCouponContainerOption.LOG.debug( "updating dateCreation from " + dateCreation() + " to " + value);
    }
    // The hook runs before the value is stored, so an override sees every change made through any
    // setter, including relationship setters.
    updateDateLastModification();
    takeStoredValueForKey(value, _XTDiscountCouponContainerOption.DATE_CREATION_KEY);
  }
  public Boolean flagInclude() {
    return (Boolean) storedValueForKey(_XTDiscountCouponContainerOption.FLAG_INCLUDE_KEY);
  }

  public void setFlagInclude(Boolean value) {
    if (_XTDiscountCouponContainerOption.LOG.isDebugEnabled()) {
    	_XTDiscountCouponContainerOption.LOG.debug( "updating flagInclude from " + flagInclude() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTDiscountCouponContainerOption.FLAG_INCLUDE_KEY);
  }
  public Integer id() {
    return (Integer) storedValueForKey(_XTDiscountCouponContainerOption.ID_KEY);
  }

  public void setId(Integer value) {
    if (_XTDiscountCouponContainerOption.LOG.isDebugEnabled()) {
    	_XTDiscountCouponContainerOption.LOG.debug( "updating id from " + id() + " to " + value);
    }
    updateDateLastModification();
    takeStoredValueForKey(value, _XTDiscountCouponContainerOption.ID_KEY);
  }
  public it.belmedor.xtro.XTContainer theContainer() {
    return (it.belmedor.xtro.XTContainer) storedValueForKey(_XTDiscountCouponContainerOption.THE_CONTAINER_KEY);
  }

  /**
   * Sets only this side of the relationship; use setTheContainerRelationship when the container's
   * inverse side must change as well.
   */
  public void setTheContainer(it.belmedor.xtro.XTContainer value) {
    updateDateLastModification();
    takeStoredValueForKey(value, _XTDiscountCouponContainerOption.THE_CONTAINER_KEY);
  }

  public void setTheContainerRelationship(it.belmedor.xtro.XTContainer value) {
    if (_XTDiscountCouponContainerOption.LOG.isDebugEnabled()) {
      _XTDiscountCouponContainerOption.LOG.debug("updating theContainer from " + theContainer() + " to " + value);
    }
    // When the framework is set to update inverse relationships itself, a plain store is enough,
    // because the other side follows automatically.
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      updateDateLastModification();
      setTheContainer(value);
    } else {
      // A null value means disconnect: the current container is removed from both sides, and
      // nothing happens when none is set.
      if (value == null) {
          it.belmedor.xtro.XTContainer oldValue = theContainer();
          if (oldValue != null) {
              updateDateLastModification();
              removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _XTDiscountCouponContainerOption.THE_CONTAINER_KEY);
          }
      } else {
        updateDateLastModification();
        // Links the new container on both sides; any container linked before is replaced on this
        // side by the store.
        addObjectToBothSidesOfRelationshipWithKey(value, _XTDiscountCouponContainerOption.THE_CONTAINER_KEY);
      }
    }
  }
  public it.belmedor.xtro.XTDiscountCoupon theDiscountCoupon() {
    return (it.belmedor.xtro.XTDiscountCoupon) storedValueForKey(_XTDiscountCouponContainerOption.THE_DISCOUNT_COUPON_KEY);
  }

  /**
   * Like setTheContainer, this stores only this side; the Relationship variant below keeps the
   * coupon's inverse side in step.
   */
  public void setTheDiscountCoupon(it.belmedor.xtro.XTDiscountCoupon value) {
    updateDateLastModification();
    takeStoredValueForKey(value, _XTDiscountCouponContainerOption.THE_DISCOUNT_COUPON_KEY);
  }

  public void setTheDiscountCouponRelationship(it.belmedor.xtro.XTDiscountCoupon value) {
    if (_XTDiscountCouponContainerOption.LOG.isDebugEnabled()) {
      _XTDiscountCouponContainerOption.LOG.debug("updating theDiscountCoupon from " + theDiscountCoupon() + " to " + value);
    }
    // Same choice as for the container: automatic inverse updating makes the plain setter enough,
    // and otherwise both sides are edited explicitly.
    if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      updateDateLastModification();
      setTheDiscountCoupon(value);
    } else {
      if (value == null) {
          it.belmedor.xtro.XTDiscountCoupon oldValue = theDiscountCoupon();
          if (oldValue != null) {
              updateDateLastModification();
              removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _XTDiscountCouponContainerOption.THE_DISCOUNT_COUPON_KEY);
          }
      } else {
        updateDateLastModification();
        addObjectToBothSidesOfRelationshipWithKey(value, _XTDiscountCouponContainerOption.THE_DISCOUNT_COUPON_KEY);
      }
    }
  }


  /**
   * Creates and inserts a XTDiscountCouponContainerOption with the 
   * required attributes set.
   * @param editingContext - EOEditingContext that the new object will be added to.
   * @return the newly created XTDiscountCouponContainerOption.
   */
  public static XTDiscountCouponContainerOption createXTDiscountCouponContainerOption(EOEditingContext editingContext, NSTimestamp dateCreation, Boolean flagInclude, Integer id, it.belmedor.xtro.XTContainer theContainer, it.belmedor.xtro.XTDiscountCoupon theDiscountCoupon) {
    // The instance is created and inserted into the context before any value is set, so every
    // setter below runs on a registered object.
    XTDiscountCouponContainerOption eo = (XTDiscountCouponContainerOption) EOUtilities.createAndInsertInstance(editingContext, _XTDiscountCouponContainerOption.ENTITY_NAME);
    eo.setDateCreation(dateCreation);
    eo.setFlagInclude(flagInclude);
    eo.setId(id);
    // The Relationship setters are used so the inverse sides are linked too. A null container or
    // coupon leaves the link empty, since a new record has no old value to remove; no argument is
    // checked for null here.
    eo.setTheContainerRelationship(theContainer);
    eo.setTheDiscountCouponRelationship(theDiscountCoupon);
    return eo;
  }

  /**
   * Returns an ERXFetchSpecification for the
   * <code>XTDiscountCouponContainerOption</code> entity.
   * @return a new fetch specification without qualifier and sort orderings.
   */
  public static ERXFetchSpecification<XTDiscountCouponContainerOption> fetchSpec() {
    // A new specification is built on each call, so callers may add a qualifier or sort orderings
    // without affecting other callers.
    return new ERXFetchSpecification<XTDiscountCouponContainerOption>(_XTDiscountCouponContainerOption.ENTITY_NAME, null, null, false, true, null);
  }

  /**
   * Fetches all XTDiscountCouponContainerOptions.
   * @param editingContext The EOEditingContext to fetch from.
   * @return a non-null NSArray with the results of the fetch. This will not return null.
   */
  public static NSArray<XTDiscountCouponContainerOption> fetchAllXTDiscountCouponContainerOptions(EOEditingContext editingContext) {
    // Passes null sort orderings, so the order of the results is whatever the database returns.
    return _XTDiscountCouponContainerOption.fetchAllXTDiscountCouponContainerOptions(editingContext, null);
  }

  /**
   * Fetches the XTDiscountCouponContainerOptions whose ids are returned by the given SQL.
   * Returned objects are faults built from the primary key only.
   * @param editingContext The EOEditingContext to fetch from.
   * @return a non-null NSArray with the results of the fetch. This will not return null.
   */
  public static NSArray<XTDiscountCouponContainerOption> fetchXTDiscountCouponContainerOptionsFromSQL(EOEditingContext editingContext, String sql) {
    NSMutableArray<XTDiscountCouponContainerOption> records = new NSMutableArray<XTDiscountCouponContainerOption>();
    // rawRowsForSQL maps result columns to these keys by position, so the given SQL must return
    // the primary key as its first column.
    NSArray<String> keys = new NSArray<String>("id");
    NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, _XTDiscountCouponContainerOption.MODEL_NAME, sql, keys);
    for(NSDictionary<String, Object> dictionary : rows) {
      try {
        // faultForRawRow builds a fault from the primary key alone; the remaining attributes are
        // fetched only when the object is first touched.
        records.addObject((XTDiscountCouponContainerOption)editingContext.faultForRawRow(dictionary, _XTDiscountCouponContainerOption.ENTITY_NAME));
      } catch (Exception e) {
        // A row that cannot be turned into a fault is logged and skipped, so the result can be
        // shorter than the row set: three rows with one bad id yield two records.
        _XTDiscountCouponContainerOption.LOG.error("Could not build a XTDiscountCouponContainerOption from row " + dictionary, e);
      }
    }
    return records;
  }

  /**
   * Fetches all XTDiscountCouponContainerOptions.
   * @param editingContext The EOEditingContext to fetch from.
   * @return a non-null NSArray with the results of the fetch. This will not return null.
   */
  public static NSArray<XTDiscountCouponContainerOption> fetchAllXTDiscountCouponContainerOptions(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    // A null qualifier matches every row, which is how the fetch-all variants reuse this method.
    return _XTDiscountCouponContainerOption.fetchXTDiscountCouponContainerOptions(editingContext, null, sortOrderings);
  }

  /**
   * Fetches the XTDiscountCouponContainerOptions that match the qualifier.
   * @param editingContext The EOEditingContext to fetch from.
   * @return a non-null NSArray with the results of the fetch. This will not return null.
  */
  public static NSArray<XTDiscountCouponContainerOption> fetchXTDiscountCouponContainerOptions(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<XTDiscountCouponContainerOption> fetchSpec = new ERXFetchSpecification<XTDiscountCouponContainerOption>(_XTDiscountCouponContainerOption.ENTITY_NAME, qualifier, sortOrderings);
    // A deep fetch also returns rows of any sub-entities of this entity.
    fetchSpec.setIsDeep(true);
    NSArray<XTDiscountCouponContainerOption> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  /**
   * Fetches a single <code>it.belmedor.xtro.XTDiscountCouponContainerOption</code> that matches the qualifier <code>EOQualifier</code>.
	* 
   * @param editingContext The EOEditingContext to fetch from.
   * @return XTDiscountCouponContainerOption that matches the given criteria or null if none is found.
   */
	public static XTDiscountCouponContainerOption fetchXTDiscountCouponContainerOption(EOEditingContext editingContext, String keyName, Object value) {
		// Builds an equality test; for example key "id" and value 5 becomes id = 5 and is then
		// handled by the qualifier variant.
		return _XTDiscountCouponContainerOption.fetchXTDiscountCouponContainerOption(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

  /**
   * Fetches a single <code>it.belmedor.xtro.XTDiscountCouponContainerOption</code> that matches the qualifier <code>EOQualifier</code>.
	* 
   * @param editingContext The EOEditingContext to fetch from.
   * @return XTDiscountCouponContainerOption that matches the given criteria or null if none is found.
   */
	public static XTDiscountCouponContainerOption fetchXTDiscountCouponContainerOption(EOEditingContext editingContext, EOQualifier qualifier) {
		XTDiscountCouponContainerOption eoObject;
    NSArray<XTDiscountCouponContainerOption> eoObjects = _XTDiscountCouponContainerOption.fetchXTDiscountCouponContainerOptions(editingContext, qualifier, null);
    // The fetch has no limit, so every match is loaded before counting: zero matches gives null,
    // exactly one gives that object, and two or more throw IllegalStateException.
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    } else if (count == 1) {
      eoObject = eoObjects.objectAtIndex(0);
    } else {
      throw new IllegalStateException("There was more than one XTDiscountCouponContainerOption that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
	}

  /**
   * Fetches a single <code>it.belmedor.xtro.XTDiscountCouponContainerOption</code> that matches the qualifier <code>EOQualifier</code>.
   * Throws NoSuchElementException if none is found.
   * 
   * @param editingContext The EOEditingContext to fetch from.
   * @return XTDiscountCouponContainerOption that matches the given criteria.
   */
	public static XTDiscountCouponContainerOption fetchRequiredXTDiscountCouponContainerOption(EOEditingContext editingContext, String keyName, Object value) {
		return _XTDiscountCouponContainerOption.fetchRequiredXTDiscountCouponContainerOption(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

  /**
   * Fetches a single <code>it.belmedor.xtro.XTDiscountCouponContainerOption</code> that matches the qualifier <code>EOQualifier</code>.
   * Throws NoSuchElementException if none is found.
   * 
   * @param editingContext The EOEditingContext to fetch from.
   * @return XTDiscountCouponContainerOption that matches the given criteria.
   */
	public static XTDiscountCouponContainerOption fetchRequiredXTDiscountCouponContainerOption(EOEditingContext editingContext, EOQualifier qualifier) {
    // Keeps the rules of the nullable variant and adds one: more than one match still throws
    // IllegalStateException, and zero now throws NoSuchElementException instead of returning null.
    XTDiscountCouponContainerOption eoObject = _XTDiscountCouponContainerOption.fetchXTDiscountCouponContainerOption(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no XTDiscountCouponContainerOption that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
	}

  public static XTDiscountCouponContainerOption localInstanceIn(EOEditingContext editingContext, XTDiscountCouponContainerOption eo) {
    // A null argument yields null with no exception; only a non-null object that has no local
    // instance is treated as an error.
    XTDiscountCouponContainerOption localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }

	public EOQualifier qualifierForRelationshipWithKey(String aKey) {
		// willRead fires the fault first, so the object is loaded before its snapshot is read.
		willRead();
		EOQualifier aQualifier = null;
		if (aKey != null) {
			// The entity comes from entityName() at run time, so a sub-entity's own relationships
			// are found as well.
			String anEntityName = entityName();
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship= anEntity.relationshipNamed(aKey);
			// A relationship name not defined on the entity, or a null key, leaves the qualifier
			// null.
			if (aRelationship != null) {
				EOEditingContext anEditingContext = editingContext();
				EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
				String aModelName = anEntity.model().name();
				EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
				// The database context is locked while the snapshot is read, because the context
				// can be shared by several editing contexts.
				aDatabaseContext.lock();
				NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
				aDatabaseContext.unlock();
				// The qualifier is built from the source row's join values and selects the
				// destination rows of this relationship.
				aQualifier = aRelationship.qualifierWithSourceRow(aRow);
			}
	
		}
		
		return aQualifier;
	}

	/**
	 * Returns null when no qualifier can be built, that is, for a null key or an unknown
	 * relationship name; otherwise it counts the matching destination rows in the database without
	 * fetching them.
	 */
	public Integer countForRelationship(String key) {
		EOQualifier qual = qualifierForRelationshipWithKey(key);
		if (qual != null) {
			String anEntityName = entityName();
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship= anEntity.relationshipNamed(key);
			return ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
		}
		return null;
	}
	
	@Override
  public void validateForSave() throws NSValidation.ValidationException {
    try {
      super.validateForSave();
    } catch (NSValidation.ValidationException e) {
      // Only a validation failure whose message is exactly "ExceedsMaximumLengthException" is
      // handled here; any other failure is rethrown unchanged.
      if (!e.getMessage().equals("ExceedsMaximumLengthException")) {
        throw e;
      }
  
      String theKey = e.key();
      EOEntity theEntity = EOModelGroup.globalModelGroup().entityNamed(ENTITY_NAME);
      EOAttribute attribute = theEntity.attributeNamed(theKey);
  
      // Only attributes whose adaptor value class is named String are truncated; a length failure
      // on any other type is rethrown.
      if (!attribute.adaptorValueClass().getSimpleName().equals("String")) {
        throw e;
      }
  
      // Shorten the too long string until the object validates.
      String temp = (String)valueForKey(theKey);
      // Starts one character shorter than the current value and caps that at the column width.
      // With width 50 and an 80-character value, the first try keeps 50 characters; a 40-character
      // value that fails keeps 39.
      int len = temp.length() - 1;
      if (attribute.width() < len) {
        len = attribute.width();
      }
      
      boolean nogood = false;
      // Each pass cuts from the original string, not the previous cut, and any validation failure
      // on the retry, on any key, shortens this value by one more character before the next try.
      do {
        try {
          takeValueForKey(temp.substring(0, len), theKey);
          super.validateForSave();
          nogood = false;
        } catch (NSValidation.ValidationException v) {
            nogood = true;
            len--;
        }
      } while (nogood);
    } 
  }
}
