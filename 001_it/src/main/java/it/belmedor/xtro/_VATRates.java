/*
 * Defines the abstract enterprise-object base for VAT rate records in an EOF editing context. It
 * holds typed attribute keys, logged getter and setter pairs, a factory, and fetch helpers. Every
 * setter logs the change, calls the updateDateLastModification hook, and then stores the value.
 * The fetch helpers all build on fetchVATRateses: the single-object variants allow at most one
 * match, and the required variants demand exactly one. The relationship helpers turn the stored
 * snapshot into a qualifier so that related rows can be counted, and validateForSave retries
 * validation after shortening a string that is too long.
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

import it.belmedor.xtro.eof.XTSQLKey;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * Values are read and written through storedValueForKey and takeStoredValueForKey. Results are
 * cast to VATRates, so each instance this code creates or fetches must be of that type.
 */
public abstract class _VATRates extends ERXGenericRecord {
    public static final String    MODEL_NAME = "XTCms";
    public static final String  ENTITY_NAME = "VATRates";
    public static final String   TABLE_NAME = "VATRates";
    
    /**
     * Typed keys for qualifiers and sort orderings; the plain *_KEY strings below are taken from
     * their key() values so both spellings stay identical.
     */
    public static final ERXKey<Boolean> FLAG_ACTIVE = new ERXKey<Boolean>("flagActive");
    public static final ERXKey<String> ID_COUNTRY = new ERXKey<String>("idCountry");
    public static final ERXKey<String> THE_COUNTRY_NAME = new ERXKey<String>("theCountryName");
    public static final ERXKey<BigDecimal> THE_PARKING_RATE = new ERXKey<BigDecimal>("theParkingRate");
    public static final ERXKey<BigDecimal> THE_REDUCED_RATE = new ERXKey<BigDecimal>("theReducedRate");
    public static final ERXKey<BigDecimal> THE_STANDARD_RATE = new ERXKey<BigDecimal>("theStandardRate");
    public static final ERXKey<BigDecimal> THE_SUPER_REDUCED_RATE = new ERXKey<BigDecimal>("theSuperReducedRate");
    
    // Attribute Keys
    public static final String FLAG_ACTIVE_KEY = FLAG_ACTIVE.key();
    /**
     * Each XTSQLKey pairs TABLE_NAME with an attribute name, and the matching *_SQL_KEY string is
     * whatever its column() returns.
     */
    public static final XTSQLKey FLAG_ACTIVE_XTSK = new  XTSQLKey( TABLE_NAME, "flagActive" );
    public static final String FLAG_ACTIVE_SQL_KEY = FLAG_ACTIVE_XTSK.column();
    public static final String ID_COUNTRY_KEY = ID_COUNTRY.key();
    public static final XTSQLKey ID_COUNTRY_XTSK = new  XTSQLKey( TABLE_NAME, "idCountry" );
    public static final String ID_COUNTRY_SQL_KEY = ID_COUNTRY_XTSK.column();
    public static final String THE_COUNTRY_NAME_KEY = THE_COUNTRY_NAME.key();
    public static final XTSQLKey THE_COUNTRY_NAME_XTSK = new  XTSQLKey( TABLE_NAME, "theCountryName" );
    public static final String THE_COUNTRY_NAME_SQL_KEY = THE_COUNTRY_NAME_XTSK.column();
    public static final String THE_PARKING_RATE_KEY = THE_PARKING_RATE.key();
    public static final XTSQLKey THE_PARKING_RATE_XTSK = new  XTSQLKey( TABLE_NAME, "theParkingRate" );
    public static final String THE_PARKING_RATE_SQL_KEY = THE_PARKING_RATE_XTSK.column();
    public static final String THE_REDUCED_RATE_KEY = THE_REDUCED_RATE.key();
    public static final XTSQLKey THE_REDUCED_RATE_XTSK = new  XTSQLKey( TABLE_NAME, "theReducedRate" );
    public static final String THE_REDUCED_RATE_SQL_KEY = THE_REDUCED_RATE_XTSK.column();
    public static final String THE_STANDARD_RATE_KEY = THE_STANDARD_RATE.key();
    public static final XTSQLKey THE_STANDARD_RATE_XTSK = new  XTSQLKey( TABLE_NAME, "theStandardRate" );
    public static final String THE_STANDARD_RATE_SQL_KEY = THE_STANDARD_RATE_XTSK.column();
    public static final String THE_SUPER_REDUCED_RATE_KEY = THE_SUPER_REDUCED_RATE.key();
    public static final XTSQLKey THE_SUPER_REDUCED_RATE_XTSK = new  XTSQLKey( TABLE_NAME, "theSuperReducedRate" );
    public static final String THE_SUPER_REDUCED_RATE_SQL_KEY = THE_SUPER_REDUCED_RATE_XTSK.column();
    
