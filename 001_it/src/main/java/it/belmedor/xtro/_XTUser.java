/*
 * Gives the XTUser entity of the XTCms model a typed Java form. Every attribute and relationship
 * gets an ERXKey, and most attributes also get an XTSQLKey column constant; the accessors read and
 * write through storedValueForKey and takeStoredValueForKey. Most setters call the
 * updateDateLastModification hook before storing. Each to-many relationship keeps a lazily loaded
 * count in a private field that its add and remove methods move up or down, and validateForSave
 * clears every such count before it validates. Static helpers insert new records and run ad hoc,
 * raw SQL or named fetches against an editing context. When a save fails only because a String
 * value is longer than its column allows, validateForSave cuts the value to at most the column
 * width and then one character at a time until the record validates.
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
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOGlobalID;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;
import com.webobjects.foundation.NSValidation;

import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXKey;

import it.belmedor.xtro.eof.XTSQLKey;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * Abstract. Every cast in this class assumes that records of ENTITY_NAME are XTUser instances, so
 * the concrete XTUser class supplies the objects these methods return.
 */
public abstract class _XTUser extends ERXGenericRecord {


	/**
	 * Model name handed to EOUtilities.rawRowsForSQL, so raw SQL runs on this model's database
	 * connection.
	 */
	public static final String MODEL_NAME = "XTCms";


	/**
	 * Entity name used by createXTUser and by each static fetch helper. If it does not match an
	 * entity in the model, those lookups fail at runtime.
	 */
	public static final String ENTITY_NAME = "XTUser";


	/**
	 * The XTSQLKey constants below repeat this table name as a literal rather than reading this
	 * field, so a rename has to touch both places.
	 */
	public static final String TABLE_NAME = "XTUser";


	/**
	 * Typed key for an attribute. key() yields the plain string passed to storedValueForKey, and
	 * Wonder's typed qualifier and sort helpers can use the ERXKey directly.
	 */
	public static final ERXKey<String> EXTRA_FIELD001
		= new ERXKey<String>("extraField001");

	public static final ERXKey<String> EXTRA_FIELD002
		= new ERXKey<String>("extraField002");

	public static final ERXKey<String> EXTRA_FIELD003
		= new ERXKey<String>("extraField003");

	public static final ERXKey<String> EXTRA_FIELD004
		= new ERXKey<String>("extraField004");

	public static final ERXKey<String> EXTRA_FIELD005
		= new ERXKey<String>("extraField005");

	public static final ERXKey<String> EXTRA_FIELD006
		= new ERXKey<String>("extraField006");

	public static final ERXKey<String> EXTRA_FIELD007
		= new ERXKey<String>("extraField007");

	public static final ERXKey<String> EXTRA_FIELD008
		= new ERXKey<String>("extraField008");

	public static final ERXKey<String> EXTRA_FIELD009
		= new ERXKey<String>("extraField009");

	public static final ERXKey<String> EXTRA_FIELD010
		= new ERXKey<String>("extraField010");

	public static final ERXKey<String> EXTRA_FIELD011
		= new ERXKey<String>("extraField011");

	public static final ERXKey<String> EXTRA_FIELD012
		= new ERXKey<String>("extraField012");

	public static final ERXKey<String> EXTRA_FIELD013
		= new ERXKey<String>("extraField013");

	public static final ERXKey<String> EXTRA_FIELD014
		= new ERXKey<String>("extraField014");

	public static final ERXKey<String> EXTRA_FIELD015
		= new ERXKey<String>("extraField015");

	public static final ERXKey<String> EXTRA_FIELD016
		= new ERXKey<String>("extraField016");

	public static final ERXKey<String> EXTRA_FIELD017
		= new ERXKey<String>("extraField017");

	public static final ERXKey<String> EXTRA_FIELD018
		= new ERXKey<String>("extraField018");

	public static final ERXKey<String> EXTRA_FIELD019
		= new ERXKey<String>("extraField019");

	public static final ERXKey<String> EXTRA_FIELD020
		= new ERXKey<String>("extraField020");

	/**
	 * Typed Integer, unlike the Boolean flags further down, so callers compare numbers instead of
	 * testing truth, and they must check for null before unboxing.
	 */
	public static final ERXKey<Integer> FLAG_ACCESS_BACKEND
		= new ERXKey<Integer>("flagAccessBackend");

	public static final ERXKey<Integer> FLAG_ACCESS_FRONTEND
		= new ERXKey<Integer>("flagAccessFrontend");

	public static final ERXKey<Integer> FLAG_ACCESS_LEVEL
		= new ERXKey<Integer>("flagAccessLevel");

	/**
	 * Typed String even though its name reads like a flag, and its getter and setter below use
	 * String as well.
	 */
	public static final ERXKey<String> FLAG_ADVANCED_EDITOR
		= new ERXKey<String>("flagAdvancedEditor");

	/**
	 * Boolean flags such as this one come back as Boolean objects and may be null when unset.
	 */
	public static final ERXKey<Boolean> FLAG_COMPANY
		= new ERXKey<Boolean>("flagCompany");

	public static final ERXKey<Boolean> FLAG_CONFIRMED
		= new ERXKey<Boolean>("flagConfirmed");

	public static final ERXKey<Integer> FLAG_ENABLED
		= new ERXKey<Integer>("flagEnabled");

	public static final ERXKey<Boolean> FLAG_HIDDEN
		= new ERXKey<Boolean>("flagHidden");

	public static final ERXKey<Integer> FLAG_PRIVACY
		= new ERXKey<Integer>("flagPrivacy");

	public static final ERXKey<Integer> FLAG_ROOT
		= new ERXKey<Integer>("flagRoot");

	public static final ERXKey<Boolean> FLAG_SUBSCRIBE_NEWSLETTER
		= new ERXKey<Boolean>("flagSubscribeNewsletter");

	public static final ERXKey<Boolean> FLAG_SUBSCRIBE_NOTIFICATIONS
		= new ERXKey<Boolean>("flagSubscribeNotifications");

	/**
	 * Plain integer attribute that sits beside the MAIN_ADDRESS relationship. The setter for one
	 * does not touch the other anywhere in this class.
	 */
	public static final ERXKey<Integer> ID_XT_MAIN_ADDRESS
		= new ERXKey<Integer>("idXTMainAddress");

	/**
	 * Key of the id attribute. fetchXTUsersFromSQL uses the same name to label the single column
	 * it reads from raw rows.
	 */
	public static final ERXKey<Integer> ID_XT_USER
		= new ERXKey<Integer>("idXTUser");

	/**
	 * Date attributes are typed NSTimestamp, so callers pass WebObjects timestamps rather than
	 * java.util.Date.
	 */
	public static final ERXKey<NSTimestamp> THE_BIRTHDAY
		= new ERXKey<NSTimestamp>("theBirthday");

	public static final ERXKey<String> THE_COMPANY_NAME
		= new ERXKey<String>("theCompanyName");

	public static final ERXKey<String> THE_CONFIRMATION_CODE
		= new ERXKey<String>("theConfirmationCode");

	public static final ERXKey<String> THE_CRYPT_METHOD
		= new ERXKey<String>("theCryptMethod");

	public static final ERXKey<NSTimestamp> THE_DATE_CONFIRMATION
		= new ERXKey<NSTimestamp>("theDateConfirmation");

	public static final ERXKey<NSTimestamp> THE_DATE_EXPIRATION
		= new ERXKey<NSTimestamp>("theDateExpiration");

	public static final ERXKey<NSTimestamp> THE_DATE_LAST_ACCESS
		= new ERXKey<NSTimestamp>("theDateLastAccess");

	public static final ERXKey<NSTimestamp> THE_DATE_REGISTRATION
		= new ERXKey<NSTimestamp>("theDateRegistration");

	public static final ERXKey<String> THE_EMAIL
		= new ERXKey<String>("theEmail");

	public static final ERXKey<String> THE_ENCRYPTED_PASSWORD
		= new ERXKey<String>("theEncryptedPassword");

	public static final ERXKey<String> THE_ENDPOINT_ARN
		= new ERXKey<String>("theEndpointArn");

	public static final ERXKey<String> THE_EXTRAS
		= new ERXKey<String>("theExtras");

	public static final ERXKey<String> THE_FAX
		= new ERXKey<String>("theFax");

	public static final ERXKey<String> THE_FE_CODICE_DESTINATARIO
		= new ERXKey<String>("theFECodiceDestinatario");

	public static final ERXKey<String> THE_FEPEC
		= new ERXKey<String>("theFEPEC");

	public static final ERXKey<String> THE_FISCAL_CODE
		= new ERXKey<String>("theFiscalCode");

	public static final ERXKey<String> THE_GENDER
		= new ERXKey<String>("theGender");

	public static final ERXKey<String> THE_INHERITANCE
		= new ERXKey<String>("theInheritance");

	public static final ERXKey<String> THE_JOB
		= new ERXKey<String>("theJob");

	public static final ERXKey<String> THE_LANGUAGE_CODE
		= new ERXKey<String>("theLanguageCode");

	public static final ERXKey<String> THE_LAST_KNOWN_SESSION_ID
		= new ERXKey<String>("theLastKnownSessionID");

	public static final ERXKey<String> THE_MOBILE
		= new ERXKey<String>("theMobile");

	public static final ERXKey<NSTimestamp> THE_MODIFICATION_DATE
		= new ERXKey<NSTimestamp>("theModificationDate");

	public static final ERXKey<String> THE_NAME
		= new ERXKey<String>("theName");

	public static final ERXKey<String> THE_NOTES
		= new ERXKey<String>("theNotes");

	public static final ERXKey<String> THE_PHONE
		= new ERXKey<String>("thePhone");

	public static final ERXKey<String> THE_PLACE_OF_BIRTH
		= new ERXKey<String>("thePlaceOfBirth");

	public static final ERXKey<NSTimestamp> THE_REGISTRATION_DATE
		= new ERXKey<NSTimestamp>("theRegistrationDate");

	public static final ERXKey<String> THE_SOCIAL_NETWORK_NAME
		= new ERXKey<String>("theSocialNetworkName");

	public static final ERXKey<String> THE_SOCIAL_NETWORK_UID
		= new ERXKey<String>("theSocialNetworkUID");

	public static final ERXKey<String> THE_SURNAME
		= new ERXKey<String>("theSurname");
	/**
	 * These four address keys are declared on one line each. Unlike the attribute keys around
	 * them, they get no XTSQLKey column constant further down.
	 */
	public static final ERXKey<String> THE_STATE = new ERXKey<String>("theState");
	public static final ERXKey<String> THE_STREET = new ERXKey<String>("theStreet");
	public static final ERXKey<String> THE_TOWN = new ERXKey<String>("theTown");
	public static final ERXKey<String> THE_ZIP_CODE = new ERXKey<String>("theZipCode");

	public static final ERXKey<String> THE_TITLE
		= new ERXKey<String>("theTitle");

	public static final ERXKey<String> THE_UID
		= new ERXKey<String>("theUID");

	public static final ERXKey<String> THE_USERNAME
		= new ERXKey<String>("theUsername");

	public static final ERXKey<String> THE_VAT
		= new ERXKey<String>("theVAT");

	// Relationships
	public static final ERXKey<XTAddress> ADDRESSES
		= new ERXKey<XTAddress>("addresses");

	/**
	 * To-one relationship key, typed by the destination class. The to-many keys below are typed by
	 * their element class, not by NSArray.
	 */
	public static final ERXKey<XTAddress> MAIN_ADDRESS
		= new ERXKey<XTAddress>("mainAddress");

	public static final ERXKey<XTModule> MODULES
		= new ERXKey<XTModule>("modules");

	public static final ERXKey<XTStoredSession> STORED_SESSIONS
		= new ERXKey<XTStoredSession>("storedSessions");

	public static final ERXKey<XTContact> THE_CONTACTS
		= new ERXKey<XTContact>("theContacts");

	public static final ERXKey<XTContainer> THE_CONTAINERS
		= new ERXKey<XTContainer>("theContainers");

	/**
	 * Pairs with THE_OWNER on the same entity: theOwnedUsers with fetch true finds the users whose
	 * THE_OWNER_KEY equals this user.
	 */
	public static final ERXKey<XTUser> THE_OWNED_USERS
		= new ERXKey<XTUser>("theOwnedUsers");

	public static final ERXKey<XTUser> THE_OWNER
		= new ERXKey<XTUser>("theOwner");

	public static final ERXKey<XTPaymentMethod> THE_PAYMENT_METHODS
		= new ERXKey<XTPaymentMethod>("thePaymentMethods");

	public static final ERXKey<XTUIPrivilege> THE_UI_PRIVILEGES
		= new ERXKey<XTUIPrivilege>("theUIPrivileges");

	public static final ERXKey<XTContact> USER_CONTACTS
		= new ERXKey<XTContact>("userContacts");

