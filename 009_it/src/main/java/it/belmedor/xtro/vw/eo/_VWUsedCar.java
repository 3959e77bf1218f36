/*
 * Maps the VWUsedCar entity of the XTCms model onto a persistent record class. It pairs each
 * attribute's key-value name with its quoted SQL column name, offers typed getters and setters
 * over the record's stored values, and provides static helpers that create, fetch and relocate
 * instances. Every attribute setter writes through takeStoredValueForKey and logs the old and new
 * value when debug is on. All qualifier-based fetch helpers lead to fetchVWUsedCars, which builds
 * a deep fetch specification; the single-object variants then check how many rows matched.
 * countForRelationship depends on qualifierForRelationshipWithKey, which builds its qualifier from
 * the row snapshot held by the database context.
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

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;

import java.math.BigDecimal;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * Abstract base whose helpers cast each created or fetched object to the VWUsedCar subclass, so a
 * ClassCastException follows if the model's entity resolves to any other class.
 */
@SuppressWarnings("all")
public abstract class _VWUsedCar extends ERXGenericRecord {
  
  /**
   * ENTITY_NAME is used for inserting, fetching and faulting. MODEL_NAME selects the model whose
   * database connection runs the raw SQL in fetchVWUsedCarsFromSQL_id.
   */
  public static final String ENTITY_NAME = "VWUsedCar";
  public static final String MODEL_NAME = "XTCms";
  /**
   * The table name and every *_SQL_KEY already carry backquotes and a table prefix, so they can go
   * straight into raw SQL text. The plain keys are the key-value names that qualifiers and
   * accessors use.
   */
  public static final String TABLE_NAME = "`VWUsedCar`";
  /**
   * Typed ERXKey constants let callers build qualifiers and sort orderings against an attribute
   * without spelling its key string, and the generic type matches the getter's return type.
   */
  public static final ERXKey<NSTimestamp> DATE_CREATION = new ERXKey<NSTimestamp>("dateCreation");
  public static final String DATE_CREATION_SQL_KEY = "`VWUsedCar`.`dateCreation`";
  public static final ERXKey<NSTimestamp> DATE_EXPIRATION = new ERXKey<NSTimestamp>("dateExpiration");
  public static final String DATE_EXPIRATION_SQL_KEY = "`VWUsedCar`.`dateExpiration`";
  public static final ERXKey<Boolean> FLAG_AUDI_PLUS = new ERXKey<Boolean>("flagAudiPlus");
  public static final String FLAG_AUDI_PLUS_SQL_KEY = "`VWUsedCar`.`flagAudiPlus`";
  public static final ERXKey<Boolean> FLAG_DWA = new ERXKey<Boolean>("flagDWA");
  public static final String FLAG_DWA_SQL_KEY = "`VWUsedCar`.`flagDWA`";
  public static final ERXKey<Boolean> FLAG_PUBLISHED = new ERXKey<Boolean>("flagPublished");
  public static final String FLAG_PUBLISHED_SQL_KEY = "`VWUsedCar`.`flagPublished`";
  public static final ERXKey<String> FLAG_USAGE_CATEGORY = new ERXKey<String>("flagUsageCategory");
  public static final String FLAG_USAGE_CATEGORY_SQL_KEY = "`VWUsedCar`.`flagUsageCategory`";
  public static final ERXKey<Integer> ID_USAGE_CATEGORY = new ERXKey<Integer>("idUsageCategory");
  public static final String ID_USAGE_CATEGORY_SQL_KEY = "`VWUsedCar`.`idUsageCategory`";
  public static final ERXKey<String> THE_CHASSIS = new ERXKey<String>("theChassis");
  public static final String THE_CHASSIS_SQL_KEY = "`VWUsedCar`.`theChassis`";
  public static final ERXKey<String> THE_COLOR = new ERXKey<String>("theColor");
  public static final String THE_COLOR_SQL_KEY = "`VWUsedCar`.`theColor`";
  public static final ERXKey<String> THE_DESCRIPTION = new ERXKey<String>("theDescription");
  public static final String THE_DESCRIPTION_SQL_KEY = "`VWUsedCar`.`theDescription`";
  public static final ERXKey<String> THE_ENGINE_SIZE = new ERXKey<String>("theEngineSize");
  public static final String THE_ENGINE_SIZE_SQL_KEY = "`VWUsedCar`.`theEngineSize`";
  public static final ERXKey<String> THE_FUEL_SUPPLY = new ERXKey<String>("theFuelSupply");
  public static final String THE_FUEL_SUPPLY_SQL_KEY = "`VWUsedCar`.`theFuelSupply`";
  public static final ERXKey<String> THE_JSON_EXTRAS = new ERXKey<String>("theJSONExtras");
  public static final String THE_JSON_EXTRAS_SQL_KEY = "`VWUsedCar`.`theJSONExtras`";
  public static final ERXKey<Integer> THE_KILOMETERS = new ERXKey<Integer>("theKilometers");
  public static final String THE_KILOMETERS_SQL_KEY = "`VWUsedCar`.`theKilometers`";
  public static final ERXKey<String> THE_MANUFACTURER = new ERXKey<String>("theManufacturer");
  public static final String THE_MANUFACTURER_SQL_KEY = "`VWUsedCar`.`theManufacturer`";
  public static final ERXKey<String> THE_MODEL = new ERXKey<String>("theModel");
  public static final String THE_MODEL_SQL_KEY = "`VWUsedCar`.`theModel`";
  public static final ERXKey<String> THE_NAME = new ERXKey<String>("theName");
  public static final String THE_NAME_SQL_KEY = "`VWUsedCar`.`theName`";
  public static final ERXKey<String> THE_OPTIONALS = new ERXKey<String>("theOptionals");
  public static final String THE_OPTIONALS_SQL_KEY = "`VWUsedCar`.`theOptionals`";
  public static final ERXKey<String> THE_OPTIONALS_DESCRIPTION = new ERXKey<String>("theOptionalsDescription");
  public static final String THE_OPTIONALS_DESCRIPTION_SQL_KEY = "`VWUsedCar`.`theOptionalsDescription`";
  public static final ERXKey<BigDecimal> THE_PRICE = new ERXKey<BigDecimal>("thePrice");
  public static final String THE_PRICE_SQL_KEY = "`VWUsedCar`.`thePrice`";
  public static final ERXKey<String> THE_PRICE_NOTES = new ERXKey<String>("thePriceNotes");
  public static final String THE_PRICE_NOTES_SQL_KEY = "`VWUsedCar`.`thePriceNotes`";
  public static final ERXKey<Integer> THE_REGISTRATION_MONTH = new ERXKey<Integer>("theRegistrationMonth");
  public static final String THE_REGISTRATION_MONTH_SQL_KEY = "`VWUsedCar`.`theRegistrationMonth`";
  public static final ERXKey<Integer> THE_REGISTRATION_YEAR = new ERXKey<Integer>("theRegistrationYear");
  public static final String THE_REGISTRATION_YEAR_SQL_KEY = "`VWUsedCar`.`theRegistrationYear`";
  /**
   * These three keys name to-one relationships rather than columns, so they have no *_SQL_KEY
   * partner. Two of them point to the same XTContainer type and differ only by key.
   */
  public static final ERXKey<XTContainer> THE_ARTICLE = new ERXKey<XTContainer>("theArticle");
  public static final ERXKey<XTContainer> THE_SITE = new ERXKey<XTContainer>("theSite");
  public static final ERXKey<XTUser> THE_USER = new ERXKey<XTUser>("theUser");

