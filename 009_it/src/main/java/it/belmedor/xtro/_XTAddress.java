/*
 * Holds the persistent base for XTAddress records in a Wonder/EOF model. It pairs typed ERXKey
 * constants with backquoted SQL column names and exposes stored-value accessors that log the old
 * and new value at debug level. It also offers relationship setters that either set one side or
 * edit both sides, depending on InverseRelationshipUpdater. Static helpers fetch by qualifier, raw
 * SQL or the model's named fetch specifications. fetchRequiredXTAddress goes through
 * fetchXTAddress, which goes through fetchXTAddresses, while countForRelationship builds its query
 * through qualifierForRelationshipWithKey from the object's database snapshot.
 */
package it.belmedor.xtro;

import com.webobjects.eoaccess.EODatabaseContext;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOModelGroup;
import com.webobjects.eoaccess.EORelationship;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOGlobalID;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import it.belmedor.extensions.XPCountry;
import it.belmedor.extensions.XPState;

import java.math.BigDecimal;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * Abstract superclass whose methods cast to the concrete XTAddress subclass, so every instance EOF
 * creates for the entity named by ENTITY_NAME must be an XTAddress.
 */
public abstract class _XTAddress extends ERXGenericRecord  {

    /**
     * Entity name passed to createAndInsertInstance, every fetch specification and faultForRawRow;
     * it must match the name in the model or lookups fail.
     */
    public static final String ENTITY_NAME = "XTAddress";

    /**
     * Model name that rawRowsForSQL uses to pick the database connection for hand-written SQL.
     */
    public static final String MODEL_NAME = "XTCms";

    /**
     * Table name wrapped in backticks so it can be pasted straight into SQL text.
     */
    public static final String TABLE_NAME = "`xt_address`";

    /**
     * Each attribute has a typed ERXKey for building qualifiers in Java and a matching SQL_KEY
     * string, table-qualified and backquoted, for raw SQL.
     */
    public static final ERXKey<String> ID_COUNTRY = new ERXKey<String>("idCountry");
    public static final String ID_COUNTRY_SQL_KEY = "`xt_address`.`id_country`";

    public static final ERXKey<Integer> ID_XT_ADDRESS = new ERXKey<Integer>("idXTAddress");
    public static final String ID_XT_ADDRESS_SQL_KEY = "`xt_address`.`id_xt_address`";

    public static final ERXKey<Integer> ID_XT_CONTAINER = new ERXKey<Integer>("idXTContainer");
    public static final String ID_XT_CONTAINER_SQL_KEY = "`xt_address`.`id_xt_container`";

    public static final ERXKey<Integer> ID_XT_USER = new ERXKey<Integer>("idXTUser");
    public static final String ID_XT_USER_SQL_KEY = "`xt_address`.`id_xt_user`";

    public static final ERXKey<String> THE_COMPANY_NAME = new ERXKey<String>("theCompanyName");
    /**
     * This column is spelled in camel case in the table, unlike the underscore names of most other
     * columns, so SQL written by hand must use the exact name given here.
     */
    public static final String THE_COMPANY_NAME_SQL_KEY = "`xt_address`.`theCompanyName`";

    public static final ERXKey<String> THE_EMAIL = new ERXKey<String>("theEmail");
    public static final String THE_EMAIL_SQL_KEY = "`xt_address`.`the_email`";

    public static final ERXKey<String> THE_FAX = new ERXKey<String>("theFax");
    public static final String THE_FAX_SQL_KEY = "`xt_address`.`the_fax`";

    public static final ERXKey<BigDecimal> THE_LATITUDE = new ERXKey<BigDecimal>("theLatitude");
    /**
     * Latitude and longitude are BigDecimal, so decimal precision from the column is kept without
     * binary floating-point rounding.
     */
    public static final String THE_LATITUDE_SQL_KEY = "`xt_address`.`theLatitude`";

    public static final ERXKey<BigDecimal> THE_LONGITUDE = new ERXKey<BigDecimal>("theLongitude");
    public static final String THE_LONGITUDE_SQL_KEY = "`xt_address`.`theLongitude`";