	public static final ERXKey<XTUsersGroup> USERS_GROUPS
		= new ERXKey<XTUsersGroup>("usersGroups");
	// Attributes
	public static final String EXTRA_FIELD001_KEY = _XTUser.EXTRA_FIELD001.key();
	/**
	 * Each attribute gets three constants: a String key taken from its ERXKey, an XTSQLKey that
	 * pairs the table literal with a column literal, and an _SQL_KEY string read from that
	 * XTSQLKey. The column literals mix snake_case and camelCase, so each one must be copied as
	 * written and cannot be derived from the attribute name.
	 */
	public static final XTSQLKey EXTRA_FIELD001_XTSK = new XTSQLKey("XTUser", "extra_field_001");
	/**
	 * Static fields initialize top to bottom, so this line needs the XTSQLKey built on the line
	 * above it. Each _KEY string likewise needs its ERXKey declared earlier; moving one below its
	 * user would call a method on null and fail class loading.
	 */
	public static final String EXTRA_FIELD001_SQL_KEY = _XTUser.EXTRA_FIELD001_XTSK.column();
	public static final String EXTRA_FIELD002_KEY = _XTUser.EXTRA_FIELD002.key();
	public static final XTSQLKey EXTRA_FIELD002_XTSK = new XTSQLKey("XTUser", "extra_field_002");
	public static final String EXTRA_FIELD002_SQL_KEY = _XTUser.EXTRA_FIELD002_XTSK.column();
	public static final String EXTRA_FIELD003_KEY = _XTUser.EXTRA_FIELD003.key();
	public static final XTSQLKey EXTRA_FIELD003_XTSK = new XTSQLKey("XTUser", "extra_field_003");
	public static final String EXTRA_FIELD003_SQL_KEY = _XTUser.EXTRA_FIELD003_XTSK.column();
	public static final String EXTRA_FIELD004_KEY = _XTUser.EXTRA_FIELD004.key();
	public static final XTSQLKey EXTRA_FIELD004_XTSK = new XTSQLKey("XTUser", "extra_field_004");
	public static final String EXTRA_FIELD004_SQL_KEY = _XTUser.EXTRA_FIELD004_XTSK.column();
	public static final String EXTRA_FIELD005_KEY = _XTUser.EXTRA_FIELD005.key();
	public static final XTSQLKey EXTRA_FIELD005_XTSK = new XTSQLKey("XTUser", "extra_field_005");
	public static final String EXTRA_FIELD005_SQL_KEY = _XTUser.EXTRA_FIELD005_XTSK.column();
	public static final String EXTRA_FIELD006_KEY = _XTUser.EXTRA_FIELD006.key();
	public static final XTSQLKey EXTRA_FIELD006_XTSK = new XTSQLKey("XTUser", "extra_field_006");
	public static final String EXTRA_FIELD006_SQL_KEY = _XTUser.EXTRA_FIELD006_XTSK.column();
	public static final String EXTRA_FIELD007_KEY = _XTUser.EXTRA_FIELD007.key();
	public static final XTSQLKey EXTRA_FIELD007_XTSK = new XTSQLKey("XTUser", "extra_field_007");
	public static final String EXTRA_FIELD007_SQL_KEY = _XTUser.EXTRA_FIELD007_XTSK.column();
	public static final String EXTRA_FIELD008_KEY = _XTUser.EXTRA_FIELD008.key();
	public static final XTSQLKey EXTRA_FIELD008_XTSK = new XTSQLKey("XTUser", "extra_field_008");
	public static final String EXTRA_FIELD008_SQL_KEY = _XTUser.EXTRA_FIELD008_XTSK.column();
	public static final String EXTRA_FIELD009_KEY = _XTUser.EXTRA_FIELD009.key();
	public static final XTSQLKey EXTRA_FIELD009_XTSK = new XTSQLKey("XTUser", "extra_field_009");
	public static final String EXTRA_FIELD009_SQL_KEY = _XTUser.EXTRA_FIELD009_XTSK.column();
	public static final String EXTRA_FIELD010_KEY = _XTUser.EXTRA_FIELD010.key();
	/**
	 * From field 010 on, the column literals use the same camelCase spelling as the attribute key.
	 */
	public static final XTSQLKey EXTRA_FIELD010_XTSK = new XTSQLKey("XTUser", "extraField010");
	public static final String EXTRA_FIELD010_SQL_KEY = _XTUser.EXTRA_FIELD010_XTSK.column();
	public static final String EXTRA_FIELD011_KEY = _XTUser.EXTRA_FIELD011.key();
	public static final XTSQLKey EXTRA_FIELD011_XTSK = new XTSQLKey("XTUser", "extraField011");
	public static final String EXTRA_FIELD011_SQL_KEY = _XTUser.EXTRA_FIELD011_XTSK.column();
	public static final String EXTRA_FIELD012_KEY = _XTUser.EXTRA_FIELD012.key();
	public static final XTSQLKey EXTRA_FIELD012_XTSK = new XTSQLKey("XTUser", "extraField012");
	public static final String EXTRA_FIELD012_SQL_KEY = _XTUser.EXTRA_FIELD012_XTSK.column();
	public static final String EXTRA_FIELD013_KEY = _XTUser.EXTRA_FIELD013.key();
	public static final XTSQLKey EXTRA_FIELD013_XTSK = new XTSQLKey("XTUser", "extraField013");
	public static final String EXTRA_FIELD013_SQL_KEY = _XTUser.EXTRA_FIELD013_XTSK.column();
	public static final String EXTRA_FIELD014_KEY = _XTUser.EXTRA_FIELD014.key();
	public static final XTSQLKey EXTRA_FIELD014_XTSK = new XTSQLKey("XTUser", "extraField014");
	public static final String EXTRA_FIELD014_SQL_KEY = _XTUser.EXTRA_FIELD014_XTSK.column();
	public static final String EXTRA_FIELD015_KEY = _XTUser.EXTRA_FIELD015.key();
	public static final XTSQLKey EXTRA_FIELD015_XTSK = new XTSQLKey("XTUser", "extraField015");
	public static final String EXTRA_FIELD015_SQL_KEY = _XTUser.EXTRA_FIELD015_XTSK.column();
	public static final String EXTRA_FIELD016_KEY = _XTUser.EXTRA_FIELD016.key();
	public static final XTSQLKey EXTRA_FIELD016_XTSK = new XTSQLKey("XTUser", "extraField016");
	public static final String EXTRA_FIELD016_SQL_KEY = _XTUser.EXTRA_FIELD016_XTSK.column();
	public static final String EXTRA_FIELD017_KEY = _XTUser.EXTRA_FIELD017.key();
	public static final XTSQLKey EXTRA_FIELD017_XTSK = new XTSQLKey("XTUser", "extraField017");
	public static final String EXTRA_FIELD017_SQL_KEY = _XTUser.EXTRA_FIELD017_XTSK.column();
	public static final String EXTRA_FIELD018_KEY = _XTUser.EXTRA_FIELD018.key();
	public static final XTSQLKey EXTRA_FIELD018_XTSK = new XTSQLKey("XTUser", "extraField018");
	public static final String EXTRA_FIELD018_SQL_KEY = _XTUser.EXTRA_FIELD018_XTSK.column();
	public static final String EXTRA_FIELD019_KEY = _XTUser.EXTRA_FIELD019.key();
	public static final XTSQLKey EXTRA_FIELD019_XTSK = new XTSQLKey("XTUser", "extraField019");
	public static final String EXTRA_FIELD019_SQL_KEY = _XTUser.EXTRA_FIELD019_XTSK.column();
	public static final String EXTRA_FIELD020_KEY = _XTUser.EXTRA_FIELD020.key();
	public static final XTSQLKey EXTRA_FIELD020_XTSK = new XTSQLKey("XTUser", "extraField020");
	public static final String EXTRA_FIELD020_SQL_KEY = _XTUser.EXTRA_FIELD020_XTSK.column();
	public static final String FLAG_ACCESS_BACKEND_KEY = _XTUser.FLAG_ACCESS_BACKEND.key();
	public static final XTSQLKey FLAG_ACCESS_BACKEND_XTSK = new XTSQLKey("XTUser", "flag_access_backend");
	public static final String FLAG_ACCESS_BACKEND_SQL_KEY = _XTUser.FLAG_ACCESS_BACKEND_XTSK.column();
	public static final String FLAG_ACCESS_FRONTEND_KEY = _XTUser.FLAG_ACCESS_FRONTEND.key();
	public static final XTSQLKey FLAG_ACCESS_FRONTEND_XTSK = new XTSQLKey("XTUser", "flag_access_frontend");
	public static final String FLAG_ACCESS_FRONTEND_SQL_KEY = _XTUser.FLAG_ACCESS_FRONTEND_XTSK.column();
	public static final String FLAG_ACCESS_LEVEL_KEY = _XTUser.FLAG_ACCESS_LEVEL.key();
	public static final XTSQLKey FLAG_ACCESS_LEVEL_XTSK = new XTSQLKey("XTUser", "flag_access_level");
	public static final String FLAG_ACCESS_LEVEL_SQL_KEY = _XTUser.FLAG_ACCESS_LEVEL_XTSK.column();
	public static final String FLAG_ADVANCED_EDITOR_KEY = _XTUser.FLAG_ADVANCED_EDITOR.key();
	public static final XTSQLKey FLAG_ADVANCED_EDITOR_XTSK = new XTSQLKey("XTUser", "flag_advanced_editor");
	public static final String FLAG_ADVANCED_EDITOR_SQL_KEY = _XTUser.FLAG_ADVANCED_EDITOR_XTSK.column();
	public static final String FLAG_COMPANY_KEY = _XTUser.FLAG_COMPANY.key();
	/**
	 * Column literal in camelCase here, while its flag neighbours use snake_case.
	 */
	public static final XTSQLKey FLAG_COMPANY_XTSK = new XTSQLKey("XTUser", "flagCompany");
	public static final String FLAG_COMPANY_SQL_KEY = _XTUser.FLAG_COMPANY_XTSK.column();
	public static final String FLAG_CONFIRMED_KEY = _XTUser.FLAG_CONFIRMED.key();
	public static final XTSQLKey FLAG_CONFIRMED_XTSK = new XTSQLKey("XTUser", "flag_confirmed");
	public static final String FLAG_CONFIRMED_SQL_KEY = _XTUser.FLAG_CONFIRMED_XTSK.column();
	public static final String FLAG_ENABLED_KEY = _XTUser.FLAG_ENABLED.key();
	public static final XTSQLKey FLAG_ENABLED_XTSK = new XTSQLKey("XTUser", "flag_enabled");
	public static final String FLAG_ENABLED_SQL_KEY = _XTUser.FLAG_ENABLED_XTSK.column();
	public static final String FLAG_HIDDEN_KEY = _XTUser.FLAG_HIDDEN.key();
	public static final XTSQLKey FLAG_HIDDEN_XTSK = new XTSQLKey("XTUser", "flagHidden");
	public static final String FLAG_HIDDEN_SQL_KEY = _XTUser.FLAG_HIDDEN_XTSK.column();
	public static final String FLAG_PRIVACY_KEY = _XTUser.FLAG_PRIVACY.key();
	public static final XTSQLKey FLAG_PRIVACY_XTSK = new XTSQLKey("XTUser", "flag_privacy");
	public static final String FLAG_PRIVACY_SQL_KEY = _XTUser.FLAG_PRIVACY_XTSK.column();
	public static final String FLAG_ROOT_KEY = _XTUser.FLAG_ROOT.key();
	public static final XTSQLKey FLAG_ROOT_XTSK = new XTSQLKey("XTUser", "flag_root");
	public static final String FLAG_ROOT_SQL_KEY = _XTUser.FLAG_ROOT_XTSK.column();
	public static final String FLAG_SUBSCRIBE_NEWSLETTER_KEY = _XTUser.FLAG_SUBSCRIBE_NEWSLETTER.key();
	public static final XTSQLKey FLAG_SUBSCRIBE_NEWSLETTER_XTSK = new XTSQLKey("XTUser", "flagSubscribeNewsletter");
	public static final String FLAG_SUBSCRIBE_NEWSLETTER_SQL_KEY = _XTUser.FLAG_SUBSCRIBE_NEWSLETTER_XTSK.column();
	public static final String FLAG_SUBSCRIBE_NOTIFICATIONS_KEY = _XTUser.FLAG_SUBSCRIBE_NOTIFICATIONS.key();
	public static final XTSQLKey FLAG_SUBSCRIBE_NOTIFICATIONS_XTSK = new XTSQLKey("XTUser", "flagSubscribeNotifications");
	public static final String FLAG_SUBSCRIBE_NOTIFICATIONS_SQL_KEY = _XTUser.FLAG_SUBSCRIBE_NOTIFICATIONS_XTSK.column();
	public static final String ID_XT_MAIN_ADDRESS_KEY = _XTUser.ID_XT_MAIN_ADDRESS.key();
	public static final XTSQLKey ID_XT_MAIN_ADDRESS_XTSK = new XTSQLKey("XTUser", "id_xt_main_address");
	public static final String ID_XT_MAIN_ADDRESS_SQL_KEY = _XTUser.ID_XT_MAIN_ADDRESS_XTSK.column();
	public static final String ID_XT_USER_KEY = _XTUser.ID_XT_USER.key();
	public static final XTSQLKey ID_XT_USER_XTSK = new XTSQLKey("XTUser", "id_xt_user");
	public static final String ID_XT_USER_SQL_KEY = _XTUser.ID_XT_USER_XTSK.column();
	public static final String THE_BIRTHDAY_KEY = _XTUser.THE_BIRTHDAY.key();
	public static final XTSQLKey THE_BIRTHDAY_XTSK = new XTSQLKey("XTUser", "the_birthday");
	public static final String THE_BIRTHDAY_SQL_KEY = _XTUser.THE_BIRTHDAY_XTSK.column();
	public static final String THE_COMPANY_NAME_KEY = _XTUser.THE_COMPANY_NAME.key();
	public static final XTSQLKey THE_COMPANY_NAME_XTSK = new XTSQLKey("XTUser", "the_company_name");
	public static final String THE_COMPANY_NAME_SQL_KEY = _XTUser.THE_COMPANY_NAME_XTSK.column();
	public static final String THE_CONFIRMATION_CODE_KEY = _XTUser.THE_CONFIRMATION_CODE.key();
	public static final XTSQLKey THE_CONFIRMATION_CODE_XTSK = new XTSQLKey("XTUser", "the_confirmation_code");
	public static final String THE_CONFIRMATION_CODE_SQL_KEY = _XTUser.THE_CONFIRMATION_CODE_XTSK.column();
	public static final String THE_CRYPT_METHOD_KEY = _XTUser.THE_CRYPT_METHOD.key();
	public static final XTSQLKey THE_CRYPT_METHOD_XTSK = new XTSQLKey("XTUser", "theCryptMethod");
	public static final String THE_CRYPT_METHOD_SQL_KEY = _XTUser.THE_CRYPT_METHOD_XTSK.column();
	public static final String THE_DATE_CONFIRMATION_KEY = _XTUser.THE_DATE_CONFIRMATION.key();
	public static final XTSQLKey THE_DATE_CONFIRMATION_XTSK = new XTSQLKey("XTUser", "the_date_confirmation");
	public static final String THE_DATE_CONFIRMATION_SQL_KEY = _XTUser.THE_DATE_CONFIRMATION_XTSK.column();
	public static final String THE_DATE_EXPIRATION_KEY = _XTUser.THE_DATE_EXPIRATION.key();
	public static final XTSQLKey THE_DATE_EXPIRATION_XTSK = new XTSQLKey("XTUser", "theDateExpiration");
	public static final String THE_DATE_EXPIRATION_SQL_KEY = _XTUser.THE_DATE_EXPIRATION_XTSK.column();
	public static final String THE_DATE_LAST_ACCESS_KEY = _XTUser.THE_DATE_LAST_ACCESS.key();
	public static final XTSQLKey THE_DATE_LAST_ACCESS_XTSK = new XTSQLKey("XTUser", "the_date_last_access");
	public static final String THE_DATE_LAST_ACCESS_SQL_KEY = _XTUser.THE_DATE_LAST_ACCESS_XTSK.column();
	public static final String THE_DATE_REGISTRATION_KEY = _XTUser.THE_DATE_REGISTRATION.key();
	public static final XTSQLKey THE_DATE_REGISTRATION_XTSK = new XTSQLKey("XTUser", "the_date_registration");
	public static final String THE_DATE_REGISTRATION_SQL_KEY = _XTUser.THE_DATE_REGISTRATION_XTSK.column();
	public static final String THE_EMAIL_KEY = _XTUser.THE_EMAIL.key();
	public static final XTSQLKey THE_EMAIL_XTSK = new XTSQLKey("XTUser", "the_email");
	public static final String THE_EMAIL_SQL_KEY = _XTUser.THE_EMAIL_XTSK.column();
	public static final String THE_ENCRYPTED_PASSWORD_KEY = _XTUser.THE_ENCRYPTED_PASSWORD.key();
	public static final XTSQLKey THE_ENCRYPTED_PASSWORD_XTSK = new XTSQLKey("XTUser", "theEncryptedPassword");
	public static final String THE_ENCRYPTED_PASSWORD_SQL_KEY = _XTUser.THE_ENCRYPTED_PASSWORD_XTSK.column();
	public static final String THE_ENDPOINT_ARN_KEY = _XTUser.THE_ENDPOINT_ARN.key();
	public static final XTSQLKey THE_ENDPOINT_ARN_XTSK = new XTSQLKey("XTUser", "theEndpointArn");
	public static final String THE_ENDPOINT_ARN_SQL_KEY = _XTUser.THE_ENDPOINT_ARN_XTSK.column();
	public static final String THE_EXTRAS_KEY = _XTUser.THE_EXTRAS.key();
	public static final XTSQLKey THE_EXTRAS_XTSK = new XTSQLKey("XTUser", "theExtras");
	public static final String THE_EXTRAS_SQL_KEY = _XTUser.THE_EXTRAS_XTSK.column();
	public static final String THE_FAX_KEY = _XTUser.THE_FAX.key();
	public static final XTSQLKey THE_FAX_XTSK = new XTSQLKey("XTUser", "theFax");
	public static final String THE_FAX_SQL_KEY = _XTUser.THE_FAX_XTSK.column();
	public static final String THE_FE_CODICE_DESTINATARIO_KEY = _XTUser.THE_FE_CODICE_DESTINATARIO.key();
	public static final XTSQLKey THE_FE_CODICE_DESTINATARIO_XTSK = new XTSQLKey("XTUser", "theFECodiceDestinatario");
	public static final String THE_FE_CODICE_DESTINATARIO_SQL_KEY = _XTUser.THE_FE_CODICE_DESTINATARIO_XTSK.column();
	public static final String THE_FEPEC_KEY = _XTUser.THE_FEPEC.key();
	public static final XTSQLKey THE_FEPEC_XTSK = new XTSQLKey("XTUser", "theFEPEC");
	public static final String THE_FEPEC_SQL_KEY = _XTUser.THE_FEPEC_XTSK.column();
	public static final String THE_FISCAL_CODE_KEY = _XTUser.THE_FISCAL_CODE.key();
	public static final XTSQLKey THE_FISCAL_CODE_XTSK = new XTSQLKey("XTUser", "the_fiscal_code");
	public static final String THE_FISCAL_CODE_SQL_KEY = _XTUser.THE_FISCAL_CODE_XTSK.column();
	public static final String THE_GENDER_KEY = _XTUser.THE_GENDER.key();
	public static final XTSQLKey THE_GENDER_XTSK = new XTSQLKey("XTUser", "the_gender");
	public static final String THE_GENDER_SQL_KEY = _XTUser.THE_GENDER_XTSK.column();
	public static final String THE_INHERITANCE_KEY = _XTUser.THE_INHERITANCE.key();
	public static final XTSQLKey THE_INHERITANCE_XTSK = new XTSQLKey("XTUser", "theInheritance");
	public static final String THE_INHERITANCE_SQL_KEY = _XTUser.THE_INHERITANCE_XTSK.column();
	public static final String THE_JOB_KEY = _XTUser.THE_JOB.key();
	public static final XTSQLKey THE_JOB_XTSK = new XTSQLKey("XTUser", "the_job");
	public static final String THE_JOB_SQL_KEY = _XTUser.THE_JOB_XTSK.column();
	public static final String THE_LANGUAGE_CODE_KEY = _XTUser.THE_LANGUAGE_CODE.key();
	public static final XTSQLKey THE_LANGUAGE_CODE_XTSK = new XTSQLKey("XTUser", "theLanguageCode");
	public static final String THE_LANGUAGE_CODE_SQL_KEY = _XTUser.THE_LANGUAGE_CODE_XTSK.column();
	public static final String THE_LAST_KNOWN_SESSION_ID_KEY = _XTUser.THE_LAST_KNOWN_SESSION_ID.key();
	public static final XTSQLKey THE_LAST_KNOWN_SESSION_ID_XTSK = new XTSQLKey("XTUser", "theLastKnownSessionID");
	public static final String THE_LAST_KNOWN_SESSION_ID_SQL_KEY = _XTUser.THE_LAST_KNOWN_SESSION_ID_XTSK.column();
	public static final String THE_MOBILE_KEY = _XTUser.THE_MOBILE.key();
	public static final XTSQLKey THE_MOBILE_XTSK = new XTSQLKey("XTUser", "theMobile");
	public static final String THE_MOBILE_SQL_KEY = _XTUser.THE_MOBILE_XTSK.column();
	public static final String THE_MODIFICATION_DATE_KEY = _XTUser.THE_MODIFICATION_DATE.key();
	public static final XTSQLKey THE_MODIFICATION_DATE_XTSK = new XTSQLKey("XTUser", "the_modification_date");
	public static final String THE_MODIFICATION_DATE_SQL_KEY = _XTUser.THE_MODIFICATION_DATE_XTSK.column();
	public static final String THE_NAME_KEY = _XTUser.THE_NAME.key();
	public static final XTSQLKey THE_NAME_XTSK = new XTSQLKey("XTUser", "the_name");
	public static final String THE_NAME_SQL_KEY = _XTUser.THE_NAME_XTSK.column();
	public static final String THE_NOTES_KEY = _XTUser.THE_NOTES.key();
	public static final XTSQLKey THE_NOTES_XTSK = new XTSQLKey("XTUser", "theNotes");
	public static final String THE_NOTES_SQL_KEY = _XTUser.THE_NOTES_XTSK.column();
	public static final String THE_PHONE_KEY = _XTUser.THE_PHONE.key();
	public static final XTSQLKey THE_PHONE_XTSK = new XTSQLKey("XTUser", "the_phone");
	public static final String THE_PHONE_SQL_KEY = _XTUser.THE_PHONE_XTSK.column();
	public static final String THE_PLACE_OF_BIRTH_KEY = _XTUser.THE_PLACE_OF_BIRTH.key();
	public static final XTSQLKey THE_PLACE_OF_BIRTH_XTSK = new XTSQLKey("XTUser", "thePlaceOfBirth");
	public static final String THE_PLACE_OF_BIRTH_SQL_KEY = _XTUser.THE_PLACE_OF_BIRTH_XTSK.column();
	public static final String THE_REGISTRATION_DATE_KEY = _XTUser.THE_REGISTRATION_DATE.key();
	public static final XTSQLKey THE_REGISTRATION_DATE_XTSK = new XTSQLKey("XTUser", "the_registration_date");
	public static final String THE_REGISTRATION_DATE_SQL_KEY = _XTUser.THE_REGISTRATION_DATE_XTSK.column();
	public static final String THE_SOCIAL_NETWORK_NAME_KEY = _XTUser.THE_SOCIAL_NETWORK_NAME.key();
	public static final XTSQLKey THE_SOCIAL_NETWORK_NAME_XTSK = new XTSQLKey("XTUser", "theSocialNetworkName");
	public static final String THE_SOCIAL_NETWORK_NAME_SQL_KEY = _XTUser.THE_SOCIAL_NETWORK_NAME_XTSK.column();
	public static final String THE_SOCIAL_NETWORK_UID_KEY = _XTUser.THE_SOCIAL_NETWORK_UID.key();
	public static final XTSQLKey THE_SOCIAL_NETWORK_UID_XTSK = new XTSQLKey("XTUser", "theSocialNetworkUID");
	public static final String THE_SOCIAL_NETWORK_UID_SQL_KEY = _XTUser.THE_SOCIAL_NETWORK_UID_XTSK.column();
	public static final String THE_SURNAME_KEY = _XTUser.THE_SURNAME.key();
	public static final XTSQLKey THE_SURNAME_XTSK = new XTSQLKey("XTUser", "the_surname");
	public static final String THE_SURNAME_SQL_KEY = _XTUser.THE_SURNAME_XTSK.column();
	/**
	 * No XTSQLKey exists for these four keys, so code that needs their column names cannot take
	 * them from this class.
	 */
	public static final String THE_STATE_KEY = THE_STATE.key();
	public static final String THE_STREET_KEY = THE_STREET.key();
	public static final String THE_TOWN_KEY = THE_TOWN.key();
	public static final String THE_ZIP_CODE_KEY = THE_ZIP_CODE.key();
	public static final String THE_TITLE_KEY = _XTUser.THE_TITLE.key();
	public static final XTSQLKey THE_TITLE_XTSK = new XTSQLKey("XTUser", "theTitle");
	public static final String THE_TITLE_SQL_KEY = _XTUser.THE_TITLE_XTSK.column();
	public static final String THE_UID_KEY = _XTUser.THE_UID.key();
	public static final XTSQLKey THE_UID_XTSK = new XTSQLKey("XTUser", "theUID");
	public static final String THE_UID_SQL_KEY = _XTUser.THE_UID_XTSK.column();
	public static final String THE_USERNAME_KEY = _XTUser.THE_USERNAME.key();
	public static final XTSQLKey THE_USERNAME_XTSK = new XTSQLKey("XTUser", "the_username");
	public static final String THE_USERNAME_SQL_KEY = _XTUser.THE_USERNAME_XTSK.column();
	public static final String THE_VAT_KEY = _XTUser.THE_VAT.key();
	public static final XTSQLKey THE_VAT_XTSK = new XTSQLKey("XTUser", "the_vat");
	public static final String THE_VAT_SQL_KEY = _XTUser.THE_VAT_XTSK.column();
	/**
	 * Relationship names only, with no column constant. These strings are what storedValueForKey
	 * and the both-sides relationship methods receive.
	 */
	public static final String ADDRESSES_KEY = _XTUser.ADDRESSES.key();
	public static final String MAIN_ADDRESS_KEY = _XTUser.MAIN_ADDRESS.key();
	public static final String MODULES_KEY = _XTUser.MODULES.key();
	public static final String STORED_SESSIONS_KEY = _XTUser.STORED_SESSIONS.key();
	public static final String THE_CONTACTS_KEY = _XTUser.THE_CONTACTS.key();
	public static final String THE_CONTAINERS_KEY = _XTUser.THE_CONTAINERS.key();
	public static final String THE_OWNED_USERS_KEY = _XTUser.THE_OWNED_USERS.key();
	public static final String THE_OWNER_KEY = _XTUser.THE_OWNER.key();
	public static final String THE_PAYMENT_METHODS_KEY = _XTUser.THE_PAYMENT_METHODS.key();
	public static final String THE_UI_PRIVILEGES_KEY = _XTUser.THE_UI_PRIVILEGES.key();
	public static final String USER_CONTACTS_KEY = _XTUser.USER_CONTACTS.key();
	public static final String USERS_GROUPS_KEY = _XTUser.USERS_GROUPS.key();

