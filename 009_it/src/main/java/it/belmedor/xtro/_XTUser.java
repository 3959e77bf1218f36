/*
 * Defines the abstract enterprise-object base for the XTUser entity of the XTCms model, built on
 * Project Wonder's ERXGenericRecord. Each attribute has a typed ERXKey, a quoted SQL column string
 * and a plain String key. The getters and setters read and write through storedValueForKey and
 * takeStoredValueForKey, and the setters log changes at debug level. The to-many usersGroups
 * relationship gets add, remove, create and delete helpers, plus a lazily cached count that runs
 * from countUsersGroups through countForRelationship to qualifierForRelationshipWithKey, which
 * reads this object's database snapshot. Static helpers create and fetch users, and the
 * single-object fetches are layered on fetchXTUsers.
 */
package it.belmedor.xtro;

import com.webobjects.eoaccess.EODatabaseContext;
import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eoaccess.EOModelGroup;
import com.webobjects.eoaccess.EORelationship;
import com.webobjects.eoaccess.EOUtilities;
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
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * Warnings of every kind are suppressed for the whole class, which covers the unchecked casts from
 * raw NSArray results in usersGroups and the fetch methods.
 */
@SuppressWarnings("all")
public abstract class _XTUser extends ERXGenericRecord {
	/**
	 * Entity name passed to createAndInsertInstance, faultForRawRow and every fetch specification
	 * built here; it must match the entity name in the model, or those lookups fail.
	 */
	public static final String ENTITY_NAME = "XTUser";
	/**
	 * Model name used only by fetchXTUsersFromSQL_idXTUser, to pick the database that runs the raw
	 * SQL.
	 */
	public static final String MODEL_NAME = "XTCms";
	/**
	 * The backticks are part of the string, so the value is already a quoted identifier that can
	 * be spliced into hand-written SQL, such as the query passed to fetchXTUsersFromSQL_idXTUser.
	 */
	public static final String TABLE_NAME = "`xt_users`";