    public static final ERXKey<String> THE_NAME = new ERXKey<String>("theName");
    public static final String THE_NAME_SQL_KEY = "`xt_address`.`the_name`";

    public static final ERXKey<String> THE_PHONE = new ERXKey<String>("thePhone");
    public static final String THE_PHONE_SQL_KEY = "`xt_address`.`the_phone`";

    public static final ERXKey<String> THE_STATE = new ERXKey<String>("theState");
    public static final String THE_STATE_SQL_KEY = "`xt_address`.`the_state`";

    public static final ERXKey<String> THE_STREET = new ERXKey<String>("theStreet");
    public static final String THE_STREET_SQL_KEY = "`xt_address`.`the_street`";

    public static final ERXKey<String> THE_TOWN = new ERXKey<String>("theTown");
    public static final String THE_TOWN_SQL_KEY = "`xt_address`.`the_town`";

    public static final ERXKey<String> THE_WEB_SITE = new ERXKey<String>("theWebSite");
    public static final String THE_WEB_SITE_SQL_KEY = "`xt_address`.`the_web_site`";

    public static final ERXKey<String> THE_ZIP_CODE = new ERXKey<String>("theZipCode");
    public static final String THE_ZIP_CODE_SQL_KEY = "`xt_address`.`the_zip_code`";

    // Relationships
    public static final ERXKey<XTContainer> CONTAINER = new ERXKey<XTContainer>("container");
    /**
     * Country and italianState are to-one relationships to types from another package, alongside
     * the plain idCountry and theState string attributes.
     */
    public static final ERXKey<XPCountry> COUNTRY = new ERXKey<XPCountry>("country");
    public static final ERXKey<XPState> ITALIAN_STATE = new ERXKey<XPState>("italianState");
    public static final ERXKey<XTUser> USER = new ERXKey<XTUser>("user");

    // Attributes
    public static final String ID_COUNTRY_KEY = ID_COUNTRY.key();
    /**
     * These plain key strings come from the ERXKey constants declared above. Java runs static
     * initializers in textual order, so moving these lines above the ERXKeys would dereference
     * null at class load.
     */
    public static final String ID_XT_ADDRESS_KEY = ID_XT_ADDRESS.key();
    public static final String ID_XT_CONTAINER_KEY = ID_XT_CONTAINER.key();
    public static final String ID_XT_USER_KEY = ID_XT_USER.key();
    public static final String THE_COMPANY_NAME_KEY = THE_COMPANY_NAME.key();
    public static final String THE_EMAIL_KEY = THE_EMAIL.key();
    public static final String THE_FAX_KEY = THE_FAX.key();
    public static final String THE_LATITUDE_KEY = THE_LATITUDE.key();
    public static final String THE_LONGITUDE_KEY = THE_LONGITUDE.key();
    public static final String THE_NAME_KEY = THE_NAME.key();
    public static final String THE_PHONE_KEY = THE_PHONE.key();
    public static final String THE_STATE_KEY = THE_STATE.key();
    public static final String THE_STREET_KEY = THE_STREET.key();
    public static final String THE_TOWN_KEY = THE_TOWN.key();
    public static final String THE_WEB_SITE_KEY = THE_WEB_SITE.key();
    public static final String THE_ZIP_CODE_KEY = THE_ZIP_CODE.key();
    // Relationships
    public static final String CONTAINER_KEY = CONTAINER.key();
    public static final String COUNTRY_KEY = COUNTRY.key();
    public static final String ITALIAN_STATE_KEY = ITALIAN_STATE.key();
    public static final String USER_KEY = USER.key();

    /**
     * Logger shared by every setter; each debug call is wrapped in isDebugEnabled so the message
     * string is built only when debug output is on.
     */
    private static Logger LOG = Logger.getLogger(_XTAddress.class);