  // Attributes
  public static final String DATE_CREATION_KEY = DATE_CREATION.key();
  /**
   * Each String key is derived from its ERXKey through key(), so the two forms cannot drift apart.
   * Either form can be passed to storedValueForKey or to a key-value qualifier.
   */
  public static final String DATE_EXPIRATION_KEY = DATE_EXPIRATION.key();
  public static final String FLAG_AUDI_PLUS_KEY = FLAG_AUDI_PLUS.key();
  public static final String FLAG_DWA_KEY = FLAG_DWA.key();
  public static final String FLAG_PUBLISHED_KEY = FLAG_PUBLISHED.key();
  public static final String FLAG_USAGE_CATEGORY_KEY = FLAG_USAGE_CATEGORY.key();
  public static final String ID_USAGE_CATEGORY_KEY = ID_USAGE_CATEGORY.key();
  public static final String THE_CHASSIS_KEY = THE_CHASSIS.key();
  public static final String THE_COLOR_KEY = THE_COLOR.key();
  public static final String THE_DESCRIPTION_KEY = THE_DESCRIPTION.key();
  public static final String THE_ENGINE_SIZE_KEY = THE_ENGINE_SIZE.key();
  public static final String THE_FUEL_SUPPLY_KEY = THE_FUEL_SUPPLY.key();
  public static final String THE_JSON_EXTRAS_KEY = THE_JSON_EXTRAS.key();
  public static final String THE_KILOMETERS_KEY = THE_KILOMETERS.key();
  public static final String THE_MANUFACTURER_KEY = THE_MANUFACTURER.key();
  public static final String THE_MODEL_KEY = THE_MODEL.key();
  public static final String THE_NAME_KEY = THE_NAME.key();
  public static final String THE_OPTIONALS_KEY = THE_OPTIONALS.key();
  public static final String THE_OPTIONALS_DESCRIPTION_KEY = THE_OPTIONALS_DESCRIPTION.key();
  public static final String THE_PRICE_KEY = THE_PRICE.key();
  public static final String THE_PRICE_NOTES_KEY = THE_PRICE_NOTES.key();
  public static final String THE_REGISTRATION_MONTH_KEY = THE_REGISTRATION_MONTH.key();
  public static final String THE_REGISTRATION_YEAR_KEY = THE_REGISTRATION_YEAR.key();
  // Relationships
  public static final String THE_ARTICLE_KEY = THE_ARTICLE.key();
  public static final String THE_SITE_KEY = THE_SITE.key();
  public static final String THE_USER_KEY = THE_USER.key();

