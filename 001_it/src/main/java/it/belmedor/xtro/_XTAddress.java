/*
 * Provides the abstract base for XTAddress records: typed keys and column names for each
 * attribute, accessors that read and write stored values, and helpers for the to-one and to-many
 * relationships of an address. Attribute and to-one setters call updateDateLastModification before
 * storing. The relationship setters choose between a plain set and a two-sided link, depending on
 * whether Wonder's inverse relationship updating is on. Each of the three to-many relationships
 * keeps a lazily filled count cache. The cache is loaded through qualifierForRelationshipWithKey
 * and countForRelationship, moved by one on add and remove, and cleared in validateForSave. Static
 * methods create, fetch and localize instances through qualifiers, raw SQL or fetch specifications
 * named in the model, and validateForSave shortens a String value that fails the maximum length
 * check.
 */
package it.belmedor.xtro;

import com.webobjects.eoaccess.EOAttribute;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOModelGroup;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOClassDescription;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;

import it.belmedor.xtro.eof.XTSQLKey;

import java.util.Enumeration;

/**
 * Values are held through storedValueForKey and takeStoredValueForKey rather than Java fields, so
 * every key string below must match an attribute or relationship name in the model. Every cast,
 * creator and fetcher here yields the concrete subclass XTAddress.
 */
public abstract class _XTAddress extends er.extensions.eof.ERXGenericRecord {
	/**
	 * The model name that fetchXTAddressesFromSQL hands to EOUtilities.rawRowsForSQL, which picks
	 * the database connection for the raw SQL.
	 */
	public static final String MODEL_NAME = "XTCms";
	/**
	 * Entity name used to create instances, build fetch specifications, look up named fetch
	 * specifications and turn raw rows into faults; it must match the model's entity name.
	 */
	public static final String ENTITY_NAME = "XTAddress";
	/**
	 * Table name passed to each XTSQLKey below, so every column constant is tied to this table.
	 */
	public static final String TABLE_NAME = "xt_address";

	/**
	 * Typed per-entity helper bound to XTAddress; it has an empty body and adds nothing to what
	 * the superclass helper offers.
	 */
	public static class _XTAddressClazz extends er.extensions.eof.ERXGenericRecord.ERXGenericRecordClazz<XTAddress> {
	};

	/**
	 * Typed attribute keys. The _KEY strings further down are read from these, so renaming an
	 * attribute in the model means changing the string here, or every getter and setter reads a
	 * key the record does not have.
	 */
	public static final er.extensions.eof.ERXKey<Boolean> FLAG_WAREHOUSE = new er.extensions.eof.ERXKey<Boolean>("flagWarehouse");
	public static final er.extensions.eof.ERXKey<String> ID_COUNTRY = new er.extensions.eof.ERXKey<String>("idCountry");
	public static final er.extensions.eof.ERXKey<Integer> ID_XP_REGION = new er.extensions.eof.ERXKey<Integer>("idXPRegion");
	public static final er.extensions.eof.ERXKey<Integer> ID_XP_TOWN = new er.extensions.eof.ERXKey<Integer>("idXPTown");
	public static final er.extensions.eof.ERXKey<Integer> ID_XT_ADDRESS = new er.extensions.eof.ERXKey<Integer>("idXTAddress");
	public static final er.extensions.eof.ERXKey<Integer> ID_XT_CONTAINER = new er.extensions.eof.ERXKey<Integer>("idXTContainer");
	public static final er.extensions.eof.ERXKey<Integer> ID_XT_USER = new er.extensions.eof.ERXKey<Integer>("idXTUser");
	public static final er.extensions.eof.ERXKey<String> THE_COMPANY_NAME = new er.extensions.eof.ERXKey<String>("theCompanyName");
	public static final er.extensions.eof.ERXKey<String> THE_EMAIL = new er.extensions.eof.ERXKey<String>("theEmail");
	public static final er.extensions.eof.ERXKey<String> THE_FAX = new er.extensions.eof.ERXKey<String>("theFax");
	public static final er.extensions.eof.ERXKey<java.math.BigDecimal> THE_LATITUDE = new er.extensions.eof.ERXKey<java.math.BigDecimal>("theLatitude");
	public static final er.extensions.eof.ERXKey<java.math.BigDecimal> THE_LONGITUDE = new er.extensions.eof.ERXKey<java.math.BigDecimal>("theLongitude");
	public static final er.extensions.eof.ERXKey<String> THE_MOBILE = new er.extensions.eof.ERXKey<String>("theMobile");
	public static final er.extensions.eof.ERXKey<String> THE_NAME = new er.extensions.eof.ERXKey<String>("theName");
	public static final er.extensions.eof.ERXKey<String> THE_PHONE = new er.extensions.eof.ERXKey<String>("thePhone");
	public static final er.extensions.eof.ERXKey<String> THE_STATE = new er.extensions.eof.ERXKey<String>("theState");
	public static final er.extensions.eof.ERXKey<String> THE_STREET = new er.extensions.eof.ERXKey<String>("theStreet");
	public static final er.extensions.eof.ERXKey<String> THE_TOWN = new er.extensions.eof.ERXKey<String>("theTown");
	public static final er.extensions.eof.ERXKey<String> THE_WEB_SITE = new er.extensions.eof.ERXKey<String>("theWebSite");
	public static final er.extensions.eof.ERXKey<String> THE_ZIP_CODE = new er.extensions.eof.ERXKey<String>("theZipCode");
	public static final er.extensions.eof.ERXKey<String> THE_ZONE = new er.extensions.eof.ERXKey<String>("theZone");
	// Relationship Keys
	public static final er.extensions.eof.ERXKey<it.belmedor.xtro.XTContainer> CONTAINER = new er.extensions.eof.ERXKey<it.belmedor.xtro.XTContainer>("container");
	/**
	 * Keys for the relationships: CONTAINER, COUNTRY, ITALIAN_STATE, THE_XP_REGION and USER hold a
	 * single object, while EVENTS, ORDERS and THE_CONTACTS hold arrays and are typed by their
	 * element class.
	 */
	public static final er.extensions.eof.ERXKey<it.belmedor.extensions.XPCountry> COUNTRY = new er.extensions.eof.ERXKey<it.belmedor.extensions.XPCountry>("country");
	public static final er.extensions.eof.ERXKey<it.belmedor.xtro.XTEvent> EVENTS = new er.extensions.eof.ERXKey<it.belmedor.xtro.XTEvent>("events");
	public static final er.extensions.eof.ERXKey<it.belmedor.extensions.XPState> ITALIAN_STATE = new er.extensions.eof.ERXKey<it.belmedor.extensions.XPState>("italianState");
	public static final er.extensions.eof.ERXKey<it.belmedor.xtro.XTOrder> ORDERS = new er.extensions.eof.ERXKey<it.belmedor.xtro.XTOrder>("orders");
	public static final er.extensions.eof.ERXKey<it.belmedor.xtro.XTContact> THE_CONTACTS = new er.extensions.eof.ERXKey<it.belmedor.xtro.XTContact>("theContacts");
	public static final er.extensions.eof.ERXKey<it.belmedor.extensions.XPRegion> THE_XP_REGION = new er.extensions.eof.ERXKey<it.belmedor.extensions.XPRegion>("theXPRegion");
	public static final er.extensions.eof.ERXKey<it.belmedor.xtro.XTUser> USER = new er.extensions.eof.ERXKey<it.belmedor.xtro.XTUser>("user");