    /**
     * Returns the copy of this record that belongs to editingContext. A null lookup result is
     * treated as "not yet committed" and raises IllegalStateException instead of returning null.
     */
    public XTAddress localInstanceIn(EOEditingContext editingContext) {
        XTAddress localInstance = (XTAddress)EOUtilities.localInstanceOfObject(editingContext, this);
        if (localInstance == null) {
            throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
        }
        return localInstance;
    }

    /**
     * Getters read through storedValueForKey, which goes straight to the stored value and does not
     * call overridden accessor methods.
     */
    public String idCountry() {
        return (String)storedValueForKey(ID_COUNTRY_KEY);
    }

    public void setIdCountry(String value) {
        // The log line calls the getter before takeStoredValueForKey runs, so it shows the value
        // being replaced; swapping the two steps would log the new value twice.
        if (_XTAddress.LOG.isDebugEnabled()) {
        	_XTAddress.LOG.debug( "updating idCountry from " + idCountry() + " to " + value);
        }
        takeStoredValueForKey(value, ID_COUNTRY_KEY);
    }

    /**
     * createXTAddress sets this value right after inserting a new record.
     */
    public Integer idXTAddress() {
        return (Integer)storedValueForKey(ID_XT_ADDRESS_KEY);
    }

    public void setIdXTAddress(Integer value) {
        if (_XTAddress.LOG.isDebugEnabled()) {
        	_XTAddress.LOG.debug( "updating idXTAddress from " + idXTAddress() + " to " + value);
        }
        takeStoredValueForKey(value, ID_XT_ADDRESS_KEY);
    }

    public Integer idXTContainer() {
        return (Integer)storedValueForKey(ID_XT_CONTAINER_KEY);
    }

    public void setIdXTContainer(Integer value) {
        if (_XTAddress.LOG.isDebugEnabled()) {
        	_XTAddress.LOG.debug( "updating idXTContainer from " + idXTContainer() + " to " + value);
        }
        takeStoredValueForKey(value, ID_XT_CONTAINER_KEY);
    }

    public Integer idXTUser() {
        return (Integer)storedValueForKey(ID_XT_USER_KEY);
    }

    public void setIdXTUser(Integer value) {
        if (_XTAddress.LOG.isDebugEnabled()) {
        	_XTAddress.LOG.debug( "updating idXTUser from " + idXTUser() + " to " + value);
        }
        takeStoredValueForKey(value, ID_XT_USER_KEY);
    }

    public String theCompanyName() {
        return (String)storedValueForKey(THE_COMPANY_NAME_KEY);
    }

    public void setTheCompanyName(String value) {
        if (_XTAddress.LOG.isDebugEnabled()) {
        	_XTAddress.LOG.debug( "updating theCompanyName from " + theCompanyName() + " to " + value);
        }
        takeStoredValueForKey(value, THE_COMPANY_NAME_KEY);
    }

    public String theEmail() {
        return (String)storedValueForKey(THE_EMAIL_KEY);
    }

    public void setTheEmail(String value) {
        if (_XTAddress.LOG.isDebugEnabled()) {
        	_XTAddress.LOG.debug( "updating theEmail from " + theEmail() + " to " + value);
        }
        takeStoredValueForKey(value, THE_EMAIL_KEY);
    }

    public String theFax() {
        return (String)storedValueForKey(THE_FAX_KEY);
    }

    public void setTheFax(String value) {
        if (_XTAddress.LOG.isDebugEnabled()) {
        	_XTAddress.LOG.debug( "updating theFax from " + theFax() + " to " + value);
        }
        takeStoredValueForKey(value, THE_FAX_KEY);
    }

    public BigDecimal theLatitude() {
        return (BigDecimal)storedValueForKey(THE_LATITUDE_KEY);
    }

    public void setTheLatitude(BigDecimal value) {
        if (_XTAddress.LOG.isDebugEnabled()) {
        	_XTAddress.LOG.debug( "updating theLatitude from " + theLatitude() + " to " + value);
        }
        takeStoredValueForKey(value, THE_LATITUDE_KEY);
    }

    public BigDecimal theLongitude() {
        return (BigDecimal)storedValueForKey(THE_LONGITUDE_KEY);
    }