  /**
   * One static logger shared by every instance. Setters test isDebugEnabled first so the message
   * string, and the extra getter read it needs, are built only when debug output is on.
   */
  private static Logger LOG = Logger.getLogger(_VWUsedCar.class);

  /**
   * Finds the copy of this record registered in another editing context. A null result is treated
   * as the record not yet being saved, so any record that has no counterpart in that context
   * raises IllegalStateException instead of returning null.
   */
  @Override
  public VWUsedCar localInstanceIn(EOEditingContext editingContext) {
    VWUsedCar localInstance = (VWUsedCar)EOUtilities.localInstanceOfObject(editingContext, this);
    if (localInstance == null) {
      throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
    }
    return localInstance;
  }

  /**
   * Reads through storedValueForKey, so the value comes from the record's own storage and not from
   * an overridden accessor. The cast means a value of another type in that slot would throw
   * ClassCastException.
   */
  public NSTimestamp dateCreation() {
    return (NSTimestamp) storedValueForKey(_VWUsedCar.DATE_CREATION_KEY);
  }

  /**
   * The debug message calls the getter to show the previous value, so the read happens only when
   * debug is on. takeStoredValueForKey lets the editing context register the change, which is
   * written on its next save.
   */
  public void setDateCreation(NSTimestamp value) {
    if (_VWUsedCar.LOG.isDebugEnabled()) {
    	_VWUsedCar.LOG.debug( "updating dateCreation from " + dateCreation() + " to " + value);
    }
    takeStoredValueForKey(value, _VWUsedCar.DATE_CREATION_KEY);
  }

  public NSTimestamp dateExpiration() {
    return (NSTimestamp) storedValueForKey(_VWUsedCar.DATE_EXPIRATION_KEY);
  }

  public void setDateExpiration(NSTimestamp value) {
    if (_VWUsedCar.LOG.isDebugEnabled()) {
    	_VWUsedCar.LOG.debug( "updating dateExpiration from " + dateExpiration() + " to " + value);
    }
    takeStoredValueForKey(value, _VWUsedCar.DATE_EXPIRATION_KEY);
  }

  /**
   * Boolean flags are objects and may be null. Code that unboxes one directly, for example in an
   * if condition, throws NullPointerException when the column holds no value.
   */
  public Boolean flagAudiPlus() {
    return (Boolean) storedValueForKey(_VWUsedCar.FLAG_AUDI_PLUS_KEY);
  }

  public void setFlagAudiPlus(Boolean value) {
    if (_VWUsedCar.LOG.isDebugEnabled()) {
    	_VWUsedCar.LOG.debug( "updating flagAudiPlus from " + flagAudiPlus() + " to " + value);
    }
    takeStoredValueForKey(value, _VWUsedCar.FLAG_AUDI_PLUS_KEY);
  }

  public Boolean flagDWA() {
    return (Boolean) storedValueForKey(_VWUsedCar.FLAG_DWA_KEY);
  }

  public void setFlagDWA(Boolean value) {
    if (_VWUsedCar.LOG.isDebugEnabled()) {
    	_VWUsedCar.LOG.debug( "updating flagDWA from " + flagDWA() + " to " + value);
    }
    takeStoredValueForKey(value, _VWUsedCar.FLAG_DWA_KEY);
  }