	// Attribute Keys
	public static final String FLAG_WAREHOUSE_KEY = FLAG_WAREHOUSE.key();
	/**
	 * Each attribute gets three constants: the _KEY string taken from its typed key, an XTSQLKey
	 * built from TABLE_NAME and a second name, and the _SQL_KEY string read back from that
	 * XTSQLKey through column(). The second name does not follow one rule, so copy it rather than
	 * derive it from the key.
	 */
	public static final XTSQLKey FLAG_WAREHOUSE_XTSK = new XTSQLKey (TABLE_NAME, "flagWarehouse");
	public static final String FLAG_WAREHOUSE_SQL_KEY = FLAG_WAREHOUSE_XTSK.column(); 
	public static final String ID_COUNTRY_KEY = ID_COUNTRY.key();
	/**
	 * An example where the two names differ: the key is idCountry but the string given to XTSQLKey
	 * is id_country.
	 */
	public static final XTSQLKey ID_COUNTRY_XTSK = new XTSQLKey (TABLE_NAME, "id_country");
	public static final String ID_COUNTRY_SQL_KEY = ID_COUNTRY_XTSK.column(); 
	public static final String ID_XP_REGION_KEY = ID_XP_REGION.key();
	public static final XTSQLKey ID_XP_REGION_XTSK = new XTSQLKey (TABLE_NAME, "idXPRegion");
	public static final String ID_XP_REGION_SQL_KEY = ID_XP_REGION_XTSK.column(); 
	public static final String ID_XP_TOWN_KEY = ID_XP_TOWN.key();
	public static final XTSQLKey ID_XP_TOWN_XTSK = new XTSQLKey (TABLE_NAME, "idXPTown");
	public static final String ID_XP_TOWN_SQL_KEY = ID_XP_TOWN_XTSK.column(); 
	public static final String ID_XT_ADDRESS_KEY = ID_XT_ADDRESS.key();
	/**
	 * idXTAddress is the one key fetchXTAddressesFromSQL names its raw rows with, and the value
	 * createXTAddress sets on a new record.
	 */
	public static final XTSQLKey ID_XT_ADDRESS_XTSK = new XTSQLKey (TABLE_NAME, "id_xt_address");
	public static final String ID_XT_ADDRESS_SQL_KEY = ID_XT_ADDRESS_XTSK.column(); 
	public static final String ID_XT_CONTAINER_KEY = ID_XT_CONTAINER.key();
	public static final XTSQLKey ID_XT_CONTAINER_XTSK = new XTSQLKey (TABLE_NAME, "id_xt_container");
	public static final String ID_XT_CONTAINER_SQL_KEY = ID_XT_CONTAINER_XTSK.column(); 
	public static final String ID_XT_USER_KEY = ID_XT_USER.key();
	public static final XTSQLKey ID_XT_USER_XTSK = new XTSQLKey (TABLE_NAME, "id_xt_user");
	public static final String ID_XT_USER_SQL_KEY = ID_XT_USER_XTSK.column(); 
	public static final String THE_COMPANY_NAME_KEY = THE_COMPANY_NAME.key();
	public static final XTSQLKey THE_COMPANY_NAME_XTSK = new XTSQLKey (TABLE_NAME, "theCompanyName");
	public static final String THE_COMPANY_NAME_SQL_KEY = THE_COMPANY_NAME_XTSK.column(); 
	public static final String THE_EMAIL_KEY = THE_EMAIL.key();
	/**
	 * Another mismatch: the key is theEmail but the string given to XTSQLKey is the_email.
	 * theLatitude and theZone keep the same spelling for both.
	 */
	public static final XTSQLKey THE_EMAIL_XTSK = new XTSQLKey (TABLE_NAME, "the_email");
	public static final String THE_EMAIL_SQL_KEY = THE_EMAIL_XTSK.column(); 
	public static final String THE_FAX_KEY = THE_FAX.key();
	public static final XTSQLKey THE_FAX_XTSK = new XTSQLKey (TABLE_NAME, "the_fax");
	public static final String THE_FAX_SQL_KEY = THE_FAX_XTSK.column(); 
	public static final String THE_LATITUDE_KEY = THE_LATITUDE.key();
	public static final XTSQLKey THE_LATITUDE_XTSK = new XTSQLKey (TABLE_NAME, "theLatitude");
	public static final String THE_LATITUDE_SQL_KEY = THE_LATITUDE_XTSK.column(); 
	public static final String THE_LONGITUDE_KEY = THE_LONGITUDE.key();
	public static final XTSQLKey THE_LONGITUDE_XTSK = new XTSQLKey (TABLE_NAME, "theLongitude");
	public static final String THE_LONGITUDE_SQL_KEY = THE_LONGITUDE_XTSK.column(); 
	public static final String THE_MOBILE_KEY = THE_MOBILE.key();
	public static final XTSQLKey THE_MOBILE_XTSK = new XTSQLKey (TABLE_NAME, "theMobile");
	public static final String THE_MOBILE_SQL_KEY = THE_MOBILE_XTSK.column(); 
	public static final String THE_NAME_KEY = THE_NAME.key();
	public static final XTSQLKey THE_NAME_XTSK = new XTSQLKey (TABLE_NAME, "the_name");
	public static final String THE_NAME_SQL_KEY = THE_NAME_XTSK.column(); 
	public static final String THE_PHONE_KEY = THE_PHONE.key();
	public static final XTSQLKey THE_PHONE_XTSK = new XTSQLKey (TABLE_NAME, "the_phone");
	public static final String THE_PHONE_SQL_KEY = THE_PHONE_XTSK.column(); 
	public static final String THE_STATE_KEY = THE_STATE.key();
	public static final XTSQLKey THE_STATE_XTSK = new XTSQLKey (TABLE_NAME, "the_state");
	public static final String THE_STATE_SQL_KEY = THE_STATE_XTSK.column(); 
	public static final String THE_STREET_KEY = THE_STREET.key();
	public static final XTSQLKey THE_STREET_XTSK = new XTSQLKey (TABLE_NAME, "the_street");
	public static final String THE_STREET_SQL_KEY = THE_STREET_XTSK.column(); 
	public static final String THE_TOWN_KEY = THE_TOWN.key();
	public static final XTSQLKey THE_TOWN_XTSK = new XTSQLKey (TABLE_NAME, "the_town");
	public static final String THE_TOWN_SQL_KEY = THE_TOWN_XTSK.column(); 
	public static final String THE_WEB_SITE_KEY = THE_WEB_SITE.key();
	public static final XTSQLKey THE_WEB_SITE_XTSK = new XTSQLKey (TABLE_NAME, "the_web_site");
	public static final String THE_WEB_SITE_SQL_KEY = THE_WEB_SITE_XTSK.column(); 
	public static final String THE_ZIP_CODE_KEY = THE_ZIP_CODE.key();
	public static final XTSQLKey THE_ZIP_CODE_XTSK = new XTSQLKey (TABLE_NAME, "the_zip_code");
	public static final String THE_ZIP_CODE_SQL_KEY = THE_ZIP_CODE_XTSK.column(); 
	public static final String THE_ZONE_KEY = THE_ZONE.key();
	public static final XTSQLKey THE_ZONE_XTSK = new XTSQLKey (TABLE_NAME, "theZone");
	public static final String THE_ZONE_SQL_KEY = THE_ZONE_XTSK.column(); 
	// Relationship Keys
	public static final String CONTAINER_KEY = CONTAINER.key();
	/**
	 * The relationship key strings go to storedValueForKey, takeStoredValueForKey and the
	 * two-sided link calls. COUNTRY_KEY also serves as the "country" binding name in
	 * fetchSearchAddress.
	 */
	public static final String COUNTRY_KEY = COUNTRY.key();
	public static final String EVENTS_KEY = EVENTS.key();
	public static final String ITALIAN_STATE_KEY = ITALIAN_STATE.key();
	public static final String ORDERS_KEY = ORDERS.key();
	public static final String THE_CONTACTS_KEY = THE_CONTACTS.key();
	public static final String THE_XP_REGION_KEY = THE_XP_REGION.key();
	public static final String USER_KEY = USER.key();

	/**
	 * Logger shared by all instances. It carries debug traces of setter changes and count cache
	 * moves, plus the error logged when a raw row cannot become a fault.
	 */
	private static org.apache.log4j.Logger LOG = org.apache.log4j.Logger.getLogger(_XTAddress.class);

	/**
	 * Does nothing beyond the superclass. A record made this way is not in any editing context
	 * until inserted, which createXTAddress does in the same step.
	 */
	public _XTAddress() {
		super();
	}

	@Override
	public it.belmedor.xtro.XTAddress localInstanceIn(com.webobjects.eocontrol.EOEditingContext ec) {
		// EOUtilities looks up the object with this record's global ID in ec. A null result
		// becomes an IllegalStateException instead of reaching the caller; the message treats the
		// record as not yet committed.
		it.belmedor.xtro.XTAddress localInstance = (it.belmedor.xtro.XTAddress)com.webobjects.eoaccess.EOUtilities.localInstanceOfObject(ec, this); 
		if(localInstance == null) {
			throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
		}
		return localInstance; 
	}

	/**
	 * The body is empty here. Every attribute setter and to-one setter calls it before the new
	 * value is stored, so anything added to it runs while the record still holds the old value.
	 */
	public void updateDateLastModification() {
	}

	// Attribute Methods
	public Boolean flagWarehouse() {
		// Returns null when no value is stored; the cast assumes the model maps this attribute to
		// Boolean.
		return (Boolean) storedValueForKey(FLAG_WAREHOUSE_KEY);
	}