    public static class _VATRatesClazz extends ERXGenericRecordClazz<VATRates> {
    }

    /**
     * Shared by all setters; their debug lines are built only when debug logging is on, so the
     * extra getter call for the old value is skipped otherwise.
     */
    private static Logger LOG = Logger.getLogger(_VATRates.class);

    @Override
    public VATRates localInstanceIn(EOEditingContext editingContext) {
        // A null local instance is turned into an IllegalStateException instead of being returned,
        // so callers of this override never receive null.
        VATRates localInstance = (VATRates)EOUtilities.localInstanceOfObject(editingContext, this);
        if(localInstance == null) {
            throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
        }
        return localInstance;
    }

    /**
     * Hook that every setter calls before storing its value; here its body is empty, so it has no
     * effect.
     */
    public void updateDateLastModification() {
        
    }

    public Boolean flagActive() {
        return (Boolean)storedValueForKey(FLAG_ACTIVE_KEY);
    }

    public void setFlagActive(Boolean value) {
        if (_VATRates.LOG.isDebugEnabled() ) {
            _VATRates.LOG.debug( "updating flagActive from " + flagActive() + " to " + value);
        }
        // The hook runs before the new value is stored, and the debug line above reads the old
        // value before either step.
        updateDateLastModification();
        takeStoredValueForKey(value, FLAG_ACTIVE_KEY);
    }

    public String idCountry() {
        return (String)storedValueForKey(ID_COUNTRY_KEY);
    }

    public void setIdCountry(String value) {
        if (_VATRates.LOG.isDebugEnabled() ) {
            _VATRates.LOG.debug( "updating idCountry from " + idCountry() + " to " + value);
        }
        updateDateLastModification();
        takeStoredValueForKey(value, ID_COUNTRY_KEY);
    }

    public String theCountryName() {
        return (String)storedValueForKey(THE_COUNTRY_NAME_KEY);
    }

    public void setTheCountryName(String value) {
        if (_VATRates.LOG.isDebugEnabled() ) {
            _VATRates.LOG.debug( "updating theCountryName from " + theCountryName() + " to " + value);
        }
        updateDateLastModification();
        takeStoredValueForKey(value, THE_COUNTRY_NAME_KEY);
    }

    public BigDecimal theParkingRate() {
        return (BigDecimal)storedValueForKey(THE_PARKING_RATE_KEY);
    }

    public void setTheParkingRate(BigDecimal value) {
        if (_VATRates.LOG.isDebugEnabled() ) {
            _VATRates.LOG.debug( "updating theParkingRate from " + theParkingRate() + " to " + value);
        }
        updateDateLastModification();
        takeStoredValueForKey(value, THE_PARKING_RATE_KEY);
    }

    public BigDecimal theReducedRate() {
        return (BigDecimal)storedValueForKey(THE_REDUCED_RATE_KEY);
    }

    public void setTheReducedRate(BigDecimal value) {
        if (_VATRates.LOG.isDebugEnabled() ) {
            _VATRates.LOG.debug( "updating theReducedRate from " + theReducedRate() + " to " + value);
        }
        updateDateLastModification();
        takeStoredValueForKey(value, THE_REDUCED_RATE_KEY);
    }

    public BigDecimal theStandardRate() {
        return (BigDecimal)storedValueForKey(THE_STANDARD_RATE_KEY);
    }

    public void setTheStandardRate(BigDecimal value) {
        if (_VATRates.LOG.isDebugEnabled() ) {
            _VATRates.LOG.debug( "updating theStandardRate from " + theStandardRate() + " to " + value);
        }
        updateDateLastModification();
        takeStoredValueForKey(value, THE_STANDARD_RATE_KEY);
    }

    public BigDecimal theSuperReducedRate() {
        return (BigDecimal)storedValueForKey(THE_SUPER_REDUCED_RATE_KEY);
    }

    public void setTheSuperReducedRate(BigDecimal value) {
        if (_VATRates.LOG.isDebugEnabled() ) {
            _VATRates.LOG.debug( "updating theSuperReducedRate from " + theSuperReducedRate() + " to " + value);
        }
        updateDateLastModification();
        takeStoredValueForKey(value, THE_SUPER_REDUCED_RATE_KEY);
    }