  public Boolean flagPublished() {
    return (Boolean) storedValueForKey(_VWUsedCar.FLAG_PUBLISHED_KEY);
  }

  /**
   * Accepts null as well as true or false. Nothing here checks the value, so a null is stored as
   * given.
   */
  public void setFlagPublished(Boolean value) {
    if (_VWUsedCar.LOG.isDebugEnabled()) {
    	_VWUsedCar.LOG.debug( "updating flagPublished from " + flagPublished() + " to " + value);
    }
    takeStoredValueForKey(value, _VWUsedCar.FLAG_PUBLISHED_KEY);
  }

  /**
   * Typed as a String although the name reads like a flag. The value comes back exactly as stored,
   * with no mapping to boolean.
   */
  public String flagUsageCategory() {
    return (String) storedValueForKey(_VWUsedCar.FLAG_USAGE_CATEGORY_KEY);
  }

  public void setFlagUsageCategory(String value) {
    if (_VWUsedCar.LOG.isDebugEnabled()) {
    	_VWUsedCar.LOG.debug( "updating flagUsageCategory from " + flagUsageCategory() + " to " + value);
    }
    takeStoredValueForKey(value, _VWUsedCar.FLAG_USAGE_CATEGORY_KEY);
  }

  /**
   * Returns the Integer as stored. A null column gives null, not zero.
   */
  public Integer idUsageCategory() {
    return (Integer) storedValueForKey(_VWUsedCar.ID_USAGE_CATEGORY_KEY);
  }

  public void setIdUsageCategory(Integer value) {
    if (_VWUsedCar.LOG.isDebugEnabled()) {
    	_VWUsedCar.LOG.debug( "updating idUsageCategory from " + idUsageCategory() + " to " + value);
    }
    takeStoredValueForKey(value, _VWUsedCar.ID_USAGE_CATEGORY_KEY);
  }

  public String theChassis() {
    return (String) storedValueForKey(_VWUsedCar.THE_CHASSIS_KEY);
  }

  public void setTheChassis(String value) {
    if (_VWUsedCar.LOG.isDebugEnabled()) {
    	_VWUsedCar.LOG.debug( "updating theChassis from " + theChassis() + " to " + value);
    }
    takeStoredValueForKey(value, _VWUsedCar.THE_CHASSIS_KEY);
  }

  public String theColor() {
    return (String) storedValueForKey(_VWUsedCar.THE_COLOR_KEY);
  }

  public void setTheColor(String value) {
    if (_VWUsedCar.LOG.isDebugEnabled()) {
    	_VWUsedCar.LOG.debug( "updating theColor from " + theColor() + " to " + value);
    }
    takeStoredValueForKey(value, _VWUsedCar.THE_COLOR_KEY);
  }

  public String theDescription() {
    return (String) storedValueForKey(_VWUsedCar.THE_DESCRIPTION_KEY);
  }

  public void setTheDescription(String value) {
    if (_VWUsedCar.LOG.isDebugEnabled()) {
    	_VWUsedCar.LOG.debug( "updating theDescription from " + theDescription() + " to " + value);
    }
    takeStoredValueForKey(value, _VWUsedCar.THE_DESCRIPTION_KEY);
  }

  public String theEngineSize() {
    return (String) storedValueForKey(_VWUsedCar.THE_ENGINE_SIZE_KEY);
  }

  public void setTheEngineSize(String value) {
    if (_VWUsedCar.LOG.isDebugEnabled()) {
    	_VWUsedCar.LOG.debug( "updating theEngineSize from " + theEngineSize() + " to " + value);
    }
    takeStoredValueForKey(value, _VWUsedCar.THE_ENGINE_SIZE_KEY);
  }

  public String theFuelSupply() {
    return (String) storedValueForKey(_VWUsedCar.THE_FUEL_SUPPLY_KEY);
  }

  public void setTheFuelSupply(String value) {
    if (_VWUsedCar.LOG.isDebugEnabled()) {
    	_VWUsedCar.LOG.debug( "updating theFuelSupply from " + theFuelSupply() + " to " + value);
    }
    takeStoredValueForKey(value, _VWUsedCar.THE_FUEL_SUPPLY_KEY);
  }

  /**
   * The extras are held as a single String. Nothing here parses or checks it as JSON on read or on
   * write.
   */
  public String theJSONExtras() {
    return (String) storedValueForKey(_VWUsedCar.THE_JSON_EXTRAS_KEY);
  }