	/**
	 * Pattern shared by every attribute setter below. The old value is read only to build the
	 * debug message, so with debug off the getter is not called. updateDateLastModification runs
	 * before takeStoredValueForKey, so it sees the record before the change.
	 */
	public void setFlagWarehouse(Boolean value) {
		if(LOG.isDebugEnabled()){
		    LOG.debug( "updating flagWarehouse from " + flagWarehouse() + " to " + value );
		}
		updateDateLastModification();
		takeStoredValueForKey(value, FLAG_WAREHOUSE_KEY);
	}
	public String idCountry() {
		// idCountry is the only id attribute held as a String; the others are Integer.
		// fetchCountriesUnique binds a value under this same key.
		return (String) storedValueForKey(ID_COUNTRY_KEY);
	}

	public void setIdCountry(String value) {
		if(LOG.isDebugEnabled()){
		    LOG.debug( "updating idCountry from " + idCountry() + " to " + value );
		}
		updateDateLastModification();
		takeStoredValueForKey(value, ID_COUNTRY_KEY);
	}
	public Integer idXPRegion() {
		// Held as an Integer. There is also a separate theXPRegion relationship, and this setter
		// does not update that relationship.
		return (Integer) storedValueForKey(ID_XP_REGION_KEY);
	}

	public void setIdXPRegion(Integer value) {
		if(LOG.isDebugEnabled()){
		    LOG.debug( "updating idXPRegion from " + idXPRegion() + " to " + value );
		}
		updateDateLastModification();
		takeStoredValueForKey(value, ID_XP_REGION_KEY);
	}
	public Integer idXPTown() {
		return (Integer) storedValueForKey(ID_XP_TOWN_KEY);
	}

	public void setIdXPTown(Integer value) {
		if(LOG.isDebugEnabled()){
		    LOG.debug( "updating idXPTown from " + idXPTown() + " to " + value );
		}
		updateDateLastModification();
		takeStoredValueForKey(value, ID_XP_TOWN_KEY);
	}
	public Integer idXTAddress() {
		// Identity value of the record. fetchXTAddressesFromSQL needs it in each raw row to build
		// a fault, and createXTAddress sets it right after insertion.
		return (Integer) storedValueForKey(ID_XT_ADDRESS_KEY);
	}

	/**
	 * Changing this on a record that is already saved changes the value the raw-SQL path looks
	 * records up by, so it is normally set only once, through createXTAddress.
	 */
	public void setIdXTAddress(Integer value) {
		if(LOG.isDebugEnabled()){
		    LOG.debug( "updating idXTAddress from " + idXTAddress() + " to " + value );
		}
		updateDateLastModification();
		takeStoredValueForKey(value, ID_XT_ADDRESS_KEY);
	}
	public Integer idXTContainer() {
		return (Integer) storedValueForKey(ID_XT_CONTAINER_KEY);
	}

	public void setIdXTContainer(Integer value) {
		if(LOG.isDebugEnabled()){
		    LOG.debug( "updating idXTContainer from " + idXTContainer() + " to " + value );
		}
		updateDateLastModification();
		takeStoredValueForKey(value, ID_XT_CONTAINER_KEY);
	}
	public Integer idXTUser() {
		return (Integer) storedValueForKey(ID_XT_USER_KEY);
	}

	public void setIdXTUser(Integer value) {
		if(LOG.isDebugEnabled()){
		    LOG.debug( "updating idXTUser from " + idXTUser() + " to " + value );
		}
		updateDateLastModification();
		takeStoredValueForKey(value, ID_XT_USER_KEY);
	}
	public String theCompanyName() {
		return (String) storedValueForKey(THE_COMPANY_NAME_KEY);
	}

	public void setTheCompanyName(String value) {
		if(LOG.isDebugEnabled()){
		    LOG.debug( "updating theCompanyName from " + theCompanyName() + " to " + value );
		}
		updateDateLastModification();
		takeStoredValueForKey(value, THE_COMPANY_NAME_KEY);
	}
	public String theEmail() {
		return (String) storedValueForKey(THE_EMAIL_KEY);
	}

	public void setTheEmail(String value) {
		if(LOG.isDebugEnabled()){
		    LOG.debug( "updating theEmail from " + theEmail() + " to " + value );
		}
		updateDateLastModification();
		takeStoredValueForKey(value, THE_EMAIL_KEY);
	}
	public String theFax() {
		return (String) storedValueForKey(THE_FAX_KEY);
	}

	public void setTheFax(String value) {
		if(LOG.isDebugEnabled()){
		    LOG.debug( "updating theFax from " + theFax() + " to " + value );
		}
		updateDateLastModification();
		takeStoredValueForKey(value, THE_FAX_KEY);
	}
	public java.math.BigDecimal theLatitude() {
		// The model stores latitude as BigDecimal. validateForSave shortens only String
		// attributes, so a too-long value here fails validation unchanged.
		return (java.math.BigDecimal) storedValueForKey(THE_LATITUDE_KEY);
	}

	public void setTheLatitude(java.math.BigDecimal value) {
		if(LOG.isDebugEnabled()){
		    LOG.debug( "updating theLatitude from " + theLatitude() + " to " + value );
		}
		updateDateLastModification();
		takeStoredValueForKey(value, THE_LATITUDE_KEY);
	}
	public java.math.BigDecimal theLongitude() {
		// Like theLatitude, a BigDecimal that the length-shortening path in validateForSave leaves
		// alone.
		return (java.math.BigDecimal) storedValueForKey(THE_LONGITUDE_KEY);
	}

	public void setTheLongitude(java.math.BigDecimal value) {
		if(LOG.isDebugEnabled()){
		    LOG.debug( "updating theLongitude from " + theLongitude() + " to " + value );
		}
		updateDateLastModification();
		takeStoredValueForKey(value, THE_LONGITUDE_KEY);
	}
	public String theMobile() {
		return (String) storedValueForKey(THE_MOBILE_KEY);
	}

	public void setTheMobile(String value) {
		if(LOG.isDebugEnabled()){
		    LOG.debug( "updating theMobile from " + theMobile() + " to " + value );
		}
		updateDateLastModification();
		takeStoredValueForKey(value, THE_MOBILE_KEY);
	}
	public String theName() {
		// theName and theCompanyName are separate attributes with separate keys and separate
		// bindings in fetchWarehouses.
		return (String) storedValueForKey(THE_NAME_KEY);
	}

	public void setTheName(String value) {
		if(LOG.isDebugEnabled()){
		    LOG.debug( "updating theName from " + theName() + " to " + value );
		}
		updateDateLastModification();
		takeStoredValueForKey(value, THE_NAME_KEY);
	}
	public String thePhone() {
		return (String) storedValueForKey(THE_PHONE_KEY);
	}

	public void setThePhone(String value) {
		if(LOG.isDebugEnabled()){
		    LOG.debug( "updating thePhone from " + thePhone() + " to " + value );
		}
		updateDateLastModification();
		takeStoredValueForKey(value, THE_PHONE_KEY);
	}
	public String theState() {
		return (String) storedValueForKey(THE_STATE_KEY);
	}

	public void setTheState(String value) {
		if(LOG.isDebugEnabled()){
		    LOG.debug( "updating theState from " + theState() + " to " + value );
		}
		updateDateLastModification();
		takeStoredValueForKey(value, THE_STATE_KEY);
	}
	public String theStreet() {
		return (String) storedValueForKey(THE_STREET_KEY);
	}

	public void setTheStreet(String value) {
		if(LOG.isDebugEnabled()){
		    LOG.debug( "updating theStreet from " + theStreet() + " to " + value );
		}
		updateDateLastModification();
		takeStoredValueForKey(value, THE_STREET_KEY);
	}
	public String theTown() {
		return (String) storedValueForKey(THE_TOWN_KEY);
	}

	public void setTheTown(String value) {
		if(LOG.isDebugEnabled()){
		    LOG.debug( "updating theTown from " + theTown() + " to " + value );
		}
		updateDateLastModification();
		takeStoredValueForKey(value, THE_TOWN_KEY);
	}
	public String theWebSite() {
		return (String) storedValueForKey(THE_WEB_SITE_KEY);
	}

	public void setTheWebSite(String value) {
		if(LOG.isDebugEnabled()){
		    LOG.debug( "updating theWebSite from " + theWebSite() + " to " + value );
		}
		updateDateLastModification();
		takeStoredValueForKey(value, THE_WEB_SITE_KEY);
	}
	public String theZipCode() {
		// A String like the other contact fields, so if it exceeds its column width,
		// validateForSave may cut it down instead of failing.
		return (String) storedValueForKey(THE_ZIP_CODE_KEY);
	}

