/*
 * Base record class for the VWSEMCodes entity of the XTCms model, built on Project Wonder's
 * ERXGenericRecord. Typed ERXKey constants and plain string keys name each attribute and
 * relationship, and the accessors read and write through storedValueForKey and
 * takeStoredValueForKey, logging old and new values at debug level. Static helpers create and
 * insert a record, fetch by qualifier, by key and value or by raw SQL, and move instances between
 * editing contexts. Two instance helpers build a qualifier for a named relationship from the
 * object's database snapshot and count destination rows with it, so the object must already belong
 * to an editing context.
 */
package it.belmedor.xtro.vw.eo;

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

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * Declared abstract; every cast and fetch here yields the concrete VWSEMCodes subclass, so the
 * casts fail with ClassCastException unless the entity's class is that subclass.
 */
public abstract class _VWSEMCodes extends ERXGenericRecord {
	
  public static final String ENTITY_NAME = "VWSEMCodes";
	public static final String MODEL_NAME = "XTCms";
  /**
   * The backtick-quoted table and column names use MySQL identifier quoting and suit hand-written
   * SQL, such as the statement passed to fetchVWSEMCodesesFromSQL_id.
   */
  public static final String TABLE_NAME = "`VWSEMCodes`";
  public static final ERXKey<NSTimestamp> DATE_CREATION = new ERXKey<NSTimestamp>("dateCreation");
  public static final String DATE_CREATION_SQL_KEY = "`VWSEMCodes`.`dateCreation`";
  public static final ERXKey<NSTimestamp> DATE_END = new ERXKey<NSTimestamp>("dateEnd");
  public static final String DATE_END_SQL_KEY = "`VWSEMCodes`.`dateEnd`";
  public static final ERXKey<NSTimestamp> DATE_MODIFICATION = new ERXKey<NSTimestamp>("dateModification");
  public static final String DATE_MODIFICATION_SQL_KEY = "`VWSEMCodes`.`dateModification`";
  public static final ERXKey<NSTimestamp> DATE_START = new ERXKey<NSTimestamp>("dateStart");
  public static final String DATE_START_SQL_KEY = "`VWSEMCodes`.`dateStart`";
  public static final ERXKey<Boolean> FLAG_DELETED = new ERXKey<Boolean>("flagDeleted");
  public static final String FLAG_DELETED_SQL_KEY = "`VWSEMCodes`.`flagDeleted`";
  public static final ERXKey<String> THE_CODE = new ERXKey<String>("theCode");
  public static final String THE_CODE_SQL_KEY = "`VWSEMCodes`.`theCode`";
  public static final ERXKey<String> THE_UID = new ERXKey<String>("theUID");
  public static final String THE_UID_SQL_KEY = "`VWSEMCodes`.`theUID`";

  /**
   * Relationship keys are typed to their destination classes, so qualifiers built from them
   * compare against XTUser or XTContainer objects rather than raw foreign keys.
   */
  public static final ERXKey<it.belmedor.xtro.XTUser> THE_CREATOR = new ERXKey<it.belmedor.xtro.XTUser>("theCreator");
  public static final ERXKey<it.belmedor.xtro.XTContainer> THE_DEALER = new ERXKey<it.belmedor.xtro.XTContainer>("theDealer");
  public static final ERXKey<it.belmedor.xtro.XTUser> THE_MODIFIER = new ERXKey<it.belmedor.xtro.XTUser>("theModifier");

  // Attributes
  public static final String DATE_CREATION_KEY = DATE_CREATION.key();
  /**
   * Each string key is taken from its ERXKey, so both forms always carry the same name; the
   * accessors pass these strings to the key-value calls.
   */
  public static final String DATE_END_KEY = DATE_END.key();
  public static final String DATE_MODIFICATION_KEY = DATE_MODIFICATION.key();
  public static final String DATE_START_KEY = DATE_START.key();
  public static final String FLAG_DELETED_KEY = FLAG_DELETED.key();
  public static final String THE_CODE_KEY = THE_CODE.key();
  public static final String THE_UID_KEY = THE_UID.key();
  // Relationships
  public static final String THE_CREATOR_KEY = THE_CREATOR.key();
  public static final String THE_DEALER_KEY = THE_DEALER.key();
  public static final String THE_MODIFIER_KEY = THE_MODIFIER.key();