  public void setTheJSONExtras(String value) {
    if (_VWUsedCar.LOG.isDebugEnabled()) {
    	_VWUsedCar.LOG.debug( "updating theJSONExtras from " + theJSONExtras() + " to " + value);
    }
    takeStoredValueForKey(value, _VWUsedCar.THE_JSON_EXTRAS_KEY);
  }

  public Integer theKilometers() {
    return (Integer) storedValueForKey(_VWUsedCar.THE_KILOMETERS_KEY);
  }

  /**
   * Stores any Integer, including null or a negative number, with no range check.
   */
  public void setTheKilometers(Integer value) {
    if (_VWUsedCar.LOG.isDebugEnabled()) {
    	_VWUsedCar.LOG.debug( "updating theKilometers from " + theKilometers() + " to " + value);
    }
    takeStoredValueForKey(value, _VWUsedCar.THE_KILOMETERS_KEY);
  }

  public String theManufacturer() {
    return (String) storedValueForKey(_VWUsedCar.THE_MANUFACTURER_KEY);
  }

  public void setTheManufacturer(String value) {
    if (_VWUsedCar.LOG.isDebugEnabled()) {
    	_VWUsedCar.LOG.debug( "updating theManufacturer from " + theManufacturer() + " to " + value);
    }
    takeStoredValueForKey(value, _VWUsedCar.THE_MANUFACTURER_KEY);
  }

  public String theModel() {
    return (String) storedValueForKey(_VWUsedCar.THE_MODEL_KEY);
  }

  public void setTheModel(String value) {
    if (_VWUsedCar.LOG.isDebugEnabled()) {
    	_VWUsedCar.LOG.debug( "updating theModel from " + theModel() + " to " + value);
    }
    takeStoredValueForKey(value, _VWUsedCar.THE_MODEL_KEY);
  }

  public String theName() {
    return (String) storedValueForKey(_VWUsedCar.THE_NAME_KEY);
  }

  public void setTheName(String value) {
    if (_VWUsedCar.LOG.isDebugEnabled()) {
    	_VWUsedCar.LOG.debug( "updating theName from " + theName() + " to " + value);
    }
    takeStoredValueForKey(value, _VWUsedCar.THE_NAME_KEY);
  }

  public String theOptionals() {
    return (String) storedValueForKey(_VWUsedCar.THE_OPTIONALS_KEY);
  }

  public void setTheOptionals(String value) {
    if (_VWUsedCar.LOG.isDebugEnabled()) {
    	_VWUsedCar.LOG.debug( "updating theOptionals from " + theOptionals() + " to " + value);
    }
    takeStoredValueForKey(value, _VWUsedCar.THE_OPTIONALS_KEY);
  }

  public String theOptionalsDescription() {
    return (String) storedValueForKey(_VWUsedCar.THE_OPTIONALS_DESCRIPTION_KEY);
  }

  public void setTheOptionalsDescription(String value) {
    if (_VWUsedCar.LOG.isDebugEnabled()) {
    	_VWUsedCar.LOG.debug( "updating theOptionalsDescription from " + theOptionalsDescription() + " to " + value);
    }
    takeStoredValueForKey(value, _VWUsedCar.THE_OPTIONALS_DESCRIPTION_KEY);
  }

  /**
   * The price comes back as a BigDecimal with whatever scale it was stored or fetched with.
   * Compare prices with compareTo rather than equals when scale may differ, for example 10.0 and
   * 10.00.
   */
  public BigDecimal thePrice() {
    return (BigDecimal) storedValueForKey(_VWUsedCar.THE_PRICE_KEY);
  }

  /**
   * The BigDecimal is passed through unchanged. No rounding or scale adjustment happens before it
   * is stored.
   */
  public void setThePrice(BigDecimal value) {
    if (_VWUsedCar.LOG.isDebugEnabled()) {
    	_VWUsedCar.LOG.debug( "updating thePrice from " + thePrice() + " to " + value);
    }
    takeStoredValueForKey(value, _VWUsedCar.THE_PRICE_KEY);
  }

  public String thePriceNotes() {
    return (String) storedValueForKey(_VWUsedCar.THE_PRICE_NOTES_KEY);
  }

  public void setThePriceNotes(String value) {
    if (_VWUsedCar.LOG.isDebugEnabled()) {
    	_VWUsedCar.LOG.debug( "updating thePriceNotes from " + thePriceNotes() + " to " + value);
    }
    takeStoredValueForKey(value, _VWUsedCar.THE_PRICE_NOTES_KEY);
  }