    public void setTheLongitude(BigDecimal value) {
        if (_XTAddress.LOG.isDebugEnabled()) {
        	_XTAddress.LOG.debug( "updating theLongitude from " + theLongitude() + " to " + value);
        }
        takeStoredValueForKey(value, THE_LONGITUDE_KEY);
    }

    public String theName() {
        return (String)storedValueForKey(THE_NAME_KEY);
    }

    public void setTheName(String value) {
        if (_XTAddress.LOG.isDebugEnabled()) {
        	_XTAddress.LOG.debug( "updating theName from " + theName() + " to " + value);
        }
        takeStoredValueForKey(value, THE_NAME_KEY);
    }

    public String thePhone() {
        return (String)storedValueForKey(THE_PHONE_KEY);
    }

    public void setThePhone(String value) {
        if (_XTAddress.LOG.isDebugEnabled()) {
        	_XTAddress.LOG.debug( "updating thePhone from " + thePhone() + " to " + value);
        }
        takeStoredValueForKey(value, THE_PHONE_KEY);
    }

    public String theState() {
        return (String)storedValueForKey(THE_STATE_KEY);
    }

    public void setTheState(String value) {
        if (_XTAddress.LOG.isDebugEnabled()) {
        	_XTAddress.LOG.debug( "updating theState from " + theState() + " to " + value);
        }
        takeStoredValueForKey(value, THE_STATE_KEY);
    }

    public String theStreet() {
        return (String)storedValueForKey(THE_STREET_KEY);
    }

    public void setTheStreet(String value) {
        if (_XTAddress.LOG.isDebugEnabled()) {
        	_XTAddress.LOG.debug( "updating theStreet from " + theStreet() + " to " + value);
        }
        takeStoredValueForKey(value, THE_STREET_KEY);
    }

    public String theTown() {
        return (String)storedValueForKey(THE_TOWN_KEY);
    }

    public void setTheTown(String value) {
        if (_XTAddress.LOG.isDebugEnabled()) {
        	_XTAddress.LOG.debug( "updating theTown from " + theTown() + " to " + value);
        }
        takeStoredValueForKey(value, THE_TOWN_KEY);
    }

    public String theWebSite() {
        return (String)storedValueForKey(THE_WEB_SITE_KEY);
    }

    public void setTheWebSite(String value) {
        if (_XTAddress.LOG.isDebugEnabled()) {
        	_XTAddress.LOG.debug( "updating theWebSite from " + theWebSite() + " to " + value);
        }
        takeStoredValueForKey(value, THE_WEB_SITE_KEY);
    }

    public String theZipCode() {
        return (String)storedValueForKey(THE_ZIP_CODE_KEY);
    }

    public void setTheZipCode(String value) {
        if (_XTAddress.LOG.isDebugEnabled()) {
        	_XTAddress.LOG.debug( "updating theZipCode from " + theZipCode() + " to " + value);
        }
        takeStoredValueForKey(value, THE_ZIP_CODE_KEY);
    }

    /**
     * Reads the to-one container; the result is null when no container is linked.
     */
    public it.belmedor.xtro.XTContainer container() {
        return (it.belmedor.xtro.XTContainer)storedValueForKey(CONTAINER_KEY);
    }

    /**
     * Sets only this side of the link; the container's inverse side is not touched here.
     */
    public void setContainer(it.belmedor.xtro.XTContainer value) {
        takeStoredValueForKey(value, CONTAINER_KEY);
    }

    /**
     * If updateInverseRelationships() returns true, only setContainer runs. Otherwise a non-null
     * value is added on both sides. A null value removes the current container from both sides,
     * and does nothing when none is linked. For example, with container A linked and null passed,
     * A is removed from both sides.
     */
    public void setContainerRelationship(it.belmedor.xtro.XTContainer value) {
        if (_XTAddress.LOG.isDebugEnabled()) {
        	_XTAddress.LOG.debug("updating container from " + container() + " to " + value);
        }
        if (InverseRelationshipUpdater.updateInverseRelationships()) {
            setContainer(value);
        } else {
            if (value == null) {
                it.belmedor.xtro.XTContainer oldValue = container();
                if (oldValue != null) {
                    removeObjectFromBothSidesOfRelationshipWithKey(oldValue, CONTAINER_KEY);
                }
            } else {
                addObjectToBothSidesOfRelationshipWithKey(value, CONTAINER_KEY);
            }
        }
    }