	public void setTheZipCode(String value) {
		if(LOG.isDebugEnabled()){
		    LOG.debug( "updating theZipCode from " + theZipCode() + " to " + value );
		}
		updateDateLastModification();
		takeStoredValueForKey(value, THE_ZIP_CODE_KEY);
	}
	public String theZone() {
		return (String) storedValueForKey(THE_ZONE_KEY);
	}

	public void setTheZone(String value) {
		if(LOG.isDebugEnabled()){
		    LOG.debug( "updating theZone from " + theZone() + " to " + value );
		}
		updateDateLastModification();
		takeStoredValueForKey(value, THE_ZONE_KEY);
	}

	public it.belmedor.xtro.XTContainer container() {
		// Returns the related container or null; reading it may fire a fault for the destination
		// object.
		return (it.belmedor.xtro.XTContainer)storedValueForKey(CONTAINER_KEY);
	}
	
	/**
	 * Plain set. It stores the to-one without touching the inverse side and without a debug
	 * message; setContainerRelationship is the variant that keeps both sides in step.
	 */
	public void setContainer(it.belmedor.xtro.XTContainer value) {
		updateDateLastModification();
		takeStoredValueForKey(value, CONTAINER_KEY);
	}

	/**
	 * Three cases. With Wonder's inverse updating on, a plain set is enough because the framework
	 * maintains the other side. With it off, null unlinks the current container from both sides,
	 * and a non-null value links it on both sides. Setting null when nothing is linked changes
	 * nothing and skips updateDateLastModification.
	 */
	public void setContainerRelationship(it.belmedor.xtro.XTContainer value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating container from " + container() + " to " + value);
		}
		if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			updateDateLastModification();
			setContainer(value);
		} else if (value == null) {
			// The current value is needed because removeObjectFromBothSidesOfRelationshipWithKey
			// must be given the object to detach, not null.
			it.belmedor.xtro.XTContainer oldValue = container();
			if (oldValue != null) {
				updateDateLastModification();
				removeObjectFromBothSidesOfRelationshipWithKey(oldValue, CONTAINER_KEY);
			}
		} else {
			updateDateLastModification();
			// Linking on both sides replaces the previous container on this record; whether the
			// old container's inverse is cleared is left to the framework call.
			addObjectToBothSidesOfRelationshipWithKey(value, CONTAINER_KEY);
		}
	}
	public it.belmedor.extensions.XPCountry country() {
		return (it.belmedor.extensions.XPCountry)storedValueForKey(COUNTRY_KEY);
	}
	
	/**
	 * Plain set of country, with no inverse update and no logging.
	 */
	public void setCountry(it.belmedor.extensions.XPCountry value) {
		updateDateLastModification();
		takeStoredValueForKey(value, COUNTRY_KEY);
	}

	/**
	 * Same three-way choice as setContainerRelationship, applied to the country relationship.
	 */
	public void setCountryRelationship(it.belmedor.extensions.XPCountry value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating country from " + country() + " to " + value);
		}
		if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			updateDateLastModification();
			setCountry(value);
		} else if (value == null) {
			it.belmedor.extensions.XPCountry oldValue = country();
			if (oldValue != null) {
				updateDateLastModification();
				removeObjectFromBothSidesOfRelationshipWithKey(oldValue, COUNTRY_KEY);
			}
		} else {
			updateDateLastModification();
			addObjectToBothSidesOfRelationshipWithKey(value, COUNTRY_KEY);
		}
	}
	public it.belmedor.extensions.XPState italianState() {
		return (it.belmedor.extensions.XPState)storedValueForKey(ITALIAN_STATE_KEY);
	}
	
	/**
	 * Plain set of italianState, with no inverse update and no logging.
	 */
	public void setItalianState(it.belmedor.extensions.XPState value) {
		updateDateLastModification();
		takeStoredValueForKey(value, ITALIAN_STATE_KEY);
	}

	/**
	 * Same three-way choice as setContainerRelationship, for italianState; a null argument with no
	 * current state leaves the record untouched.
	 */
	public void setItalianStateRelationship(it.belmedor.extensions.XPState value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating italianState from " + italianState() + " to " + value);
		}
		if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			updateDateLastModification();
			setItalianState(value);
		} else if (value == null) {
			it.belmedor.extensions.XPState oldValue = italianState();
			if (oldValue != null) {
				updateDateLastModification();
				removeObjectFromBothSidesOfRelationshipWithKey(oldValue, ITALIAN_STATE_KEY);
			}
		} else {
			updateDateLastModification();
			addObjectToBothSidesOfRelationshipWithKey(value, ITALIAN_STATE_KEY);
		}
	}
	public it.belmedor.extensions.XPRegion theXPRegion() {
		return (it.belmedor.extensions.XPRegion)storedValueForKey(THE_XP_REGION_KEY);
	}
	
	/**
	 * Plain set of the theXPRegion relationship. It does not change the idXPRegion attribute,
	 * which has its own setter.
	 */
	public void setTheXPRegion(it.belmedor.extensions.XPRegion value) {
		updateDateLastModification();
		takeStoredValueForKey(value, THE_XP_REGION_KEY);
	}

	/**
	 * Same three-way choice as the other to-one relationship setters, for theXPRegion.
	 */
	public void setTheXPRegionRelationship(it.belmedor.extensions.XPRegion value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating theXPRegion from " + theXPRegion() + " to " + value);
		}
		if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			updateDateLastModification();
			setTheXPRegion(value);
		} else if (value == null) {
			it.belmedor.extensions.XPRegion oldValue = theXPRegion();
			if (oldValue != null) {
				updateDateLastModification();
				removeObjectFromBothSidesOfRelationshipWithKey(oldValue, THE_XP_REGION_KEY);
			}
		} else {
			updateDateLastModification();
			addObjectToBothSidesOfRelationshipWithKey(value, THE_XP_REGION_KEY);
		}
	}
	public it.belmedor.xtro.XTUser user() {
		return (it.belmedor.xtro.XTUser)storedValueForKey(USER_KEY);
	}
	
	/**
	 * Plain set of the owning user, with no inverse update and no logging.
	 */
	public void setUser(it.belmedor.xtro.XTUser value) {
		updateDateLastModification();
		takeStoredValueForKey(value, USER_KEY);
	}

	/**
	 * Same three-way choice as the other to-one relationship setters, for user.
	 */
	public void setUserRelationship(it.belmedor.xtro.XTUser value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("updating user from " + user() + " to " + value);
		}
		if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			updateDateLastModification();
			setUser(value);
		} else if (value == null) {
			it.belmedor.xtro.XTUser oldValue = user();
			if (oldValue != null) {
				updateDateLastModification();
				removeObjectFromBothSidesOfRelationshipWithKey(oldValue, USER_KEY);
			}
		} else {
			updateDateLastModification();
			addObjectToBothSidesOfRelationshipWithKey(value, USER_KEY);
		}
	}
	/**
	 * Lowers the cached count by one, clamped at zero: a cache of 0 stays 0 rather than going to
	 * -1. Calling countEvents() first loads the cache if it is empty. For example, with an empty
	 * cache and two counted events the result is 1, not -1 from a missing value.
	 */
	protected void reduceCountForEvents() {
		countEvents = (countEvents() != null && countEvents().intValue()>0) ? countEvents - 1 : 0;
		LOG.debug("reduce count for Events to: " + countEvents);
	}
	
	/**
	 * Raises the cached count by one after loading it through countEvents(). With an empty cache
	 * and three counted events, the cache becomes 4.
	 */
	protected void increaseCountForEvents() {
		countEvents = (countEvents() != null) ? countEvents + 1 : 1;
		LOG.debug("increase count for Events to: " + countEvents);
	}
	
	/**
	 * Cached size of the events relationship. Null means not yet counted; validateForSave sets it
	 * back to null so the next read recounts.
	 */
	private Integer countEvents = null;
	
	/**
	 * Loads the cache once and then returns it until validateForSave clears it. It first asks
	 * countForRelationship, and on any exception counts the array held by the record instead.
	 */
	public Number countEvents() {
		if(countEvents == null) {
			try {
				// countForRelationship returns null when no qualifier can be built. Calling
				// intValue on that null throws NullPointerException, which falls into the catch
				// below just like a failed count query.
				countEvents = countForRelationship("events").intValue();
			} catch (Exception e) {
				// Fallback: counts the events array on the record, which may fire the to-many
				// fault. A null array counts as zero.
				countEvents = (events() != null) ? events().count() : 0;
			}
		}
		return countEvents;
	}

	public boolean hasEvents() {
		// True only when the count, loaded or cached, is above zero. It reads the cache, so after
		// addToEvents it reflects the adjusted value rather than a fresh count.
		return countEvents()!=null && countEvents().intValue()>0;
	}
	
	public EOQualifier qualifierForEvents() {
		// Builds the qualifier that selects this record's events from the relationship's join. It
		// can be null when the relationship name is unknown to the model.
		return qualifierForRelationshipWithKey("events");
	}
	
	public NSArray<it.belmedor.xtro.XTEvent> events() {
		// The to-many array as stored on the record; reading it may fire a fault that loads every
		// related event.
		return (NSArray<it.belmedor.xtro.XTEvent>)storedValueForKey(EVENTS_KEY);
	}

	public NSArray<it.belmedor.xtro.XTEvent> events(EOQualifier qualifier) {
		return events(qualifier, null, false);
	}

	public NSArray<it.belmedor.xtro.XTEvent> events(EOQualifier qualifier, boolean fetch) {
		return events(qualifier, null, fetch);
	}

	/**
	 * With fetch true, it queries for events whose address is this record, ANDed with the caller's
	 * qualifier when one is given. With fetch false, it filters and sorts the array already on the
	 * record in memory. A null qualifier or null sortOrderings skips that step in either branch.
	 */
	public NSArray<it.belmedor.xtro.XTEvent> events(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
		NSArray<it.belmedor.xtro.XTEvent> results;
		if (fetch) {
			// XTEvent.ADDRESS_KEY names the to-one from an event back to its address. Comparing it
			// to this record restricts the fetch to this address's events.
			EOQualifier inverseQualifier = new EOKeyValueQualifier(it.belmedor.xtro.XTEvent.ADDRESS_KEY, EOQualifier.QualifierOperatorEqual, this);
			EOQualifier fullQualifier;
			if (qualifier == null) {
				fullQualifier = inverseQualifier;
			} else {
				// The caller's qualifier and the inverse qualifier are ANDed, so a fetch never
				// returns events of another address, whatever the caller passes.
				NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
				qualifiers.addObject(qualifier);
				qualifiers.addObject(inverseQualifier);
				fullQualifier = new EOAndQualifier(qualifiers);
			}
			// The query runs in this record's editing context, so the record must be inserted in
			// one.
			results = it.belmedor.xtro.XTEvent.fetchXTEvents(editingContext(), fullQualifier, sortOrderings);
		} else {
			results = events();
			if (qualifier != null) {
				// Filtering the in-memory array gives a new array and leaves the relationship
				// itself unchanged.
				results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
			}
			if (sortOrderings != null) {
				results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
			}
		}
		return results;
	}
	
  	public void addToEvents(it.belmedor.xtro.XTEvent object) {
		// The cache moves before the object is included. If the cache is empty and countEvents()
		// has to fall back to the array, it counts the array before the new event is in it, so the
		// +1 is not added on top of an array that already holds the event.
		increaseCountForEvents();
    	includeObjectIntoPropertyWithKey(object, EVENTS_KEY);
  	}

  	public void removeFromEvents(it.belmedor.xtro.XTEvent object) {
		// The cache moves before the exclusion for the same reason, and it is clamped at zero if
		// the count is already 0.
		reduceCountForEvents();
    	excludeObjectFromPropertyWithKey(object, EVENTS_KEY);
  	}

	/**
	 * With inverse updating on, addToEvents both moves the count cache and includes the event.
	 * With it off, the two-sided call also sets the event's side of the relationship.
	 */
	public void addToEventsRelationship(it.belmedor.xtro.XTEvent value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("adding " + value + " to events relationship");
		}
		if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
	    	addToEvents(value);
		} else {
	    	addObjectToBothSidesOfRelationshipWithKey(value, EVENTS_KEY);
		}
	}

	/**
	 * Mirror of addToEventsRelationship for removal; with inverse updating on, the count cache
	 * drops by one.
	 */
	public void removeFromEventsRelationship(it.belmedor.xtro.XTEvent value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("removing " + value + " from events relationship");
		}
		if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
	    	removeFromEvents(value);
		} else {
	    	removeObjectFromBothSidesOfRelationshipWithKey(value, EVENTS_KEY);
		}
	}

	/**
	 * Creates a new XTEvent through its class description with no existing global ID, inserts it
	 * into this record's editing context and links it on both sides before returning it. The
	 * caller still has to fill its own attributes, and this record must already be in an editing
	 * context.
	 */
	public it.belmedor.xtro.XTEvent createEventsRelationship() {
    	EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTEvent");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, EVENTS_KEY);
		return (it.belmedor.xtro.XTEvent) eo;
	}

	public void deleteEventsRelationship(it.belmedor.xtro.XTEvent object) {
		// Unlinking before deleting keeps this record's events array from holding an object
		// already marked for deletion.
		removeObjectFromBothSidesOfRelationshipWithKey(object, EVENTS_KEY);
		editingContext().deleteObject(object);
	}

	public void deleteAllEventsRelationships() {
    	// The array is cloned first because each deletion removes an event from the events array
    	// itself; enumerating the live array while it shrinks would skip or misread elements.
    	Enumeration<it.belmedor.xtro.XTEvent> objects = events().immutableClone().objectEnumerator();
    	while (objects.hasMoreElements()) {
      		deleteEventsRelationship(objects.nextElement());
    	}
	}
	/**
	 * Lowers the cached orders count by one, clamped at zero, after loading it through
	 * countOrders() if empty.
	 */
	protected void reduceCountForOrders() {
		countOrders = (countOrders() != null && countOrders().intValue()>0) ? countOrders - 1 : 0;
		LOG.debug("reduce count for Orders to: " + countOrders);
	}
	
	/**
	 * Raises the cached orders count by one; an empty cache is loaded first, so two counted orders
	 * become 3.
	 */
	protected void increaseCountForOrders() {
		countOrders = (countOrders() != null) ? countOrders + 1 : 1;
		LOG.debug("increase count for Orders to: " + countOrders);
	}
	
	/**
	 * Cached size of orders; null means not yet counted, and validateForSave resets it to null.
	 */
	private Integer countOrders = null;
	
	/**
	 * Loads the cache once, as countEvents does: a count through countForRelationship, or, on any
	 * exception including the NullPointerException from a null result, the size of the orders
	 * array on the record.
	 */
	public Number countOrders() {
		if(countOrders == null) {
			try {
				countOrders = countForRelationship("orders").intValue();
			} catch (Exception e) {
				countOrders = (orders() != null) ? orders().count() : 0;
			}
		}
		return countOrders;
	}

	public boolean hasOrders() {
		// Reads the cached count, so it does not recount after addToOrders or removeFromOrders.
		return countOrders()!=null && countOrders().intValue()>0;
	}
	
	public EOQualifier qualifierForOrders() {
		return qualifierForRelationshipWithKey("orders");
	}
	
	public NSArray<it.belmedor.xtro.XTOrder> orders() {
		return (NSArray<it.belmedor.xtro.XTOrder>)storedValueForKey(ORDERS_KEY);
	}

	public NSArray<it.belmedor.xtro.XTOrder> orders(EOQualifier qualifier) {
		return orders(qualifier, null, false);
	}

	public NSArray<it.belmedor.xtro.XTOrder> orders(EOQualifier qualifier, boolean fetch) {
		return orders(qualifier, null, fetch);
	}

	/**
	 * Same two paths as the events variant. The fetch path queries orders whose address is this
	 * record, XTOrder.ADDRESS_KEY, ANDed with the caller's qualifier. The other path filters and
	 * sorts the array held in memory.
	 */
	public NSArray<it.belmedor.xtro.XTOrder> orders(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
		NSArray<it.belmedor.xtro.XTOrder> results;
		if (fetch) {
			EOQualifier inverseQualifier = new EOKeyValueQualifier(it.belmedor.xtro.XTOrder.ADDRESS_KEY, EOQualifier.QualifierOperatorEqual, this);
			EOQualifier fullQualifier;
			if (qualifier == null) {
				fullQualifier = inverseQualifier;
			} else {
				NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
				qualifiers.addObject(qualifier);
				qualifiers.addObject(inverseQualifier);
				fullQualifier = new EOAndQualifier(qualifiers);
			}
			// Runs in this record's editing context, so the record must be inserted in one.
			results = it.belmedor.xtro.XTOrder.fetchXTOrders(editingContext(), fullQualifier, sortOrderings);
		} else {
			results = orders();
			if (qualifier != null) {
				results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
			}
			if (sortOrderings != null) {
				results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
			}
		}
		return results;
	}
	
  	public void addToOrders(it.belmedor.xtro.XTOrder object) {
		// The count moves before inclusion, so an empty cache counted from the array does not
		// include the new order twice.
		increaseCountForOrders();
    	includeObjectIntoPropertyWithKey(object, ORDERS_KEY);
  	}

  	public void removeFromOrders(it.belmedor.xtro.XTOrder object) {
		reduceCountForOrders();
    	excludeObjectFromPropertyWithKey(object, ORDERS_KEY);
  	}

	/**
	 * With inverse updating on, addToOrders adjusts the cache and includes the order; otherwise
	 * the two-sided call links the order's own side as well.
	 */
	public void addToOrdersRelationship(it.belmedor.xtro.XTOrder value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("adding " + value + " to orders relationship");
		}
		if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
	    	addToOrders(value);
		} else {
	    	addObjectToBothSidesOfRelationshipWithKey(value, ORDERS_KEY);
		}
	}

	/**
	 * Mirror of addToOrdersRelationship for removal.
	 */
	public void removeFromOrdersRelationship(it.belmedor.xtro.XTOrder value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("removing " + value + " from orders relationship");
		}
		if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
	    	removeFromOrders(value);
		} else {
	    	removeObjectFromBothSidesOfRelationshipWithKey(value, ORDERS_KEY);
		}
	}

	/**
	 * Creates, inserts and links a new XTOrder on both sides in this record's editing context; the
	 * returned order still needs its own attributes filled.
	 */
	public it.belmedor.xtro.XTOrder createOrdersRelationship() {
    	EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTOrder");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, ORDERS_KEY);
		return (it.belmedor.xtro.XTOrder) eo;
	}

	public void deleteOrdersRelationship(it.belmedor.xtro.XTOrder object) {
		// Unlink first, then delete, so the orders array never holds a deleted order.
		removeObjectFromBothSidesOfRelationshipWithKey(object, ORDERS_KEY);
		editingContext().deleteObject(object);
	}

	public void deleteAllOrdersRelationships() {
    	// Iterates a clone because deleteOrdersRelationship removes each order from the live
    	// array.
    	Enumeration<it.belmedor.xtro.XTOrder> objects = orders().immutableClone().objectEnumerator();
    	while (objects.hasMoreElements()) {
      		deleteOrdersRelationship(objects.nextElement());
    	}
	}
	/**
	 * Lowers the cached contacts count by one, never below zero.
	 */
	protected void reduceCountForTheContacts() {
		countTheContacts = (countTheContacts() != null && countTheContacts().intValue()>0) ? countTheContacts - 1 : 0;
		LOG.debug("reduce count for TheContacts to: " + countTheContacts);
	}
	
	/**
	 * Raises the cached contacts count by one after loading it if empty.
	 */
	protected void increaseCountForTheContacts() {
		countTheContacts = (countTheContacts() != null) ? countTheContacts + 1 : 1;
		LOG.debug("increase count for TheContacts to: " + countTheContacts);
	}
	
	/**
	 * Cached size of theContacts; null until first counted and again after validateForSave.
	 */
	private Integer countTheContacts = null;
	
	/**
	 * Counts through countForRelationship with key theContacts. If that throws, or returns null so
	 * that intValue throws, it counts the array on the record instead; a null array counts as
	 * zero.
	 */
	public Number countTheContacts() {
		if(countTheContacts == null) {
			try {
				countTheContacts = countForRelationship("theContacts").intValue();
			} catch (Exception e) {
				countTheContacts = (theContacts() != null) ? theContacts().count() : 0;
			}
		}
		return countTheContacts;
	}

	public boolean hasTheContacts() {
		return countTheContacts()!=null && countTheContacts().intValue()>0;
	}
	
	public EOQualifier qualifierForTheContacts() {
		return qualifierForRelationshipWithKey("theContacts");
	}
	
	public NSArray<it.belmedor.xtro.XTContact> theContacts() {
		return (NSArray<it.belmedor.xtro.XTContact>)storedValueForKey(THE_CONTACTS_KEY);
	}

	public NSArray<it.belmedor.xtro.XTContact> theContacts(EOQualifier qualifier) {
		return theContacts(qualifier, null, false);
	}

	public NSArray<it.belmedor.xtro.XTContact> theContacts(EOQualifier qualifier, boolean fetch) {
		return theContacts(qualifier, null, fetch);
	}

	/**
	 * The fetch path matches contacts whose XTContact.THE_ADDRESS_KEY is this record, ANDed with
	 * the caller's qualifier; the other path filters and sorts the in-memory array.
	 */
	public NSArray<it.belmedor.xtro.XTContact> theContacts(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
		NSArray<it.belmedor.xtro.XTContact> results;
		if (fetch) {
			EOQualifier inverseQualifier = new EOKeyValueQualifier(it.belmedor.xtro.XTContact.THE_ADDRESS_KEY, EOQualifier.QualifierOperatorEqual, this);
			EOQualifier fullQualifier;
			if (qualifier == null) {
				fullQualifier = inverseQualifier;
			} else {
				NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
				qualifiers.addObject(qualifier);
				qualifiers.addObject(inverseQualifier);
				fullQualifier = new EOAndQualifier(qualifiers);
			}
			results = it.belmedor.xtro.XTContact.fetchXTContacts(editingContext(), fullQualifier, sortOrderings);
		} else {
			results = theContacts();
			if (qualifier != null) {
				results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
			}
			if (sortOrderings != null) {
				results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
			}
		}
		return results;
	}
	
  	public void addToTheContacts(it.belmedor.xtro.XTContact object) {
		// The count moves before inclusion, keeping an array-based count from covering the new
		// contact twice.
		increaseCountForTheContacts();
    	includeObjectIntoPropertyWithKey(object, THE_CONTACTS_KEY);
  	}

  	public void removeFromTheContacts(it.belmedor.xtro.XTContact object) {
		reduceCountForTheContacts();
    	excludeObjectFromPropertyWithKey(object, THE_CONTACTS_KEY);
  	}

	/**
	 * With inverse updating on, addToTheContacts adjusts the cache and includes the contact;
	 * otherwise both sides are linked directly.
	 */
	public void addToTheContactsRelationship(it.belmedor.xtro.XTContact value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("adding " + value + " to theContacts relationship");
		}
		if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
	    	addToTheContacts(value);
		} else {
	    	addObjectToBothSidesOfRelationshipWithKey(value, THE_CONTACTS_KEY);
		}
	}

	/**
	 * Mirror of addToTheContactsRelationship for removal.
	 */
	public void removeFromTheContactsRelationship(it.belmedor.xtro.XTContact value) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("removing " + value + " from theContacts relationship");
		}
		if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
	    	removeFromTheContacts(value);
		} else {
	    	removeObjectFromBothSidesOfRelationshipWithKey(value, THE_CONTACTS_KEY);
		}
	}

	/**
	 * Creates, inserts and links a new XTContact on both sides; this record must be in an editing
	 * context.
	 */
	public it.belmedor.xtro.XTContact createTheContactsRelationship() {
    	EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTContact");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, THE_CONTACTS_KEY);
		return (it.belmedor.xtro.XTContact) eo;
	}

	public void deleteTheContactsRelationship(it.belmedor.xtro.XTContact object) {
		// Unlinking before deletion keeps theContacts from listing a deleted object.
		removeObjectFromBothSidesOfRelationshipWithKey(object, THE_CONTACTS_KEY);
		editingContext().deleteObject(object);
	}

	public void deleteAllTheContactsRelationships() {
    	// The clone protects the loop from the array shrinking as each contact is deleted.
    	Enumeration<it.belmedor.xtro.XTContact> objects = theContacts().immutableClone().objectEnumerator();
    	while (objects.hasMoreElements()) {
      		deleteTheContactsRelationship(objects.nextElement());
    	}
	}

	/**
	 * Creates the record, inserts it into editingContext and sets only idXTAddress. Other required
	 * attributes and relationships must be filled before saving, and passing null leaves the id
	 * unset.
	 */
	public static it.belmedor.xtro.XTAddress createXTAddress(EOEditingContext editingContext, Integer idXTAddress) {
		it.belmedor.xtro.XTAddress eo = (it.belmedor.xtro.XTAddress) com.webobjects.eoaccess.EOUtilities.createAndInsertInstance(editingContext, _XTAddress.ENTITY_NAME);    
		eo.setIdXTAddress(idXTAddress);
		return eo;
	}

	public static ERXFetchSpecification<it.belmedor.xtro.XTAddress> fetchSpec() {
		// Typed specification for the entity with no qualifier and no sort orderings; the two
		// flags turn distinct off and deep fetching on. Callers add their own qualifier before
		// fetching.
		return new ERXFetchSpecification<it.belmedor.xtro.XTAddress>(_XTAddress.ENTITY_NAME, null, null, false, true, null);
	}

	public static NSArray<it.belmedor.xtro.XTAddress> fetchAllXTAddresses(EOEditingContext editingContext) {
		// A null sort passes through, so the order of the result is whatever the fetch returns.
		return _XTAddress.fetchAllXTAddresses(editingContext, null);
	}
	
	/**
	 * The result holds faults built from the rows sql returns, not fully fetched objects. A row
	 * that cannot be turned into a fault is logged and skipped, so the result may be shorter than
	 * the row count.
	 */
	public static NSArray<it.belmedor.xtro.XTAddress> fetchXTAddressesFromSQL(EOEditingContext editingContext, String sql) {
		// Each row is named with the single key idXTAddress. The sql should therefore return that
		// identity value as its column, or faultForRawRow has no key to build a fault from.
		NSMutableArray<it.belmedor.xtro.XTAddress> records = new NSMutableArray<it.belmedor.xtro.XTAddress>(); 
		NSArray<String> keys = new NSArray<String>(ID_XT_ADDRESS_KEY);
		NSArray<NSDictionary<String,Object>> rows = EOUtilities.rawRowsForSQL(editingContext, MODEL_NAME, sql, keys);
		// An empty row set gives an empty array, not null.
		for (NSDictionary<String,Object> dictionary : rows) {
			try {
				records.addObject((it.belmedor.xtro.XTAddress) editingContext.faultForRawRow(dictionary, _XTAddress.ENTITY_NAME));
			} catch (Exception e) {
				LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e);
			}
		}
		return records;
	}
	public static NSArray<it.belmedor.xtro.XTAddress> fetchAllXTAddresses(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
		// A null qualifier fetches every record of the entity.
		return _XTAddress.fetchXTAddresses(editingContext, null, sortOrderings);
	}

	public static NSArray<it.belmedor.xtro.XTAddress> fetchXTAddresses(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		ERXFetchSpecification<it.belmedor.xtro.XTAddress> fetchSpec = new ERXFetchSpecification<it.belmedor.xtro.XTAddress>(_XTAddress.ENTITY_NAME, qualifier, sortOrderings);
		// Deep fetching includes rows of sub-entities of XTAddress, if the model defines any.
		fetchSpec.setIsDeep(true);
		NSArray<it.belmedor.xtro.XTAddress> eoObjects = fetchSpec.fetchObjects(editingContext);
		return eoObjects;
	}

	public static it.belmedor.xtro.XTAddress fetchXTAddress(EOEditingContext editingContext, String keyName, Object value) {
		// Matches keyName equal to value; keyName must be an attribute or relationship key of this
		// entity.
		return _XTAddress.fetchXTAddress(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	public static it.belmedor.xtro.XTAddress fetchXTAddress(EOEditingContext editingContext, EOQualifier qualifier) {
		it.belmedor.xtro.XTAddress eoObject;
		// The whole match set is fetched before counting. Zero matches give null, one gives that
		// record, and two or more throw IllegalStateException, so a loose qualifier fetches every
		// match before failing.
		NSArray<it.belmedor.xtro.XTAddress> eoObjects = _XTAddress.fetchXTAddresses(editingContext, qualifier, null);
		int count = eoObjects.count();
		if (count == 0) {
			eoObject = null;
		} else if (count == 1) {
			eoObject = eoObjects.objectAtIndex(0);
			
		} else {
			throw new IllegalStateException("There was more than one XTAddress that " +
					"matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}
	public static it.belmedor.xtro.XTAddress fetchRequiredXTAddress(EOEditingContext editingContext, String keyName, Object value) {
		// Builds an equality qualifier and delegates, so it keeps the same rules: null on no match
		// is turned into an exception, and several matches throw.
		return _XTAddress.fetchRequiredXTAddress(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	public static it.belmedor.xtro.XTAddress fetchRequiredXTAddress(EOEditingContext editingContext, EOQualifier qualifier) {
		// Adds the missing-record case on top of fetchXTAddress: null becomes
		// NoSuchElementException, and more than one match is still an IllegalStateException.
		it.belmedor.xtro.XTAddress eoObject = _XTAddress.fetchXTAddress(editingContext, qualifier);
		if (eoObject == null) {
			throw new java.util.NoSuchElementException("There was no XTAddress that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}

	public static it.belmedor.xtro.XTAddress localInstanceIn(EOEditingContext editingContext, it.belmedor.xtro.XTAddress eo) {
		// A null eo gives null with no exception. A non-null eo that cannot be found in
		// editingContext raises IllegalStateException.
		it.belmedor.xtro.XTAddress localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
		if (localInstance == null && eo != null) {
			throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
		}
		return localInstance;
	}
	
	public static NSArray<it.belmedor.xtro.XTAddress> fetchCountriesUnique(EOEditingContext editingContext, NSDictionary<String, Object> bindings) {

		// The fetch specification named countriesUnique is looked up in the entity's model.
		// fetchSpecificationWithQualifierBindings gives a spec whose qualifier has the binding
		// values filled in, and the caller's dictionary keys must match the variable names in that
		// qualifier.
		EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("countriesUnique", _XTAddress.ENTITY_NAME);
		fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
		return (NSArray<it.belmedor.xtro.XTAddress>)editingContext.objectsWithFetchSpecification(fetchSpec);
	}

	/**
	 * Convenience form that binds one value under the name idCountry, the same string as
	 * ID_COUNTRY_KEY.
	 */
	public static NSArray<it.belmedor.xtro.XTAddress> fetchCountriesUnique(EOEditingContext editingContext, String idCountryBinding) {
		EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("countriesUnique", _XTAddress.ENTITY_NAME);
		NSMutableDictionary<String, Object> bindings = new NSMutableDictionary<String, Object>();
		bindings.takeValueForKey(idCountryBinding, ID_COUNTRY_KEY);
		fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
		return (NSArray<it.belmedor.xtro.XTAddress>)editingContext.objectsWithFetchSpecification(fetchSpec);
	}
	
	public static NSArray<it.belmedor.xtro.XTAddress> fetchCountry(EOEditingContext editingContext, NSDictionary<String, Object> bindings) {

		// Same lookup and binding as fetchCountriesUnique, but using the spec named country.
		EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("country", _XTAddress.ENTITY_NAME);
		fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
		return (NSArray<it.belmedor.xtro.XTAddress>)editingContext.objectsWithFetchSpecification(fetchSpec);
	}

	public static NSArray<it.belmedor.xtro.XTAddress> fetchCountry(EOEditingContext editingContext) {
		// Uses the named spec as stored in the model, with no bindings applied.
		EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("country", _XTAddress.ENTITY_NAME);
		return (NSArray<it.belmedor.xtro.XTAddress>)editingContext.objectsWithFetchSpecification(fetchSpec);
	}
	
	public static NSArray<it.belmedor.xtro.XTAddress> fetchSearchAddress(EOEditingContext editingContext, NSDictionary<String, Object> bindings) {

		// Named spec searchAddress with caller-supplied bindings; the keys must match the variable
		// names in its qualifier.
		EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchAddress", _XTAddress.ENTITY_NAME);
		fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
		return (NSArray<it.belmedor.xtro.XTAddress>)editingContext.objectsWithFetchSpecification(fetchSpec);
	}

	/**
	 * The four arguments are stored under the names country, keyword, nullContainer and state.
	 * These must equal the variable names in the searchAddress qualifier, or the values are not
	 * applied where intended.
	 */
	public static NSArray<it.belmedor.xtro.XTAddress> fetchSearchAddress(EOEditingContext editingContext, String countryBinding, String keywordBinding, it.belmedor.xtro.XTContainer nullContainerBinding, String stateBinding) {
		EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchAddress", _XTAddress.ENTITY_NAME);
		NSMutableDictionary<String, Object> bindings = new NSMutableDictionary<String, Object>();
		bindings.takeValueForKey(countryBinding, COUNTRY_KEY);
		bindings.takeValueForKey(keywordBinding, "keyword");
		bindings.takeValueForKey(nullContainerBinding, "nullContainer");
		bindings.takeValueForKey(stateBinding, "state");
		fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
		return (NSArray<it.belmedor.xtro.XTAddress>)editingContext.objectsWithFetchSpecification(fetchSpec);
	}
	
	public static NSArray<it.belmedor.xtro.XTAddress> fetchWarehouses(EOEditingContext editingContext, NSDictionary<String, Object> bindings) {

		// Named spec warehouses with caller-supplied bindings.
		EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("warehouses", _XTAddress.ENTITY_NAME);
		fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
		return (NSArray<it.belmedor.xtro.XTAddress>)editingContext.objectsWithFetchSpecification(fetchSpec);
	}

	/**
	 * Binds fourteen values, one per argument, under the attribute keys plus the literal keyword.
	 * The argument order matters only in the Java signature; what the qualifier sees is decided by
	 * the key each value is stored under.
	 */
	public static NSArray<it.belmedor.xtro.XTAddress> fetchWarehouses(EOEditingContext editingContext, Boolean flagWarehouseBinding, String keywordBinding, String theCompanyNameBinding, String theEmailBinding, String theFaxBinding, java.math.BigDecimal theLatitudeBinding, java.math.BigDecimal theLongitudeBinding, String theNameBinding, String thePhoneBinding, String theStateBinding, String theStreetBinding, String theTownBinding, String theWebSiteBinding, String theZipCodeBinding) {
		EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("warehouses", _XTAddress.ENTITY_NAME);
		NSMutableDictionary<String, Object> bindings = new NSMutableDictionary<String, Object>();
		bindings.takeValueForKey(flagWarehouseBinding, FLAG_WAREHOUSE_KEY);
		bindings.takeValueForKey(keywordBinding, "keyword");
		bindings.takeValueForKey(theCompanyNameBinding, THE_COMPANY_NAME_KEY);
		bindings.takeValueForKey(theEmailBinding, THE_EMAIL_KEY);
		bindings.takeValueForKey(theFaxBinding, THE_FAX_KEY);
		bindings.takeValueForKey(theLatitudeBinding, THE_LATITUDE_KEY);
		bindings.takeValueForKey(theLongitudeBinding, THE_LONGITUDE_KEY);
		bindings.takeValueForKey(theNameBinding, THE_NAME_KEY);
		bindings.takeValueForKey(thePhoneBinding, THE_PHONE_KEY);
		bindings.takeValueForKey(theStateBinding, THE_STATE_KEY);
		bindings.takeValueForKey(theStreetBinding, THE_STREET_KEY);
		bindings.takeValueForKey(theTownBinding, THE_TOWN_KEY);
		bindings.takeValueForKey(theWebSiteBinding, THE_WEB_SITE_KEY);
		bindings.takeValueForKey(theZipCodeBinding, THE_ZIP_CODE_KEY);
		fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
		return (NSArray<it.belmedor.xtro.XTAddress>)editingContext.objectsWithFetchSpecification(fetchSpec);
	}

	/**
	 * Builds a qualifier that selects the destination rows of relationship aKey for this record,
	 * from the record's snapshot. It returns null when aKey is null or the entity has no
	 * relationship of that name.
	 */
	public EOQualifier qualifierForRelationshipWithKey(String aKey) {
    	// Fires this record's fault if it is one, so its values are loaded before the snapshot is
    	// read.
    	this.willRead();
        EOQualifier aQualifier = null;
        
        if (aKey != null) {
            // The entity is looked up by this record's own entity name in the default model group,
            // so a sub-entity uses its own relationships.
            String anEntityName = this.entityName();
            // Obtain the entity descriptor
            com.webobjects.eoaccess.EOEntity anEntity = com.webobjects.eoaccess.EOModelGroup.defaultGroup().entityNamed(anEntityName);
            // Fetch the relationship through the entity descriptor
            com.webobjects.eoaccess.EORelationship aRelationship = anEntity.relationshipNamed(aKey);
            // An unknown relationship name leaves the qualifier null, which countForRelationship
            // passes on as a null count.
            if (aRelationship != null) {
                // Obtain the current object editing context
                EOEditingContext anEditingContext = this.editingContext();
                // Obtain the global ID
                com.webobjects.eocontrol.EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
                // Obtain the name of the model for the entity
                String aModelName = anEntity.model().name();
                // Obtain the database context
                com.webobjects.eoaccess.EODatabaseContext aDatabaseContext = com.webobjects.eoaccess.EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
                // Lock the database context
                aDatabaseContext.lock();
                // Retrieve the snapshot for the object
                NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
                // The lock surrounds only the snapshot read. The snapshot is held by the shared
                // database context, so it must not be read while another thread changes it.
                aDatabaseContext.unlock();
                // Obtain the qualifier for the relationship
                aQualifier = aRelationship.qualifierWithSourceRow(aRow);
            }
        }
        // qualifierWithSourceRow copies this row's join values into a qualifier on the destination
        // attributes.
        return aQualifier;
    }
    
    /**
     * Counts the destination objects of relationship key for this record through
     * ERXEOControlUtilities, using the qualifier from qualifierForRelationshipWithKey. It returns
     * null when that qualifier is null.
     */
    public Integer countForRelationship(String key) {
        EOQualifier qual = qualifierForRelationshipWithKey(key);
        if (qual != null) {
            String anEntityName = this.entityName();
            // Obtain the entity descriptor
            com.webobjects.eoaccess.EOEntity anEntity = com.webobjects.eoaccess.EOModelGroup.defaultGroup().entityNamed(anEntityName);
            // Fetch the relationship through the entity descriptor
            com.webobjects.eoaccess.EORelationship aRelationship = anEntity.relationshipNamed(key);
            // The count is taken over the relationship's destination entity, so it counts objects
            // matching the join qualifier rather than the array held on this record.
            return er.extensions.eof.ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
        }
        return null;
    }

	/**
	 * Clears the three count caches, then validates. If the only failure is an over-long String,
	 * it shortens that value one character at a time until the object validates, and a final
	 * failure leaves the original value in place. Any other failure is rethrown unchanged.
	 */
	@Override
	public void validateForSave() throws com.webobjects.foundation.NSValidation.ValidationException {

		// The caches are cleared before validating, so after a save attempt the next count is read
		// fresh instead of carrying earlier add and remove adjustments.
		countEvents = null;
		countOrders = null;
		countTheContacts = null;
		try {
			super.validateForSave();
		} catch (com.webobjects.foundation.NSValidation.ValidationException e) {
			// Only this exact message leads to shortening; every other validation failure, or a
			// different message text, is rethrown at once.
			if ( !e.getMessage().equals("ExceedsMaximumLengthException") ) {
				throw e;
			} else {
				// The key of the attribute that failed, used both to find its model definition and
				// to read and write its value.
				String theKey = e.key();
				// The attribute definition comes from the global model group under the fixed
				// entity name XTAddress, which supplies its value class and width.
				EOEntity ClEn = EOModelGroup.globalModelGroup().entityNamed("XTAddress");
				EOAttribute atre = ClEn.attributeNamed(theKey);
				// The simple class name decides the path: only an adaptor value class named String
				// is shortened.
				String theWayToDisplay = atre.adaptorValueClass().getSimpleName();
				if (theWayToDisplay.equals("String")) {
					String temp = (String) valueForKey(theKey);
					// Starting length example: for a 15-character value in a column of width 10,
					// len starts at 14 and is then capped to 10, so the first try stores the first
					// 10 characters.
					int len = temp.length() - 1;
					// For a value only one character too long, say 11 characters at width 10, len
					// starts at 10 and the cap leaves it at 10.
					if (atre.width() < len) {
						len = atre.width();
					}
					// shorten the value until the object validates
					boolean nogood;
					// Each pass stores the shortened value and revalidates the whole object. A
					// length failure on this key shortens the value by one more character and
					// retries; any other failure restores the value and is rethrown.
					do {
						nogood = false;
						try {
							takeValueForKey(temp.substring(0,len), theKey);
							super.validateForSave();
						} catch (com.webobjects.foundation.NSValidation.ValidationException f) {
							// The loop also stops when len has reached zero or below, or when the
							// new failure is on another key or has another message. Each of these
							// restores the value and rethrows. For example, with width 3 and value
							// abcdef, the first try stores abc, and a second length failure on
							// this key would try ab.
							if (len <= 0 || !theKey.equals(f.key()) || !"ExceedsMaximumLengthException".equals(f.getMessage())) {
								takeValueForKey(temp, theKey);
								throw f;
							}
							nogood = true;
							// Shortens by one more character for the next try, so each pass stores
							// a strictly shorter prefix of the original value.
							len = len -1;
						}
					} while (nogood);
				} else {
					// A non-String attribute cannot be shortened this way, so the original length
					// failure is rethrown.
					throw e;
				}
			}
		}
	}
}