  public Integer theRegistrationMonth() {
    return (Integer) storedValueForKey(_VWUsedCar.THE_REGISTRATION_MONTH_KEY);
  }

  /**
   * No check keeps the month within 1 to 12. A value such as 13 or null is stored as given.
   */
  public void setTheRegistrationMonth(Integer value) {
    if (_VWUsedCar.LOG.isDebugEnabled()) {
    	_VWUsedCar.LOG.debug( "updating theRegistrationMonth from " + theRegistrationMonth() + " to " + value);
    }
    takeStoredValueForKey(value, _VWUsedCar.THE_REGISTRATION_MONTH_KEY);
  }

  public Integer theRegistrationYear() {
    return (Integer) storedValueForKey(_VWUsedCar.THE_REGISTRATION_YEAR_KEY);
  }

  public void setTheRegistrationYear(Integer value) {
    if (_VWUsedCar.LOG.isDebugEnabled()) {
    	_VWUsedCar.LOG.debug( "updating theRegistrationYear from " + theRegistrationYear() + " to " + value);
    }
    takeStoredValueForKey(value, _VWUsedCar.THE_REGISTRATION_YEAR_KEY);
  }

  /**
   * Reading the relationship may fire a fault and load the destination container the first time it
   * is touched.
   */
  public XTContainer theArticle() {
    return (XTContainer)storedValueForKey(_VWUsedCar.THE_ARTICLE_KEY);
  }
  
  /**
   * Sets only this side of the relationship and does not log. Use setTheArticleRelationship when
   * the inverse side must stay consistent.
   */
  public void setTheArticle(XTContainer value) {
    takeStoredValueForKey(value, _VWUsedCar.THE_ARTICLE_KEY);
  }