    /**
     * Inserts the new object into the given context and sets the three passed fields; the four
     * rate fields stay unset until their setters are called, and nothing reaches the database
     * until the context is saved.
     */
    public static VATRates createVATRates(EOEditingContext editingContext, Boolean flagActive, String idCountry, String theCountryName) {
        VATRates eo = (VATRates) EOUtilities.createAndInsertInstance(editingContext, _VATRates.ENTITY_NAME);
        eo.setFlagActive(flagActive);
        eo.setIdCountry(idCountry);
        eo.setTheCountryName(theCountryName);
        return eo;
    }

    public static ERXFetchSpecification<VATRates> fetchSpec() {
        // Builds a specification for the entity with no qualifier and no sort orderings, leaving
        // both for the caller to add.
        return new ERXFetchSpecification<VATRates>(_VATRates.ENTITY_NAME, null, null, false, true, null);
    }

    public static NSArray<VATRates> fetchAllVATRateses(EOEditingContext editingContext) {
        // Passing null sort orderings leaves the order of the result unspecified.
        return _VATRates.fetchAllVATRateses(editingContext, null);
    }

    public static NSArray<VATRates> fetchVATRatesesFromSQL(EOEditingContext editingContext, String sql) {
        
        NSMutableArray<VATRates> records = new NSMutableArray<VATRates>();
        
        // The raw rows are labelled with this single key, so each row carries one value under
        // idCountry. faultForRawRow builds its fault from that value, so the first column the SQL
        // selects supplies it.
        NSArray<String> keys = new NSArray<String>("idCountry");
        NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME, sql, keys);
        