    public it.belmedor.extensions.XPCountry country() {
        return (it.belmedor.extensions.XPCountry)storedValueForKey(COUNTRY_KEY);
    }

    public void setCountry(it.belmedor.extensions.XPCountry value) {
        takeStoredValueForKey(value, COUNTRY_KEY);
    }

    /**
     * Same three-way logic as setContainerRelationship, applied to the country key.
     */
    public void setCountryRelationship(it.belmedor.extensions.XPCountry value) {
        if (_XTAddress.LOG.isDebugEnabled()) {
        	_XTAddress.LOG.debug("updating country from " + country() + " to " + value);
        }
        if (InverseRelationshipUpdater.updateInverseRelationships()) {
            setCountry(value);
        } else {
            if (value == null) {
                it.belmedor.extensions.XPCountry oldValue = country();
                if (oldValue != null) {
                    removeObjectFromBothSidesOfRelationshipWithKey(oldValue, COUNTRY_KEY);
                }
            } else {
                addObjectToBothSidesOfRelationshipWithKey(value, COUNTRY_KEY);
            }
        }
    }

    public it.belmedor.extensions.XPState italianState() {
        return (it.belmedor.extensions.XPState)storedValueForKey(ITALIAN_STATE_KEY);
    }

    public void setItalianState(it.belmedor.extensions.XPState value) {
        takeStoredValueForKey(value, ITALIAN_STATE_KEY);
    }

    /**
     * Same three-way logic, applied to the italianState key; a null argument with no current state
     * leaves the object unchanged.
     */
    public void setItalianStateRelationship(it.belmedor.extensions.XPState value) {
        if (_XTAddress.LOG.isDebugEnabled()) {
        	_XTAddress.LOG.debug("updating italianState from " + italianState() + " to " + value);
        }
        if (InverseRelationshipUpdater.updateInverseRelationships()) {
            setItalianState(value);
        } else {
            if (value == null) {
                it.belmedor.extensions.XPState oldValue = italianState();
                if (oldValue != null) {
                    removeObjectFromBothSidesOfRelationshipWithKey(oldValue, ITALIAN_STATE_KEY);
                }
            } else {
                addObjectToBothSidesOfRelationshipWithKey(value, ITALIAN_STATE_KEY);
            }
        }
    }

    public XTUser user() {
        return (XTUser)storedValueForKey(USER_KEY);
    }

    public void setUser(XTUser value) {
        takeStoredValueForKey(value, USER_KEY);
    }

    /**
     * Same three-way logic, applied to the user key.
     */
    public void setUserRelationship(XTUser value) {
        if (_XTAddress.LOG.isDebugEnabled()) {
        	_XTAddress.LOG.debug("updating user from " + user() + " to " + value);
        }
        if (InverseRelationshipUpdater.updateInverseRelationships()) {
            setUser(value);
        } else {
            if (value == null) {
                XTUser oldValue = user();
                if (oldValue != null) {
                    removeObjectFromBothSidesOfRelationshipWithKey(oldValue, USER_KEY);
                }
            } else {
                addObjectToBothSidesOfRelationshipWithKey(value, USER_KEY);
            }
        }
    }