	/**
	 * Typed per-entity helper for XTUser that inherits Wonder's generic class-level methods and
	 * adds nothing of its own.
	 */
	public static class _XTUserClazz
			extends ERXGenericRecord.ERXGenericRecordClazz<XTUser> {
	}

	/**
	 * One static logger shared by every instance. The setters guard their debug text with
	 * isDebugEnabled, so building it, which also calls the getter for the old value, only happens
	 * when debug output is on.
	 */
	private static Logger LOG = org.apache.log4j.Logger.getLogger(_XTUser.class);

	/**
	 * Returns this same record as seen by another editing context, using
	 * EOUtilities.localInstanceOfObject. A null result is turned into IllegalStateException, so
	 * the caller gets either a usable instance or an exception, never null.
	 */
	public XTUser localInstanceIn(EOEditingContext editingContext) {
		XTUser localInstance = (XTUser) EOUtilities
			.localInstanceOfObject(editingContext, this);
		if (localInstance == null) {
			throw new IllegalStateException(
				"You attempted to localInstance " + this +
				", which has not yet committed.");
		}
		return localInstance;
	}

	/**
	 * Called by nearly every setter, and by the to-one relationship setters, before the value is
	 * stored, so an override still sees the old value. An override that changes a value must call
	 * takeStoredValueForKey directly, because calling one of these setters would call this hook
	 * again without end.
	 */
	public void updateDateLastModification() {
			// to be customized by Application implementation of XTUser
	}

	/**
	 * Plain getter that casts whatever is stored under EXTRA_FIELD001_KEY. Null means no value has
	 * been set.
	 */
	public String extraField001() {
		return (String)storedValueForKey(_XTUser.EXTRA_FIELD001_KEY);
	}