        for (Iterator<NSDictionary<String, Object>> iterator = rows.iterator(); iterator.hasNext();) {
            NSDictionary<String, Object> dictionary = iterator.next();
            // A row that cannot become a fault is logged and skipped, so the result may hold fewer
            // objects than the SQL returned. The objects are faults, not fully fetched records.
            try {
                VATRates one = (VATRates) editingContext.faultForRawRow(dictionary, _VATRates.ENTITY_NAME);
                records.addObject( one );
            } catch (Exception e) {
                LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e);
            }
        }
        
        return records;
    }

    public static NSArray<VATRates> fetchAllVATRateses(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
        return _VATRates.fetchVATRateses(editingContext, null, sortOrderings);
    }

    public static NSArray<VATRates> fetchVATRateses(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
        ERXFetchSpecification<VATRates> fetchSpec = new ERXFetchSpecification<VATRates>(_VATRates.ENTITY_NAME, qualifier, sortOrderings);
        // A deep fetch also returns objects of any sub-entities of VATRates.
        fetchSpec.setIsDeep(true);
        NSArray<VATRates> eoObjects = fetchSpec.fetchObjects(editingContext);
        return eoObjects;
    }

    public static VATRates fetchVATRates(EOEditingContext editingContext, String keyName, Object value) {
        // Wraps the key and value in an equality qualifier; for example, idCountry equal to a
        // given code.
        return _VATRates.fetchVATRates(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
    }

    public static VATRates fetchVATRates(EOEditingContext editingContext, EOQualifier qualifier) {
        VATRates eoObject;
        NSArray<VATRates> eoObjects = _VATRates.fetchVATRateses(editingContext, qualifier, null);
        // Zero matches return null, one returns that object, and two or more throw; fetching with
        // a qualifier that matches three rows therefore fails instead of picking one.
        int count = eoObjects.count();
        if (count == 0) {
            eoObject = null;
        }
        else if (count == 1) {
            eoObject = eoObjects.objectAtIndex(0);
        }
        else {
            throw new IllegalStateException("There was more than one VATRates that matched the qualifier '" + qualifier + "'.");
        }
        return eoObject;
    }

    public static VATRates fetchRequiredVATRates(EOEditingContext editingContext, String keyName, Object value) {
        return _VATRates.fetchRequiredVATRates(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
    }

    public static VATRates fetchRequiredVATRates(EOEditingContext editingContext, EOQualifier qualifier) {
        // Only the zero-match case is added here; two or more matches still throw
        // IllegalStateException from fetchVATRates.
        VATRates eoObject = _VATRates.fetchVATRates(editingContext, qualifier);
        if (eoObject == null) {
            throw new NoSuchElementException("There was no VATRates that matched the qualifier '" + qualifier + "'.");
        }
        return eoObject;
    }

    public static VATRates localInstanceIn(EOEditingContext editingContext, VATRates eo) {
        // A null argument yields null. A non-null object without a local instance in the target
        // context throws instead of yielding null.
        VATRates localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
        if (localInstance == null && eo != null) {
            throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
        }
        return localInstance;
    }

    /**
     * Builds a qualifier that selects the destination rows of the named relationship for this
     * object, or returns null when the key is null or names no relationship of this entity.
     */
    public EOQualifier qualifierForRelationshipWithKey( String aKey )
    {
      // Makes sure the object's data is loaded before its snapshot is read below.
      willRead();

      if ( aKey != null )
      {
        // Prepare vars to resolve relationship.
        String anEntityName = entityName();
        EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed( anEntityName );
        EORelationship aRelationship = anEntity.relationshipNamed( aKey );

        if ( aRelationship != null )
        {
          // Determine vars.
          EOEditingContext anEditingContext = this.editingContext();
          EOGlobalID aGlobalID = anEditingContext.globalIDForObject( this );
          String aModelName = anEntity.model().name();
          EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed( anEditingContext, aModelName );

          // Obtain the snapshot for relationship key translation.
          aDatabaseContext.lock();
          // The database context is locked only around the snapshot read, since it is shared
          // across editing contexts.
          NSDictionary aRow = aDatabaseContext.snapshotForGlobalID( aGlobalID );
          aDatabaseContext.unlock();

          // Create the qualifier.
          EOQualifier aQualifier = aRelationship.qualifierWithSourceRow( aRow );
          return aQualifier;
        }
      }

      return null;
    }

    /**
     * Counts the rows at the other end of a relationship by running a count query with the
     * qualifier above in the destination entity. It returns null whenever that qualifier is null,
     * which keeps a null or unknown key from reaching relationshipNamed.
     */
    public Integer countForRelationship( String key )
    {
      // Obtain qualifier (nil-safe).
      EOQualifier qual = this.qualifierForRelationshipWithKey( key );

      if ( qual != null )
      {
        // Get handles to the required vars.
        String anEntityName = entityName();
        EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed( anEntityName );

        // Resolved again here because the qualifier method does not return the relationship, and
        // its destination entity name is needed for the count.
        EORelationship aRelationship = anEntity.relationshipNamed( key );

        // Count objects.
        return ERXEOControlUtilities.objectCountWithQualifier( this.editingContext(), aRelationship.destinationEntity().name(), qual );
      }

      return null;
    }

    /* on a maximum length failure, truncates the offending string until validation passes */
    @Override
    public void validateForSave() throws NSValidation.ValidationException {	
      	try {
      		super.validateForSave();
      	} catch (NSValidation.ValidationException e) {
      		// Only failures whose message is exactly ExceedsMaximumLengthException are handled;
      		// any other validation failure propagates unchanged.
      		if (!e.getMessage().equals("ExceedsMaximumLengthException" )) {
      			throw e;
      		}
      		
      		/* guess what key */
      		String theKey = e.key();
      		// The failing key comes from the exception, and its attribute is looked up in the
      		// global model group by entity name.
      		EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed(_VATRates.ENTITY_NAME).attributeNamed(theKey);
        
      		/* check it is a string */
      		if (!attribute.adaptorValueClass().getSimpleName().equals("String")) {
      			throw e;
      		}
		
      		/* string, remove from the last to the first */
      		String temp = (String)this.valueForKey(theKey);
      		// Starts one character shorter than the value and caps that at the column width. For
      		// example, a 12-character value with width 10 gives len 11, which is capped to 10;
      		// with width 20 it stays 11.
      		int len = temp.length()-1;
	
      		if (attribute.width()<len) {
      			len = attribute.width();
      		}
	
      		boolean nogood;
      		// The whole object is validated again after each cut, and the loop ends when that
      		// validation passes or fails for any reason other than this key's length.
      		do {
      			try {
      				/* take value */
      				this.takeValueForKey(temp.substring(0,len), theKey);
      				/* try validation */
					super.validateForSave();
      				/* if no exception we are good */
      				nogood = false;
      			} catch (NSValidation.ValidationException v) {
      				/* bad */
      				if (len <= 0 || !theKey.equals(v.key()) || !"ExceedsMaximumLengthException".equals(v.getMessage())) {
      					// Stops when the length has reached zero, or when the failure concerns
      					// another key or another kind of error, so the loop cannot shorten below
      					// an empty string.
      					throw v;
      				}
      				nogood = true;
      				// Each retry shortens the value by one more character. Every shortened value
      				// is written back with takeValueForKey, so it remains on the object even if
      				// validation finally throws.
      				len -= 1;
      			}
      		} while (nogood);
      	}
      }

}