  /**
   * When Wonder's automatic inverse updating is on, the plain setter is enough because the
   * framework keeps the other side in step. Otherwise a null argument removes the current
   * container from both sides, and does nothing if none is set. A non-null argument adds it to
   * both sides.
   */
  public void setTheArticleRelationship(XTContainer value) {
    if (_VWUsedCar.LOG.isDebugEnabled()) {
      _VWUsedCar.LOG.debug("updating theArticle from " + theArticle() + " to " + value);
    }
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      setTheArticle(value);
    }
    else if (value == null) {
    	// The old value must be read before removal, because
    	// removeObjectFromBothSidesOfRelationshipWithKey needs the object being detached, not
    	// null.
    	XTContainer oldValue = theArticle();
      if (oldValue != null) {
        removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _VWUsedCar.THE_ARTICLE_KEY);
      }
    }
    else {
      addObjectToBothSidesOfRelationshipWithKey(value, _VWUsedCar.THE_ARTICLE_KEY);
    }
  }
  
  public XTContainer theSite() {
    return (XTContainer)storedValueForKey(_VWUsedCar.THE_SITE_KEY);
  }
  
  public void setTheSite(XTContainer value) {
    takeStoredValueForKey(value, _VWUsedCar.THE_SITE_KEY);
  }

  /**
   * Follows the same three-way rule as setTheArticleRelationship, applied to the site key.
   */
  public void setTheSiteRelationship(XTContainer value) {
    if (_VWUsedCar.LOG.isDebugEnabled()) {
      _VWUsedCar.LOG.debug("updating theSite from " + theSite() + " to " + value);
    }
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      setTheSite(value);
    }
    else if (value == null) {
    	XTContainer oldValue = theSite();
      if (oldValue != null) {
        removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _VWUsedCar.THE_SITE_KEY);
      }
    }
    else {
      addObjectToBothSidesOfRelationshipWithKey(value, _VWUsedCar.THE_SITE_KEY);
    }
  }
  
  public XTUser theUser() {
    return (XTUser)storedValueForKey(_VWUsedCar.THE_USER_KEY);
  }
  
  public void setTheUser(XTUser value) {
    takeStoredValueForKey(value, _VWUsedCar.THE_USER_KEY);
  }

  /**
   * Follows the same three-way rule, applied to the user relationship. Passing null while no user
   * is set changes nothing.
   */
  public void setTheUserRelationship(XTUser value) {
    if (_VWUsedCar.LOG.isDebugEnabled()) {
      _VWUsedCar.LOG.debug("updating theUser from " + theUser() + " to " + value);
    }
    if (er.extensions.eof.ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
      setTheUser(value);
    }
    else if (value == null) {
    	XTUser oldValue = theUser();
      if (oldValue != null) {
        removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _VWUsedCar.THE_USER_KEY);
      }
    }
    else {
      addObjectToBothSidesOfRelationshipWithKey(value, _VWUsedCar.THE_USER_KEY);
    }
  }
  
  /**
   * Runs the given SQL against the XTCms model and labels each result column, in order, with the
   * single key "id". The query must therefore select one column holding the primary key. Each row
   * becomes a fault, so no attribute data is loaded until an object is first touched. Rows that
   * fail are logged and skipped, so three rows with one bad id give a two-element array. An empty
   * result gives an empty array.
   */
  public static NSArray<VWUsedCar> fetchVWUsedCarsFromSQL_id(EOEditingContext editingContext, String sql) {
    NSMutableArray<VWUsedCar> records = new NSMutableArray<VWUsedCar>();
    NSArray<String> keys = new NSArray<String>(
      "id"
    );

    // rawRowsForSQL returns plain dictionaries, not enterprise objects. That is why each row must
    // be turned into a fault before it can be used as a VWUsedCar.
    NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, _VWUsedCar.MODEL_NAME, sql, keys);
    for (NSDictionary<String, Object> dictionary : rows) {
      try {
        records.addObject((VWUsedCar)editingContext.faultForRawRow(dictionary, VWUsedCar.ENTITY_NAME));
      } catch (Exception e) {
          LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e);
        // rows that cannot be turned into faults are skipped
      }
    }
    return records;
  }

  /**
   * Inserts a new instance into the editing context at once; it reaches the database only when
   * that context is saved. The relationship arguments go through the *Relationship setters so
   * inverse sides are kept in step. Any argument may be null as far as this method is concerned.
   */
  public static VWUsedCar createVWUsedCar(EOEditingContext editingContext, NSTimestamp dateCreation, Boolean flagAudiPlus, Boolean flagDWA, Boolean flagPublished, String flagUsageCategory, String theName, XTContainer theArticle, XTContainer theSite, XTUser theUser) {
    VWUsedCar eo = (VWUsedCar) EOUtilities.createAndInsertInstance(editingContext, VWUsedCar.ENTITY_NAME);
    eo.setDateCreation(dateCreation);
    eo.setFlagAudiPlus(flagAudiPlus);
    eo.setFlagDWA(flagDWA);
    eo.setFlagPublished(flagPublished);
    eo.setFlagUsageCategory(flagUsageCategory);
    eo.setTheName(theName);
    eo.setTheArticleRelationship(theArticle);
    eo.setTheSiteRelationship(theSite);
    eo.setTheUserRelationship(theUser);
    return eo;
  }

  /**
   * The arguments are qualifier, sort orderings, usesDistinct, isDeep and hints. This gives an
   * unqualified, unsorted, non-distinct deep fetch that callers can refine before running.
   */
  public static ERXFetchSpecification<VWUsedCar> fetchSpec() {
    return new ERXFetchSpecification<VWUsedCar>(_VWUsedCar.ENTITY_NAME, null, null, false, true, null);
  }
  
  /**
   * Without sort orderings, the order of the result is whatever the database returns.
   */
  public static NSArray<VWUsedCar> fetchAllVWUsedCars(EOEditingContext editingContext) {
    return _VWUsedCar.fetchAllVWUsedCars(editingContext, null);
  }

  public static NSArray<VWUsedCar> fetchAllVWUsedCars(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
    return _VWUsedCar.fetchVWUsedCars(editingContext, null, sortOrderings);
  }

  /**
   * The shared path for the qualifier-based fetches. A null qualifier fetches every row.
   * setIsDeep(true) also includes rows of any sub-entities of VWUsedCar.
   */
  public static NSArray<VWUsedCar> fetchVWUsedCars(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
    ERXFetchSpecification<VWUsedCar> fetchSpec = new ERXFetchSpecification<VWUsedCar>(_VWUsedCar.ENTITY_NAME, qualifier, sortOrderings);
    fetchSpec.setIsDeep(true);
    NSArray<VWUsedCar> eoObjects = fetchSpec.fetchObjects(editingContext);
    return eoObjects;
  }
  
  /**
   * Builds an equality qualifier on one key. Passing null as the value matches rows where that
   * attribute is null.
   */
  public static VWUsedCar fetchVWUsedCar(EOEditingContext editingContext, String keyName, Object value) {
    return _VWUsedCar.fetchVWUsedCar(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Fetches every match in order to count it. Zero matches return null and one match returns that
   * object. For example, a qualifier matching three rows gives a count of 3 and throws
   * IllegalStateException rather than choosing one.
   */
  public static VWUsedCar fetchVWUsedCar(EOEditingContext editingContext, EOQualifier qualifier) {
    VWUsedCar eoObject;
    NSArray<VWUsedCar> eoObjects = _VWUsedCar.fetchVWUsedCars(editingContext, qualifier, null);
    int count = eoObjects.count();
    if (count == 0) {
      eoObject = null;
    }
    else if (count == 1) {
      eoObject = eoObjects.objectAtIndex(0);
    }
    else {
      throw new IllegalStateException("There was more than one VWUsedCar that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  public static VWUsedCar fetchRequiredVWUsedCar(EOEditingContext editingContext, String keyName, Object value) {
    return _VWUsedCar.fetchRequiredVWUsedCar(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
  }

  /**
   * Adds a missing-object check on top of fetchVWUsedCar: zero matches throw
   * NoSuchElementException. More than one match still throws IllegalStateException from the inner
   * call.
   */
  public static VWUsedCar fetchRequiredVWUsedCar(EOEditingContext editingContext, EOQualifier qualifier) {
    VWUsedCar eoObject = _VWUsedCar.fetchVWUsedCar(editingContext, qualifier);
    if (eoObject == null) {
      throw new NoSuchElementException("There was no VWUsedCar that matched the qualifier '" + qualifier + "'.");
    }
    return eoObject;
  }

  /**
   * Unlike the instance method, this tolerates a null argument and returns null for it. It throws
   * only when a non-null record has no counterpart in the target context.
   */
  public static VWUsedCar localInstanceIn(EOEditingContext editingContext, VWUsedCar eo) {
    VWUsedCar localInstance = (eo == null) ? null : er.extensions.eof.ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
    if (localInstance == null && eo != null) {
      throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
    }
    return localInstance;
  }
  
  /**
   * Returns null when no qualifier can be built, that is for a null key or a key that is not a
   * relationship of this entity. Otherwise it asks the database for a count of destination rows
   * matching the join qualifier, without fetching those objects. The relationship lookup here
   * cannot return null, because the qualifier method already returned null for unknown keys.
   */
  public Integer countForRelationship(String key) {
    EOQualifier qual = qualifierForRelationshipWithKey(key);
    if (qual != null) {
      String anEntityName = this.entityName();
  		EOModelGroup modelGroup = EOModelGroup.defaultGroup();
  		com.webobjects.eoaccess.EOEntity anEntity = modelGroup.entityNamed(anEntityName);
  		EORelationship aRelationship = anEntity.relationshipNamed(key);
  		return er.extensions.eof.ERXEOControlUtilities.objectCountWithQualifier(this.editingContext(),
  		    aRelationship.destinationEntity().name(), qual);
    }
    return null;
  }
 
	/**
	 * Builds the qualifier that selects this record's destination rows for the named relationship,
	 * using the join values from the row snapshot. The snapshot holds the values last fetched or
	 * saved, so unsaved changes to foreign keys in the editing context are not reflected. A null
	 * or unknown key yields null.
	 */
	@SuppressWarnings("unchecked")
  public EOQualifier qualifierForRelationshipWithKey(String aKey) {
    // Fires this record's fault first, so a snapshot for its global ID exists before it is read
    // below.
    willRead();
  	EOQualifier aQualifier = null;
  	if (aKey != null) {
  		String anEntityName = this.entityName();
  		EOModelGroup modelGroup = EOModelGroup.defaultGroup();
  		com.webobjects.eoaccess.EOEntity anEntity = modelGroup.entityNamed(anEntityName);
  		EORelationship aRelationship = anEntity.relationshipNamed(aKey);
  		if (aRelationship != null) {
  			EOEditingContext anEditingContext = this.editingContext();
  			EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
  			String aModelName = anEntity.model().name();
  			EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);
  			// The database context is shared by the editing contexts that use this model, so the
  			// snapshot lookup is done while holding its lock.
  			aDatabaseContext.lock();
  			NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
  			aDatabaseContext.unlock();
  			// The relationship builds its qualifier from the source join attributes in the
  			// snapshot row. For a to-one relationship that compares the destination's key with
  			// this row's foreign key value.
  			aQualifier = aRelationship.qualifierWithSourceRow(aRow);
  		}
  	}
  	return aQualifier;
  }

}