  /**
   * Shared by all instances; used for the debug traces in the setters and for the error reported
   * when a raw SQL row cannot be faulted.
   */
  private static Logger LOG = Logger.getLogger(_VWSEMCodes.class);

  /**
   * A null lookup result becomes an IllegalStateException, so this method never returns null; its
   * message assumes the cause is an object not yet saved.
   */
  @Override
  public VWSEMCodes localInstanceIn(EOEditingContext editingContext) {
    VWSEMCodes localInstance = (VWSEMCodes)EOUtilities.localInstanceOfObject(editingContext, this);
    if (localInstance == null) {
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }

  /**
   * storedValueForKey reads the stored value directly, so this getter does not call back into any
   * overriding accessor.
   */
  public NSTimestamp dateCreation() {
    return (NSTimestamp) storedValueForKey(_VWSEMCodes.DATE_CREATION_KEY);
  }

  /**
   * The old value is only read while debug logging is on, so the extra getter call costs nothing
   * otherwise.
   */
  public void setDateCreation(NSTimestamp value) {
    if (_VWSEMCodes.LOG.isDebugEnabled()) {
    	_VWSEMCodes.LOG.debug( "updating dateCreation from " + dateCreation() + " to " + value);
    }
    takeStoredValueForKey(value, _VWSEMCodes.DATE_CREATION_KEY);
  }

  public NSTimestamp dateEnd() {
    return (NSTimestamp) storedValueForKey(_VWSEMCodes.DATE_END_KEY);
  }

  public void setDateEnd(NSTimestamp value) {
    if (_VWSEMCodes.LOG.isDebugEnabled()) {
    	_VWSEMCodes.LOG.debug( "updating dateEnd from " + dateEnd() + " to " + value);
    }
    takeStoredValueForKey(value, _VWSEMCodes.DATE_END_KEY);
  }

  public NSTimestamp dateModification() {
    return (NSTimestamp) storedValueForKey(_VWSEMCodes.DATE_MODIFICATION_KEY);
  }

  public void setDateModification(NSTimestamp value) {
    if (_VWSEMCodes.LOG.isDebugEnabled()) {
    	_VWSEMCodes.LOG.debug( "updating dateModification from " + dateModification() + " to " + value);
    }
    takeStoredValueForKey(value, _VWSEMCodes.DATE_MODIFICATION_KEY);
  }

  public NSTimestamp dateStart() {
    return (NSTimestamp) storedValueForKey(_VWSEMCodes.DATE_START_KEY);
  }

  public void setDateStart(NSTimestamp value) {
    if (_VWSEMCodes.LOG.isDebugEnabled()) {
    	_VWSEMCodes.LOG.debug( "updating dateStart from " + dateStart() + " to " + value);
    }
    takeStoredValueForKey(value, _VWSEMCodes.DATE_START_KEY);
  }

  /**
   * The type is a Boolean object, so a record without a value returns null rather than false.
   */
  public Boolean flagDeleted() {
    return (Boolean) storedValueForKey(_VWSEMCodes.FLAG_DELETED_KEY);
  }

  public void setFlagDeleted(Boolean value) {
    if (_VWSEMCodes.LOG.isDebugEnabled()) {
    	_VWSEMCodes.LOG.debug( "updating flagDeleted from " + flagDeleted() + " to " + value);
    }
    takeStoredValueForKey(value, _VWSEMCodes.FLAG_DELETED_KEY);
  }

  public String theCode() {
    return (String) storedValueForKey(_VWSEMCodes.THE_CODE_KEY);
  }

  public void setTheCode(String value) {
    if (_VWSEMCodes.LOG.isDebugEnabled()) {
    	_VWSEMCodes.LOG.debug( "updating theCode from " + theCode() + " to " + value);
    }
    takeStoredValueForKey(value, _VWSEMCodes.THE_CODE_KEY);
  }

  public String theUID() {
    return (String) storedValueForKey(_VWSEMCodes.THE_UID_KEY);
  }

  public void setTheUID(String value) {
    if (_VWSEMCodes.LOG.isDebugEnabled()) {
    	_VWSEMCodes.LOG.debug( "updating theUID from " + theUID() + " to " + value);
    }
    takeStoredValueForKey(value, _VWSEMCodes.THE_UID_KEY);
  }

  public it.belmedor.xtro.XTUser theCreator() {
    return (it.belmedor.xtro.XTUser)storedValueForKey(_VWSEMCodes.THE_CREATOR_KEY);
  }
  
  /**
   * Sets only this side of the relationship; the inverse side on the user object is left as it is.
   */
  public void setTheCreator(it.belmedor.xtro.XTUser value) {
    takeStoredValueForKey(value, _VWSEMCodes.THE_CREATOR_KEY);
  }

  /**
   * When Wonder's inverse updater is active, the plain setter is enough because the inverse side
   * is kept in step for it. Otherwise null removes the current creator from both sides and any
   * other value is added to both sides; passing null while no creator is set changes nothing.
   */
  public void setTheCreatorRelationship(it.belmedor.xtro.XTUser value) {
    if (_VWSEMCodes.LOG.isDebugEnabled()) {
      _VWSEMCodes.LOG.debug("updating theCreator from " + theCreator() + " to " + value);
    }
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
        setTheCreator(value);
    } else if (value == null) {
    	it.belmedor.xtro.XTUser oldValue = theCreator();
      if (oldValue != null) {
        removeObjectFromBothSidesOfRelationshipWithKey(oldValue, THE_CREATOR_KEY);
      }
    } else {
      addObjectToBothSidesOfRelationshipWithKey(value, THE_CREATOR_KEY);
    }
  }
  public it.belmedor.xtro.XTContainer theDealer() {
    return (it.belmedor.xtro.XTContainer)storedValueForKey(_VWSEMCodes.THE_DEALER_KEY);
  }
  