	// Attribute Keys
	public static final ERXKey<String> EXTRA_FIELD001 = new ERXKey<String>("extraField001");
	/**
	 * Each SQL_KEY joins the quoted table and the quoted column with a dot; here the split literal
	 * yields `xt_users`.`extra_field_001`, the snake-case column, not the key name.
	 */
	public static final String EXTRA_FIELD001_SQL_KEY = "`xt_users`.`extra_field_" + "001" + "`";
	public static final ERXKey<String> EXTRA_FIELD002 = new ERXKey<String>("extraField002");
	public static final String EXTRA_FIELD002_SQL_KEY = "`xt_users`.`extra_field_" + "002" + "`";
	public static final ERXKey<String> EXTRA_FIELD003 = new ERXKey<String>("extraField003");
	public static final String EXTRA_FIELD003_SQL_KEY = "`xt_users`.`extra_field_" + "003" + "`";
	public static final ERXKey<String> EXTRA_FIELD004 = new ERXKey<String>("extraField004");
	public static final String EXTRA_FIELD004_SQL_KEY = "`xt_users`.`extra_field_" + "004" + "`";
	public static final ERXKey<String> EXTRA_FIELD018 = new ERXKey<String>("extraField018");
	/**
	 * From here on, some columns reuse the camel-case key name itself, so this gives
	 * `xt_users`.`extraField018`; check each SQL_KEY rather than deriving column names from keys.
	 */
	public static final String EXTRA_FIELD018_SQL_KEY = "`xt_users`.`" + "extraField018" + "`";
	public static final ERXKey<String> EXTRA_FIELD019 = new ERXKey<String>("extraField019");
	public static final String EXTRA_FIELD019_SQL_KEY = "`xt_users`.`" + "extraField019" + "`";
	public static final ERXKey<String> EXTRA_FIELD020 = new ERXKey<String>("extraField020");
	public static final String EXTRA_FIELD020_SQL_KEY = "`xt_users`.`" + "extraField020" + "`";
	/**
	 * The access, confirmation, enabled, privacy and root flags are typed Integer, while the
	 * company, hidden and newsletter flags are Boolean, so callers must compare each flag with a
	 * value of its own type.
	 */
	public static final ERXKey<Integer> FLAG_ACCESS_BACKEND = new ERXKey<Integer>("flagAccessBackend");
	public static final String FLAG_ACCESS_BACKEND_SQL_KEY = "`xt_users`.`" + "flag_access_backend" + "`";
	public static final ERXKey<Integer> FLAG_ACCESS_FRONTEND = new ERXKey<Integer>("flagAccessFrontend");
	public static final String FLAG_ACCESS_FRONTEND_SQL_KEY = "`xt_users`.`" + "flag_access_frontend" + "`";
	public static final ERXKey<Integer> FLAG_ACCESS_LEVEL = new ERXKey<Integer>("flagAccessLevel");
	public static final String FLAG_ACCESS_LEVEL_SQL_KEY = "`xt_users`.`" + "flag_access_level" + "`";
	/**
	 * Despite the flag prefix this attribute is a String, and its getter casts to String.
	 */
	public static final ERXKey<String> FLAG_ADVANCED_EDITOR = new ERXKey<String>("flagAdvancedEditor");
	public static final String FLAG_ADVANCED_EDITOR_SQL_KEY = "`xt_users`.`" + "flag_advanced_editor" + "`";
	public static final ERXKey<Boolean> FLAG_COMPANY = new ERXKey<Boolean>("flagCompany");
	public static final String FLAG_COMPANY_SQL_KEY = "`xt_users`.`" + "flagCompany" + "`";
	public static final ERXKey<Integer> FLAG_CONFIRMED = new ERXKey<Integer>("flagConfirmed");
	public static final String FLAG_CONFIRMED_SQL_KEY = "`xt_users`.`" + "flag_confirmed" + "`";
	public static final ERXKey<Integer> FLAG_ENABLED = new ERXKey<Integer>("flagEnabled");
	public static final String FLAG_ENABLED_SQL_KEY = "`xt_users`.`" + "flag_enabled" + "`";
	public static final ERXKey<Boolean> FLAG_HIDDEN = new ERXKey<Boolean>("flagHidden");
	public static final String FLAG_HIDDEN_SQL_KEY = "`xt_users`.`" + "flagHidden" + "`";
	public static final ERXKey<Integer> FLAG_PRIVACY = new ERXKey<Integer>("flagPrivacy");
	public static final String FLAG_PRIVACY_SQL_KEY = "`xt_users`.`" + "flag_privacy" + "`";
	public static final ERXKey<Integer> FLAG_ROOT = new ERXKey<Integer>("flagRoot");
	public static final String FLAG_ROOT_SQL_KEY = "`xt_users`.`" + "flag_root" + "`";
	public static final ERXKey<Boolean> FLAG_SUBSCRIBE_NEWSLETTER = new ERXKey<Boolean>("flagSubscribeNewsletter");
	public static final String FLAG_SUBSCRIBE_NEWSLETTER_SQL_KEY = "`xt_users`.`" + "flagSubscribeNewsletter" + "`";
	/**
	 * idXTUser is set explicitly by createXTUser and is the one column named in the raw-SQL fetch,
	 * where each fault is built from it.
	 */
	public static final ERXKey<Integer> ID_XT_USER = new ERXKey<Integer>("idXTUser");
	public static final String ID_XT_USER_SQL_KEY = "`xt_users`.`" + "id_xt_user" + "`";
	public static final ERXKey<NSTimestamp> THE_BIRTHDAY = new ERXKey<NSTimestamp>("theBirthday");
	public static final String THE_BIRTHDAY_SQL_KEY = "`xt_users`.`" + "the_birthday" + "`";
	public static final ERXKey<String> THE_COMPANY_NAME = new ERXKey<String>("theCompanyName");
	public static final String THE_COMPANY_NAME_SQL_KEY = "`xt_users`.`" + "the_company_name" + "`";
	public static final ERXKey<String> THE_CONFIRMATION_CODE = new ERXKey<String>("theConfirmationCode");
	public static final String THE_CONFIRMATION_CODE_SQL_KEY = "`xt_users`.`" + "the_confirmation_code" + "`";
	public static final ERXKey<String> THE_COUNTRY_CODE = new ERXKey<String>("theCountryCode");
	public static final String THE_COUNTRY_CODE_SQL_KEY = "`xt_users`.`" + "theCountryCode" + "`";
	public static final ERXKey<NSTimestamp> THE_DATE_CONFIRMATION = new ERXKey<NSTimestamp>("theDateConfirmation");
	public static final String THE_DATE_CONFIRMATION_SQL_KEY = "`xt_users`.`" + "the_date_confirmation" + "`";
	public static final ERXKey<NSTimestamp> THE_DATE_EXPIRATION = new ERXKey<NSTimestamp>("theDateExpiration");
	public static final String THE_DATE_EXPIRATION_SQL_KEY = "`xt_users`.`" + "theDateExpiration" + "`";
	public static final ERXKey<NSTimestamp> THE_DATE_LAST_ACCESS = new ERXKey<NSTimestamp>("theDateLastAccess");
	public static final String THE_DATE_LAST_ACCESS_SQL_KEY = "`xt_users`.`" + "the_date_last_access" + "`";
	public static final ERXKey<NSTimestamp> THE_DATE_REGISTRATION = new ERXKey<NSTimestamp>("theDateRegistration");
	public static final String THE_DATE_REGISTRATION_SQL_KEY = "`xt_users`.`" + "the_date_registration" + "`";
	public static final ERXKey<String> THE_DEALER_CODE = new ERXKey<String>("theDealerCode");
	public static final String THE_DEALER_CODE_SQL_KEY = "`xt_users`.`" + "theDealerCode" + "`";
	public static final ERXKey<String> THE_EMAIL = new ERXKey<String>("theEmail");
	public static final String THE_EMAIL_SQL_KEY = "`xt_users`.`" + "the_email" + "`";
	public static final ERXKey<String> THE_ENCRYPTED_PASSWORD = new ERXKey<String>("theEncryptedPassword");
	public static final String THE_ENCRYPTED_PASSWORD_SQL_KEY = "`xt_users`.`" + "theEncryptedPassword" + "`";
	public static final ERXKey<String> THE_FAX = new ERXKey<String>("theFax");
	public static final String THE_FAX_SQL_KEY = "`xt_users`.`" + "the_fax" + "`";
	public static final ERXKey<String> THE_FISCAL_CODE = new ERXKey<String>("theFiscalCode");
	public static final String THE_FISCAL_CODE_SQL_KEY = "`xt_users`.`" + "the_fiscal_code" + "`";
	public static final ERXKey<String> THE_GENDER = new ERXKey<String>("theGender");
	public static final String THE_GENDER_SQL_KEY = "`xt_users`.`" + "the_gender" + "`";
	public static final ERXKey<String> THE_HOUSE_NUMBER = new ERXKey<String>("theHouseNumber");
	public static final String THE_HOUSE_NUMBER_SQL_KEY = "`xt_users`.`" + "theHouseNumber" + "`";
	public static final ERXKey<String> THE_JOB = new ERXKey<String>("theJob");
	public static final String THE_JOB_SQL_KEY = "`xt_users`.`" + "the_job" + "`";
	public static final ERXKey<String> THE_LANGUAGE_CODE = new ERXKey<String>("theLanguageCode");
	public static final String THE_LANGUAGE_CODE_SQL_KEY = "`xt_users`.`" + "theLanguageCode" + "`";
	/**
	 * Latitude and longitude use BigDecimal, so comparisons should use compareTo, because equals
	 * also compares scale and treats 45.0 and 45.00 as different.
	 */
	public static final ERXKey<BigDecimal> THE_LATITUDE = new ERXKey<BigDecimal>("theLatitude");
	public static final String THE_LATITUDE_SQL_KEY = "`xt_users`.`" + "theLatitude" + "`";
	public static final ERXKey<BigDecimal> THE_LONGITUDE = new ERXKey<BigDecimal>("theLongitude");
	public static final String THE_LONGITUDE_SQL_KEY = "`xt_users`.`" + "theLongitude" + "`";
	public static final ERXKey<NSTimestamp> THE_MODIFICATION_DATE = new ERXKey<NSTimestamp>("theModificationDate");
	public static final String THE_MODIFICATION_DATE_SQL_KEY = "`xt_users`.`" + "the_modification_date" + "`";
	public static final ERXKey<String> THE_NAME = new ERXKey<String>("theName");
	public static final String THE_NAME_SQL_KEY = "`xt_users`.`" + "the_name" + "`";
	public static final ERXKey<String> THE_NOTES = new ERXKey<String>("theNotes");
	public static final String THE_NOTES_SQL_KEY = "`xt_users`.`" + "theNotes" + "`";
	public static final ERXKey<String> THE_PASSWORD = new ERXKey<String>("thePassword");
	public static final String THE_PASSWORD_SQL_KEY = "`xt_users`.`" + "the_password" + "`";
	public static final ERXKey<String> THE_PHONE = new ERXKey<String>("thePhone");
	public static final String THE_PHONE_SQL_KEY = "`xt_users`.`" + "the_phone" + "`";
	public static final ERXKey<NSTimestamp> THE_REGISTRATION_DATE = new ERXKey<NSTimestamp>("theRegistrationDate");
	public static final String THE_REGISTRATION_DATE_SQL_KEY = "`xt_users`.`" + "the_registration_date" + "`";
	public static final ERXKey<String> THE_STATE = new ERXKey<String>("theState");
	public static final String THE_STATE_SQL_KEY = "`xt_users`.`" + "theState" + "`";
	public static final ERXKey<String> THE_STREET = new ERXKey<String>("theStreet");
	public static final String THE_STREET_SQL_KEY = "`xt_users`.`" + "theStreet" + "`";
	public static final ERXKey<String> THE_SURNAME = new ERXKey<String>("theSurname");
	public static final String THE_SURNAME_SQL_KEY = "`xt_users`.`" + "the_surname" + "`";
	public static final ERXKey<String> THE_TOWN = new ERXKey<String>("theTown");
	public static final String THE_TOWN_SQL_KEY = "`xt_users`.`" + "theTown" + "`";
	public static final ERXKey<String> THE_UID = new ERXKey<String>("theUID");
	public static final String THE_UID_SQL_KEY = "`xt_users`.`" + "theUID" + "`";
	public static final ERXKey<String> THE_USERNAME = new ERXKey<String>("theUsername");
	public static final String THE_USERNAME_SQL_KEY = "`xt_users`.`" + "the_username" + "`";
	public static final ERXKey<String> THE_VAT = new ERXKey<String>("theVAT");
	public static final String THE_VAT_SQL_KEY = "`xt_users`.`" + "the_vat" + "`";
	public static final ERXKey<String> THE_ZIP_CODE = new ERXKey<String>("theZipCode");
	public static final String THE_ZIP_CODE_SQL_KEY = "`xt_users`.`" + "theZipCode" + "`";