	/**
	 * Pattern shared by the attribute setters: log the old and new values at debug level, call the
	 * hook, then store. For example, setting "abc" over a null value logs "updating extraField001
	 * from null to abc".
	 */
	public void setExtraField001(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating extraField001 from " + extraField001() + " to " + value);
		}
		// The hook runs before the store, so an override of updateDateLastModification can still
		// read the previous value through the getter.
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.EXTRA_FIELD001_KEY);
	}

	public String extraField002() {
		return (String)storedValueForKey(_XTUser.EXTRA_FIELD002_KEY);
	}

	public void setExtraField002(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating extraField002 from " + extraField002() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.EXTRA_FIELD002_KEY);
	}

	public String extraField003() {
		return (String)storedValueForKey(_XTUser.EXTRA_FIELD003_KEY);
	}

	public void setExtraField003(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating extraField003 from " + extraField003() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.EXTRA_FIELD003_KEY);
	}

	public String extraField004() {
		return (String)storedValueForKey(_XTUser.EXTRA_FIELD004_KEY);
	}

	public void setExtraField004(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating extraField004 from " + extraField004() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.EXTRA_FIELD004_KEY);
	}

	public String extraField005() {
		return (String)storedValueForKey(_XTUser.EXTRA_FIELD005_KEY);
	}

	public void setExtraField005(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating extraField005 from " + extraField005() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.EXTRA_FIELD005_KEY);
	}

	public String extraField006() {
		return (String)storedValueForKey(_XTUser.EXTRA_FIELD006_KEY);
	}

	public void setExtraField006(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating extraField006 from " + extraField006() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.EXTRA_FIELD006_KEY);
	}

	public String extraField007() {
		return (String)storedValueForKey(_XTUser.EXTRA_FIELD007_KEY);
	}

	public void setExtraField007(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating extraField007 from " + extraField007() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.EXTRA_FIELD007_KEY);
	}

	public String extraField008() {
		return (String)storedValueForKey(_XTUser.EXTRA_FIELD008_KEY);
	}

	public void setExtraField008(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating extraField008 from " + extraField008() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.EXTRA_FIELD008_KEY);
	}

	public String extraField009() {
		return (String)storedValueForKey(_XTUser.EXTRA_FIELD009_KEY);
	}

	public void setExtraField009(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating extraField009 from " + extraField009() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.EXTRA_FIELD009_KEY);
	}

	public String extraField010() {
		return (String)storedValueForKey(_XTUser.EXTRA_FIELD010_KEY);
	}

	public void setExtraField010(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating extraField010 from " + extraField010() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.EXTRA_FIELD010_KEY);
	}

	public String extraField011() {
		return (String)storedValueForKey(_XTUser.EXTRA_FIELD011_KEY);
	}

	public void setExtraField011(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating extraField011 from " + extraField011() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.EXTRA_FIELD011_KEY);
	}

	public String extraField012() {
		return (String)storedValueForKey(_XTUser.EXTRA_FIELD012_KEY);
	}

	public void setExtraField012(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating extraField012 from " + extraField012() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.EXTRA_FIELD012_KEY);
	}

	public String extraField013() {
		return (String)storedValueForKey(_XTUser.EXTRA_FIELD013_KEY);
	}

	public void setExtraField013(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating extraField013 from " + extraField013() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.EXTRA_FIELD013_KEY);
	}

	public String extraField014() {
		return (String)storedValueForKey(_XTUser.EXTRA_FIELD014_KEY);
	}

	public void setExtraField014(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating extraField014 from " + extraField014() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.EXTRA_FIELD014_KEY);
	}

	public String extraField015() {
		return (String)storedValueForKey(_XTUser.EXTRA_FIELD015_KEY);
	}

	public void setExtraField015(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating extraField015 from " + extraField015() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.EXTRA_FIELD015_KEY);
	}

	public String extraField016() {
		return (String)storedValueForKey(_XTUser.EXTRA_FIELD016_KEY);
	}

	public void setExtraField016(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating extraField016 from " + extraField016() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.EXTRA_FIELD016_KEY);
	}

	public String extraField017() {
		return (String)storedValueForKey(_XTUser.EXTRA_FIELD017_KEY);
	}

	public void setExtraField017(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating extraField017 from " + extraField017() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.EXTRA_FIELD017_KEY);
	}

	public String extraField018() {
		return (String)storedValueForKey(_XTUser.EXTRA_FIELD018_KEY);
	}

	public void setExtraField018(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating extraField018 from " + extraField018() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.EXTRA_FIELD018_KEY);
	}

	public String extraField019() {
		return (String)storedValueForKey(_XTUser.EXTRA_FIELD019_KEY);
	}

	public void setExtraField019(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating extraField019 from " + extraField019() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.EXTRA_FIELD019_KEY);
	}

	public String extraField020() {
		return (String)storedValueForKey(_XTUser.EXTRA_FIELD020_KEY);
	}

	public void setExtraField020(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating extraField020 from " + extraField020() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.EXTRA_FIELD020_KEY);
	}

	/**
	 * Returns the stored Integer as is. It may be null, so a caller unboxing to int must check for
	 * null first.
	 */
	public Integer flagAccessBackend() {
		return (Integer)storedValueForKey(_XTUser.FLAG_ACCESS_BACKEND_KEY);
	}

	public void setFlagAccessBackend(Integer value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating flagAccessBackend from " + flagAccessBackend() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.FLAG_ACCESS_BACKEND_KEY);
	}

	public Integer flagAccessFrontend() {
		return (Integer)storedValueForKey(_XTUser.FLAG_ACCESS_FRONTEND_KEY);
	}

	public void setFlagAccessFrontend(Integer value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating flagAccessFrontend from " + flagAccessFrontend() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.FLAG_ACCESS_FRONTEND_KEY);
	}

	public Integer flagAccessLevel() {
		return (Integer)storedValueForKey(_XTUser.FLAG_ACCESS_LEVEL_KEY);
	}

	public void setFlagAccessLevel(Integer value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating flagAccessLevel from " + flagAccessLevel() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.FLAG_ACCESS_LEVEL_KEY);
	}

	public String flagAdvancedEditor() {
		return (String)storedValueForKey(_XTUser.FLAG_ADVANCED_EDITOR_KEY);
	}

	public void setFlagAdvancedEditor(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating flagAdvancedEditor from " + flagAdvancedEditor() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.FLAG_ADVANCED_EDITOR_KEY);
	}

	/**
	 * May return null as well as TRUE or FALSE, so a test written as
	 * Boolean.TRUE.equals(flagCompany()) avoids unboxing a null.
	 */
	public Boolean flagCompany() {
		return (Boolean)storedValueForKey(_XTUser.FLAG_COMPANY_KEY);
	}

	public void setFlagCompany(Boolean value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating flagCompany from " + flagCompany() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.FLAG_COMPANY_KEY);
	}

	public Boolean flagConfirmed() {
		return (Boolean)storedValueForKey(_XTUser.FLAG_CONFIRMED_KEY);
	}

	public void setFlagConfirmed(Boolean value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating flagConfirmed from " + flagConfirmed() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.FLAG_CONFIRMED_KEY);
	}

	/**
	 * Integer rather than Boolean, like the access flags, so "enabled" means whatever number the
	 * callers compare against.
	 */
	public Integer flagEnabled() {
		return (Integer)storedValueForKey(_XTUser.FLAG_ENABLED_KEY);
	}

	public void setFlagEnabled(Integer value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating flagEnabled from " + flagEnabled() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.FLAG_ENABLED_KEY);
	}

	public Boolean flagHidden() {
		return (Boolean)storedValueForKey(_XTUser.FLAG_HIDDEN_KEY);
	}

	public void setFlagHidden(Boolean value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating flagHidden from " + flagHidden() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.FLAG_HIDDEN_KEY);
	}

	public Integer flagPrivacy() {
		return (Integer)storedValueForKey(_XTUser.FLAG_PRIVACY_KEY);
	}

	public void setFlagPrivacy(Integer value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating flagPrivacy from " + flagPrivacy() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.FLAG_PRIVACY_KEY);
	}

	public Integer flagRoot() {
		return (Integer)storedValueForKey(_XTUser.FLAG_ROOT_KEY);
	}

	public void setFlagRoot(Integer value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating flagRoot from " + flagRoot() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.FLAG_ROOT_KEY);
	}

	public Boolean flagSubscribeNewsletter() {
		return (Boolean)storedValueForKey(_XTUser.FLAG_SUBSCRIBE_NEWSLETTER_KEY);
	}

	public void setFlagSubscribeNewsletter(Boolean value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating flagSubscribeNewsletter from " + flagSubscribeNewsletter() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.FLAG_SUBSCRIBE_NEWSLETTER_KEY);
	}

	public Boolean flagSubscribeNotifications() {
		return (Boolean)storedValueForKey(_XTUser.FLAG_SUBSCRIBE_NOTIFICATIONS_KEY);
	}

	public void setFlagSubscribeNotifications(Boolean value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating flagSubscribeNotifications from " + flagSubscribeNotifications() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.FLAG_SUBSCRIBE_NOTIFICATIONS_KEY);
	}

	/**
	 * Getter for the raw integer column. It is not kept in step with mainAddress() by any code in
	 * this class.
	 */
	public Integer idXTMainAddress() {
		return (Integer)storedValueForKey(_XTUser.ID_XT_MAIN_ADDRESS_KEY);
	}

	public void setIdXTMainAddress(Integer value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating idXTMainAddress from " + idXTMainAddress() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.ID_XT_MAIN_ADDRESS_KEY);
	}

	public Integer idXTUser() {
		return (Integer)storedValueForKey(_XTUser.ID_XT_USER_KEY);
	}

	/**
	 * Goes through the same log, hook and store sequence as every other attribute setter. The
	 * value is only stored on the record; nothing here checks that it is unique.
	 */
	public void setIdXTUser(Integer value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating idXTUser from " + idXTUser() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.ID_XT_USER_KEY);
	}

	public NSTimestamp theBirthday() {
		return (NSTimestamp)storedValueForKey(_XTUser.THE_BIRTHDAY_KEY);
	}

	public void setTheBirthday(NSTimestamp value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating theBirthday from " + theBirthday() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.THE_BIRTHDAY_KEY);
	}

	public String theCompanyName() {
		return (String)storedValueForKey(_XTUser.THE_COMPANY_NAME_KEY);
	}

	public void setTheCompanyName(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating theCompanyName from " + theCompanyName() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.THE_COMPANY_NAME_KEY);
	}

	public String theConfirmationCode() {
		return (String)storedValueForKey(_XTUser.THE_CONFIRMATION_CODE_KEY);
	}

	/**
	 * The debug line leaves out both the old and the new value. The setters for the encrypted
	 * password and the last known session ID do the same, while the hook and the store still run
	 * as usual.
	 */
	public void setTheConfirmationCode(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating theConfirmationCode");
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.THE_CONFIRMATION_CODE_KEY);
	}

	public String theCryptMethod() {
		return (String)storedValueForKey(_XTUser.THE_CRYPT_METHOD_KEY);
	}

	public void setTheCryptMethod(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating theCryptMethod from " + theCryptMethod() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.THE_CRYPT_METHOD_KEY);
	}

	public NSTimestamp theDateConfirmation() {
		return (NSTimestamp)storedValueForKey(_XTUser.THE_DATE_CONFIRMATION_KEY);
	}

	public void setTheDateConfirmation(NSTimestamp value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating theDateConfirmation from " + theDateConfirmation() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.THE_DATE_CONFIRMATION_KEY);
	}

	public NSTimestamp theDateExpiration() {
		return (NSTimestamp)storedValueForKey(_XTUser.THE_DATE_EXPIRATION_KEY);
	}

	public void setTheDateExpiration(NSTimestamp value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating theDateExpiration from " + theDateExpiration() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.THE_DATE_EXPIRATION_KEY);
	}

	public NSTimestamp theDateLastAccess() {
		return (NSTimestamp)storedValueForKey(_XTUser.THE_DATE_LAST_ACCESS_KEY);
	}

	public void setTheDateLastAccess(NSTimestamp value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating theDateLastAccess from " + theDateLastAccess() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.THE_DATE_LAST_ACCESS_KEY);
	}

	public NSTimestamp theDateRegistration() {
		return (NSTimestamp)storedValueForKey(_XTUser.THE_DATE_REGISTRATION_KEY);
	}

	public void setTheDateRegistration(NSTimestamp value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating theDateRegistration from " + theDateRegistration() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.THE_DATE_REGISTRATION_KEY);
	}

	/**
	 * Plain string getter. No trimming or case change is applied on read or write in this class.
	 */
	public String theEmail() {
		return (String)storedValueForKey(_XTUser.THE_EMAIL_KEY);
	}

	public void setTheEmail(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating theEmail from " + theEmail() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.THE_EMAIL_KEY);
	}

	public String theEncryptedPassword() {
		return (String)storedValueForKey(_XTUser.THE_ENCRYPTED_PASSWORD_KEY);
	}

	/**
	 * Logs only that the value changed, never the value itself, in the same way as
	 * setTheConfirmationCode.
	 */
	public void setTheEncryptedPassword(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating theEncryptedPassword");
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.THE_ENCRYPTED_PASSWORD_KEY);
	}

	public String theEndpointArn() {
		return (String)storedValueForKey(_XTUser.THE_ENDPOINT_ARN_KEY);
	}

	public void setTheEndpointArn(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating theEndpointArn from " + theEndpointArn() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.THE_ENDPOINT_ARN_KEY);
	}

	public String theExtras() {
		return (String)storedValueForKey(_XTUser.THE_EXTRAS_KEY);
	}

	public void setTheExtras(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating theExtras from " + theExtras() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.THE_EXTRAS_KEY);
	}

	public String theFax() {
		return (String)storedValueForKey(_XTUser.THE_FAX_KEY);
	}

	public void setTheFax(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating theFax from " + theFax() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.THE_FAX_KEY);
	}

	public String theFECodiceDestinatario() {
		return (String)storedValueForKey(_XTUser.THE_FE_CODICE_DESTINATARIO_KEY);
	}

	public void setTheFECodiceDestinatario(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating theFECodiceDestinatario from " + theFECodiceDestinatario() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.THE_FE_CODICE_DESTINATARIO_KEY);
	}

	public String theFEPEC() {
		return (String)storedValueForKey(_XTUser.THE_FEPEC_KEY);
	}

	public void setTheFEPEC(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating theFEPEC from " + theFEPEC() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.THE_FEPEC_KEY);
	}

	public String theFiscalCode() {
		return (String)storedValueForKey(_XTUser.THE_FISCAL_CODE_KEY);
	}

	public void setTheFiscalCode(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating theFiscalCode from " + theFiscalCode() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.THE_FISCAL_CODE_KEY);
	}

	public String theGender() {
		return (String)storedValueForKey(_XTUser.THE_GENDER_KEY);
	}

	public void setTheGender(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating theGender from " + theGender() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.THE_GENDER_KEY);
	}

	public String theInheritance() {
		return (String)storedValueForKey(_XTUser.THE_INHERITANCE_KEY);
	}

	public void setTheInheritance(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating theInheritance from " + theInheritance() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.THE_INHERITANCE_KEY);
	}

	public String theJob() {
		return (String)storedValueForKey(_XTUser.THE_JOB_KEY);
	}

	public void setTheJob(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating theJob from " + theJob() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.THE_JOB_KEY);
	}

	public String theLanguageCode() {
		return (String)storedValueForKey(_XTUser.THE_LANGUAGE_CODE_KEY);
	}

	public void setTheLanguageCode(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating theLanguageCode from " + theLanguageCode() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.THE_LANGUAGE_CODE_KEY);
	}

	public String theLastKnownSessionID() {
		return (String)storedValueForKey(_XTUser.THE_LAST_KNOWN_SESSION_ID_KEY);
	}

	/**
	 * Same reduced logging as the other two setters that hide their values: only the attribute
	 * name appears in the debug output.
	 */
	public void setTheLastKnownSessionID(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating theLastKnownSessionID");
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.THE_LAST_KNOWN_SESSION_ID_KEY);
	}

	public String theMobile() {
		return (String)storedValueForKey(_XTUser.THE_MOBILE_KEY);
	}

	public void setTheMobile(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating theMobile from " + theMobile() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.THE_MOBILE_KEY);
	}

	public NSTimestamp theModificationDate() {
		return (NSTimestamp)storedValueForKey(_XTUser.THE_MODIFICATION_DATE_KEY);
	}

	/**
	 * Also calls updateDateLastModification before storing. If that hook is overridden to write
	 * the modification date through this setter, it would recurse without end; see the note on the
	 * hook.
	 */
	public void setTheModificationDate(NSTimestamp value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating theModificationDate from " + theModificationDate() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.THE_MODIFICATION_DATE_KEY);
	}

	public String theName() {
		return (String)storedValueForKey(_XTUser.THE_NAME_KEY);
	}

	public void setTheName(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating theName from " + theName() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.THE_NAME_KEY);
	}

	public String theNotes() {
		return (String)storedValueForKey(_XTUser.THE_NOTES_KEY);
	}

	public void setTheNotes(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating theNotes from " + theNotes() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.THE_NOTES_KEY);
	}

	public String thePhone() {
		return (String)storedValueForKey(_XTUser.THE_PHONE_KEY);
	}

	public void setThePhone(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating thePhone from " + thePhone() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.THE_PHONE_KEY);
	}

	public String thePlaceOfBirth() {
		return (String)storedValueForKey(_XTUser.THE_PLACE_OF_BIRTH_KEY);
	}

	public void setThePlaceOfBirth(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating thePlaceOfBirth from " + thePlaceOfBirth() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.THE_PLACE_OF_BIRTH_KEY);
	}

	public NSTimestamp theRegistrationDate() {
		return (NSTimestamp)storedValueForKey(_XTUser.THE_REGISTRATION_DATE_KEY);
	}

	public void setTheRegistrationDate(NSTimestamp value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating theRegistrationDate from " + theRegistrationDate() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.THE_REGISTRATION_DATE_KEY);
	}

	public String theState() {
		return (String) storedValueForKey(_XTUser.THE_STATE_KEY);
	}

	/**
	 * Stores directly without calling updateDateLastModification. setTheStreet, setTheTown and
	 * setTheZipCode follow the same shorter sequence.
	 */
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

	public String theSocialNetworkName() {
		return (String)storedValueForKey(_XTUser.THE_SOCIAL_NETWORK_NAME_KEY);
	}

	public void setTheSocialNetworkName(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating theSocialNetworkName from " + theSocialNetworkName() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.THE_SOCIAL_NETWORK_NAME_KEY);
	}

	public String theSocialNetworkUID() {
		return (String)storedValueForKey(_XTUser.THE_SOCIAL_NETWORK_UID_KEY);
	}

	public void setTheSocialNetworkUID(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating theSocialNetworkUID from " + theSocialNetworkUID() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.THE_SOCIAL_NETWORK_UID_KEY);
	}

	public String theSurname() {
		return (String)storedValueForKey(_XTUser.THE_SURNAME_KEY);
	}

	public void setTheSurname(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating theSurname from " + theSurname() + " to " + value);
		}
		updateDateLastModification();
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

	public String theTitle() {
		return (String)storedValueForKey(_XTUser.THE_TITLE_KEY);
	}

	public void setTheTitle(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating theTitle from " + theTitle() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.THE_TITLE_KEY);
	}

	public String theUID() {
		return (String)storedValueForKey(_XTUser.THE_UID_KEY);
	}

	public void setTheUID(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating theUID from " + theUID() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.THE_UID_KEY);
	}

	public String theUsername() {
		return (String)storedValueForKey(_XTUser.THE_USERNAME_KEY);
	}

	public void setTheUsername(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating theUsername from " + theUsername() + " to " + value);
		}
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.THE_USERNAME_KEY);
	}

	public String theVAT() {
		return (String)storedValueForKey(_XTUser.THE_VAT_KEY);
	}

	public void setTheVAT(String value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug( "updating theVAT from " + theVAT() + " to " + value);
		}
		updateDateLastModification();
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
	 * To-one getter. It returns null when no address is linked.
	 */
	public XTAddress mainAddress() {
		return (XTAddress)storedValueForKey(_XTUser.MAIN_ADDRESS_KEY);
	}

	/**
	 * Sets only this side of the relationship. Use setMainAddressRelationship when the address
	 * side must follow as well.
	 */
	public void setMainAddress(XTAddress value) {
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.MAIN_ADDRESS_KEY);
	}

	/**
	 * Keeps both sides of the mainAddress link consistent, choosing its path by whether Wonder's
	 * automatic inverse updating is active.
	 */
	public void setMainAddressRelationship(XTAddress value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating mainAddress from " + mainAddress() + " to " + value);
		}
		// With automatic inverse updating on, Wonder maintains the address side itself, so a plain
		// one-sided set is enough.
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			updateDateLastModification();
			setMainAddress(value);
		} else {
			// Null means unlink: the current address is removed from both sides. If none is
			// linked, nothing changes and the hook is not called.
			if (value == null) {
				XTAddress oldValue = mainAddress();
				if (oldValue != null) {
					updateDateLastModification();
					removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _XTUser.MAIN_ADDRESS_KEY);
				}
			} else {
				// A non-null value is linked on both sides in one call, so the address's inverse
				// points back at this user.
				updateDateLastModification();
				addObjectToBothSidesOfRelationshipWithKey(value, _XTUser.MAIN_ADDRESS_KEY);
			}
		}
	}

	/**
	 * To-one link from a user to another user. It returns null for a user without an owner.
	 */
	public XTUser theOwner() {
		return (XTUser)storedValueForKey(_XTUser.THE_OWNER_KEY);
	}

	/**
	 * One-sided set. The owner's theOwnedUsers array is not updated here.
	 */
	public void setTheOwner(XTUser value) {
		updateDateLastModification();
		takeStoredValueForKey(value, _XTUser.THE_OWNER_KEY);
	}

	/**
	 * Same decision as setMainAddressRelationship, applied to the owner link. Setting null on a
	 * user that has no owner does nothing.
	 */
	public void setTheOwnerRelationship(XTUser value) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("updating theOwner from " + theOwner() + " to " + value);
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			updateDateLastModification();
			setTheOwner(value);
		} else {
			if (value == null) {
				XTUser oldValue = theOwner();
				if (oldValue != null) {
					updateDateLastModification();
					removeObjectFromBothSidesOfRelationshipWithKey(oldValue, _XTUser.THE_OWNER_KEY);
				}
			} else {
				updateDateLastModification();
				addObjectToBothSidesOfRelationshipWithKey(value, _XTUser.THE_OWNER_KEY);
			}
		}
	}

	/**
	 * Calls countAddresses() first so an empty cache is loaded before it decrements, then floors
	 * the result at 0. For example, a cache of 3 becomes 2, and a cache of 0 stays 0 instead of
	 * going to -1.
	 */
	protected void reduceCountForAddresses() {
			countAddresses = countAddresses() != null && countAddresses().intValue() > 0 ? countAddresses.intValue() - 1 : 0;
	   LOG.debug("reduce count for Addresses to: " + countAddresses);
	}

	/**
	 * Loads the count if needed, then adds one. addToAddresses calls this before the object joins
	 * the array: with 2 addresses saved and an empty cache, the query returns 2 and the cache
	 * becomes 3, which matches the array once the add completes.
	 */
	protected void increaseCountForAddresses() {
			countAddresses = countAddresses() != null ? countAddresses.intValue() + 1 : 1;
	   LOG.debug("increase count for Addresses to: " + countAddresses);
	}

	/**
	 * Cached size of the addresses relationship; null means unknown. validateForSave resets it to
	 * null so the next read counts again.
	 */
	private Integer countAddresses = null;

	/**
	 * Returns the cache when it is set. Otherwise it first tries a database count through
	 * countForRelationship. Any exception from that path is dropped, including the
	 * NullPointerException from calling intValue() on a null count, and the count then falls back
	 * to the in-memory array.
	 */
	public Number countAddresses() {
			if (countAddresses == null) {
		   try
		   {
			   countAddresses = countForRelationship("addresses").intValue();
			   return countAddresses;
		   }
		   catch (Exception e)
		   {}
		   // Counting the array fires the relationship fault, so addresses not yet in memory are
		   // fetched. A null array counts as 0.
		   countAddresses = addresses() != null ? addresses().count() : 0;			}
			return countAddresses;
		}

		/**
		 * True only for a count above zero. It triggers the same lazy load as countAddresses.
		 */
		public boolean hasAddresses() {
		return countAddresses() != null && countAddresses().intValue() > 0;
	}

	/**
	 * Qualifier that selects this user's addresses in the database, built from the snapshot by
	 * qualifierForRelationshipWithKey. It is null when no relationship of that name exists.
	 */
	public EOQualifier qualifierForAddresses() {
		return qualifierForRelationshipWithKey("addresses");
	}

	/**
	 * The live relationship array from storage. Code that changes the relationship while iterating
	 * should iterate a copy, as deleteAllAddressesRelationships does.
	 */
	public NSArray<XTAddress> addresses() {
		return (NSArray<XTAddress>) storedValueForKey(_XTUser.ADDRESSES_KEY);
	}

	/**
	 * Filters the loaded array in memory only: fetch is false and no sort is applied.
	 */
	public NSArray<XTAddress> addresses(EOQualifier qualifier) {
		return addresses(qualifier, null, false);
	}

	/**
	 * Passes fetch through so the caller can choose between a database query and in-memory
	 * filtering without giving a sort.
	 */
	public NSArray<XTAddress> addresses(EOQualifier qualifier, boolean fetch) {
		return addresses(qualifier, null, fetch);
	}

	/**
	 * With fetch true, it queries the database for addresses that point back at this user,
	 * combined with the caller's qualifier, and sorts in the fetch. With fetch false, it filters
	 * and sorts the loaded array in memory. With a null qualifier and a null sort on the in-memory
	 * path, the stored array itself is returned.
	 */
	public NSArray<XTAddress> addresses(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
		NSArray<XTAddress> results;
		if (fetch) {
			// The address's USER_KEY pointing at this user is what ties an address to this user in
			// the database.
			EOQualifier inverseQualifier = new EOKeyValueQualifier(XTAddress.USER_KEY, EOQualifier.QualifierOperatorEqual, this);

			EOQualifier fullQualifier;
			if (qualifier == null) {
				fullQualifier = inverseQualifier;
			}
			else {
				// The caller's qualifier goes first and the inverse qualifier second; a row must
				// match both.
				NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
				qualifiers.addObject(qualifier);
				qualifiers.addObject(inverseQualifier);
				fullQualifier = new EOAndQualifier(qualifiers);
			}

			results = XTAddress.fetchXTAddresses(editingContext(), fullQualifier, sortOrderings);
		}
		else {
			// filteredArrayWithQualifier and sortedArrayUsingKeyOrderArray each return a new
			// array, so the stored relationship array is not reordered here.
			results = addresses();
			if (qualifier != null) {
				results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
			}
			if (sortOrderings != null) {
				results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
			}
		}
		return results;
	}

	/**
	 * Raises the cached count before including the object, so a count query that runs at that
	 * moment sees the saved state without the new address. includeObjectIntoPropertyWithKey
	 * changes only this side of the link.
	 */
	public void addToAddresses(XTAddress object) {
				increaseCountForAddresses();
			includeObjectIntoPropertyWithKey(object, _XTUser.ADDRESSES_KEY);
	}

	/**
	 * Lowers the cached count, floored at 0, and then removes the address from this side only.
	 */
	public void removeFromAddresses(XTAddress object) {
				reduceCountForAddresses();
			excludeObjectFromPropertyWithKey(object, _XTUser.ADDRESSES_KEY);
	}

	/**
	 * If automatic inverse updating is on, only this side is changed, through addToAddresses,
	 * which also moves the count. Otherwise addObjectToBothSidesOfRelationshipWithKey sets both
	 * sides at once.
	 */
	public void addToAddressesRelationship(XTAddress object) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("adding " + object + " to addresses relationship");
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			addToAddresses(object);
		} else {
			addObjectToBothSidesOfRelationshipWithKey(object, _XTUser.ADDRESSES_KEY);
		}
	}

	/**
	 * Mirror of addToAddressesRelationship for removal, with the same choice between a one-sided
	 * call and a both-sides call.
	 */
	public void removeFromAddressesRelationship(XTAddress object) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("removing " + object + " from addresses relationship");
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromAddresses(object);
		} else {
			removeObjectFromBothSidesOfRelationshipWithKey(object, _XTUser.ADDRESSES_KEY);
		}
	}

	/**
	 * Builds a new XTAddress from its class description in this record's editing context, inserts
	 * it, then links both sides. Inserting first means the new object is registered with the
	 * editing context before the relationship refers to it.
	 */
	public XTAddress createAddressesRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTAddress");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, _XTUser.ADDRESSES_KEY);
		return (XTAddress) eo;
	}

	/**
	 * Unlinks both sides before deleting, so the address is already out of this user's array when
	 * the editing context deletes it.
	 */
	public void deleteAddressesRelationship(XTAddress object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, _XTUser.ADDRESSES_KEY);
		editingContext().deleteObject(object);
	}

	public void deleteAllAddressesRelationships() {
		// Enumerates an immutable clone, because each deleteAddressesRelationship call removes an
		// element from the live array, which would otherwise change under the enumeration.
		Enumeration<XTAddress> objects = addresses().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteAddressesRelationship(objects.nextElement());
		}
	}

	/**
	 * Same floored decrement as for addresses: a cache of 1 becomes 0, and so does a cache of 0.
	 */
	protected void reduceCountForModules() {
			countModules = countModules() != null && countModules().intValue() > 0 ? countModules.intValue() - 1 : 0;
	   LOG.debug("reduce count for Modules to: " + countModules);
	}

	/**
	 * Loads the module count lazily, then adds one. With no modules stored and an empty cache, the
	 * result is 1.
	 */
	protected void increaseCountForModules() {
			countModules = countModules() != null ? countModules.intValue() + 1 : 1;
	   LOG.debug("increase count for Modules to: " + countModules);
	}

	/**
	 * Cached module count; null until first read and after each validateForSave.
	 */
	private Integer countModules = null;

	/**
	 * Counts with the relationship name "modules" in the database, falling back to the size of the
	 * loaded array when that path throws.
	 */
	public Number countModules() {
			if (countModules == null) {
		   try
		   {
			   countModules = countForRelationship("modules").intValue();
			   return countModules;
		   }
		   catch (Exception e)
		   {}
		   countModules = modules() != null ? modules().count() : 0;			}
			return countModules;
		}

		/**
		 * True only for a positive module count, loading it first if needed.
		 */
		public boolean hasModules() {
		return countModules() != null && countModules().intValue() > 0;
	}

	/**
	 * Null when the entity has no relationship named "modules"; otherwise a qualifier for this
	 * user's module rows.
	 */
	public EOQualifier qualifierForModules() {
		return qualifierForRelationshipWithKey("modules");
	}

	/**
	 * Live array of modules held by this record.
	 */
	public NSArray<XTModule> modules() {
		return (NSArray<XTModule>) storedValueForKey(_XTUser.MODULES_KEY);
	}

	/**
	 * Unlike addresses, modules has no fetch option, so filtering always works on the loaded
	 * array.
	 */
	public NSArray<XTModule> modules(EOQualifier qualifier) {
		return modules(qualifier, null);
	}

	/**
	 * Applies the qualifier first and then the sort. A null argument skips its step, and with both
	 * null the stored array comes back unchanged.
	 */
	public NSArray<XTModule> modules(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		NSArray<XTModule> results;
		results = modules();
		if (qualifier != null) {
			results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
		}
		if (sortOrderings != null) {
			results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
		}
		return results;
	}

	/**
	 * Count first, then a one-sided include, in the same order as for addresses.
	 */
	public void addToModules(XTModule object) {
				increaseCountForModules();
			includeObjectIntoPropertyWithKey(object, _XTUser.MODULES_KEY);
	}

	/**
	 * Decrements the module cache, floored at 0, then excludes from this side only.
	 */
	public void removeFromModules(XTModule object) {
				reduceCountForModules();
			excludeObjectFromPropertyWithKey(object, _XTUser.MODULES_KEY);
	}

	/**
	 * Chooses between a one-sided add and a both-sides add depending on Wonder's automatic inverse
	 * updating.
	 */
	public void addToModulesRelationship(XTModule object) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("adding " + object + " to modules relationship");
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			addToModules(object);
		} else {
			addObjectToBothSidesOfRelationshipWithKey(object, _XTUser.MODULES_KEY);
		}
	}

	/**
	 * Removal counterpart, with the same choice of path.
	 */
	public void removeFromModulesRelationship(XTModule object) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("removing " + object + " from modules relationship");
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromModules(object);
		} else {
			removeObjectFromBothSidesOfRelationshipWithKey(object, _XTUser.MODULES_KEY);
		}
	}

	/**
	 * Creates and inserts an XTModule in this record's editing context, then links it on both
	 * sides.
	 */
	public XTModule createModulesRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTModule");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, _XTUser.MODULES_KEY);
		return (XTModule) eo;
	}

	/**
	 * Removes the module from both sides of the link, then deletes the XTModule object itself from
	 * the editing context.
	 */
	public void deleteModulesRelationship(XTModule object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, _XTUser.MODULES_KEY);
		editingContext().deleteObject(object);
	}

	/**
	 * Works on a clone of the array, since each delete shrinks the live relationship.
	 */
	public void deleteAllModulesRelationships() {
		Enumeration<XTModule> objects = modules().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteModulesRelationship(objects.nextElement());
		}
	}

	/**
	 * Stored-session counter decrement, floored at 0: for example 5 becomes 4.
	 */
	protected void reduceCountForStoredSessions() {
			countStoredSessions = countStoredSessions() != null && countStoredSessions().intValue() > 0 ? countStoredSessions.intValue() - 1 : 0;
	   LOG.debug("reduce count for StoredSessions to: " + countStoredSessions);
	}

	/**
	 * Loads the stored-session count if needed, then adds one before the session joins the array.
	 */
	protected void increaseCountForStoredSessions() {
			countStoredSessions = countStoredSessions() != null ? countStoredSessions.intValue() + 1 : 1;
	   LOG.debug("increase count for StoredSessions to: " + countStoredSessions);
	}

	/**
	 * Cached stored-session count, cleared by validateForSave.
	 */
	private Integer countStoredSessions = null;

	/**
	 * Database count first, then the loaded storedSessions array, then 0 if that array is null.
	 */
	public Number countStoredSessions() {
			if (countStoredSessions == null) {
		   try
		   {
			   countStoredSessions = countForRelationship("storedSessions").intValue();
			   return countStoredSessions;
		   }
		   catch (Exception e)
		   {}
		   countStoredSessions = storedSessions() != null ? storedSessions().count() : 0;			}
			return countStoredSessions;
		}

		/**
		 * True when at least one stored session is counted.
		 */
		public boolean hasStoredSessions() {
		return countStoredSessions() != null && countStoredSessions().intValue() > 0;
	}

	/**
	 * Qualifier for this user's stored sessions built from the snapshot, or null without a
	 * matching relationship.
	 */
	public EOQualifier qualifierForStoredSessions() {
		return qualifierForRelationshipWithKey("storedSessions");
	}

	/**
	 * Live stored-session array.
	 */
	public NSArray<XTStoredSession> storedSessions() {
		return (NSArray<XTStoredSession>) storedValueForKey(_XTUser.STORED_SESSIONS_KEY);
	}

	/**
	 * In-memory filter without sorting.
	 */
	public NSArray<XTStoredSession> storedSessions(EOQualifier qualifier) {
		return storedSessions(qualifier, null, false);
	}

	/**
	 * Lets the caller choose the database query or the in-memory filter, without a sort.
	 */
	public NSArray<XTStoredSession> storedSessions(EOQualifier qualifier, boolean fetch) {
		return storedSessions(qualifier, null, fetch);
	}

	/**
	 * With fetch true it reads from the database, combining the caller's qualifier with a match on
	 * the session's user; with fetch false it filters and sorts the loaded array.
	 */
	public NSArray<XTStoredSession> storedSessions(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
		NSArray<XTStoredSession> results;
		if (fetch) {
			// A stored session belongs to this user when its USER_KEY equals this record.
			EOQualifier inverseQualifier = new EOKeyValueQualifier(XTStoredSession.USER_KEY, EOQualifier.QualifierOperatorEqual, this);

			EOQualifier fullQualifier;
			if (qualifier == null) {
				fullQualifier = inverseQualifier;
			}
			else {
				NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
				qualifiers.addObject(qualifier);
				qualifiers.addObject(inverseQualifier);
				fullQualifier = new EOAndQualifier(qualifiers);
			}

			// The fetch runs in this record's editing context, so the returned sessions share it.
			results = XTStoredSession.fetchXTStoredSessions(editingContext(), fullQualifier, sortOrderings);
		}
		else {
			// The in-memory path sees unsaved changes to the array, which the database path does
			// not.
			results = storedSessions();
			if (qualifier != null) {
				results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
			}
			if (sortOrderings != null) {
				results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
			}
		}
		return results;
	}

	/**
	 * Raises the count, then includes the session on this side only.
	 */
	public void addToStoredSessions(XTStoredSession object) {
				increaseCountForStoredSessions();
			includeObjectIntoPropertyWithKey(object, _XTUser.STORED_SESSIONS_KEY);
	}

	/**
	 * Lowers the count, floored at 0, then excludes the session on this side only.
	 */
	public void removeFromStoredSessions(XTStoredSession object) {
				reduceCountForStoredSessions();
			excludeObjectFromPropertyWithKey(object, _XTUser.STORED_SESSIONS_KEY);
	}

	/**
	 * Uses the one-sided add when Wonder updates inverses itself, and the both-sides add
	 * otherwise.
	 */
	public void addToStoredSessionsRelationship(XTStoredSession object) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("adding " + object + " to storedSessions relationship");
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			addToStoredSessions(object);
		} else {
			addObjectToBothSidesOfRelationshipWithKey(object, _XTUser.STORED_SESSIONS_KEY);
		}
	}

	/**
	 * Removal counterpart of addToStoredSessionsRelationship.
	 */
	public void removeFromStoredSessionsRelationship(XTStoredSession object) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("removing " + object + " from storedSessions relationship");
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromStoredSessions(object);
		} else {
			removeObjectFromBothSidesOfRelationshipWithKey(object, _XTUser.STORED_SESSIONS_KEY);
		}
	}

	/**
	 * Creates and inserts an XTStoredSession, then links it to this user on both sides.
	 */
	public XTStoredSession createStoredSessionsRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTStoredSession");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, _XTUser.STORED_SESSIONS_KEY);
		return (XTStoredSession) eo;
	}

	/**
	 * Unlinks, then deletes the XTStoredSession itself.
	 */
	public void deleteStoredSessionsRelationship(XTStoredSession object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, _XTUser.STORED_SESSIONS_KEY);
		editingContext().deleteObject(object);
	}

	/**
	 * Iterates a clone so that deleting sessions does not disturb the enumeration.
	 */
	public void deleteAllStoredSessionsRelationships() {
		Enumeration<XTStoredSession> objects = storedSessions().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteStoredSessionsRelationship(objects.nextElement());
		}
	}

	/**
	 * Contact counter decrement, floored at 0: for example 2 becomes 1.
	 */
	protected void reduceCountForTheContacts() {
			countTheContacts = countTheContacts() != null && countTheContacts().intValue() > 0 ? countTheContacts.intValue() - 1 : 0;
	   LOG.debug("reduce count for TheContacts to: " + countTheContacts);
	}

	/**
	 * Lazy load, then plus one. With an empty cache and 4 saved contacts, the cache becomes 5.
	 */
	protected void increaseCountForTheContacts() {
			countTheContacts = countTheContacts() != null ? countTheContacts.intValue() + 1 : 1;
	   LOG.debug("increase count for TheContacts to: " + countTheContacts);
	}

	/**
	 * Cached theContacts count; null means it will be requeried.
	 */
	private Integer countTheContacts = null;

	/**
	 * Database count by the name "theContacts", falling back to the size of the loaded array if
	 * the query path throws.
	 */
	public Number countTheContacts() {
			if (countTheContacts == null) {
		   try
		   {
			   countTheContacts = countForRelationship("theContacts").intValue();
			   return countTheContacts;
		   }
		   catch (Exception e)
		   {}
		   countTheContacts = theContacts() != null ? theContacts().count() : 0;			}
			return countTheContacts;
		}

		/**
		 * True only for a positive contact count.
		 */
		public boolean hasTheContacts() {
		return countTheContacts() != null && countTheContacts().intValue() > 0;
	}

	/**
	 * Qualifier built from this record's snapshot for the theContacts relationship.
	 */
	public EOQualifier qualifierForTheContacts() {
		return qualifierForRelationshipWithKey("theContacts");
	}

	/**
	 * Live contacts array for this relationship.
	 */
	public NSArray<XTContact> theContacts() {
		return (NSArray<XTContact>) storedValueForKey(_XTUser.THE_CONTACTS_KEY);
	}

	/**
	 * Filters in memory with no sort.
	 */
	public NSArray<XTContact> theContacts(EOQualifier qualifier) {
		return theContacts(qualifier, null, false);
	}

	/**
	 * The fetch flag decides between the database and memory, without a sort.
	 */
	public NSArray<XTContact> theContacts(EOQualifier qualifier, boolean fetch) {
		return theContacts(qualifier, null, fetch);
	}

	/**
	 * With fetch true it fetches contacts whose THE_USER_KEY equals this user, also matching the
	 * caller's qualifier; with fetch false it filters and sorts the loaded array.
	 */
	public NSArray<XTContact> theContacts(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
		NSArray<XTContact> results;
		if (fetch) {
			// The contact's THE_USER_KEY is the side tested in the database.
			EOQualifier inverseQualifier = new EOKeyValueQualifier(XTContact.THE_USER_KEY, EOQualifier.QualifierOperatorEqual, this);

			EOQualifier fullQualifier;
			if (qualifier == null) {
				fullQualifier = inverseQualifier;
			}
			else {
				NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
				qualifiers.addObject(qualifier);
				qualifiers.addObject(inverseQualifier);
				fullQualifier = new EOAndQualifier(qualifiers);
			}

			// Fetches into this record's editing context with the caller's sort orderings.
			results = XTContact.fetchXTContacts(editingContext(), fullQualifier, sortOrderings);
		}
		else {
			// In-memory path: with a null qualifier the stored array is only sorted, or returned
			// as is when the sort is also null.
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

	/**
	 * Raises the contact count, then includes the contact on this side.
	 */
	public void addToTheContacts(XTContact object) {
				increaseCountForTheContacts();
			includeObjectIntoPropertyWithKey(object, _XTUser.THE_CONTACTS_KEY);
	}

	/**
	 * Lowers the count, floored at 0, then excludes the contact on this side.
	 */
	public void removeFromTheContacts(XTContact object) {
				reduceCountForTheContacts();
			excludeObjectFromPropertyWithKey(object, _XTUser.THE_CONTACTS_KEY);
	}

	/**
	 * Adds on one side or both, depending on whether Wonder maintains inverses.
	 */
	public void addToTheContactsRelationship(XTContact object) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("adding " + object + " to theContacts relationship");
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			addToTheContacts(object);
		} else {
			addObjectToBothSidesOfRelationshipWithKey(object, _XTUser.THE_CONTACTS_KEY);
		}
	}

	/**
	 * Removes on one side or both, with the same test.
	 */
	public void removeFromTheContactsRelationship(XTContact object) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("removing " + object + " from theContacts relationship");
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromTheContacts(object);
		} else {
			removeObjectFromBothSidesOfRelationshipWithKey(object, _XTUser.THE_CONTACTS_KEY);
		}
	}

	/**
	 * Creates and inserts a new XTContact, then links both sides through theContacts.
	 */
	public XTContact createTheContactsRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTContact");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, _XTUser.THE_CONTACTS_KEY);
		return (XTContact) eo;
	}

	/**
	 * Unlinks the contact, then deletes the XTContact itself.
	 */
	public void deleteTheContactsRelationship(XTContact object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, _XTUser.THE_CONTACTS_KEY);
		editingContext().deleteObject(object);
	}

	/**
	 * Clone first, because each delete shrinks the live array.
	 */
	public void deleteAllTheContactsRelationships() {
		Enumeration<XTContact> objects = theContacts().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteTheContactsRelationship(objects.nextElement());
		}
	}

	/**
	 * Container counter decrement, floored at 0.
	 */
	protected void reduceCountForTheContainers() {
			countTheContainers = countTheContainers() != null && countTheContainers().intValue() > 0 ? countTheContainers.intValue() - 1 : 0;
	   LOG.debug("reduce count for TheContainers to: " + countTheContainers);
	}

	/**
	 * Loads the container count lazily, then adds one.
	 */
	protected void increaseCountForTheContainers() {
			countTheContainers = countTheContainers() != null ? countTheContainers.intValue() + 1 : 1;
	   LOG.debug("increase count for TheContainers to: " + countTheContainers);
	}

	/**
	 * Cached theContainers count, reset by validateForSave.
	 */
	private Integer countTheContainers = null;

	/**
	 * Database count by relationship name, falling back to the loaded array or to 0.
	 */
	public Number countTheContainers() {
			if (countTheContainers == null) {
		   try
		   {
			   countTheContainers = countForRelationship("theContainers").intValue();
			   return countTheContainers;
		   }
		   catch (Exception e)
		   {}
		   countTheContainers = theContainers() != null ? theContainers().count() : 0;			}
			return countTheContainers;
		}

		/**
		 * True for one or more containers.
		 */
		public boolean hasTheContainers() {
		return countTheContainers() != null && countTheContainers().intValue() > 0;
	}

	/**
	 * Snapshot-based qualifier for this user's containers, or null without such a relationship.
	 */
	public EOQualifier qualifierForTheContainers() {
		return qualifierForRelationshipWithKey("theContainers");
	}

	/**
	 * Live containers array.
	 */
	public NSArray<XTContainer> theContainers() {
		return (NSArray<XTContainer>) storedValueForKey(_XTUser.THE_CONTAINERS_KEY);
	}

	/**
	 * No fetch option exists for containers; this filters the loaded array.
	 */
	public NSArray<XTContainer> theContainers(EOQualifier qualifier) {
		return theContainers(qualifier, null);
	}

	/**
	 * Filters, then sorts, in memory; null arguments skip their step.
	 */
	public NSArray<XTContainer> theContainers(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		NSArray<XTContainer> results;
		results = theContainers();
		if (qualifier != null) {
			results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
		}
		if (sortOrderings != null) {
			results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
		}
		return results;
	}

	/**
	 * Raises the count, then adds the container on this side only.
	 */
	public void addToTheContainers(XTContainer object) {
				increaseCountForTheContainers();
			includeObjectIntoPropertyWithKey(object, _XTUser.THE_CONTAINERS_KEY);
	}

	/**
	 * Lowers the count, floored at 0, then removes the container on this side only.
	 */
	public void removeFromTheContainers(XTContainer object) {
				reduceCountForTheContainers();
			excludeObjectFromPropertyWithKey(object, _XTUser.THE_CONTAINERS_KEY);
	}

	/**
	 * One-sided or both-sides add, chosen by Wonder's inverse setting.
	 */
	public void addToTheContainersRelationship(XTContainer object) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("adding " + object + " to theContainers relationship");
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			addToTheContainers(object);
		} else {
			addObjectToBothSidesOfRelationshipWithKey(object, _XTUser.THE_CONTAINERS_KEY);
		}
	}

	/**
	 * One-sided or both-sides removal, chosen by the same setting.
	 */
	public void removeFromTheContainersRelationship(XTContainer object) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("removing " + object + " from theContainers relationship");
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromTheContainers(object);
		} else {
			removeObjectFromBothSidesOfRelationshipWithKey(object, _XTUser.THE_CONTAINERS_KEY);
		}
	}

	/**
	 * Creates, inserts and links a new XTContainer in this editing context.
	 */
	public XTContainer createTheContainersRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTContainer");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, _XTUser.THE_CONTAINERS_KEY);
		return (XTContainer) eo;
	}

	/**
	 * Unlinks the container, then deletes the XTContainer itself.
	 */
	public void deleteTheContainersRelationship(XTContainer object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, _XTUser.THE_CONTAINERS_KEY);
		editingContext().deleteObject(object);
	}

	/**
	 * Iterates a clone of the containers array while deleting.
	 */
	public void deleteAllTheContainersRelationships() {
		Enumeration<XTContainer> objects = theContainers().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteTheContainersRelationship(objects.nextElement());
		}
	}

	/**
	 * Owned-user counter decrement, floored at 0.
	 */
	protected void reduceCountForTheOwnedUsers() {
			countTheOwnedUsers = countTheOwnedUsers() != null && countTheOwnedUsers().intValue() > 0 ? countTheOwnedUsers.intValue() - 1 : 0;
	   LOG.debug("reduce count for TheOwnedUsers to: " + countTheOwnedUsers);
	}

	/**
	 * Lazy load, then plus one. With an empty cache and no owned users, it becomes 1.
	 */
	protected void increaseCountForTheOwnedUsers() {
			countTheOwnedUsers = countTheOwnedUsers() != null ? countTheOwnedUsers.intValue() + 1 : 1;
	   LOG.debug("increase count for TheOwnedUsers to: " + countTheOwnedUsers);
	}

	/**
	 * Cached theOwnedUsers count.
	 */
	private Integer countTheOwnedUsers = null;

	/**
	 * Database count by relationship name, falling back to the in-memory array.
	 */
	public Number countTheOwnedUsers() {
			if (countTheOwnedUsers == null) {
		   try
		   {
			   countTheOwnedUsers = countForRelationship("theOwnedUsers").intValue();
			   return countTheOwnedUsers;
		   }
		   catch (Exception e)
		   {}
		   countTheOwnedUsers = theOwnedUsers() != null ? theOwnedUsers().count() : 0;			}
			return countTheOwnedUsers;
		}

		/**
		 * True when this user owns at least one other user.
		 */
		public boolean hasTheOwnedUsers() {
		return countTheOwnedUsers() != null && countTheOwnedUsers().intValue() > 0;
	}

	/**
	 * Qualifier selecting the users owned by this one, built from the snapshot.
	 */
	public EOQualifier qualifierForTheOwnedUsers() {
		return qualifierForRelationshipWithKey("theOwnedUsers");
	}

	/**
	 * Live array of owned users.
	 */
	public NSArray<XTUser> theOwnedUsers() {
		return (NSArray<XTUser>) storedValueForKey(_XTUser.THE_OWNED_USERS_KEY);
	}

	/**
	 * Filters in memory with no sort.
	 */
	public NSArray<XTUser> theOwnedUsers(EOQualifier qualifier) {
		return theOwnedUsers(qualifier, null, false);
	}

	/**
	 * Chooses the database or memory path, without a sort.
	 */
	public NSArray<XTUser> theOwnedUsers(EOQualifier qualifier, boolean fetch) {
		return theOwnedUsers(qualifier, null, fetch);
	}

	/**
	 * With fetch true it fetches XTUser rows whose owner is this user, also matching the caller's
	 * qualifier; with fetch false it filters and sorts the loaded array.
	 */
	public NSArray<XTUser> theOwnedUsers(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
		NSArray<XTUser> results;
		if (fetch) {
			// The owned user's THE_OWNER_KEY pointing at this record is the database link.
			EOQualifier inverseQualifier = new EOKeyValueQualifier(XTUser.THE_OWNER_KEY, EOQualifier.QualifierOperatorEqual, this);

			EOQualifier fullQualifier;
			if (qualifier == null) {
				fullQualifier = inverseQualifier;
			}
			else {
				NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
				qualifiers.addObject(qualifier);
				qualifiers.addObject(inverseQualifier);
				fullQualifier = new EOAndQualifier(qualifiers);
			}

			// Uses the static fetchXTUsers of this entity, which fetches deep, so subentity rows
			// are included.
			results = XTUser.fetchXTUsers(editingContext(), fullQualifier, sortOrderings);
		}
		else {
			// The in-memory path returns the stored array itself when both the qualifier and the
			// sort are null.
			results = theOwnedUsers();
			if (qualifier != null) {
				results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
			}
			if (sortOrderings != null) {
				results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
			}
		}
		return results;
	}

	/**
	 * Raises the count, then includes the user on this side only; the owned user's owner is not
	 * set here.
	 */
	public void addToTheOwnedUsers(XTUser object) {
				increaseCountForTheOwnedUsers();
			includeObjectIntoPropertyWithKey(object, _XTUser.THE_OWNED_USERS_KEY);
	}

	/**
	 * Lowers the count, floored at 0, then excludes the user on this side only.
	 */
	public void removeFromTheOwnedUsers(XTUser object) {
				reduceCountForTheOwnedUsers();
			excludeObjectFromPropertyWithKey(object, _XTUser.THE_OWNED_USERS_KEY);
	}

	/**
	 * When inverses are not updated automatically, the both-sides call also sets the added user's
	 * owner to this one.
	 */
	public void addToTheOwnedUsersRelationship(XTUser object) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("adding " + object + " to theOwnedUsers relationship");
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			addToTheOwnedUsers(object);
		} else {
			addObjectToBothSidesOfRelationshipWithKey(object, _XTUser.THE_OWNED_USERS_KEY);
		}
	}

	/**
	 * Removal counterpart; on the both-sides path it also clears the owner link of the removed
	 * user.
	 */
	public void removeFromTheOwnedUsersRelationship(XTUser object) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("removing " + object + " from theOwnedUsers relationship");
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromTheOwnedUsers(object);
		} else {
			removeObjectFromBothSidesOfRelationshipWithKey(object, _XTUser.THE_OWNED_USERS_KEY);
		}
	}

	/**
	 * Creates and inserts a brand-new XTUser and makes this user its owner on both sides.
	 */
	public XTUser createTheOwnedUsersRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTUser");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, _XTUser.THE_OWNED_USERS_KEY);
		return (XTUser) eo;
	}

	/**
	 * Deletes the owned XTUser record itself, not only the ownership link.
	 */
	public void deleteTheOwnedUsersRelationship(XTUser object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, _XTUser.THE_OWNED_USERS_KEY);
		editingContext().deleteObject(object);
	}

	/**
	 * Iterates a clone, and each step deletes one owned user record.
	 */
	public void deleteAllTheOwnedUsersRelationships() {
		Enumeration<XTUser> objects = theOwnedUsers().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteTheOwnedUsersRelationship(objects.nextElement());
		}
	}

	/**
	 * Payment-method counter decrement, floored at 0.
	 */
	protected void reduceCountForThePaymentMethods() {
			countThePaymentMethods = countThePaymentMethods() != null && countThePaymentMethods().intValue() > 0 ? countThePaymentMethods.intValue() - 1 : 0;
	   LOG.debug("reduce count for ThePaymentMethods to: " + countThePaymentMethods);
	}

	/**
	 * Lazy load, then plus one, before the method joins the array.
	 */
	protected void increaseCountForThePaymentMethods() {
			countThePaymentMethods = countThePaymentMethods() != null ? countThePaymentMethods.intValue() + 1 : 1;
	   LOG.debug("increase count for ThePaymentMethods to: " + countThePaymentMethods);
	}

	/**
	 * Cached thePaymentMethods count.
	 */
	private Integer countThePaymentMethods = null;

	/**
	 * Database count by relationship name, falling back to the loaded array.
	 */
	public Number countThePaymentMethods() {
			if (countThePaymentMethods == null) {
		   try
		   {
			   countThePaymentMethods = countForRelationship("thePaymentMethods").intValue();
			   return countThePaymentMethods;
		   }
		   catch (Exception e)
		   {}
		   countThePaymentMethods = thePaymentMethods() != null ? thePaymentMethods().count() : 0;			}
			return countThePaymentMethods;
		}

		/**
		 * True for a positive payment-method count.
		 */
		public boolean hasThePaymentMethods() {
		return countThePaymentMethods() != null && countThePaymentMethods().intValue() > 0;
	}

	/**
	 * Snapshot-based qualifier for this user's payment methods.
	 */
	public EOQualifier qualifierForThePaymentMethods() {
		return qualifierForRelationshipWithKey("thePaymentMethods");
	}

	/**
	 * Live payment-method array.
	 */
	public NSArray<XTPaymentMethod> thePaymentMethods() {
		return (NSArray<XTPaymentMethod>) storedValueForKey(_XTUser.THE_PAYMENT_METHODS_KEY);
	}

	/**
	 * No fetch variant exists; this filters in memory.
	 */
	public NSArray<XTPaymentMethod> thePaymentMethods(EOQualifier qualifier) {
		return thePaymentMethods(qualifier, null);
	}

	/**
	 * In-memory filter then sort; with both arguments null the stored array is returned.
	 */
	public NSArray<XTPaymentMethod> thePaymentMethods(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		NSArray<XTPaymentMethod> results;
		results = thePaymentMethods();
		if (qualifier != null) {
			results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
		}
		if (sortOrderings != null) {
			results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
		}
		return results;
	}

	/**
	 * Raises the count, then adds the payment method on this side.
	 */
	public void addToThePaymentMethods(XTPaymentMethod object) {
				increaseCountForThePaymentMethods();
			includeObjectIntoPropertyWithKey(object, _XTUser.THE_PAYMENT_METHODS_KEY);
	}

	/**
	 * Lowers the count, floored at 0, then removes the payment method on this side.
	 */
	public void removeFromThePaymentMethods(XTPaymentMethod object) {
				reduceCountForThePaymentMethods();
			excludeObjectFromPropertyWithKey(object, _XTUser.THE_PAYMENT_METHODS_KEY);
	}

	/**
	 * Adds on one side or both, depending on Wonder's inverse setting.
	 */
	public void addToThePaymentMethodsRelationship(XTPaymentMethod object) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("adding " + object + " to thePaymentMethods relationship");
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			addToThePaymentMethods(object);
		} else {
			addObjectToBothSidesOfRelationshipWithKey(object, _XTUser.THE_PAYMENT_METHODS_KEY);
		}
	}

	/**
	 * Removes on one side or both, with the same test.
	 */
	public void removeFromThePaymentMethodsRelationship(XTPaymentMethod object) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("removing " + object + " from thePaymentMethods relationship");
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromThePaymentMethods(object);
		} else {
			removeObjectFromBothSidesOfRelationshipWithKey(object, _XTUser.THE_PAYMENT_METHODS_KEY);
		}
	}

	/**
	 * Creates, inserts and links a new XTPaymentMethod.
	 */
	public XTPaymentMethod createThePaymentMethodsRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTPaymentMethod");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, _XTUser.THE_PAYMENT_METHODS_KEY);
		return (XTPaymentMethod) eo;
	}

	/**
	 * Unlinks the payment method, then deletes it from the editing context.
	 */
	public void deleteThePaymentMethodsRelationship(XTPaymentMethod object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, _XTUser.THE_PAYMENT_METHODS_KEY);
		editingContext().deleteObject(object);
	}

	/**
	 * Clones the array before deleting each payment method.
	 */
	public void deleteAllThePaymentMethodsRelationships() {
		Enumeration<XTPaymentMethod> objects = thePaymentMethods().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteThePaymentMethodsRelationship(objects.nextElement());
		}
	}

	/**
	 * UI-privilege counter decrement, floored at 0.
	 */
	protected void reduceCountForTheUIPrivileges() {
			countTheUIPrivileges = countTheUIPrivileges() != null && countTheUIPrivileges().intValue() > 0 ? countTheUIPrivileges.intValue() - 1 : 0;
	   LOG.debug("reduce count for TheUIPrivileges to: " + countTheUIPrivileges);
	}

	/**
	 * Lazy load, then plus one.
	 */
	protected void increaseCountForTheUIPrivileges() {
			countTheUIPrivileges = countTheUIPrivileges() != null ? countTheUIPrivileges.intValue() + 1 : 1;
	   LOG.debug("increase count for TheUIPrivileges to: " + countTheUIPrivileges);
	}

	/**
	 * Cached theUIPrivileges count.
	 */
	private Integer countTheUIPrivileges = null;

	/**
	 * Database count by relationship name, falling back to the loaded array or 0.
	 */
	public Number countTheUIPrivileges() {
			if (countTheUIPrivileges == null) {
		   try
		   {
			   countTheUIPrivileges = countForRelationship("theUIPrivileges").intValue();
			   return countTheUIPrivileges;
		   }
		   catch (Exception e)
		   {}
		   countTheUIPrivileges = theUIPrivileges() != null ? theUIPrivileges().count() : 0;			}
			return countTheUIPrivileges;
		}

		/**
		 * True when the user has at least one UI privilege counted.
		 */
		public boolean hasTheUIPrivileges() {
		return countTheUIPrivileges() != null && countTheUIPrivileges().intValue() > 0;
	}

	/**
	 * Snapshot-based qualifier for this user's UI privileges.
	 */
	public EOQualifier qualifierForTheUIPrivileges() {
		return qualifierForRelationshipWithKey("theUIPrivileges");
	}

	/**
	 * Live UI-privilege array.
	 */
	public NSArray<XTUIPrivilege> theUIPrivileges() {
		return (NSArray<XTUIPrivilege>) storedValueForKey(_XTUser.THE_UI_PRIVILEGES_KEY);
	}

	/**
	 * In-memory filter only.
	 */
	public NSArray<XTUIPrivilege> theUIPrivileges(EOQualifier qualifier) {
		return theUIPrivileges(qualifier, null, false);
	}

	/**
	 * Database or memory, chosen by the flag, without a sort.
	 */
	public NSArray<XTUIPrivilege> theUIPrivileges(EOQualifier qualifier, boolean fetch) {
		return theUIPrivileges(qualifier, null, fetch);
	}

	/**
	 * With fetch true it fetches privileges whose THE_USER_KEY is this user, also matching the
	 * caller's qualifier; with fetch false it filters and sorts the loaded array.
	 */
	public NSArray<XTUIPrivilege> theUIPrivileges(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
		NSArray<XTUIPrivilege> results;
		if (fetch) {
			// The privilege's THE_USER_KEY is the database link back to this user.
			EOQualifier inverseQualifier = new EOKeyValueQualifier(XTUIPrivilege.THE_USER_KEY, EOQualifier.QualifierOperatorEqual, this);

			EOQualifier fullQualifier;
			if (qualifier == null) {
				fullQualifier = inverseQualifier;
			}
			else {
				NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
				qualifiers.addObject(qualifier);
				qualifiers.addObject(inverseQualifier);
				fullQualifier = new EOAndQualifier(qualifiers);
			}

			// Fetches through XTUIPrivilege's own fetch helper, in this editing context.
			results = XTUIPrivilege.fetchXTUIPrivileges(editingContext(), fullQualifier, sortOrderings);
		}
		else {
			// The in-memory path includes unsaved additions that the database path would miss.
			results = theUIPrivileges();
			if (qualifier != null) {
				results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
			}
			if (sortOrderings != null) {
				results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
			}
		}
		return results;
	}

	/**
	 * Raises the count, then includes the privilege on this side.
	 */
	public void addToTheUIPrivileges(XTUIPrivilege object) {
				increaseCountForTheUIPrivileges();
			includeObjectIntoPropertyWithKey(object, _XTUser.THE_UI_PRIVILEGES_KEY);
	}

	/**
	 * Lowers the count, floored at 0, then excludes the privilege on this side.
	 */
	public void removeFromTheUIPrivileges(XTUIPrivilege object) {
				reduceCountForTheUIPrivileges();
			excludeObjectFromPropertyWithKey(object, _XTUser.THE_UI_PRIVILEGES_KEY);
	}

	/**
	 * One-sided or both-sides add, chosen by the inverse setting.
	 */
	public void addToTheUIPrivilegesRelationship(XTUIPrivilege object) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("adding " + object + " to theUIPrivileges relationship");
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			addToTheUIPrivileges(object);
		} else {
			addObjectToBothSidesOfRelationshipWithKey(object, _XTUser.THE_UI_PRIVILEGES_KEY);
		}
	}

	/**
	 * One-sided or both-sides removal, chosen by the same setting.
	 */
	public void removeFromTheUIPrivilegesRelationship(XTUIPrivilege object) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("removing " + object + " from theUIPrivileges relationship");
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromTheUIPrivileges(object);
		} else {
			removeObjectFromBothSidesOfRelationshipWithKey(object, _XTUser.THE_UI_PRIVILEGES_KEY);
		}
	}

	/**
	 * Creates, inserts and links a new XTUIPrivilege.
	 */
	public XTUIPrivilege createTheUIPrivilegesRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTUIPrivilege");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, _XTUser.THE_UI_PRIVILEGES_KEY);
		return (XTUIPrivilege) eo;
	}

	/**
	 * Unlinks the privilege, then deletes the XTUIPrivilege itself.
	 */
	public void deleteTheUIPrivilegesRelationship(XTUIPrivilege object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, _XTUser.THE_UI_PRIVILEGES_KEY);
		editingContext().deleteObject(object);
	}

	/**
	 * Clones the array first, because each delete changes the live relationship.
	 */
	public void deleteAllTheUIPrivilegesRelationships() {
		Enumeration<XTUIPrivilege> objects = theUIPrivileges().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteTheUIPrivilegesRelationship(objects.nextElement());
		}
	}

	/**
	 * userContacts counter decrement, floored at 0.
	 */
	protected void reduceCountForUserContacts() {
			countUserContacts = countUserContacts() != null && countUserContacts().intValue() > 0 ? countUserContacts.intValue() - 1 : 0;
	   LOG.debug("reduce count for UserContacts to: " + countUserContacts);
	}

	/**
	 * Lazy load, then plus one.
	 */
	protected void increaseCountForUserContacts() {
			countUserContacts = countUserContacts() != null ? countUserContacts.intValue() + 1 : 1;
	   LOG.debug("increase count for UserContacts to: " + countUserContacts);
	}

	/**
	 * Cached userContacts count, kept apart from the theContacts count.
	 */
	private Integer countUserContacts = null;

	/**
	 * Database count by the name "userContacts", falling back to the loaded array.
	 */
	public Number countUserContacts() {
			if (countUserContacts == null) {
		   try
		   {
			   countUserContacts = countForRelationship("userContacts").intValue();
			   return countUserContacts;
		   }
		   catch (Exception e)
		   {}
		   countUserContacts = userContacts() != null ? userContacts().count() : 0;			}
			return countUserContacts;
		}

		/**
		 * True for a positive userContacts count.
		 */
		public boolean hasUserContacts() {
		return countUserContacts() != null && countUserContacts().intValue() > 0;
	}

	/**
	 * Snapshot-based qualifier for the userContacts relationship.
	 */
	public EOQualifier qualifierForUserContacts() {
		return qualifierForRelationshipWithKey("userContacts");
	}

	/**
	 * Live array for userContacts.
	 */
	public NSArray<XTContact> userContacts() {
		return (NSArray<XTContact>) storedValueForKey(_XTUser.USER_CONTACTS_KEY);
	}

	/**
	 * In-memory filter only.
	 */
	public NSArray<XTContact> userContacts(EOQualifier qualifier) {
		return userContacts(qualifier, null, false);
	}

	/**
	 * Database or memory without a sort.
	 */
	public NSArray<XTContact> userContacts(EOQualifier qualifier, boolean fetch) {
		return userContacts(qualifier, null, fetch);
	}

	/**
	 * With fetch true it fetches contacts whose THE_USER_KEY equals this user, also matching the
	 * caller's qualifier; with fetch false it filters and sorts the loaded userContacts array.
	 */
	public NSArray<XTContact> userContacts(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings, boolean fetch) {
		NSArray<XTContact> results;
		if (fetch) {
			// Matches on XTContact.THE_USER_KEY, the same key that the theContacts fetch uses.
			EOQualifier inverseQualifier = new EOKeyValueQualifier(XTContact.THE_USER_KEY, EOQualifier.QualifierOperatorEqual, this);

			EOQualifier fullQualifier;
			if (qualifier == null) {
				fullQualifier = inverseQualifier;
			}
			else {
				NSMutableArray<EOQualifier> qualifiers = new NSMutableArray<EOQualifier>();
				qualifiers.addObject(qualifier);
				qualifiers.addObject(inverseQualifier);
				fullQualifier = new EOAndQualifier(qualifiers);
			}

			// Fetches through XTContact's fetch helper into this editing context.
			results = XTContact.fetchXTContacts(editingContext(), fullQualifier, sortOrderings);
		}
		else {
			// In-memory path on the userContacts array.
			results = userContacts();
			if (qualifier != null) {
				results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
			}
			if (sortOrderings != null) {
				results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
			}
		}
		return results;
	}

	/**
	 * Raises the count, then adds the contact on this side.
	 */
	public void addToUserContacts(XTContact object) {
				increaseCountForUserContacts();
			includeObjectIntoPropertyWithKey(object, _XTUser.USER_CONTACTS_KEY);
	}

	/**
	 * Lowers the count, floored at 0, then removes the contact on this side.
	 */
	public void removeFromUserContacts(XTContact object) {
				reduceCountForUserContacts();
			excludeObjectFromPropertyWithKey(object, _XTUser.USER_CONTACTS_KEY);
	}

	/**
	 * One-sided or both-sides add, chosen by the inverse setting.
	 */
	public void addToUserContactsRelationship(XTContact object) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("adding " + object + " to userContacts relationship");
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			addToUserContacts(object);
		} else {
			addObjectToBothSidesOfRelationshipWithKey(object, _XTUser.USER_CONTACTS_KEY);
		}
	}

	/**
	 * One-sided or both-sides removal, chosen by the same setting.
	 */
	public void removeFromUserContactsRelationship(XTContact object) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("removing " + object + " from userContacts relationship");
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromUserContacts(object);
		} else {
			removeObjectFromBothSidesOfRelationshipWithKey(object, _XTUser.USER_CONTACTS_KEY);
		}
	}

	/**
	 * Creates, inserts and links a new XTContact through userContacts.
	 */
	public XTContact createUserContactsRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTContact");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, _XTUser.USER_CONTACTS_KEY);
		return (XTContact) eo;
	}

	/**
	 * Unlinks, then deletes the XTContact itself.
	 */
	public void deleteUserContactsRelationship(XTContact object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, _XTUser.USER_CONTACTS_KEY);
		editingContext().deleteObject(object);
	}

	/**
	 * Clones, then deletes each contact in turn.
	 */
	public void deleteAllUserContactsRelationships() {
		Enumeration<XTContact> objects = userContacts().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteUserContactsRelationship(objects.nextElement());
		}
	}

	/**
	 * Users-group counter decrement, floored at 0.
	 */
	protected void reduceCountForUsersGroups() {
			countUsersGroups = countUsersGroups() != null && countUsersGroups().intValue() > 0 ? countUsersGroups.intValue() - 1 : 0;
	   LOG.debug("reduce count for UsersGroups to: " + countUsersGroups);
	}

	/**
	 * Lazy load, then plus one.
	 */
	protected void increaseCountForUsersGroups() {
			countUsersGroups = countUsersGroups() != null ? countUsersGroups.intValue() + 1 : 1;
	   LOG.debug("increase count for UsersGroups to: " + countUsersGroups);
	}

	/**
	 * Cached usersGroups count.
	 */
	private Integer countUsersGroups = null;

	/**
	 * Database count by relationship name, falling back to the loaded array.
	 */
	public Number countUsersGroups() {
			if (countUsersGroups == null) {
		   try
		   {
			   countUsersGroups = countForRelationship("usersGroups").intValue();
			   return countUsersGroups;
		   }
		   catch (Exception e)
		   {}
		   countUsersGroups = usersGroups() != null ? usersGroups().count() : 0;			}
			return countUsersGroups;
		}

		/**
		 * True when the user is in at least one group by the count.
		 */
		public boolean hasUsersGroups() {
		return countUsersGroups() != null && countUsersGroups().intValue() > 0;
	}

	/**
	 * Snapshot-based qualifier for this user's groups.
	 */
	public EOQualifier qualifierForUsersGroups() {
		return qualifierForRelationshipWithKey("usersGroups");
	}

	/**
	 * Live array of groups.
	 */
	public NSArray<XTUsersGroup> usersGroups() {
		return (NSArray<XTUsersGroup>) storedValueForKey(_XTUser.USERS_GROUPS_KEY);
	}

	/**
	 * No fetch option exists; this filters in memory.
	 */
	public NSArray<XTUsersGroup> usersGroups(EOQualifier qualifier) {
		return usersGroups(qualifier, null);
	}

	/**
	 * Filter then sort in memory; with both arguments null the stored array is returned.
	 */
	public NSArray<XTUsersGroup> usersGroups(EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		NSArray<XTUsersGroup> results;
		results = usersGroups();
		if (qualifier != null) {
			results = EOQualifier.filteredArrayWithQualifier(results, qualifier);
		}
		if (sortOrderings != null) {
			results = EOSortOrdering.sortedArrayUsingKeyOrderArray(results, sortOrderings);
		}
		return results;
	}

	/**
	 * Raises the count, then adds the group on this side only.
	 */
	public void addToUsersGroups(XTUsersGroup object) {
				increaseCountForUsersGroups();
			includeObjectIntoPropertyWithKey(object, _XTUser.USERS_GROUPS_KEY);
	}

	/**
	 * Lowers the count, floored at 0, then removes the group on this side only.
	 */
	public void removeFromUsersGroups(XTUsersGroup object) {
				reduceCountForUsersGroups();
			excludeObjectFromPropertyWithKey(object, _XTUser.USERS_GROUPS_KEY);
	}

	/**
	 * One-sided or both-sides add, chosen by the inverse setting.
	 */
	public void addToUsersGroupsRelationship(XTUsersGroup object) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("adding " + object + " to usersGroups relationship");
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			addToUsersGroups(object);
		} else {
			addObjectToBothSidesOfRelationshipWithKey(object, _XTUser.USERS_GROUPS_KEY);
		}
	}

	/**
	 * One-sided or both-sides removal, chosen by the same setting.
	 */
	public void removeFromUsersGroupsRelationship(XTUsersGroup object) {
		if (_XTUser.LOG.isDebugEnabled()) {
			_XTUser.LOG.debug("removing " + object + " from usersGroups relationship");
		}
		if (ERXGenericRecord.InverseRelationshipUpdater.updateInverseRelationships()) {
			removeFromUsersGroups(object);
		} else {
			removeObjectFromBothSidesOfRelationshipWithKey(object, _XTUser.USERS_GROUPS_KEY);
		}
	}

	/**
	 * Creates, inserts and links a new XTUsersGroup.
	 */
	public XTUsersGroup createUsersGroupsRelationship() {
		EOClassDescription eoClassDesc = EOClassDescription.classDescriptionForEntityName("XTUsersGroup");
		EOEnterpriseObject eo = eoClassDesc.createInstanceWithEditingContext(editingContext(), null);
		editingContext().insertObject(eo);
		addObjectToBothSidesOfRelationshipWithKey(eo, _XTUser.USERS_GROUPS_KEY);
		return (XTUsersGroup) eo;
	}

	/**
	 * Deletes the XTUsersGroup object itself from the editing context, not only this user's link
	 * to it.
	 */
	public void deleteUsersGroupsRelationship(XTUsersGroup object) {
		removeObjectFromBothSidesOfRelationshipWithKey(object, _XTUser.USERS_GROUPS_KEY);
		editingContext().deleteObject(object);
	}

	/**
	 * Clones the array, then deletes every group in it.
	 */
	public void deleteAllUsersGroupsRelationships() {
		Enumeration<XTUsersGroup> objects = usersGroups().immutableClone().objectEnumerator();
		while (objects.hasMoreElements()) {
			deleteUsersGroupsRelationship(objects.nextElement());
		}
	}


	/**
	 * createAndInsertInstance has already inserted the record into editingContext when the two
	 * given values are set. Those setters each call updateDateLastModification; other attributes
	 * stay unset, and nothing is saved until the editing context saves.
	 */
	public static XTUser createXTUser(EOEditingContext editingContext, Boolean flagSubscribeNotifications
, Integer idXTUser
) {
		XTUser eo = (XTUser) EOUtilities.createAndInsertInstance(editingContext, _XTUser.ENTITY_NAME);    
					eo.setFlagSubscribeNotifications(flagSubscribeNotifications);
					eo.setIdXTUser(idXTUser);
		return eo;
	}

	/**
	 * Empty Wonder fetch specification for the entity: no qualifier, no sort orderings,
	 * usesDistinct false and isDeep true. Callers add a qualifier and sort orderings before
	 * fetching.
	 */
	public static ERXFetchSpecification<XTUser> fetchSpec() {
		return new ERXFetchSpecification<XTUser>(_XTUser.ENTITY_NAME, null, null, false, true, null);
	}

	/**
	 * No qualifier and no sort, so every XTUser row is fetched, in no set order.
	 */
	public static NSArray<XTUser> fetchAllXTUsers(EOEditingContext editingContext) {
		return _XTUser.fetchAllXTUsers(editingContext, null);
	}

	/**
	 * Runs SQL written by the caller on the XTCms model and labels the result's first column
	 * idXTUser, so the SQL must select that value as its first column. Each row becomes a fault
	 * that is fetched only when touched. Rows that cannot become a fault are logged and skipped,
	 * so the result can be shorter than the row count.
	 */
	public static NSArray<XTUser> fetchXTUsersFromSQL(EOEditingContext editingContext, String sql) {
		NSMutableArray<XTUser> records = new NSMutableArray<XTUser>();
		NSArray<String> keys = new NSArray<String>("idXTUser");
		NSArray<NSDictionary<String,Object>> rows = EOUtilities.rawRowsForSQL(editingContext, _XTUser.MODEL_NAME, sql, keys);
		for(NSDictionary<String,Object> dictionary : rows) {
			try {
				records.addObject(
						(XTUser) editingContext.faultForRawRow(dictionary,_XTUser.ENTITY_NAME)
				);
			} catch (Exception e) {
				LOG.error("Could not turn raw row " + dictionary + " into a fault of " + ENTITY_NAME, e);
			}
		}
		return records;
	}

	/**
	 * Passes a null qualifier, so the sort orderings are the only thing applied.
	 */
	public static NSArray<XTUser> fetchAllXTUsers(EOEditingContext editingContext, NSArray<EOSortOrdering> sortOrderings) {
		return _XTUser.fetchXTUsers(editingContext, null, sortOrderings);
	}

	/**
	 * Fetches into editingContext. A null qualifier matches all rows, and null sort orderings
	 * leave the order unset.
	 */
	public static NSArray<XTUser> fetchXTUsers(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		ERXFetchSpecification<XTUser> fetchSpec = new ERXFetchSpecification<XTUser>(_XTUser.ENTITY_NAME, qualifier, sortOrderings);

		// Deep fetch: rows of any subentity of XTUser are returned as well.
		fetchSpec.setIsDeep(true);

		NSArray<XTUser> eoObjects = fetchSpec.fetchObjects(editingContext);
		return eoObjects;
	}

	/**
	 * Equality lookup on a single key. The zero, one and many cases are handled by the qualifier
	 * overload.
	 */
	public static XTUser fetchXTUser(EOEditingContext editingContext, String keyName, Object value) {
		return _XTUser.fetchXTUser(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	/**
	 * Returns null for no match and the object for exactly one match, and throws
	 * IllegalStateException for two or more.
	 */
	public static XTUser fetchXTUser(EOEditingContext editingContext, EOQualifier qualifier) {
		XTUser eoObject;
		NSArray<XTUser> eoObjects = _XTUser.fetchXTUsers(editingContext, qualifier, null);
		if (eoObjects.count() == 0) {
			eoObject = null;
		}
		else if (eoObjects.count() == 1) {
			eoObject = eoObjects.objectAtIndex(0);
		}
		else {
			throw new IllegalStateException("There was more than one XTUser that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}

	/**
	 * Key and value form of fetchRequiredXTUser, built as an equality qualifier.
	 */
	public static XTUser fetchRequiredXTUser(EOEditingContext editingContext, String keyName, Object value) {
		return _XTUser.fetchRequiredXTUser(editingContext, new EOKeyValueQualifier(keyName, EOQualifier.QualifierOperatorEqual, value));
	}

	/**
	 * Turns the null of fetchXTUser into NoSuchElementException. More than one match still throws
	 * IllegalStateException from fetchXTUser.
	 */
	public static XTUser fetchRequiredXTUser(EOEditingContext editingContext, EOQualifier qualifier) {
		XTUser eoObject = _XTUser.fetchXTUser(editingContext, qualifier);
		if (eoObject == null) {
			throw new NoSuchElementException("There was no XTUser that matched the qualifier '" + qualifier + "'.");
		}
		return eoObject;
	}

	/**
	 * A null input returns null without error; only a non-null record without a local instance
	 * throws. It uses ERXEOControlUtilities, while the instance method uses EOUtilities.
	 */
	public static XTUser localInstanceIn(EOEditingContext editingContext, XTUser eo) {
		XTUser localInstance = (eo == null) ? null : ERXEOControlUtilities.localInstanceOfObject(editingContext, eo);
		if (localInstance == null && eo != null) {
			throw new IllegalStateException("You attempted to localInstance " + eo + ", which has not yet committed.");
		}
		return localInstance;
	}
	/**
	 * Looks up the fetch specification named searchControl on this entity and substitutes the
	 * bindings into its qualifier variables. fetchSpecificationWithQualifierBindings returns a new
	 * specification, so the named one is not changed.
	 */
	public static NSArray<XTUser> fetchSearchControl(EOEditingContext editingContext, NSDictionary<String, Object> bindings) {
		EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchControl", _XTUser.ENTITY_NAME);
		fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
		return editingContext.objectsWithFetchSpecification(fetchSpec);
	}
	/**
	 * Puts theUsernameBinding under "theUsername". A null value removes the entry from the
	 * NSMutableDictionary, so that variable stays unbound.
	 */
	public static NSArray<XTUser> fetchSearchControl(EOEditingContext editingContext, String theUsernameBinding) {
		EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchControl", _XTUser.ENTITY_NAME);
		NSMutableDictionary<String, Object> bindings = new NSMutableDictionary<String, Object>();
		bindings.takeValueForKey(theUsernameBinding, "theUsername");
		fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
		return editingContext.objectsWithFetchSpecification(fetchSpec);
	}
	/**
	 * Dictionary form of the searchUser fetch: whatever keys the caller supplies are bound as
	 * given.
	 */
	public static NSArray<XTUser> fetchSearchUser(EOEditingContext editingContext, NSDictionary<String, Object> bindings) {
		EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchUser", _XTUser.ENTITY_NAME);
		fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
		return editingContext.objectsWithFetchSpecification(fetchSpec);
	}
	/**
	 * Ten bindings, one per parameter, each stored under the parameter name without its Binding
	 * suffix. Null parameters leave their key out of the dictionary.
	 */
	public static NSArray<XTUser> fetchSearchUser(EOEditingContext editingContext, Integer flagAccessBackendBinding, Integer flagAccessFrontendBinding, Integer flagAccessLevelBinding, Boolean flagConfirmedBinding, Integer flagEnabledBinding, Boolean flagHiddenBinding, Integer flagRootBinding, String theConfirmationCodeBinding, String theEmailBinding, String theUsernameBinding) {
		EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchUser", _XTUser.ENTITY_NAME);
		NSMutableDictionary<String, Object> bindings = new NSMutableDictionary<String, Object>();
		bindings.takeValueForKey(flagAccessBackendBinding, "flagAccessBackend");
		bindings.takeValueForKey(flagAccessFrontendBinding, "flagAccessFrontend");
		bindings.takeValueForKey(flagAccessLevelBinding, "flagAccessLevel");
		bindings.takeValueForKey(flagConfirmedBinding, "flagConfirmed");
		bindings.takeValueForKey(flagEnabledBinding, "flagEnabled");
		bindings.takeValueForKey(flagHiddenBinding, "flagHidden");
		bindings.takeValueForKey(flagRootBinding, "flagRoot");
		bindings.takeValueForKey(theConfirmationCodeBinding, "theConfirmationCode");
		bindings.takeValueForKey(theEmailBinding, "theEmail");
		bindings.takeValueForKey(theUsernameBinding, "theUsername");
		fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
		return editingContext.objectsWithFetchSpecification(fetchSpec);
	}
	/**
	 * Dictionary form of the searchUsers fetch.
	 */
	public static NSArray<XTUser> fetchSearchUsers(EOEditingContext editingContext, NSDictionary<String, Object> bindings) {
		EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchUsers", _XTUser.ENTITY_NAME);
		fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
		return editingContext.objectsWithFetchSpecification(fetchSpec);
	}
	/**
	 * Twelve bindings, one per parameter, including the minimum and maximum access level pair and
	 * a keyword for addresses. Null parameters leave their key out.
	 */
	public static NSArray<XTUser> fetchSearchUsers(EOEditingContext editingContext, String addressKeywordBinding, Boolean flagConfirmedBinding, Boolean flagHiddenBinding, Integer flagPrivacyBinding, Boolean flagSubscribeNewsletterBinding, String keywordBinding, Integer maxAccessLevelBinding, Integer minAccessLevelBinding, Boolean nullValueBinding, String theCountryBinding, String theStateBinding, String theTownBinding) {
		EOFetchSpecification fetchSpec = EOFetchSpecification.fetchSpecificationNamed("searchUsers", _XTUser.ENTITY_NAME);
		NSMutableDictionary<String, Object> bindings = new NSMutableDictionary<String, Object>();
		bindings.takeValueForKey(addressKeywordBinding, "addressKeyword");
		bindings.takeValueForKey(flagConfirmedBinding, "flagConfirmed");
		bindings.takeValueForKey(flagHiddenBinding, "flagHidden");
		bindings.takeValueForKey(flagPrivacyBinding, "flagPrivacy");
		bindings.takeValueForKey(flagSubscribeNewsletterBinding, "flagSubscribeNewsletter");
		bindings.takeValueForKey(keywordBinding, "keyword");
		bindings.takeValueForKey(maxAccessLevelBinding, "maxAccessLevel");
		bindings.takeValueForKey(minAccessLevelBinding, "minAccessLevel");
		bindings.takeValueForKey(nullValueBinding, "nullValue");
		bindings.takeValueForKey(theCountryBinding, "theCountry");
		bindings.takeValueForKey(theStateBinding, "theState");
		bindings.takeValueForKey(theTownBinding, "theTown");
		fetchSpec = fetchSpec.fetchSpecificationWithQualifierBindings(bindings);
		return editingContext.objectsWithFetchSpecification(fetchSpec);
	}

	/**
	 * Builds the qualifier that selects the destination rows of relationship aKey for this record.
	 * willRead fires a fault first so the record's data is loaded. The source values come from the
	 * database context's snapshot for this record's global ID, and
	 * EORelationship.qualifierWithSourceRow turns the join attributes into a qualifier. It returns
	 * null when aKey is null or names no relationship.
	 */
	public EOQualifier qualifierForRelationshipWithKey(String aKey) {	
		willRead();			
		if(aKey != null) {
			String anEntityName = entityName();
			// Uses the default model group, while validateForSave uses the global model group for
			// its attribute lookup.
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(aKey);
			if (aRelationship != null) {
				EOEditingContext anEditingContext = editingContext();
				EOGlobalID aGlobalID = anEditingContext.globalIDForObject(this);
				String aModelName = anEntity.model().name();
				EODatabaseContext aDatabaseContext = EOUtilities.databaseContextForModelNamed(anEditingContext,aModelName);

				// The database context is shared across editing contexts, so the snapshot is read
				// under its lock, and only that read is inside the lock.
				aDatabaseContext.lock();
				NSDictionary aRow = aDatabaseContext.snapshotForGlobalID(aGlobalID);                  
				aDatabaseContext.unlock();
				// The join attributes of the relationship pick the values it needs out of this
				// snapshot row.
				EOQualifier aQualifier = aRelationship.qualifierWithSourceRow(aRow);
				return aQualifier;
			}
		}

		return null;
	}

	/**
	 * Counts the destination rows through ERXEOControlUtilities.objectCountWithQualifier, using
	 * the qualifier from qualifierForRelationshipWithKey and the relationship's destination
	 * entity. It returns null when no qualifier can be built; the count methods above treat that
	 * as a failure and count the loaded array instead.
	 */
	public Integer countForRelationship(String key) {
		EOQualifier qual = qualifierForRelationshipWithKey(key);
		Integer count;
		if (qual!=null){
			String anEntityName = entityName();
			EOEntity anEntity = EOModelGroup.defaultGroup().entityNamed(anEntityName);
			EORelationship aRelationship = anEntity.relationshipNamed(key);
			count = ERXEOControlUtilities.objectCountWithQualifier(editingContext(), aRelationship.destinationEntity().name(), qual);
			return count;
		}
		else {
			return null;
		}
	}
	
    /**
     * Clears all ten cached relationship counts first, so after this point each count method
     * queries again instead of trusting values adjusted in memory. It then runs normal validation.
     * Only an ExceedsMaximumLengthException on a String attribute is handled here; anything else
     * is rethrown unchanged.
     */
    public void validateForSave() throws NSValidation.ValidationException {
        // The counts are reset before validation runs, so they are cleared even when the save then
        // fails.
        this.countAddresses = null;
        this.countModules = null;
        this.countStoredSessions = null;
        this.countTheContacts = null;
        this.countTheContainers = null;
        this.countTheOwnedUsers = null;
        this.countThePaymentMethods = null;
        this.countTheUIPrivileges = null;
        this.countUserContacts = null;
        this.countUsersGroups = null;
        try {
            super.validateForSave();
        } catch (NSValidation.ValidationException e) {
        	// The match is an exact comparison of the exception's message text.
        	if ( ! e.getMessage().equals("ExceedsMaximumLengthException") ) throw e;
	    	String theKey = e.key();
        	// Looks up the failing attribute by key on the XTUser entity of the global model
        	// group.
        	EOAttribute attribute = EOModelGroup.globalModelGroup().entityNamed("XTUser").attributeNamed(theKey);
	    	// Only attributes whose adaptor value class is String are shortened; a value of any
	    	// other type is rethrown.
	    	if (! attribute.adaptorValueClass().getSimpleName().equals("String")) throw e;
	    	String temp = (String) valueForKey(theKey);
	    	// Starting length is one less than the current length, capped at the column width. For
	    	// example, a 15-character value in a 10-wide column starts at 10, and an 11-character
	    	// value in a 10-wide column also starts at 10.
	    	int len = temp.length() - 1;
	    	if (attribute.width() < len) len = attribute.width();
	    	// shorten the value until the record validates
	    	boolean nogood;
	    	// Each pass stores the shortened prefix through takeValueForKey, which goes through
	    	// the public setter when one exists, so the hook runs on each pass. If only 8
	    	// characters are accepted and the start is 10, the passes try 10, 9 and 8 and stop
	    	// once 8 validates.
	    	do {
	    		nogood = true;
	    		try { takeValueForKey(temp.substring(0,len), theKey);
	    		// The whole record is revalidated here. Only a further length failure on this same
	    		// attribute shortens the value by one more character; any other failure is rethrown.
	    		super.validateForSave();
	    		nogood = false;
	    		} catch (NSValidation.ValidationException v) {
	    			// Both conditions must hold to keep shortening: the message must be
	    			// ExceedsMaximumLengthException and the key must be the one being cut.
	    			if ( ! "ExceedsMaximumLengthException".equals(v.getMessage()) || ! theKey.equals(v.key()) ) throw v;
	    			len--;
	    		}
	    	} while (nogood);
        }

    }
}