  /**
   * Like setTheCreator, this touches only this side of the relationship.
   */
  public void setTheDealer(it.belmedor.xtro.XTContainer value) {
    takeStoredValueForKey(value, _VWSEMCodes.THE_DEALER_KEY);
  }

  /**
   * Same three-way choice as setTheCreatorRelationship, applied to the dealer relationship.
   */
  public void setTheDealerRelationship(it.belmedor.xtro.XTContainer value) {
    if (_VWSEMCodes.LOG.isDebugEnabled()) {
      _VWSEMCodes.LOG.debug("updating theDealer from " + theDealer() + " to " + value);
    }
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
        setTheDealer(value);
    } else if (value == null) {
    	it.belmedor.xtro.XTContainer oldValue = theDealer();
      if (oldValue != null) {
        removeObjectFromBothSidesOfRelationshipWithKey(oldValue, THE_DEALER_KEY);
      }
    } else {
      addObjectToBothSidesOfRelationshipWithKey(value, THE_DEALER_KEY);
    }
  }
  public it.belmedor.xtro.XTUser theModifier() {
    return (it.belmedor.xtro.XTUser)storedValueForKey(_VWSEMCodes.THE_MODIFIER_KEY);
  }
  
  public void setTheModifier(it.belmedor.xtro.XTUser value) {
    takeStoredValueForKey(value, _VWSEMCodes.THE_MODIFIER_KEY);
  }

  /**
   * Same three-way choice as setTheCreatorRelationship, applied to the modifier relationship.
   */
  public void setTheModifierRelationship(it.belmedor.xtro.XTUser value) {
    if (_VWSEMCodes.LOG.isDebugEnabled()) {
      _VWSEMCodes.LOG.debug("updating theModifier from " + theModifier() + " to " + value);
    }
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
        setTheModifier(value);
    } else if (value == null) {
    	it.belmedor.xtro.XTUser oldValue = theModifier();
      if (oldValue != null) {
        removeObjectFromBothSidesOfRelationshipWithKey(oldValue, THE_MODIFIER_KEY);
      }
    } else {
      addObjectToBothSidesOfRelationshipWithKey(value, THE_MODIFIER_KEY);
    }
  }


  /**
   * The SQL must return a column that can be read as "id"; each row becomes a fault that is not
   * fetched until touched. A row that fails to fault is logged and skipped, so three returned ids
   * with one failure give two records.
   */
  public static NSArray<VWSEMCodes> fetchVWSEMCodesesFromSQL_id(EOEditingContext inEditingContext, String sql)
	{
		NSMutableArray<VWSEMCodes> records = new NSMutableArray<VWSEMCodes>();
		NSArray<String> keys = new NSArray<String>("id");
		// The keys array gives the result column name, so each row dictionary holds just the "id"
		// entry that faultForRawRow needs.
		NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(inEditingContext, _VWSEMCodes.MODEL_NAME,
				sql, keys);
		for (NSDictionary<String, Object> dictionary : rows)
		{
			try {
				records.addObject( (VWSEMCodes)inEditingContext.faultForRawRow(dictionary, _VWSEMCodes.ENTITY_NAME) );
			}
			catch (Exception e) {
				// Rows that cannot be faulted are logged and skipped
				_VWSEMCodes.LOG.error("could not fault row " + dictionary + " for " + _VWSEMCodes.ENTITY_NAME, e);
			}
		}
		return records;
	}
	
  /**
   * Creates and inserts the record first, because the relationship setters below need an editing
   * context. Only the four given values are set; dateStart, dateEnd, theCode and the other fields
   * stay unset until the caller fills them.
   */
  public static VWSEMCodes createVWSEMCodes(EOEditingContext editingContext, NSTimestamp dateCreation
, Boolean flagDeleted
, it.belmedor.xtro.XTUser theCreator, it.belmedor.xtro.XTContainer theDealer) {
    VWSEMCodes eo = (VWSEMCodes) EOUtilities.createAndInsertInstance(editingContext, _VWSEMCodes.ENTITY_NAME);    
		eo.setDateCreation(dateCreation);
		eo.setFlagDeleted(flagDeleted);
    // Uses the relationship setters rather than the plain ones, so the inverse sides on the
    // creator and the dealer are updated too.
    eo.setTheCreatorRelationship(theCreator);
    eo.setTheDealerRelationship(theDealer);
    return eo;
  }

  /**
   * With null qualifier and sort orderings this spec matches every row; in the standard
   * constructor order the two booleans turn off distinct and turn on deep fetching.
   */
  public static ERXFetchSpecification<VWSEMCodes> fetchSpec() {
    return new ERXFetchSpecification<VWSEMCodes>(_VWSEMCodes.ENTITY_NAME, null, null, false, true, null);
  }
  
  public static NSArray<VWSEMCodes> fetchAllVWSEMCodeses(EOEditingContext editingContext) {
    // A null sort ordering leaves the row order to the database.
    return fetchAllVWSEMCodeses(editingContext, null);
  }

  public static NSArray<VWSEMCodes> fetchAllVWSEMCodeses(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    // A null qualifier fetches every VWSEMCodes row.
    return fetchVWSEMCodeses(editingContext, null, sortOrderings);
  }

  public static NSArray<VWSEMCodes> fetchVWSEMCodeses(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<VWSEMCodes> fetchSpec = new ERXFetchSpecification<VWSEMCodes>(_VWSEMCodes.ENTITY_NAME, qualifier, sortOrderings);
    // A deep fetch also returns rows of any sub-entities of VWSEMCodes.
    fetchSpec.setIsDeep(true);
    NSArray<VWSEMCodes> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }
  
  public static VWSEMCodes fetchVWSEMCodes(EOEditingContext editingContext, String keyName, Object value) {
    // Builds a single equality test, so fetchVWSEMCodes(ec, "theCode", "X") matches only records
    // whose theCode equals "X".
    return _VWSEMCodes.fetchVWSEMCodes(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Fetches every match and then checks the count: none gives null, one gives that record, and two
   * or more throw IllegalStateException. The whole result set is loaded before the check, even
   * when many rows match.
   */
  public static VWSEMCodes fetchVWSEMCodes(EOEditingContext editingContext, EOQualifier qualifier) {
    VWSEMCodes eoObject;
    NSArray<VWSEMCodes> eoObjects = _VWSEMCodes.fetchVWSEMCodeses(editingContext, qualifier, null);
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    } else if (count == 1) {
      eoObject = eoObjects.objectAtIndex(0);
    } else {
      throw new IllegalStateException("There was more than one VWSEMCodes that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static VWSEMCodes fetchRequiredVWSEMCodes(EOEditingContext editingContext, String keyName, Object value) {
    return _VWSEMCodes.fetchRequiredVWSEMCodes(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Turns the null result for no match into NoSuchElementException; more than one match still
   * throws IllegalStateException from fetchVWSEMCodes.
   */
  public static VWSEMCodes fetchRequiredVWSEMCodes(EOEditingContext editingContext, EOQualifier qualifier) {
    VWSEMCodes eoObject = _VWSEMCodes.fetchVWSEMCodes(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no VWSEMCodes that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  /**
   * A null argument returns null without any lookup; a non-null object with no local instance
   * throws instead of returning null.
   */
  public static VWSEMCodes localInstanceIn(EOEditingContext editingContext, VWSEMCodes eo) {
    VWSEMCodes localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }
  

	/**
	 * Returns null for a null key or for a key that names no relationship of this object's entity.
	 * willRead fires the fault first, so the snapshot exists; the qualifier is built from the
	 * snapshot's source-attribute values, so it reflects the last fetched or saved row rather than
	 * unsaved changes.
	 */
	public EOQualifier qualifierForRelationshipWithKey( String aKey )
	{
		this.willRead();
		if ( aKey != null)
		{
			String anEntityName = this.entityName();
			// The entity is looked up by this object's runtime entity name, so a sub-entity's own
			// relationships are found.
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed( anEntityName );
			EORelationship aRelationship = anEntity.relationshipNamed( aKey );
			if ( aRelationship != null)
			{
				EOEditingContext anEditingContext = this.editingContext();
				EOGlobalID aGlobalID = anEditingContext.globalIDForObject( this );
				String aModelName = anEntity.model().name();
				EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed( anEditingContext, aModelName );
				// The database context is shared by every editing context that uses it, so the
				// snapshot is read while holding its lock.
				aDatabaseContext.lock();
				NSDictionary aRow = aDatabaseContext.snapshotForGlobalID( aGlobalID );
				aDatabaseContext.unlock();
				EOQualifier aQualifier = aRelationship.qualifierWithSourceRow( aRow );
				return aQualifier;
			}
		}
		return null;
	}

	/**
	 * Uses the same snapshot-based qualifier and counts matching rows of the relationship's
	 * destination entity; returns null under the same conditions in which
	 * qualifierForRelationshipWithKey returns null.
	 */
	public Integer countForRelationship(String key)
	{
	    EOQualifier qual = qualifierForRelationshipWithKey(key);
			if ( qual != null)
			{
				String anEntityName = this.entityName();
				EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed( anEntityName );
				EORelationship aRelationship = anEntity.relationshipNamed( key );
				Integer aCount = ERXEOControlUtilities.objectCountWithQualifier(this.editingContext(), aRelationship.destinationEntity().name(), qual);
				return aCount;
			}
			return null;
	}
}