  /**
   * The SQL's result columns are mapped, in order, to the single key idXTAddress, so the query
   * must return that value as its first column. Each row becomes an unfetched fault rather than a
   * full record.
   */
  public static NSArray<XTAddress> fetchXTAddressesFromSQL_idXTAddress(EOEditingContext editingContext, String sql) {
    NSMutableArray<XTAddress> records = new NSMutableArray<XTAddress>();
    NSArray<String>keys = new NSArray<String>("idXTAddress");
    
    NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME, sql, keys);
    // A row that cannot become a fault is logged and skipped, so the result can be shorter than
    // the row set: three rows with one bad row give two records.
    for(NSDictionary<String, Object> dictionary : rows) {
      try {
        records.addObject((XTAddress)editingContext.faultForRawRow(dictionary, ENTITY_NAME));
      } catch(Exception e){
        _XTAddress.LOG.error("Could not create an XTAddress fault for row " + dictionary, e);
      }
    }
    return records;
    
  }

  /**
   * Creates the record and inserts it into editingContext with idXTAddress set. Nothing is written
   * to the database until the context saves its changes.
   */
  public static XTAddress createXTAddress(EOEditingContext editingContext, Integer idXTAddress
) {
    XTAddress eo = (XTAddress) EOUtilities.createAndInsertInstance(editingContext, _XTAddress.ENTITY_NAME);    
		eo.setIdXTAddress(idXTAddress);
    return eo;
  }

  /**
   * Fetch specification with no qualifier and no sort orderings, so it matches every XTAddress.
   */
  public static ERXFetchSpecification<XTAddress> fetchSpec() {
    return new ERXFetchSpecification<XTAddress>(_XTAddress.ENTITY_NAME, null, null, false, true, null);
  }
  
  /**
   * A null sort ordering leaves the row order to the database.
   */
  public static NSArray<XTAddress> fetchAllXTAddresses(EOEditingContext editingContext) {
    return _XTAddress.fetchAllXTAddresses(editingContext, null);
  }

  /**
   * A null qualifier passed down to fetchXTAddresses matches every row.
   */
  public static NSArray<XTAddress> fetchAllXTAddresses(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return _XTAddress.fetchXTAddresses(editingContext, null, sortOrderings);
  }

  public static NSArray<XTAddress> fetchXTAddresses(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<XTAddress> fetchSpec = new ERXFetchSpecification<XTAddress>(_XTAddress.ENTITY_NAME, qualifier, sortOrderings);
    // A deep fetch also returns instances of any sub-entities of XTAddress.
    fetchSpec.setIsDeep(true);
    NSArray<XTAddress> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }

  /**
   * Wraps keyName and value in an equality qualifier and reuses the qualifier-based lookup.
   */
  public static XTAddress fetchXTAddress(EOEditingContext editingContext, String keyName, Object value) {
    return _XTAddress.fetchXTAddress(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Returns null for no match and the object for one match; two or more matches throw
   * IllegalStateException rather than picking one.
   */
  public static XTAddress fetchXTAddress(EOEditingContext editingContext, EOQualifier qualifier) {
    XTAddress eoObject;
    NSArray<XTAddress> eoObjects = _XTAddress.fetchXTAddresses(editingContext, qualifier, null);
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    }
    else if (count == 1) {
      eoObject = (XTAddress)eoObjects.objectAtIndex(0);
    }
    else {
      throw new IllegalStateException("There was more than one XTAddress that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static XTAddress fetchRequiredXTAddress(EOEditingContext editingContext, String keyName, Object value) {
    return _XTAddress.fetchRequiredXTAddress(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Like fetchXTAddress, but a null result becomes NoSuchElementException. More than one match
   * still throws IllegalStateException from the inner call.
   */
  public static XTAddress fetchRequiredXTAddress(EOEditingContext editingContext, EOQualifier qualifier) {
    XTAddress eoObject = _XTAddress.fetchXTAddress(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no XTAddress that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  /**
   * Static variant that lets a null eo pass through as null. It throws only when a non-null eo has
   * no instance in editingContext.
   */
  public static XTAddress localInstanceIn(EOEditingContext editingContext, XTAddress eo) {
    XTAddress localInstance = (eo == null) ? null : (XTAddress)ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }

  /**
   * Loads the fetch specification named countriesUnique from the XTAddress entity in the model and
   * fills its qualifier variables from bindings.
   */
  public static NSArray<XTAddress> fetchCountriesUnique(EOEditingContext editingContext, NSDictionary<String, Object>bindings) {
    EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("countriesUnique", "XTAddress");
    fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
    return (NSArray<XTAddress>)editingContext.objectsWithFetchSpecification(fetchSpec);
  }

  /**
   * Builds the bindings map with a single idCountry entry. The key must match the variable name
   * inside the countriesUnique specification.
   */
  public static NSArray<XTAddress> fetchCountriesUnique(EOEditingContext editingContext, String idCountryBinding) {
    EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("countriesUnique", "XTAddress");
    NSMutableDictionary<String, Object> bindings = new NSMutableDictionary<String,Object>();
    bindings.takeValueForKey(idCountryBinding, "idCountry");
    
    fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
    return (NSArray<XTAddress>)editingContext.objectsWithFetchSpecification(fetchSpec);
  }

  public static NSArray<XTAddress> fetchCountry(EOEditingContext editingContext, NSDictionary<String, Object>bindings) {
    EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("country", "XTAddress");
    fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
    return (NSArray<XTAddress>)editingContext.objectsWithFetchSpecification(fetchSpec);
  }

  /**
   * Runs the country specification as defined in the model, with no binding substitution.
   */
  public static NSArray<XTAddress> fetchCountry(EOEditingContext editingContext) {
    EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("country", "XTAddress");
    return (NSArray<XTAddress>)editingContext.objectsWithFetchSpecification(fetchSpec);
  }

  public static NSArray<XTAddress> fetchSearchAddress(EOEditingContext editingContext, NSDictionary<String, Object>bindings) {
    EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchAddress", "XTAddress");
    fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
    return (NSArray<XTAddress>)editingContext.objectsWithFetchSpecification(fetchSpec);
  }

  /**
   * The four binding keys country, keyword, nullContainer and state must match the variable names
   * in the searchAddress specification; a renamed variable would no longer receive its value.
   */
  public static NSArray<XTAddress> fetchSearchAddress(EOEditingContext editingContext, String countryBinding, String keywordBinding, XTContainer nullContainerBinding, String stateBinding) {
    EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchAddress", "XTAddress");
    NSMutableDictionary<String, Object> bindings = new NSMutableDictionary<String,Object>();
    bindings.takeValueForKey(countryBinding, "country");
    bindings.takeValueForKey(keywordBinding, "keyword");
    bindings.takeValueForKey(nullContainerBinding, "nullContainer");
    bindings.takeValueForKey(stateBinding, "state");
    
    fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
    return (NSArray<XTAddress>)editingContext.objectsWithFetchSpecification(fetchSpec);
  }


  /**
   * Returns the number of destination objects for relationship key. It returns null when the key
   * is null or names no relationship, because no qualifier can be built then.
   */
  public Integer countForRelationship(String key) {
    EOQualifier qual = qualifierForRelationshipWithKey(key);
    if(qual != null) {
      String anEntityName = entityName();
      // The relationship is looked up again here to find the destination entity name that the
      // count query runs against.
      EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
      EORelationship aRelationship = anEntity.relationshipNamed(key);
      return ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
    } else {
      return null;
    }
  }

  /**
   * Builds a qualifier that selects this object's related rows for relationship aKey. It uses the
   * values in the database context's snapshot, which are the last fetched or saved values, not
   * unsaved edits in the editing context.
   */
  public EOQualifier qualifierForRelationshipWithKey(String aKey) {
    // willRead fires this object's fault first, so the snapshot read below is present for a
    // fetched record.
    willRead();
    if(aKey != null) {
      String anEntityName = entityName();
      EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
      EORelationship aRelationship = anEntity.relationshipNamed(aKey);
      if(aRelationship != null) {
        EOEditingContext anEditingContext = editingContext();
        EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
        String aModelName = anEntity.model().name();
        EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
        // The database context is shared by the editing contexts that use it, so it is locked
        // while the snapshot is read and unlocked right after.
        aDatabaseContext.lock();
        NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
        aDatabaseContext.unlock();
        // For example, for a to-many whose join is source id to destination foreign key, a
        // snapshot holding id 7 yields a qualifier matching destination rows whose foreign key
        // equals 7.
        EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
        return aQualifier;
      }
    }
    return null;
  }
}