	// Relationship Keys
	public static final ERXKey<XTUsersGroup> USERS_GROUPS = new ERXKey<XTUsersGroup>("usersGroups");

	// Attributes
	public static final String EXTRA_FIELD001_KEY = EXTRA_FIELD001.key();
	/**
	 * These String keys come from ERXKey.key(), so each one always matches its typed constant; the
	 * getters and setters pass these strings rather than literals.
	 */
	public static final String EXTRA_FIELD002_KEY = EXTRA_FIELD002.key();
	public static final String EXTRA_FIELD003_KEY = EXTRA_FIELD003.key();
	public static final String EXTRA_FIELD004_KEY = EXTRA_FIELD004.key();
	public static final String EXTRA_FIELD018_KEY = EXTRA_FIELD018.key();
	public static final String EXTRA_FIELD019_KEY = EXTRA_FIELD019.key();
	public static final String EXTRA_FIELD020_KEY = EXTRA_FIELD020.key();
	public static final String FLAG_ACCESS_BACKEND_KEY = FLAG_ACCESS_BACKEND.key();
	public static final String FLAG_ACCESS_FRONTEND_KEY = FLAG_ACCESS_FRONTEND.key();
	public static final String FLAG_ACCESS_LEVEL_KEY = FLAG_ACCESS_LEVEL.key();
	public static final String FLAG_ADVANCED_EDITOR_KEY = FLAG_ADVANCED_EDITOR.key();
	public static final String FLAG_COMPANY_KEY = FLAG_COMPANY.key();
	public static final String FLAG_CONFIRMED_KEY = FLAG_CONFIRMED.key();
	public static final String FLAG_ENABLED_KEY = FLAG_ENABLED.key();
	public static final String FLAG_HIDDEN_KEY = FLAG_HIDDEN.key();
	public static final String FLAG_PRIVACY_KEY = FLAG_PRIVACY.key();
	public static final String FLAG_ROOT_KEY = FLAG_ROOT.key();
	public static final String FLAG_SUBSCRIBE_NEWSLETTER_KEY = FLAG_SUBSCRIBE_NEWSLETTER.key();
	public static final String ID_XT_USER_KEY = ID_XT_USER.key();
	public static final String THE_BIRTHDAY_KEY = THE_BIRTHDAY.key();
	public static final String THE_COMPANY_NAME_KEY = THE_COMPANY_NAME.key();
	public static final String THE_CONFIRMATION_CODE_KEY = THE_CONFIRMATION_CODE.key();
	public static final String THE_COUNTRY_CODE_KEY = THE_COUNTRY_CODE.key();
	public static final String THE_DATE_CONFIRMATION_KEY = THE_DATE_CONFIRMATION.key();
	public static final String THE_DATE_EXPIRATION_KEY = THE_DATE_EXPIRATION.key();
	public static final String THE_DATE_LAST_ACCESS_KEY = THE_DATE_LAST_ACCESS.key();
	public static final String THE_DATE_REGISTRATION_KEY = THE_DATE_REGISTRATION.key();
	public static final String THE_DEALER_CODE_KEY = THE_DEALER_CODE.key();
	public static final String THE_EMAIL_KEY = THE_EMAIL.key();
	public static final String THE_ENCRYPTED_PASSWORD_KEY = THE_ENCRYPTED_PASSWORD.key();
	public static final String THE_FAX_KEY = THE_FAX.key();
	public static final String THE_FISCAL_CODE_KEY = THE_FISCAL_CODE.key();
	public static final String THE_GENDER_KEY = THE_GENDER.key();
	public static final String THE_HOUSE_NUMBER_KEY = THE_HOUSE_NUMBER.key();
	public static final String THE_JOB_KEY = THE_JOB.key();
	public static final String THE_LANGUAGE_CODE_KEY = THE_LANGUAGE_CODE.key();
	public static final String THE_LATITUDE_KEY = THE_LATITUDE.key();
	public static final String THE_LONGITUDE_KEY = THE_LONGITUDE.key();
	public static final String THE_MODIFICATION_DATE_KEY = THE_MODIFICATION_DATE.key();
	public static final String THE_NAME_KEY = THE_NAME.key();
	public static final String THE_NOTES_KEY = THE_NOTES.key();
	public static final String THE_PASSWORD_KEY = THE_PASSWORD.key();
	public static final String THE_PHONE_KEY = THE_PHONE.key();
	public static final String THE_REGISTRATION_DATE_KEY = THE_REGISTRATION_DATE.key();
	public static final String THE_STATE_KEY = THE_STATE.key();
	public static final String THE_STREET_KEY = THE_STREET.key();
	public static final String THE_SURNAME_KEY = THE_SURNAME.key();
	public static final String THE_TOWN_KEY = THE_TOWN.key();
	public static final String THE_UID_KEY = THE_UID.key();
	public static final String THE_USERNAME_KEY = THE_USERNAME.key();
	public static final String THE_VAT_KEY = THE_VAT.key();
	public static final String THE_ZIP_CODE_KEY = THE_ZIP_CODE.key();
	// Relationships
	public static final String USERS_GROUPS_KEY = USERS_GROUPS.key();

	/**
	 * Shared logger for all instances. The setters and the add and remove relationship methods
	 * check isDebugEnabled first, so the message, which calls the getter for the old value, is
	 * only built when it will be written.
	 */
	private static Logger LOG = Logger.getLogger(_XTUser.class);

	/**
	 * Returns this object's copy in another editing context. A null from EOUtilities becomes an
	 * IllegalStateException whose message assumes the object has not been saved yet, so callers
	 * get an exception rather than null.
	 */
	@Override
	public XTUser localInstanceIn(EOEditingContext editingContext) {
		XTUser localInstance = (XTUser) EOUtilities.localInstanceOfObject(editingContext, this);
		
		if (localInstance == null) {
			throw new IllegalStateException("You attempted to localInstance " + this + ", which has not yet committed.");
		}

		return localInstance;
	}

	/**
	 * Reads the stored value for the key and casts it. Every getter below follows this pattern, so
	 * a null column value comes back as null, and a value of another type would fail the cast with
	 * ClassCastException.
	 */
	public String extraField001() {
		return (String) storedValueForKey(_XTUser.EXTRA_FIELD001_KEY);
	}

	/**
	 * Every setter below works like this one: with debug on, it logs the current value, read
	 * through the getter, next to the new one, then stores the new value with
	 * takeStoredValueForKey; null is passed through unchanged.
	 */
	public void setExtraField001(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating extraField001 from " + extraField001() + " to " + value);
		}
		takeStoredValueForKey(value, _XTUser.EXTRA_FIELD001_KEY);
	}

	public String extraField002() {
		return (String) storedValueForKey(_XTUser.EXTRA_FIELD002_KEY);
	}

	public void setExtraField002(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating extraField002 from " + extraField002() + " to " + value);
		}
		takeStoredValueForKey(value, _XTUser.EXTRA_FIELD002_KEY);
	}

	public String extraField003() {
		return (String) storedValueForKey(_XTUser.EXTRA_FIELD003_KEY);
	}

	public void setExtraField003(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating extraField003 from " + extraField003() + " to " + value);
		}
		takeStoredValueForKey(value, _XTUser.EXTRA_FIELD003_KEY);
	}

	public String extraField004() {
		return (String) storedValueForKey(_XTUser.EXTRA_FIELD004_KEY);
	}

	public void setExtraField004(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating extraField004 from " + extraField004() + " to " + value);
		}
		takeStoredValueForKey(value, _XTUser.EXTRA_FIELD004_KEY);
	}

	public String extraField018() {
		return (String) storedValueForKey(_XTUser.EXTRA_FIELD018_KEY);
	}

	public void setExtraField018(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating extraField018 from " + extraField018() + " to " + value);
		}
		takeStoredValueForKey(value, _XTUser.EXTRA_FIELD018_KEY);
	}

	public String extraField019() {
		return (String) storedValueForKey(_XTUser.EXTRA_FIELD019_KEY);
	}

	public void setExtraField019(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating extraField019 from " + extraField019() + " to " + value);
		}
		takeStoredValueForKey(value, _XTUser.EXTRA_FIELD019_KEY);
	}

	public String extraField020() {
		return (String) storedValueForKey(_XTUser.EXTRA_FIELD020_KEY);
	}

	public void setExtraField020(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating extraField020 from " + extraField020() + " to " + value);
		}
		takeStoredValueForKey(value, _XTUser.EXTRA_FIELD020_KEY);
	}

	public Integer flagAccessBackend() {
		return (Integer) storedValueForKey(_XTUser.FLAG_ACCESS_BACKEND_KEY);
	}

	public void setFlagAccessBackend(Integer value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating flagAccessBackend from " + flagAccessBackend() + " to " + value);
		}
		takeStoredValueForKey(value, _XTUser.FLAG_ACCESS_BACKEND_KEY);
	}

	public Integer flagAccessFrontend() {
		return (Integer) storedValueForKey(_XTUser.FLAG_ACCESS_FRONTEND_KEY);
	}

	public void setFlagAccessFrontend(Integer value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating flagAccessFrontend from " + flagAccessFrontend() + " to " + value);
		}
		takeStoredValueForKey(value, _XTUser.FLAG_ACCESS_FRONTEND_KEY);
	}

	public Integer flagAccessLevel() {
		return (Integer) storedValueForKey(_XTUser.FLAG_ACCESS_LEVEL_KEY);
	}

	public void setFlagAccessLevel(Integer value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating flagAccessLevel from " + flagAccessLevel() + " to " + value);
		}
		takeStoredValueForKey(value, _XTUser.FLAG_ACCESS_LEVEL_KEY);
	}

	public String flagAdvancedEditor() {
		return (String) storedValueForKey(_XTUser.FLAG_ADVANCED_EDITOR_KEY);
	}

	public void setFlagAdvancedEditor(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating flagAdvancedEditor from " + flagAdvancedEditor() + " to " + value);
		}
		takeStoredValueForKey(value, _XTUser.FLAG_ADVANCED_EDITOR_KEY);
	}

	public Boolean flagCompany() {
		return (Boolean) storedValueForKey(_XTUser.FLAG_COMPANY_KEY);
	}

	public void setFlagCompany(Boolean value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating flagCompany from " + flagCompany() + " to " + value);
		}
		takeStoredValueForKey(value, _XTUser.FLAG_COMPANY_KEY);
	}

	public Integer flagConfirmed() {
		return (Integer) storedValueForKey(_XTUser.FLAG_CONFIRMED_KEY);
	}

	public void setFlagConfirmed(Integer value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating flagConfirmed from " + flagConfirmed() + " to " + value);
		}
		takeStoredValueForKey(value, _XTUser.FLAG_CONFIRMED_KEY);
	}

	public Integer flagEnabled() {
		return (Integer) storedValueForKey(_XTUser.FLAG_ENABLED_KEY);
	}

	public void setFlagEnabled(Integer value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating flagEnabled from " + flagEnabled() + " to " + value);
		}
		takeStoredValueForKey(value, _XTUser.FLAG_ENABLED_KEY);
	}

	public Boolean flagHidden() {
		return (Boolean) storedValueForKey(_XTUser.FLAG_HIDDEN_KEY);
	}

	public void setFlagHidden(Boolean value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating flagHidden from " + flagHidden() + " to " + value);
		}
		takeStoredValueForKey(value, _XTUser.FLAG_HIDDEN_KEY);
	}

	public Integer flagPrivacy() {
		return (Integer) storedValueForKey(_XTUser.FLAG_PRIVACY_KEY);
	}

	public void setFlagPrivacy(Integer value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating flagPrivacy from " + flagPrivacy() + " to " + value);
		}
		takeStoredValueForKey(value, _XTUser.FLAG_PRIVACY_KEY);
	}

	public Integer flagRoot() {
		return (Integer) storedValueForKey(_XTUser.FLAG_ROOT_KEY);
	}

	public void setFlagRoot(Integer value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating flagRoot from " + flagRoot() + " to " + value);
		}
		takeStoredValueForKey(value, _XTUser.FLAG_ROOT_KEY);
	}

	public Boolean flagSubscribeNewsletter() {
		return (Boolean) storedValueForKey(_XTUser.FLAG_SUBSCRIBE_NEWSLETTER_KEY);
	}

	public void setFlagSubscribeNewsletter(Boolean value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating flagSubscribeNewsletter from " + flagSubscribeNewsletter() + " to " + value);
		}
		takeStoredValueForKey(value, _XTUser.FLAG_SUBSCRIBE_NEWSLETTER_KEY);
	}

	public Integer idXTUser() {
		return (Integer) storedValueForKey(_XTUser.ID_XT_USER_KEY);
	}

	public void setIdXTUser(Integer value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating idXTUser from " + idXTUser() + " to " + value);
		}
		takeStoredValueForKey(value, _XTUser.ID_XT_USER_KEY);
	}

	public NSTimestamp theBirthday() {
		return (NSTimestamp) storedValueForKey(_XTUser.THE_BIRTHDAY_KEY);
	}

	public void setTheBirthday(NSTimestamp value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating theBirthday from " + theBirthday() + " to " + value);
		}
		takeStoredValueForKey(value, _XTUser.THE_BIRTHDAY_KEY);
	}

	public String theCompanyName() {
		return (String) storedValueForKey(_XTUser.THE_COMPANY_NAME_KEY);
	}

	public void setTheCompanyName(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating theCompanyName from " + theCompanyName() + " to " + value);
		}
		takeStoredValueForKey(value, _XTUser.THE_COMPANY_NAME_KEY);
	}

	public String theConfirmationCode() {
		return (String) storedValueForKey(_XTUser.THE_CONFIRMATION_CODE_KEY);
	}

	public void setTheConfirmationCode(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating theConfirmationCode from " + theConfirmationCode() + " to " + value);
		}
		takeStoredValueForKey(value, _XTUser.THE_CONFIRMATION_CODE_KEY);
	}

	/**
	 * theCountryCode and idXTUser are the two values that createXTUser sets, so every user made
	 * there starts with both filled in.
	 */
	public String theCountryCode() {
		return (String) storedValueForKey(_XTUser.THE_COUNTRY_CODE_KEY);
	}

	public void setTheCountryCode(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating theCountryCode from " + theCountryCode() + " to " + value);
		}
		takeStoredValueForKey(value, _XTUser.THE_COUNTRY_CODE_KEY);
	}

	public NSTimestamp theDateConfirmation() {
		return (NSTimestamp) storedValueForKey(_XTUser.THE_DATE_CONFIRMATION_KEY);
	}

	public void setTheDateConfirmation(NSTimestamp value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating theDateConfirmation from " + theDateConfirmation() + " to " + value);
		}
		takeStoredValueForKey(value, _XTUser.THE_DATE_CONFIRMATION_KEY);
	}

	public NSTimestamp theDateExpiration() {
		return (NSTimestamp) storedValueForKey(_XTUser.THE_DATE_EXPIRATION_KEY);
	}

	public void setTheDateExpiration(NSTimestamp value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating theDateExpiration from " + theDateExpiration() + " to " + value);
		}
		takeStoredValueForKey(value, _XTUser.THE_DATE_EXPIRATION_KEY);
	}

	public NSTimestamp theDateLastAccess() {
		return (NSTimestamp) storedValueForKey(_XTUser.THE_DATE_LAST_ACCESS_KEY);
	}

	public void setTheDateLastAccess(NSTimestamp value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating theDateLastAccess from " + theDateLastAccess() + " to " + value);
		}
		takeStoredValueForKey(value, _XTUser.THE_DATE_LAST_ACCESS_KEY);
	}

	public NSTimestamp theDateRegistration() {
		return (NSTimestamp) storedValueForKey(_XTUser.THE_DATE_REGISTRATION_KEY);
	}

	public void setTheDateRegistration(NSTimestamp value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating theDateRegistration from " + theDateRegistration() + " to " + value);
		}
		takeStoredValueForKey(value, _XTUser.THE_DATE_REGISTRATION_KEY);
	}

	public String theDealerCode() {
		return (String) storedValueForKey(_XTUser.THE_DEALER_CODE_KEY);
	}

	public void setTheDealerCode(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating theDealerCode from " + theDealerCode() + " to " + value);
		}
		takeStoredValueForKey(value, _XTUser.THE_DEALER_CODE_KEY);
	}

	public String theEmail() {
		return (String) storedValueForKey(_XTUser.THE_EMAIL_KEY);
	}

	public void setTheEmail(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating theEmail from " + theEmail() + " to " + value);
		}
		takeStoredValueForKey(value, _XTUser.THE_EMAIL_KEY);
	}

	public String theEncryptedPassword() {
		return (String) storedValueForKey(_XTUser.THE_ENCRYPTED_PASSWORD_KEY);
	}

	/**
	 * Unlike the other setters, this log line names only the attribute and leaves out both the old
	 * and new values, so password data never reaches the debug log.
	 */
	public void setTheEncryptedPassword(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating theEncryptedPassword");
		}
		takeStoredValueForKey(value, _XTUser.THE_ENCRYPTED_PASSWORD_KEY);
	}

	public String theFax() {
		return (String) storedValueForKey(_XTUser.THE_FAX_KEY);
	}

	public void setTheFax(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating theFax from " + theFax() + " to " + value);
		}
		takeStoredValueForKey(value, _XTUser.THE_FAX_KEY);
	}

	public String theFiscalCode() {
		return (String) storedValueForKey(_XTUser.THE_FISCAL_CODE_KEY);
	}

	public void setTheFiscalCode(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating theFiscalCode from " + theFiscalCode() + " to " + value);
		}
		takeStoredValueForKey(value, _XTUser.THE_FISCAL_CODE_KEY);
	}

	public String theGender() {
		return (String) storedValueForKey(_XTUser.THE_GENDER_KEY);
	}

	public void setTheGender(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating theGender from " + theGender() + " to " + value);
		}
		takeStoredValueForKey(value, _XTUser.THE_GENDER_KEY);
	}

	public String theHouseNumber() {
		return (String) storedValueForKey(_XTUser.THE_HOUSE_NUMBER_KEY);
	}

	public void setTheHouseNumber(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating theHouseNumber from " + theHouseNumber() + " to " + value);
		}
		takeStoredValueForKey(value, _XTUser.THE_HOUSE_NUMBER_KEY);
	}

	public String theJob() {
		return (String) storedValueForKey(_XTUser.THE_JOB_KEY);
	}

	public void setTheJob(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating theJob from " + theJob() + " to " + value);
		}
		takeStoredValueForKey(value, _XTUser.THE_JOB_KEY);
	}

	public String theLanguageCode() {
		return (String) storedValueForKey(_XTUser.THE_LANGUAGE_CODE_KEY);
	}

	public void setTheLanguageCode(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating theLanguageCode from " + theLanguageCode() + " to " + value);
		}
		takeStoredValueForKey(value, _XTUser.THE_LANGUAGE_CODE_KEY);
	}

	public BigDecimal theLatitude() {
		return (BigDecimal) storedValueForKey(_XTUser.THE_LATITUDE_KEY);
	}

	public void setTheLatitude(BigDecimal value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating theLatitude from " + theLatitude() + " to " + value);
		}
		takeStoredValueForKey(value, _XTUser.THE_LATITUDE_KEY);
	}

	public BigDecimal theLongitude() {
		return (BigDecimal) storedValueForKey(_XTUser.THE_LONGITUDE_KEY);
	}

	public void setTheLongitude(BigDecimal value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating theLongitude from " + theLongitude() + " to " + value);
		}
		takeStoredValueForKey(value, _XTUser.THE_LONGITUDE_KEY);
	}

	public NSTimestamp theModificationDate() {
		return (NSTimestamp) storedValueForKey(_XTUser.THE_MODIFICATION_DATE_KEY);
	}

	public void setTheModificationDate(NSTimestamp value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating theModificationDate from " + theModificationDate() + " to " + value);
		}
		takeStoredValueForKey(value, _XTUser.THE_MODIFICATION_DATE_KEY);
	}

	public String theName() {
		return (String) storedValueForKey(_XTUser.THE_NAME_KEY);
	}

	public void setTheName(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating theName from " + theName() + " to " + value);
		}
		takeStoredValueForKey(value, _XTUser.THE_NAME_KEY);
	}

	public String theNotes() {
		return (String) storedValueForKey(_XTUser.THE_NOTES_KEY);
	}

	public void setTheNotes(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating theNotes from " + theNotes() + " to " + value);
		}
		takeStoredValueForKey(value, _XTUser.THE_NOTES_KEY);
	}

	public String thePassword() {
		return (String) storedValueForKey(_XTUser.THE_PASSWORD_KEY);
	}

	/**
	 * As with the encrypted password setter, the debug message omits both values.
	 */
	public void setThePassword(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating thePassword");
		}
		takeStoredValueForKey(value, _XTUser.THE_PASSWORD_KEY);
	}

	public String thePhone() {
		return (String) storedValueForKey(_XTUser.THE_PHONE_KEY);
	}

	public void setThePhone(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating thePhone from " + thePhone() + " to " + value);
		}
		takeStoredValueForKey(value, _XTUser.THE_PHONE_KEY);
	}

	public NSTimestamp theRegistrationDate() {
		return (NSTimestamp) storedValueForKey(_XTUser.THE_REGISTRATION_DATE_KEY);
	}

	public void setTheRegistrationDate(NSTimestamp value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating theRegistrationDate from " + theRegistrationDate() + " to " + value);
		}
		takeStoredValueForKey(value, _XTUser.THE_REGISTRATION_DATE_KEY);
	}

	public String theState() {
		return (String) storedValueForKey(_XTUser.THE_STATE_KEY);
	}

	public void setTheState(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating theState from " + theState() + " to " + value);
		}
		takeStoredValueForKey(value, _XTUser.THE_STATE_KEY);
	}

	public String theStreet() {
		return (String) storedValueForKey(_XTUser.THE_STREET_KEY);
	}

	public void setTheStreet(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating theStreet from " + theStreet() + " to " + value);
		}
		takeStoredValueForKey(value, _XTUser.THE_STREET_KEY);
	}

	public String theSurname() {
		return (String) storedValueForKey(_XTUser.THE_SURNAME_KEY);
	}

	public void setTheSurname(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating theSurname from " + theSurname() + " to " + value);
		}
		takeStoredValueForKey(value, _XTUser.THE_SURNAME_KEY);
	}

	public String theTown() {
		return (String) storedValueForKey(_XTUser.THE_TOWN_KEY);
	}

	public void setTheTown(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating theTown from " + theTown() + " to " + value);
		}
		takeStoredValueForKey(value, _XTUser.THE_TOWN_KEY);
	}

	public String theUID() {
		return (String) storedValueForKey(_XTUser.THE_UID_KEY);
	}

	public void setTheUID(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating theUID from " + theUID() + " to " + value);
		}
		takeStoredValueForKey(value, _XTUser.THE_UID_KEY);
	}

	public String theUsername() {
		return (String) storedValueForKey(_XTUser.THE_USERNAME_KEY);
	}

	public void setTheUsername(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating theUsername from " + theUsername() + " to " + value);
		}
		takeStoredValueForKey(value, _XTUser.THE_USERNAME_KEY);
	}

	public String theVAT() {
		return (String) storedValueForKey(_XTUser.THE_VAT_KEY);
	}

	public void setTheVAT(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating theVAT from " + theVAT() + " to " + value);
		}
		takeStoredValueForKey(value, _XTUser.THE_VAT_KEY);
	}

	public String theZipCode() {
		return (String) storedValueForKey(_XTUser.THE_ZIP_CODE_KEY);
	}

	public void setTheZipCode(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating theZipCode from " + theZipCode() + " to " + value);
		}
		takeStoredValueForKey(value, _XTUser.THE_ZIP_CODE_KEY);
	}

	/**
	 * Runs caller-supplied SQL against the XTCms database and turns each result row into an XTUser
	 * fault. rawRowsForSQL labels the result columns with the given keys, so the query should
	 * return one column, the user id. For example, SELECT id_xt_user FROM `xt_users` gives rows
	 * like {idXTUser=7}, and each becomes a fault for user 7 that loads its data only when
	 * touched.
	 */
	public static NSArray<XTUser> fetchXTUsersFromSQL_idXTUser(EOEditingContext editingContext, String sql) {
		NSMutableArray<XTUser> records = new NSMutableArray<XTUser>();
		// The key name must match the entity's attribute name, because faultForRawRow reads the
		// row by attribute names.
		NSArray<String> keys = new NSArray<String>("idXTUser");
		NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(editingContext, _XTUser.MODEL_NAME, sql, keys);
		
		// The result keeps the SQL's row order, with no sorting applied here; an empty result
		// gives an empty array.
		for (NSDictionary<String, Object> dictionary : rows) {
			try {
				// faultForRawRow builds the fault from the row's primary-key values, and a row it
				// cannot use throws into the catch below.
				records.addObject((XTUser) editingContext.faultForRawRow(dictionary, _XTUser.ENTITY_NAME));
			} catch (Exception e) {
				// Rows that cannot be turned into a fault are skipped.
			}
		}

		return records;
	}

	/**
	 * Cached usersGroups count; null means not yet known and makes countUsersGroups query again.
	 * The plain add and remove methods do not touch it, so code that changes the relationship must
	 * call increaseCountForUsersGroups or reduceCountForUsersGroups to keep it in step.
	 */
	private Integer countUsersGroups;

	protected void reduceCountForUsersGroups() {
		// Calling countUsersGroups first loads the count if needed, so the decrement acts on a
		// real number. A known count above zero drops by one (3 becomes 2), while a zero or
		// unknown count ends at 0, never below.
		countUsersGroups = (countUsersGroups() != null && countUsersGroups().intValue() > 0) ? countUsersGroups - 1 : 0;
		_XTUser.LOG.debug("reduce count for UsersGroups to: " + countUsersGroups);
	}

	protected void increaseCountForUsersGroups() {
		// If the count is known, it grows by one (2 becomes 3); if countUsersGroups still returns
		// null, meaning no qualifier could be built, the count starts at 1.
		countUsersGroups = (countUsersGroups() != null) ? countUsersGroups + 1 : 1;
		_XTUser.LOG.debug("increase count for UsersGroups to: " + countUsersGroups);
	}

	/**
	 * The first call asks the database through countForRelationship. If that throws, it falls back
	 * to the size of the loaded usersGroups array, which fires the relationship fault, or to 0
	 * when the array is null. A null from countForRelationship leaves the cache empty, so the next
	 * call tries again.
	 */
	public Number countUsersGroups() {
		if (countUsersGroups == null) {
			try {
				countUsersGroups = countForRelationship(_XTUser.USERS_GROUPS_KEY);
			} catch (Exception e) {
				countUsersGroups = (usersGroups() != null) ? usersGroups().count() : 0;
			}
		}

		return countUsersGroups;
	}

	/**
	 * True only for a known count above zero; a null or zero count returns false.
	 */
	public boolean hasUsersGroups() {
		if (countUsersGroups() != null && countUsersGroups().intValue() > 0) {
			return true;
		}

		return false;
	}

	/**
	 * Returns a qualifier that selects this user's XTUsersGroup rows on the destination entity,
	 * built from the snapshot by qualifierForRelationshipWithKey, or null if none can be built.
	 */
	public EOQualifier qualifierForUsersGroups() {
		return qualifierForRelationshipWithKey(_XTUser.USERS_GROUPS_KEY);
	}

	/**
	 * Returns the stored relationship array, which may be a fault that loads on first access; the
	 * raw NSArray is cast to the typed form unchecked.
	 */
	public NSArray<XTUsersGroup> usersGroups() {
		return (NSArray) storedValueForKey(_XTUser.USERS_GROUPS_KEY);
	}

	public NSArray<XTUsersGroup> usersGroups(EOQualifier qualifier) {
		return usersGroups(qualifier, null);
	}

	/**
	 * Filters and sorts in memory over the already loaded usersGroups array, so it sees unsaved
	 * additions and removals but issues no new query. A null qualifier or null orderings skips
	 * that step, and with both null the stored array itself is returned.
	 */
	public NSArray<XTUsersGroup> usersGroups(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		NSArray<XTUsersGroup> results;

		results = usersGroups();
		
		if (qualifier != null) {
			results = (NSArray<XTUsersGroup>) EOQualifier.filteredArrayWithQualifier(results, qualifier);
		}

		if (sortOrderings != null) {
			results = (NSArray<XTUsersGroup>) EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
		}

		return results;
	}
	
	/**
	 * Changes only this side of the relationship and leaves the XTUsersGroup's reverse side alone,
	 * as removeFromUsersGroups below also does.
	 */
	public void addToUsersGroups(XTUsersGroup object) {
		includeObjectIntoPropertyWithKey(object, _XTUser.USERS_GROUPS_KEY);
	}

	public void removeFromUsersGroups(XTUsersGroup object) {
		excludeObjectFromPropertyWithKey(object, _XTUser.USERS_GROUPS_KEY);
	}

	/**
	 * When Wonder's inverse relationship updater is active, it maintains the other side itself, so
	 * a one-sided add is enough; otherwise both sides are set explicitly. Either path leaves the
	 * cached countUsersGroups unchanged.
	 */
	public void addToUsersGroupsRelationship(XTUsersGroup object) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("adding " + object + " to usersGroups relationship");
		}

		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			addToUsersGroups(object);
		}
		else {
			addObjectToBothSidesOfRelationshipWithKey(object, _XTUser.USERS_GROUPS_KEY);
		}
	}

	/**
	 * Mirror of the add method: a one-sided removal when the inverse updater is on, and a
	 * two-sided removal otherwise.
	 */
	public void removeFromUsersGroupsRelationship(XTUsersGroup object) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("removing " + object + " from usersGroups relationship");
		}
		
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromUsersGroups(object);
		}
		else {
			removeObjectFromBothSidesOfRelationshipWithKey(object, _XTUser.USERS_GROUPS_KEY);
		}
	}

	/**
	 * Builds a new XTUsersGroup through the entity's class description with a null global ID, then
	 * links it on both sides. Inserting first registers the new object in this user's editing
	 * context before it is related. Nothing is saved until that context is saved.
	 */
	public XTUsersGroup createUsersGroupsRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTUsersGroup");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, _XTUser.USERS_GROUPS_KEY);

		return (XTUsersGroup) eo;
	}

	/**
	 * Unlinks both sides before deleting, so neither object still points at the other when the
	 * delete is processed; the row is removed only when the editing context saves.
	 */
	public void deleteUsersGroupsRelationship(XTUsersGroup object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, _XTUser.USERS_GROUPS_KEY);
		editingContext().deleteObject(object);
	}

	public void deleteAllUsersGroupsRelationships() {
		// Iterates over an immutable copy because each delete removes the object from the live
		// usersGroups array, which would otherwise change under the enumeration. An empty
		// relationship deletes nothing.
		Enumeration<XTUsersGroup> objects = usersGroups().immutableClone().objectEnumerator();
		
		while (objects.hasMoreElements()) {
			deleteUsersGroupsRelationship((XTUsersGroup) objects.nextElement());
		}
	}

	/**
	 * Creates and inserts a new XTUser in the given context with its id and country code set.
	 * Other attributes are left unset here, and nothing is saved until the context is saved.
	 */
	public static XTUser createXTUser(EOEditingContext editingContext, Integer idXTUser, String theCountryCode) {
		XTUser eo = (XTUser) EOUtilities.createAndInsertInstance(editingContext, _XTUser.ENTITY_NAME);
		eo.setIdXTUser(idXTUser);
		eo.setTheCountryCode(theCountryCode);

		return eo;
	}

	/**
	 * Returns a fresh specification for the entity with no qualifier or sort orderings, which
	 * callers can refine before fetching; it does not fetch anything itself.
	 */
	public static ERXFetchSpecification<XTUser> fetchSpec() {
		return new ERXFetchSpecification<XTUser>(_XTUser.ENTITY_NAME, null, null, false, true, null);
	}

	/**
	 * Fetches every XTUser unsorted; see fetchXTUsers for how the fetch runs.
	 */
	public static NSArray<XTUser> fetchAllXTUsers(EOEditingContext editingContext) {
		return _XTUser.fetchAllXTUsers(editingContext, null);
	}

	public static NSArray<XTUser> fetchAllXTUsers(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
		return _XTUser.fetchXTUsers(editingContext, null, sortOrderings);
	}

	/**
	 * All list fetches end here. Setting isDeep to true makes the fetch include instances of any
	 * sub-entities of XTUser. A null qualifier fetches all rows, and null orderings leave the
	 * order to the database.
	 */
	public static NSArray<XTUser> fetchXTUsers(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		ERXFetchSpecification<XTUser> fetchSpec = new ERXFetchSpecification<XTUser>(_XTUser.ENTITY_NAME, qualifier, sortOrderings);
		fetchSpec.setIsDeep(true);
		NSArray<XTUser> eoObjects = (NSArray<XTUser>) fetchSpec.fetchObjects(editingContext);
		
		return eoObjects;
	}

	/**
	 * Builds an equality qualifier, such as theUsername = x, from a key and a value, then applies
	 * the exactly-one rule of the qualifier overload.
	 */
	public static XTUser fetchXTUser(EOEditingContext editingContext, String keyName, Object value) {
		return _XTUser.fetchXTUser(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	/**
	 * Fetches every match and decides by count: 0 returns null, 1 returns that user, and 2 or more
	 * throws IllegalStateException. A qualifier that is not unique therefore fails only when
	 * duplicates actually exist.
	 */
	public static XTUser fetchXTUser(EOEditingContext editingContext, EOQualifier qualifier) {
		XTUser eoObject;
		NSArray<XTUser> eoObjects = _XTUser.fetchXTUsers(editingContext, qualifier, null);
		int count = eoObjects.count();

		if (count == 0) {
			eoObject = null;
		}
		else if (count == 1) {
			eoObject = (XTUser) eoObjects.objectAtIndex(0);
		}
		else {
			throw new IllegalStateException("There was more than one XTUser that matched the qualifier '" + qualifier + "'.");
		}

		return eoObject;
	}

	/**
	 * Key-and-value form of the required fetch; the equality qualifier is built as in fetchXTUser.
	 */
	public static XTUser fetchRequiredXTUser(EOEditingContext editingContext, String keyName, Object value) {
		return _XTUser.fetchRequiredXTUser(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	/**
	 * Same as fetchXTUser, but no match becomes a NoSuchElementException instead of null; more
	 * than one match still throws IllegalStateException from fetchXTUser.
	 */
	public static XTUser fetchRequiredXTUser(EOEditingContext editingContext, EOQualifier qualifier) {
		XTUser eoObject = _XTUser.fetchXTUser(editingContext, qualifier);
		
		if (eoObject == null) {
			throw new NoSuchElementException("There was no XTUser that matched the qualifier '" + qualifier + "'.");
		}

		return eoObject;
	}

	/**
	 * Static form that accepts null: a null user returns null with no exception, while a non-null
	 * user with no local copy throws IllegalStateException. Unlike the instance method, it uses
	 * ERXEOControlUtilities rather than EOUtilities.
	 */
	public static XTUser localInstanceIn(EOEditingContext editingContext, XTUser eo) {
		XTUser localInstance = (eo == null) ? null : (XTUser) ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
		
		if (localInstance == null && eo != null) {
			throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
		}

		return localInstance;
	}

	/**
	 * Counts the related objects in the database without loading them. It builds the join
	 * qualifier from this object's snapshot, looks up the relationship by name in the default
	 * model group to find the destination entity, and counts that entity's objects matching the
	 * qualifier. It returns null when no qualifier can be built, for example for a key that names
	 * no relationship.
	 */
	public Integer countForRelationship(String key) {
		EOQualifier qual = qualifierForRelationshipWithKey(key);
		Integer count = null;

		if (qual != null) {
			String anEntityName = entityName();
			// The entity is resolved through the default model group, so its model must be loaded
			// there.
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(key);
			
			// The count runs in this object's editing context against the destination entity,
			// named as a string.
			count = ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
		}

		return count;
	}

	/**
	 * Builds a qualifier on the destination entity from the relationship's join and this object's
	 * database snapshot. willRead fires the fault first, so the object is loaded before its
	 * snapshot is read. A null key, or a key that names no relationship, returns null.
	 */
	public EOQualifier qualifierForRelationshipWithKey(String aKey) {
		willRead();

		if (aKey != null) {
			String anEntityName = entityName();
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(aKey);

			if (aRelationship != null) {
				EOEditingContext anEditingContext = editingContext();
				// The global ID identifies this object's snapshot in the database context, which
				// is shared by editing contexts on the same model.
				EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
				String aModelName = anEntity.model().name();
				EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext, aModelName);

				// Read the snapshot under the database context lock
				aDatabaseContext.lock();
				// The reference to the snapshot row is taken while the lock is held, and it is
				// used after unlocking.
				NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);
				aDatabaseContext.unlock();

				// qualifierWithSourceRow pairs each join's destination attribute with the source
				// value from the snapshot. For a join from source attribute a to destination
				// attribute b, with a snapshot holding a=5, the qualifier is b = 5. Because the
				// snapshot holds the last fetched or saved values, unsaved edits to this user do
				// not affect it.
				EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
				return aQualifier;
			}
		}

		return null;
	}

}
