/*
 * Models a user account as an EOF enterprise object and gathers the rules around it: defaults for
 * new and fetched records, password hashing, registration validation, confirmation and expiry,
 * role levels, group membership and container privileges. Several lazily built caches hang off
 * each instance (group subscriptions, permitted payment methods, per-container privilege counts,
 * display string, JSON extras, links). clearCaches resets the group, payment and privilege caches,
 * while the name setters reset the display string. Changes to confirmation, enabling, newsletter
 * subscription, insertion and deletion are announced through the default NSNotificationCenter. The
 * UID built from id, confirmation code and username is what fetchUserForUID later decrypts and
 * checks.
 */
package it.belmedor.xtro;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSNotificationCenter;
import com.webobjects.foundation.NSTimestamp;
import com.webobjects.foundation.NSValidation;

import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXFetchSpecification;
import er.extensions.eof.ERXQ;
import er.extensions.eof.ERXS;
import er.javamail.ERJavaMail;

import it.belmedor.server.admin.tools.PasswordService;
import it.belmedor.utilities.XPSQL;
import it.belmedor.xtro.appserver.enduser.XTBasicDirectAction;
import it.belmedor.xtro.appserver.enduser.XTNewsLetterAction;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.json.XTJSONObject;
import it.belmedor.xtro.utilities.XTEOUtilities;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTUserInterface;
import it.belmedor.xtro.utilities.XtroProperties;

import java.security.SecureRandom;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.regex.Pattern;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.log4j.Logger;
import org.json.JSONException;

public class XTUser extends _XTUser implements XTUserInterface {
	
	private static Logger LOG = Logger.getLogger(XTUser.class);

	// generatore sicuro per codici di conferma e password iniziali
	private static final SecureRandom SECURE_RANDOM = new SecureRandom();

	public static Pattern EmailPattern = Pattern.compile("[a-zA-Z0-9]{1}([\\.a-zA-Z0-9_\\+\\-]+)*@[a-zA-Z0-9]+([\\.]?[a-zA-Z0-9_\\+\\-]+)*(\\.[a-zA-Z]{2,})");

	/**
	 * Access levels are thresholds compared with >= in isEndUser through isSuperAdminUser, so a
	 * higher level also passes every lower check; level 20, for example, is admin, editor and end
	 * user at once.
	 */
	public static int LEVEL_END_USER = 0;
	public static int LEVEL_EDITOR_USER = 10;
	public static int LEVEL_ADMIN_USER = 20;
	public static int LEVEL_SUPER_ADMIN_USER = 30;
	
	public static String FEMALE = "F";
	public static String MALE = "M";

	/**
	 * Minimum length used only by _passwordCorrect; the static checks PasswordIsValid and
	 * validatePassword use MinPasswordLength instead.
	 */
	public int passwordLenght = 6;
	
	public String clearTextPassword;
	public String clearTextPasswordConfirmation;
	
	/**
	 * Drawn once per instance as 48 letters and digits. initialize and theCookieID copy it into
	 * the stored confirmation code only while that attribute is still null, so an existing code is
	 * never replaced.
	 */
	private String confirmationCode = RandomStringUtils.random(48, 0, 0, true, true, null, SECURE_RANDOM);
	/**
	 * Random 32-character password that initialize hashes into place when no encrypted password
	 * exists, so a fresh account always has some password that nobody has been told.
	 */
	private String aPassword = RandomStringUtils.random(32, 0, 0, true, true, null, SECURE_RANDOM);
	private String confirmPassword = null;
	
	public NSMutableArray<String> errorStrings = new NSMutableArray<String>();
	
	/** show extra field 001 -> 020
	*
	* property key: XT.ENABLE.EXTRA_FIELD_<<format 3 digit>> [YES|NO]
	*
	* required: false
	* default value [NO]
	*
	*/
	public static boolean allowExtraField001() {return XtroProperties.stringForKeyWithDefault("XT.ENABLE.EXTRA_FIELD_001",AppSupport.FLAG_NO).equalsIgnoreCase(AppSupport.FLAG_YES);}
	/**
	 * Each showExtraFieldNNN simply delegates to its static allowExtraFieldNNN, so the property is
	 * read on every call and no answer is cached per user. An unset key counts as disabled because
	 * the default is the NO flag, and only a case-insensitive match with the YES flag enables the
	 * field.
	 */
	public boolean showExtraField001() {return allowExtraField001();}
	
	/** show extra field 001 -> 020
	*
	* property key: XT.ENABLE.EXTRA_FIELD_<<format 3 digit>> [YES|NO]
	*
	* required: false
	* default value [NO]
	*
	*/
	public static boolean allowExtraField002() {return XtroProperties.stringForKeyWithDefault("XT.ENABLE.EXTRA_FIELD_002",AppSupport.FLAG_NO).equalsIgnoreCase(AppSupport.FLAG_YES);}
	public boolean showExtraField002() {return allowExtraField002();}
	
	/** show extra field 001 -> 020
	*
	* property key: XT.ENABLE.EXTRA_FIELD_<<format 3 digit>> [YES|NO]
	*
	* required: false
	* default value [NO]
	*
	*/
	public static boolean allowExtraField003() {return XtroProperties.stringForKeyWithDefault("XT.ENABLE.EXTRA_FIELD_003",AppSupport.FLAG_NO).equalsIgnoreCase(AppSupport.FLAG_YES);}
	public boolean showExtraField003() {return allowExtraField003();}
	
	/** show extra field 001 -> 020
	*
	* property key: XT.ENABLE.EXTRA_FIELD_<<format 3 digit>> [YES|NO]
	*
	* required: false
	* default value [NO]
	*
	*/
	public static boolean allowExtraField004() {return XtroProperties.stringForKeyWithDefault("XT.ENABLE.EXTRA_FIELD_004",AppSupport.FLAG_NO).equalsIgnoreCase(AppSupport.FLAG_YES);}
	public boolean showExtraField004() {return allowExtraField004();}
	
	/** show extra field 001 -> 020
	*
	* property key: XT.ENABLE.EXTRA_FIELD_<<format 3 digit>> [YES|NO]
	*
	* required: false
	* default value [NO]
	*
	*/
	public static boolean allowExtraField005() {return XtroProperties.stringForKeyWithDefault("XT.ENABLE.EXTRA_FIELD_005",AppSupport.FLAG_NO).equalsIgnoreCase(AppSupport.FLAG_YES);}
	public boolean showExtraField005() {return allowExtraField005();}
	
	/** show extra field 001 -> 020
	*
	* property key: XT.ENABLE.EXTRA_FIELD_<<format 3 digit>> [YES|NO]
	*
	* required: false
	* default value [NO]
	*
	*/
	public static boolean allowExtraField006() {return XtroProperties.stringForKeyWithDefault("XT.ENABLE.EXTRA_FIELD_006",AppSupport.FLAG_NO).equalsIgnoreCase(AppSupport.FLAG_YES);}
	public boolean showExtraField006() {return allowExtraField006();}
	
	/** show extra field 001 -> 020
	*
	* property key: XT.ENABLE.EXTRA_FIELD_<<format 3 digit>> [YES|NO]
	*
	* required: false
	* default value [NO]
	*
	*/
	public static boolean allowExtraField007() {return XtroProperties.stringForKeyWithDefault("XT.ENABLE.EXTRA_FIELD_007",AppSupport.FLAG_NO).equalsIgnoreCase(AppSupport.FLAG_YES);}
	public boolean showExtraField007() {return allowExtraField007();}
	
	/** show extra field 001 -> 020
	*
	* property key: XT.ENABLE.EXTRA_FIELD_<<format 3 digit>> [YES|NO]
	*
	* required: false
	* default value [NO]
	*
	*/
	public static boolean allowExtraField008() {return XtroProperties.stringForKeyWithDefault("XT.ENABLE.EXTRA_FIELD_008",AppSupport.FLAG_NO).equalsIgnoreCase(AppSupport.FLAG_YES);}
	public boolean showExtraField008() {return allowExtraField008();}
	
	/** show extra field 001 -> 020
	*
	* property key: XT.ENABLE.EXTRA_FIELD_<<format 3 digit>> [YES|NO]
	*
	* required: false
	* default value [NO]
	*
	*/
	public static boolean allowExtraField009() {return XtroProperties.stringForKeyWithDefault("XT.ENABLE.EXTRA_FIELD_009",AppSupport.FLAG_NO).equalsIgnoreCase(AppSupport.FLAG_YES);}
	public boolean showExtraField009() {return allowExtraField009();}
	
	/** show extra field 001 -> 020
	*
	* property key: XT.ENABLE.EXTRA_FIELD_<<format 3 digit>> [YES|NO]
	*
	* required: false
	* default value [NO]
	*
	*/
	public static boolean allowExtraField010() {return XtroProperties.stringForKeyWithDefault("XT.ENABLE.EXTRA_FIELD_010",AppSupport.FLAG_NO).equalsIgnoreCase(AppSupport.FLAG_YES);}
	public boolean showExtraField010() {return allowExtraField010();}
	
	/** show extra field 001 -> 020
	*
	* property key: XT.ENABLE.EXTRA_FIELD_<<format 3 digit>> [YES|NO]
	*
	* required: false
	* default value [NO]
	*
	*/
	public static boolean allowExtraField011() {return XtroProperties.stringForKeyWithDefault("XT.ENABLE.EXTRA_FIELD_011",AppSupport.FLAG_NO).equalsIgnoreCase(AppSupport.FLAG_YES);}
	public boolean showExtraField011() {return allowExtraField011();}
	
	/** show extra field 001 -> 020
	*
	* property key: XT.ENABLE.EXTRA_FIELD_<<format 3 digit>> [YES|NO]
	*
	* required: false
	* default value [NO]
	*
	*/
	public static boolean allowExtraField012() {return XtroProperties.stringForKeyWithDefault("XT.ENABLE.EXTRA_FIELD_012",AppSupport.FLAG_NO).equalsIgnoreCase(AppSupport.FLAG_YES);}
	public boolean showExtraField012() {return allowExtraField012();}
	
	/** show extra field 001 -> 020
	*
	* property key: XT.ENABLE.EXTRA_FIELD_<<format 3 digit>> [YES|NO]
	*
	* required: false
	* default value [NO]
	*
	*/
	public static boolean allowExtraField013() {return XtroProperties.stringForKeyWithDefault("XT.ENABLE.EXTRA_FIELD_013",AppSupport.FLAG_NO).equalsIgnoreCase(AppSupport.FLAG_YES);}
	public boolean showExtraField013() {return allowExtraField013();}
	
	/** show extra field 001 -> 020
	*
	* property key: XT.ENABLE.EXTRA_FIELD_<<format 3 digit>> [YES|NO]
	*
	* required: false
	* default value [NO]
	*
	*/
	public static boolean allowExtraField014() {return XtroProperties.stringForKeyWithDefault("XT.ENABLE.EXTRA_FIELD_014",AppSupport.FLAG_NO).equalsIgnoreCase(AppSupport.FLAG_YES);}
	public boolean showExtraField014() {return allowExtraField014();}
	
	/** show extra field 001 -> 020
	*
	* property key: XT.ENABLE.EXTRA_FIELD_<<format 3 digit>> [YES|NO]
	*
	* required: false
	* default value [NO]
	*
	*/
	public static boolean allowExtraField015() {return XtroProperties.stringForKeyWithDefault("XT.ENABLE.EXTRA_FIELD_015",AppSupport.FLAG_NO).equalsIgnoreCase(AppSupport.FLAG_YES);}
	public boolean showExtraField015() {return allowExtraField015();}
	
	/** show extra field 001 -> 020
	*
	* property key: XT.ENABLE.EXTRA_FIELD_<<format 3 digit>> [YES|NO]
	*
	* required: false
	* default value [NO]
	*
	*/
	public static boolean allowExtraField016() {return XtroProperties.stringForKeyWithDefault("XT.ENABLE.EXTRA_FIELD_016",AppSupport.FLAG_NO).equalsIgnoreCase(AppSupport.FLAG_YES);}
	public boolean showExtraField016() {return allowExtraField016();}
	
	/** show extra field 001 -> 020
	*
	* property key: XT.ENABLE.EXTRA_FIELD_<<format 3 digit>> [YES|NO]
	*
	* required: false
	* default value [NO]
	*
	*/
	public static boolean allowExtraField017() {return XtroProperties.stringForKeyWithDefault("XT.ENABLE.EXTRA_FIELD_017",AppSupport.FLAG_NO).equalsIgnoreCase(AppSupport.FLAG_YES);}
	public boolean showExtraField017() {return allowExtraField017();}
	
	/** show extra field 001 -> 020
	*
	* property key: XT.ENABLE.EXTRA_FIELD_<<format 3 digit>> [YES|NO]
	*
	* required: false
	* default value [NO]
	*
	*/
	public static boolean allowExtraField018() {return XtroProperties.stringForKeyWithDefault("XT.ENABLE.EXTRA_FIELD_018",AppSupport.FLAG_NO).equalsIgnoreCase(AppSupport.FLAG_YES);}
	public boolean showExtraField018() {return allowExtraField018();}
	
	/** show extra field 001 -> 020
	*
	* property key: XT.ENABLE.EXTRA_FIELD_<<format 3 digit>> [YES|NO]
	*
	* required: false
	* default value [NO]
	*
	*/
	public static boolean allowExtraField019() {return XtroProperties.stringForKeyWithDefault("XT.ENABLE.EXTRA_FIELD_019",AppSupport.FLAG_NO).equalsIgnoreCase(AppSupport.FLAG_YES);}
	public boolean showExtraField019() {return allowExtraField019();}
	
	/** show extra field 001 -> 020
	*
	* property key: XT.ENABLE.EXTRA_FIELD_<<format 3 digit>> [YES|NO]
	*
	* required: false
	* default value [NO]
	*
	*/
	public static boolean allowExtraField020() {return XtroProperties.stringForKeyWithDefault("XT.ENABLE.EXTRA_FIELD_020",AppSupport.FLAG_NO).equalsIgnoreCase(AppSupport.FLAG_YES);}
	public boolean showExtraField020() {return allowExtraField020();}
	
	
	/**
	 * The full name wins only when both parts are present. With name "Ann" and no surname it falls
	 * back to the company name, and with neither it returns the literal "untitled".
	 */
	public String theDescription() {
		if (theName()!=null && theSurname()!=null) {return theName() + " " + theSurname();}
		else if (theCompanyName()!=null) {return theCompanyName();}
		return "untitled";
	}
	
	/**
	 * Read on every call from the boolean property XT.DEFAULT.autoconfirm, false when unset.
	 */
	public static boolean autoconfirm() {
		return XtroProperties.booleanForKeyWithDefault("XT.DEFAULT.autoconfirm", false);
	}
	

	/** has extra field
	 *
	 * returns true if at least one extra field is allowed
	 */
	public static boolean hasExtraField() {
		// The OR chain stops at the first enabled field, so at most twenty property lookups happen
		// and usually fewer.
		return (allowExtraField001()	||
				allowExtraField002()	||
				allowExtraField003()	||
				allowExtraField004()	||
				allowExtraField005()	||
				allowExtraField006()	||
				allowExtraField007()	||
				allowExtraField008()	||
				allowExtraField009()	||
				allowExtraField010()	||
				allowExtraField011()	||
				allowExtraField012()	||
				allowExtraField013()	||
				allowExtraField014()	||
				allowExtraField015()	||
				allowExtraField016()	||
				allowExtraField017()	||
				allowExtraField018()	||
				allowExtraField019()	||
				allowExtraField020());
	}
	
	/**
	 * @param aUser XTUser Model object
	 * @param ec editing context
	 * @return the error keys found, empty if no errors
	 */
	public static NSArray<String> ValidateUserInsertion(XTUser aUser, EOEditingContext ec,Boolean confirmAccount) {
		// Errors are collected rather than thrown. Entries are the attribute keys of missing
		// required fields, or fixed keys such as incompleteData, and an empty result means the
		// user passed. Side effect: when the field checks and the uniqueness check pass, the
		// username may be filled from the email and, with confirmAccount true, account flags are
		// set on aUser.
		NSMutableArray<String> errors = new NSMutableArray<String>();
		
		// A user without a main address is rejected outright, because the address checks below
		// dereference it.
		if (aUser==null || aUser.mainAddress()==null) {
			errors.addObject("incompleteData");
		} else {
			// isExpired applies only to unconfirmed users. When no registration date exists it
			// stamps one now, so a brand-new registration is never reported expired here.
			if (aUser.isExpired() == true) {
				errors.addObject("userRegistrationExpired");
            } else {

				// Whether a field is required is configured per attribute through XTProperty rows
				// keyed it.belmedor.xtro.XTUser.<key>.required. A missing property falls back to
				// the default "false", so only explicitly required fields are checked for null.
				for (int i=0; i< aUser.validationAttributeKeys().count(); i++) {
					String key = aUser.validationAttributeKeys().objectAtIndex(i);

					String propertyKey = XTUser.class.getName()+"." +key+".required";
					XTProperty prop = XTProperty.propertyForKey(ec,propertyKey, new NSArray<String>("false"));
					if (prop.booleanValue()!=null && prop.booleanValue() && aUser.valueForKey(key)==null) {
						errors.addObject(key);
					}
					// in registrazione lo username inserito potrebbe anche non essere una email
					if (key.equals(THE_EMAIL_KEY)) {
						// The email format check runs whether or not the field is required, but
						// only when an email is present. An invalid address adds
						// invalidEmailAddress alongside any required-field errors.
						if (aUser.valueForKey(key)!=null) {
							String email = (String) aUser.valueForKey(key);
							if (!ERJavaMail.sharedInstance().isValidEmail(email)) {
								errors.addObject("invalidEmailAddress");
							}
						}		
					}
				}

				// Address attributes use the same scheme with an address segment in the key,
				// it.belmedor.xtro.XTUser.address.<key>.required. Their errors go into the same
				// list as the user's own.
				for (int i=0; i< aUser.mainAddress().validationAttributeKeys().count(); i++) {
					String key = aUser.mainAddress().validationAttributeKeys().objectAtIndex(i);
					String propertyKey = XTUser.class.getName()+".address." +key+".required";
					XTProperty prop = XTProperty.propertyForKey(ec,propertyKey, new NSArray<String>("false"));
					if (prop.booleanValue()!=null && prop.booleanValue() && aUser.mainAddress().valueForKey(key)==null) {
						errors.addObject(key);
					}
				}

				// controlli di univocita'
				if (errors==null || errors.isEmpty()) {
					// Uniqueness is checked only once every field check has passed. It uses the
					// username if set, else the email; with neither, no uniqueness check runs and
					// the user passes.
					String usernameEmail = aUser.theEmail();
					if (aUser.theUsername() != null) {usernameEmail = aUser.theUsername();}

					if (usernameEmail != null) {
						boolean uniqueUsername;

						// A null flag is treated as false, that is, a plain registration.
						if (confirmAccount==null) {confirmAccount = false;}
						
						uniqueUsername = XTEOUtilities.getInstance().usernameUnivocity(aUser.editingContext(), usernameEmail, aUser.theEmail(), aUser.idXTUser());

						// A clash only adds theUsernameInUse; nothing on the user is changed in
						// that case.
						if (uniqueUsername==false) {
							errors.addObject("theUsernameInUse");
						} else {
							// Confirming also enables the account when the enabled flag is still
							// null. Both access flags stay off unless already set, so an
							// auto-confirmed account gets neither backend nor frontend access from
							// here.
							if (confirmAccount == true) {
								aUser.setIsConfirmed(confirmAccount);
								if (aUser.flagEnabled() == null) {aUser.setIsEnabled(true);}
		
								if (aUser.flagAccessBackend()==null) {
									aUser.setAccessBackend(false);
								}
								if (aUser.flagAccessFrontend()==null) {
									aUser.setAccessFrontend(false);
								}

								// In both branches the email becomes the username when none was
								// given, so later lookups by username also find accounts
								// registered with only an email.
								if (aUser.theUsername()==null && aUser.theEmail()!=null) {
									aUser.setTheUsername(aUser.theEmail());
								}	
							} else {
								// in registrazione non si presenta lo username e quindi e' l'email...
								if (aUser.theUsername()==null && aUser.theEmail()!=null) {
									aUser.setTheUsername(aUser.theEmail());
								}	
							}
						}
					}
				}
			}
		}
		return errors;
	}

	/**
	 * End users are those at access level LEVEL_END_USER that are not hidden and are enabled; the
	 * caller's qualifier is ANDed with these conditions. Without sort orderings the list is
	 * ordered by username ascending. setIsDeep makes the fetch include subentities of XTUser as
	 * well.
	 */
	public static NSArray<XTUser> fetchEndUsers(EOEditingContext editingContext, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		
		qualifier = ERXQ.and(qualifier,FLAG_ACCESS_LEVEL.eq(LEVEL_END_USER),FLAG_HIDDEN.isFalse(),FLAG_ENABLED.isTrue());
		
		if (sortOrderings == null) {
			sortOrderings = ERXS.ascs(THE_USERNAME_KEY);
		}
		ERXFetchSpecification<XTUser> fetchSpec = new ERXFetchSpecification<XTUser>("XTUser", qualifier, sortOrderings);
		fetchSpec.setIsDeep(true);
		NSArray<XTUser> eoObjects = (NSArray)fetchSpec.fetchObjects(editingContext);
		
		return eoObjects;
	
	}
	
	/**
	 * Reverses theUID. The blowfish-decrypted string must split on '|' into exactly three parts,
	 * id, confirmation code and username, e.g. "42|<code>|<username>". The user is returned only
	 * if the code and the username (or the email, when the username is null) still match, so
	 * changing either invalidates older UIDs. Any failure, such as bad cipher text, a non-numeric
	 * id or no such user, is swallowed and yields null.
	 */
	public static XTUser fetchUserForUID(EOEditingContext ec, String uid) {
		try {
			String decrypted = AppSupport.blowfishCrypter.decrypt(uid);
			String[] args = decrypted.split("\\|");
			if (args.length != 3) {return null;}
			Integer id = Integer.parseInt(args[0]);
			
			XTUser u = XTUser.fetchRequiredXTUser(ec, ID_XT_USER_KEY, id);
			
			String code = args[1];
			String username = args[2];
			
			if (!u.theConfirmationCode().equals(code) || !username.equals(u.theUsername()!=null?u.theUsername():u.theEmail())) {
				return null;
			}
			
			return u;			
		}		
		catch (Exception e) {
			return null;
		}
	}
	
	
	/**
	 * verifica che la password in chiaro e la sua conferma coincidano
	 * e raggiungano la lunghezza minima
	 */
	
	public boolean _passwordCorrect() {
		// True only when both fields are set, equal, and at least passwordLenght (6) characters
		// long: "abc123" twice passes, while "abc12" fails on length.
		boolean valid = clearTextPassword!=null && clearTextPasswordConfirmation!=null && clearTextPassword.equals(clearTextPasswordConfirmation) && clearTextPassword.length()>=passwordLenght;
		return valid;
	}
	
	/**
	 * Clears both clear-text fields after hashing so the plain password does not stay on the
	 * object. Nothing happens when no input was given. The confirmation is not compared here, so
	 * callers that need a match must check _passwordCorrect first.
	 */
	public void updatePasswordFromInput() {
		if (clearTextPassword!=null) {	
			this.setThePassword(clearTextPassword);
			clearTextPassword = null;
			clearTextPasswordConfirmation = null;
		}
	}
	
	
	/**
	 * Returns the lowercased MD5 string of the password. Method "B" stores that digest encrypted
	 * with pwdCrypter, and it is decrypted here. Any other method is taken to hold the digest
	 * directly, and it is only lowercased. Returns null when no password is stored.
	 */
	public String theMD5Password() {
		if (theEncryptedPassword()==null) {return null;}
		
		if ("B".equals(theCryptMethod())) {
			return AppSupport.pwdCrypter.decrypt(theEncryptedPassword());
		}
		else {
			return theEncryptedPassword().toLowerCase();
		}
	}
	
	/**
	 * Always marks the method as "B" after storing. encrypt returns null on failure, and that null
	 * is what gets stored. A null argument clears the stored password but leaves the method as it
	 * was.
	 */
	public void setThePassword(String value) {
		if (value!=null) {
			try {
				setTheEncryptedPassword(encrypt(value));
				setTheCryptMethod("B");
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		else {
			setTheEncryptedPassword(null);
		}
	}
	
	/**
	 * Hashes first, then encrypts the lowercase digest, so theMD5Password can decrypt back to the
	 * digest but never to the clear text. Any exception makes it return null.
	 */
	public static String encrypt(String txt) {
		try {
			String md5 = PasswordService.getInstance().md5(txt).toLowerCase();
			return AppSupport.pwdCrypter.encrypt(md5);
		}
		catch(Exception e) {
			return null;
		}
	}
	
	@Override
	public void setTheGender(String value) {
		// Stored in lower case, so input "F" reads back as "f".
		if (value!=null) {value=value.toLowerCase();}
		super.setTheGender(value);
	}

	/**
	 * Parsed view of theExtras, built on first access and dropped by setTheExtras.
	 */
	private XTJSONObject theExtrasJSON;
	
	/**
	 * Missing extras parse as an empty object. A parse failure leaves the cache null, so the
	 * method returns null and tries the parse again on the next call.
	 */
	public XTJSONObject theExtrasJSON() {
		if (theExtrasJSON==null) {
			try {
				theExtrasJSON = new XTJSONObject(theExtras()!=null?theExtras():"{}");
			} catch (JSONException e) {}
		}
		return theExtrasJSON;
	}
	
	
	/**
	 * Writes the cached object back to the string attribute after callers have changed it in
	 * place; without this step, in-place edits never reach theExtras.
	 */
	public void updateTheExtraFromJSON() {
		XTJSONObject json = theExtrasJSON();
		if (json != null) {setTheExtrasJSON(json);}
	}
	
	/**
	 * The overridden setTheExtras clears the cache right after it is assigned. The next
	 * theExtrasJSON call therefore parses the stored string into a fresh object rather than
	 * returning the one passed in.
	 */
	public void setTheExtrasJSON(XTJSONObject theExtrasJSON) {
		this.theExtrasJSON = theExtrasJSON;
		setTheExtras(this.theExtrasJSON!=null?this.theExtrasJSON.toString():null);
	}
	public void setTheExtras(String value) {
		super.setTheExtras(value);
		theExtrasJSON = null;
	}
	
	/**
	 * Fetches at most one root user, the first by case-insensitive username. It throws
	 * IllegalStateException when none exists rather than returning null.
	 */
	public static XTUser fetchRoot(EOEditingContext ec) {
		EOQualifier qualifier = FLAG_ROOT.isTrue();
		EOFetchSpecification fs = new EOFetchSpecification(XTUser.class.getSimpleName(), qualifier, THE_USERNAME.ascInsensitives());
		fs.setFetchLimit(1);
		NSArray<XTUser> users = ec.objectsWithFetchSpecification(fs);
		if (users.count()>0) {return users.objectAtIndex(0);}
		throw new IllegalStateException("no root found");				
	}
	
	/**
	 * Per-container cache keyed by container id. Each value maps the privilege codes 50, 100, 0
	 * and 500 to the number of matching privilege rows.
	 */
	private NSMutableDictionary<Integer,NSMutableDictionary<Integer,Integer>> privilegesSet = null;
	
	/**
	 * Counts XTContainerGroupPrivilege rows for this container among the user's groups with
	 * editing enabled, one SQL COUNT per code, and caches the four counts. Users with no such
	 * group get all zeros without any query. A clone is returned so callers cannot change the
	 * cached map.
	 */
	public NSDictionary<Integer, Integer> _privilegesSet(XTContainer container) {
		if (privilegesSet == null) {privilegesSet = new NSMutableDictionary<Integer, NSMutableDictionary<Integer,Integer>>();}
		
		NSMutableDictionary<Integer,Integer> set = privilegesSet.objectForKey(container.idXTContainer());
		if (set!=null) {return set.immutableClone();}
		set = new NSMutableDictionary<Integer, Integer>();
		NSArray<XTUsersGroup> groups = ERXQ.filtered(getTheUsersGroups(), XTUsersGroup.FLAG_EDITING.isTrue());
		if (groups.count()>0) {

			String groupsWhere = "";
			for (XTUsersGroup xtUsersGroup : groups) {
				// The OR list is built from group ids, and the separator is skipped for the first
				// entry: groups 3 and 7 give "<col> = 3 OR <col> = 7" inside the parentheses.
				groupsWhere += (groupsWhere.length()>0?" OR ":"") + XTContainerGroupPrivilege.ID_XT_USERS_GROUP_SQL_KEY + " = " + xtUsersGroup.idXTUsersGroup();
			}

			String sql = "SELECT COUNT(*) AS c FROM XTContainerGroupPrivilege WHERE XTContainerGroupPrivilege.idXTContainer = " + container.idXTContainer() + " AND (" + groupsWhere + ") AND XTContainerGroupPrivilege.flagPrivilege = 50";
			Number canReadCount = (Number) XPSQL.ExtractFromRow("XTCms",sql, "c");
			sql = "SELECT COUNT(*) AS c FROM XTContainerGroupPrivilege WHERE XTContainerGroupPrivilege.idXTContainer = " + container.idXTContainer() + " AND (" + groupsWhere + ") AND XTContainerGroupPrivilege.flagPrivilege = 100";
			Number canWriteCount = (Number) XPSQL.ExtractFromRow("XTCms",sql, "c");
			sql = "SELECT COUNT(*) AS c FROM XTContainerGroupPrivilege WHERE XTContainerGroupPrivilege.idXTContainer = " + container.idXTContainer() + " AND (" + groupsWhere + ") AND XTContainerGroupPrivilege.flagPrivilege = 0";
			Number cannotAccessCount = (Number) XPSQL.ExtractFromRow("XTCms",sql, "c");
			sql = "SELECT COUNT(*) AS c FROM XTContainerGroupPrivilege WHERE XTContainerGroupPrivilege.idXTContainer = " + container.idXTContainer() + " AND (" + groupsWhere + ") AND XTContainerGroupPrivilege.flagPrivilege = 500";
			Number canAdminCount = (Number) XPSQL.ExtractFromRow("XTCms",sql, "c");

			// Keys are the privilege codes and values the counts; canReadContainer and
			// canWriteContainer read them back by the same codes.
			set.setObjectForKey(canReadCount.intValue(), 50);
			set.setObjectForKey(canWriteCount.intValue(), 100);
			set.setObjectForKey(cannotAccessCount.intValue(), 0);
			set.setObjectForKey(canAdminCount.intValue(), 500);

		}
		else {
			set.setObjectForKey(0, 50);
			set.setObjectForKey(0, 100);
			set.setObjectForKey(0, 0);
			set.setObjectForKey(0, 500);
		}
		
		privilegesSet.setObjectForKey(set, container.idXTContainer());
		
		return set.immutableClone();
	}
	/**
	 * Possibilita (privilegi) di entrare nel container
	 */
	public boolean canReadContainer(XTContainer container) {
		
    	// Super admins and root skip the privilege lookup entirely.
    	if (this.isSuperAdminUser()) {return true;}

		try {

			NSDictionary<Integer, Integer> _privilegesSet = _privilegesSet(container);
			Number canRead = _privilegesSet.objectForKey(50);
			Number canWrite = _privilegesSet.objectForKey(100);
			Number cannotAccess = _privilegesSet.objectForKey(0);
			Number canAdmin = _privilegesSet.objectForKey(500);
			
			// tot is zero only when no privilege row of any code exists for the user's editing
			// groups. In that case the decision is delegated to the parent container, recursively,
			// until a container with rows or the top is reached. A row with code 0 alone makes tot
			// positive without granting anything, so it stops inheritance and yields false. Codes
			// 50, 100 and 500 each grant read.
			int tot = canRead.intValue()+canWrite.intValue()+canAdmin.intValue()+cannotAccess.intValue()+canAdmin.intValue();
			if (tot==0 && container.container() != null) {
				return canReadContainer(container.container());
			}
			else if (canWrite.intValue()>0 || canRead.intValue()>0 || canAdmin.intValue()>0) {
				return true;
			}
		}
		catch(Exception e) {
			// Exceptions, for example a missing count, are printed and end in false.
			e.printStackTrace();
		}

		return false;
	}
	
	public boolean canWriteContainer(XTContainer container) {
		
		if (this.isSuperAdminUser()) {return true;}

		try {
			NSDictionary<Integer, Integer> _privilegesSet = _privilegesSet(container);
			Number canRead = _privilegesSet.objectForKey(50);
			Number canWrite = _privilegesSet.objectForKey(100);
			Number cannotAccess = _privilegesSet.objectForKey(0);
			Number canAdmin = _privilegesSet.objectForKey(500);
			
			// Same inheritance as canReadContainer, but only codes 100 and 500 grant write. A
			// container with only code 50 rows is readable but not writable, and its parent is not
			// consulted. Exceptions are swallowed silently and return false.
			int tot = canRead.intValue()+canWrite.intValue()+canAdmin.intValue()+cannotAccess.intValue()+canAdmin.intValue();
			if (tot==0 && container.container() != null) {
				return canWriteContainer(container.container());
			}
			else if (canWrite.intValue()>0 || canAdmin.intValue()>0) {
				return true;
			}
		}
		catch(Exception e) {}
		return false;
	}

	/*
	 * la password si compone di almeno MinPasswordLength caratteri
	 * e deve coincidere con la conferma
	 */
	
	public static int MinPasswordLength = 8;
	
	/**
	 * Null in either argument gives false. Otherwise the length must reach MinPasswordLength (8)
	 * and both strings must be equal: "abcdefg1" twice passes, and "abcdefg" fails on length
	 * before equality is checked.
	 */
	public static boolean PasswordIsValid(String password, String confirmationPassword) {
		if (password!=null && confirmationPassword!=null) {
			if (password.length()<MinPasswordLength) {return false;}
			else if (!password.equals(confirmationPassword)) {return false;}
			return true;
		}	
		return false;
	}
	
	
	/**
	 * Checks run in a fixed order and the first failing rule throws an Exception whose Italian
	 * message names that rule, so the message can be shown as is. Returns true only when every
	 * rule passes. password must not be null.
	 */
	public static boolean validatePassword(String password, String confirmationPassword) throws Exception {
		// Lookahead requiring MinPasswordLength or more characters, with the field's current value
		// spliced into the pattern, so changing the field changes the rule.
		if ( !password.matches("(?=^.{" + MinPasswordLength + ",}$).*")) {
			throw new Exception("La lunghezza minima deve essere "+MinPasswordLength+" caratteri");
		}

		// Each pattern is a lookahead followed by .* and matches() applies it to the whole string.
		// This one requires at least one digit; the later ones require a non-word character, an
		// uppercase letter and a lowercase letter.
		if ( !password.matches("(?=(.*\\d){1,}).*")) {
			throw new Exception("Deve contenere almeno una cifra");
		}

		if (!password.matches("(?![\\n]).*")) {
			throw new Exception("Nessun a capo");
		}

		if (!password.matches("(?=(.*\\W){1,}).*")) {
			throw new Exception("Un carattere speciale");
		}

		if (!password.matches("(?=.*[A-Z]).*")) {
			throw new Exception("Deve contenere almeno una maiuscola");
		}

		if (!password.matches("(?=.*[a-z]).*")) {
			throw new Exception("Deve contenere almeno una minuscola");
		}

		// Combined expression repeating the rules above in one pattern. It throws its generic
		// message only when a password gets past the individual checks but fails here.
		if ( !password.matches("^(?=(.*\\d){1,})(?=(.*\\W){1,})(?![.\\n])(?=.*[A-Z])(?=.*[a-z]).{" + MinPasswordLength + ",}") ) {
			throw new Exception("La password deve contenere almeno una lettera minuscola, almeno una maiuscola e almeno un numero");
		}

		return true;
	}

	/**
	 * Writes the modification date through takeStoredValueForKey, which sets the stored value
	 * directly rather than going through a setter.
	 */
	public void updateDateLastModification() {
		LOG.debug("container modified");
		takeStoredValueForKey(new NSTimestamp(), XTUser.THE_MODIFICATION_DATE_KEY);
	}
	
	/**
	 * Encrypts "id|code|username" with blowfish, with the username falling back to the email.
	 * fetchUserForUID parses exactly this layout, so the separator and the field order must stay
	 * in step with it.
	 */
	public String theUID() {
		String username = theUsername()!=null?theUsername():theEmail();
		String code = theConfirmationCode();
		return AppSupport.blowfishCrypter.encrypt(this.idXTUser() + "|" + code + "|" + username);
	}
	
	/**
	 * The creation notification is posted only after superclass validation succeeds; if validation
	 * throws, no notification goes out. The notification object is the user itself.
	 */
	public void validateForInsert() throws NSValidation.ValidationException {
		super.validateForInsert();
		NSNotificationCenter.defaultCenter().postNotification(UserCreationNotificationManager, this);
	}

	/**
	 * Notification names. The creation and newsletter notifications carry the user object; the
	 * deletion notification carries only the user id.
	 */
	public static String UserCreationNotificationManager = "UserCreationNotificationManager";
	public static String NewsletterUnsubscribeNotificationManager = "NewsletterUnsubscribeNotificationManager";
	public static String UserDeletetionNotificationManager = "UserDeletetionNotificationManager";
	
	/**
	 * Posts the unsubscribe notification only on a change from true to false or null. It is posted
	 * before the new value is stored, so observers, which the default center calls synchronously,
	 * still see the old flag.
	 */
	public void setFlagSubscribeNewsletter(Boolean value) {
		if (super.flagSubscribeNewsletter() != null && super.flagSubscribeNewsletter() == true && (value == null || value == false)) {
			LOG.info("posting notification: '"+NewsletterUnsubscribeNotificationManager+"'");
			NSNotificationCenter.defaultCenter().postNotification(NewsletterUnsubscribeNotificationManager, this);
		}
		super.setFlagSubscribeNewsletter(value);
	}
	
	/**
	 * The container access cache for this user id is flushed before validation, so the flush
	 * happens even if validation then fails.
	 */
	public void validateForSave() throws NSValidation.ValidationException {
		LOG.debug("validate for save: " + idXTUser());
		AppSupport.FlushContainerAccessCache(null, idXTUser());

		super.validateForSave();
	}

	/**
	 * The cache is flushed first. The deletion notification is posted only after validation
	 * passes, and it carries the id rather than the object.
	 */
	public void validateForDelete() throws NSValidation.ValidationException {
		LOG.debug("validate for delete: " + idXTUser());
		AppSupport.FlushContainerAccessCache(null, idXTUser());

		super.validateForDelete();
		
		NSNotificationCenter.defaultCenter().postNotification(UserDeletetionNotificationManager, this.idXTUser());
	}
	
	/**
	 * Availability test: true only when no XTUser row has the value as either username or email,
	 * checked with a one-row raw fetch; null is never valid. For example, "ann" is rejected if
	 * another user has the email "ann".
	 */
	public static boolean UsernameIsValid(EOEditingContext ec, String username) {
		if (username!=null) {
			NSMutableDictionary<String, Object> values = new NSMutableDictionary<String, Object>();
			values.setObjectForKey(username, THE_USERNAME_KEY);
			values.setObjectForKey(username, THE_EMAIL_KEY);
			EOQualifier qualifier =  EOQualifier.qualifierToMatchAnyValue(values);
			EOFetchSpecification fetchSpecification = new EOFetchSpecification();
			fetchSpecification.setFetchLimit(1);
			fetchSpecification.setFetchesRawRows(true);
			fetchSpecification.setEntityName("XTUser");
			fetchSpecification.setQualifier(qualifier);
			NSArray<XTUser> users = ec.objectsWithFetchSpecification(fetchSpecification);
			return (users==null || (users.count()==0));
		}
		else {
			return false;
		}
	}
	
	/**
	 * The expiration is moved to 23:59:59 of the same calendar day in the JVM's default time zone,
	 * so a user expiring on a date stays valid through that whole day in isValid.
	 */
	public void setTheDateExpiration(NSTimestamp value) {
		
		if (value!=null) {
			GregorianCalendar gc = (GregorianCalendar)GregorianCalendar.getInstance(Locale.ITALIAN);
			gc.setTime(value);
			gc.set(GregorianCalendar.HOUR_OF_DAY, 23);
			gc.set(GregorianCalendar.MINUTE, 59);
			gc.set(GregorianCalendar.SECOND, 59);
			value = new NSTimestamp(gc.getTime());
		}
		super.setTheDateExpiration(value);
	}

	/**
	 * @deprecated use {@link XTUser#fetchXTUser(EOEditingContext, String)}();
	 */
	@Deprecated
	public static XTUser User(EOEditingContext ec, String username) {return fetchXTUser(ec, username);}
	/**
	 * A missing user yields null instead of the NoSuchElementException thrown by
	 * fetchRequiredXTUser.
	 */
	public static XTUser fetchXTUser(EOEditingContext ec, String username) {
		try {return fetchRequiredXTUser(ec, XTQ.usernameQualifier(username,null));} catch (NoSuchElementException e) {return null;}
	}
	
	private NSMutableArray<String> validationAttributeKeys;	
	
	/**
	 * Starts from every attribute key of the entity and removes ids, dates, password, confirmation
	 * code and the flags the system sets itself, so registration validation checks only
	 * user-entered fields. Built once per instance.
	 */
	public NSArray<String> validationAttributeKeys() {
		if (validationAttributeKeys == null) {
			validationAttributeKeys = attributeKeys().mutableClone();
	
			validationAttributeKeys.removeObject(ID_XT_USER_KEY);
			validationAttributeKeys.removeObject(THE_REGISTRATION_DATE_KEY);
			validationAttributeKeys.removeObject(THE_CONFIRMATION_CODE_KEY);
			validationAttributeKeys.removeObject(THE_DATE_CONFIRMATION_KEY);
			validationAttributeKeys.removeObject(THE_ENCRYPTED_PASSWORD_KEY);
			validationAttributeKeys.removeObject(THE_MODIFICATION_DATE_KEY);
			validationAttributeKeys.removeObject(FLAG_ACCESS_BACKEND_KEY);
			validationAttributeKeys.removeObject(FLAG_ACCESS_FRONTEND_KEY);
			validationAttributeKeys.removeObject(FLAG_ACCESS_LEVEL_KEY);
			validationAttributeKeys.removeObject(FLAG_ADVANCED_EDITOR_KEY);
			validationAttributeKeys.removeObject(FLAG_COMPANY_KEY);
			validationAttributeKeys.removeObject(FLAG_CONFIRMED_KEY);
			validationAttributeKeys.removeObject(FLAG_ENABLED_KEY);
			validationAttributeKeys.removeObject(FLAG_HIDDEN_KEY);
			validationAttributeKeys.removeObject(FLAG_ROOT_KEY);
			validationAttributeKeys.removeObject(FLAG_SUBSCRIBE_NEWSLETTER_KEY);
		}		
		return validationAttributeKeys;
	}

	/**
	 * The form is "<id>-<confirmation code>". A missing code is filled from the instance's random
	 * code first, so the cookie and the stored code agree.
	 */
	public String theCookieID() {
		if (this.theConfirmationCode()==null) {setTheConfirmationCode(confirmationCode);}
		return idXTUser() + "-" + this.theConfirmationCode();
	}
	
	/**
	 * Checks an Italian VAT number: exactly 11 digits, then a checksum. Digits at even indexes 0
	 * to 8 are added; digits at odd indexes 1 to 9 are doubled, with 9 subtracted when the result
	 * exceeds 9. The last digit must equal (10 - s % 10) % 10. Example "12345678903": evens
	 * 1+3+5+7+9 = 25, odds 4+8+3+7+0 = 22, s = 47, and (10-7)%10 = 3 matches. pi must not be null.
	 */
	public static boolean ValidItalianVat(String pi) {
		if (pi.length()==0) {return false;}
		if (pi.length()!=11) {return false;}
		for (int i = 0; i < 11; i++){
			if (pi.charAt(i) < '0' || pi.charAt(i) > '9') {return false;}
		}
		int i, c, s;
		s = 0;
		for (i = 0; i <= 9; i += 2) {s += pi.charAt(i) - '0';}
		for (i = 1; i <= 9; i += 2) {
			c = 2 * (pi.charAt(i) - '0');
			if (c > 9){c = c - 9;}
			s += c;
		}
		if (((10 - s % 10) % 10) != (pi.charAt(10) - '0')) {return false;}
		return true;
	}
	
	/**
	 * Null gives false. The input is trimmed and uppercased, must be exactly 16 letters or digits,
	 * and its 16th character must equal a check letter computed from the first 15.
	 */
	public static boolean ValidFiscalCode(String codiceFiscale) {
        boolean result = false;
        int caratteri = 16;
        if (codiceFiscale==null) {return result;}
        
        codiceFiscale = codiceFiscale.trim();
        codiceFiscale = codiceFiscale.toUpperCase();
        
        if(codiceFiscale.matches("[A-Z0-9]+") == false)
            return result;
        if(codiceFiscale.length() != caratteri)
            return result;

        String omocodici = "LMNPQRSTUV";
        String listaControllo = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        
        //                       A B C D E F G H I J  K  L  M  N  O  P  Q  R  S  T  U  V  W  X  Y   Z
        int[] listaPari =       {0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24 , 25};
        int[] listaDispari =    {1,0,5,7,9,13,15,17,19,21,2,4,18,20,11,3,6,8,12,14,16,10,22,25,24 , 23};

        // converto da codici omocodici ad un codice parsabile
        codiceFiscale = codiceFiscale.toUpperCase();
        char[] cCodice = codiceFiscale.toCharArray();
        for (int k=6; k<15; k++) {
            if (k!=8 && k!=11) {
                int x = omocodici.indexOf(cCodice[k]);
                if (x != -1) {
                    String temp = (Integer.valueOf(x)).toString();
                    cCodice[k] = temp.toCharArray()[0];
                }
            }
        }
        result = true;

        if (result) {
             // adesso l'ultimo carattere dovrebbe essere uguale al carattere della lista di controllo listaControllo(nCodice % 26)=ultima lettera
             int somma = 0;
             cCodice = codiceFiscale.toCharArray();
             // Each of the first 15 characters becomes a letter index, digits first mapping to the
             // letter at the same position (0 to A, 7 to H). The index is then weighted by
             // listaDispari at even indexes and by listaPari at odd ones. somma % 26 picks the
             // expected letter. Example: '7' at index 1 becomes H, index 7, and listaPari[7] = 7;
             // a total of 57 gives 57 % 26 = 5, so the last character must be F.
             for (int i=0; i<15; i++) {
                 char c = cCodice[i];
                 // se sono cifre, trasformo le cifre nelle lettere corrispondenti
                 int x = "0123456789".indexOf(c); 
                 if (x != -1) {
                     c = ("ABCDEFGHIJKLMNOPQRSTUVWXYZ").substring(x, x+1).toCharArray()[0];
                 }

                 x = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(c);

                 if (i%2 == 0) {
                     // caratteri dispari
                     x = listaDispari[x];
                 }
                 else {
                     // caratteri pari
                     x = listaPari[x];
                 }
                 somma += x;
             }
             result = ("ABCDEFGHIJKLMNOPQRSTUVWXYZ").substring(somma % 26,(somma % 26) +1).equalsIgnoreCase(codiceFiscale.substring(15, 16));
        }
        return result;
    }
	
	/**
	 * New objects get their defaults from initialize as soon as they are inserted.
	 */
	@Override
	public void awakeFromInsertion(EOEditingContext ec) {
		super.awakeFromInsertion(ec);
		initialize();
	}
	
	/**
	 * The payment caches are reset by clearCaches. The two link fields below are built once and
	 * are not reset there.
	 */
	private NSArray<XTPaymentMethod> thePermittedPaymentMethods;
	private Boolean hasThePermittedPaymentMethods;
	private String	theUnsubscribeNewsletterLink;
	private String	theConfirmAccountLink;

	/**
	 * Sets the user's company name and copies it to the main address only when the address has
	 * none, so a company name already on the address is kept.
	 */
	public void setTheCompany(String value) {
		super.setTheCompanyName(value);
		if (mainAddress()!=null && mainAddress().theCompanyName()==null) {mainAddress().setTheCompanyName(value);}
	}



	/**
	 * Union of the enabled methods attached to the user directly and to each group from
	 * getTheUsersGroups, without duplicates and with the user's own methods first. Cached until
	 * clearCaches.
	 */
	public NSArray<XTPaymentMethod> thePermittedPaymentMethods() {
		if (thePermittedPaymentMethods==null) {
			NSMutableArray<XTPaymentMethod> methods = new NSMutableArray<XTPaymentMethod>();
			for (XTPaymentMethod paymentMethod : thePaymentMethods()) {
				if (paymentMethod.flagEnabled() && !methods.contains(paymentMethod)) {
					methods.addObject(paymentMethod);
				}
			}
			for (XTUsersGroup ug : getTheUsersGroups()) {
				for (XTPaymentMethod paymentMethod : ug.thePaymentMethods()) {
					if (paymentMethod.flagEnabled() && !methods.contains(paymentMethod)) {
						methods.addObject(paymentMethod);
					}
				}
			}
			thePermittedPaymentMethods = methods;
		}
		return thePermittedPaymentMethods;		
	}

	public boolean hasThePermittedPaymentMethods() {
		// Derived from the cached list and cached itself, so both must be reset together, as
		// clearCaches does.
		if (hasThePermittedPaymentMethods==null) {hasThePermittedPaymentMethods = thePermittedPaymentMethods()!=null && thePermittedPaymentMethods().isEmpty()==false;}
		return hasThePermittedPaymentMethods;
	}

	/**
	 * Built once, and only when an email or username and a confirmation code exist; until then it
	 * returns null and tries again on each call. The email, or the username when there is no
	 * email, is sent under the email key together with the confirmation code, to the unsubscribe
	 * action of XTNewsLetterAction.
	 */
	public String theUnsubscribeNewsletterLink() {
		if (	(theEmail()!=null || theUsername()!=null) && 
				theConfirmationCode()!=null && 
				theUnsubscribeNewsletterLink==null) {
			
			NSMutableDictionary<String, Object> queryDictionary = new NSMutableDictionary<String, Object>();
			queryDictionary.setObjectForKey(theEmail()==null?theUsername():theEmail(), THE_EMAIL_KEY);
			queryDictionary.setObjectForKey(theConfirmationCode(), THE_CONFIRMATION_CODE_KEY);
			
			theUnsubscribeNewsletterLink = XTBasicDirectAction.hyperlinkForDirectActionNamed("unsubscribe", XTNewsLetterAction.class.getSimpleName(), queryDictionary);
		}
		return theUnsubscribeNewsletterLink;
	}
	
	/**
	 * Mirrors the unsubscribe link but prefers the username, sends it under the username key, and
	 * targets the confirmUser action.
	 */
	public String theConfirmAccountLink() {
		if (	(theEmail()!=null || theUsername()!=null) && 
				theConfirmationCode()!=null && 
				theConfirmAccountLink==null) {
			
			NSMutableDictionary<String, Object> queryDictionary = new NSMutableDictionary<String, Object>();
			queryDictionary.setObjectForKey(theUsername()==null?theEmail():theUsername(), THE_USERNAME_KEY);
			queryDictionary.setObjectForKey(theConfirmationCode(), THE_CONFIRMATION_CODE_KEY);
			
			theConfirmAccountLink = XTBasicDirectAction.hyperlinkForDirectActionNamed("confirmUser", XTNewsLetterAction.class.getSimpleName(), queryDictionary);
		}
		return theConfirmAccountLink;
	}

	/**
	 * Fetched fresh on every call, oldest first by order date.
	 */
	public NSArray<XTOrder> finalizedOrders() {
		
		EOQualifier qualifier = XTOrder.FLAG_FINALIZED.isTrue().and(
				XTOrder.CUSTOMER.is(this)
				);
				
		NSArray<XTOrder> orders = XTOrder.fetchXTOrders(editingContext(), qualifier, XTOrder.DATE_ORDER.ascInsensitives());
		return orders;
	}
	
	/** createActiveUser(EOEditingContext ec, String username, String password) 
	 * Create new Active User with password, without validation control
	 * 
	 * @param ec
	 * @param username
	 * @param password
	 * @return XTUser
	 */
	
	
	public static XTUser createActiveUser(EOEditingContext ec, String username, String password) {
		// The password is set on the instance in ec after the creation has been saved, so it is
		// not persisted until ec itself saves.
		XTUser user = createActiveUser(ec, username);
		user.setThePassword(password);
		return user;
	}
	
	
	/** createActiveUser(EOEditingContext ec, String username) 
	 * Create new Active User without password; saved in a separate editing context
	 * 
	 * @param ec
	 * @param username
	 * @return XTUser
	 * @throws IllegalStateException if the username already exists
	 */
	
	
	public static XTUser createActiveUser(EOEditingContext ec, String username) {

		// Refuses duplicates found by fetchXTUser, throwing IllegalStateException. The user is
		// then created and saved in a private editing context, so the new row is committed apart
		// from ec's pending changes. Only after that save is it brought into ec with
		// localInstanceIn, and the private context is disposed.
		XTUser existentUser = fetchXTUser(ec, username);
		if (existentUser != null) {throw new IllegalStateException();}

		EOEditingContext ec1 = ERXEC.newEditingContext();
		
		XTUser newUser = createActiveUser(ec1);
		newUser.setTheUsername(username);
		ec1.saveChanges();
		newUser = newUser.localInstanceIn(ec);
		ec1.dispose();
		
		return newUser;
	}
	
	/** createActiveUser(EOEditingContext ec) 
	 * Create new Active User without argument; no save changes
	 * 
	 * @param ec
	 * @return XTUser
	 */
	
	
	public static XTUser createActiveUser(EOEditingContext ec) {
		LOG.debug("new XTUser");
		// Defaults from initialize are applied first, then confirmation, enabling and privacy are
		// forced on. setFlagConfirmed posts UserConfirmedNotification whenever the stored flag was
		// not already true, so creating a user here can post it. Nothing is saved.
		XTUser newUser = _XTUser.createXTUser(ec,true,null);
		newUser.initialize();
		
		XTAddress newAddress = XTAddress.createXTAddress(ec);
		newAddress.initialize();
		newUser.setMainAddressRelationship(newAddress);

		newUser.setFlagConfirmed(true);
		newUser.setFlagEnabled(1);
		newUser.setFlagPrivacy(1);
		
		return newUser;
	}
	
	/**
	 * The confirmation date is stamped only the first time, so re-enabling keeps the original
	 * date. Each setter may post its own notification when its value changes.
	 */
	public void enableAccount() {
		if (theDateConfirmation() == null) {setTheDateConfirmation(new NSTimestamp());}

		setFlagConfirmed(true);
		setFlagEnabled(1);
		setFlagPrivacy(1);
	}
	
	/**
	 * Clearing the newsletter flag goes through the overridden setter, so disabling a subscribed
	 * user posts the unsubscribe notification.
	 */
	public void disableAccount() {
		setFlagConfirmed(false);
		setFlagEnabled(0);
		setFlagPrivacy(0);
		setFlagSubscribeNewsletter(false);
	}
	
	
	/** newUser(EOEditingContext ec) 
	 * Create new User without argument; no save changes
	 * 
	 * @param ec
	 * @return XTUser
	 */
	
	
	public static XTUser newUser(EOEditingContext ec) {
		// Unlike createActiveUser, leaves the account as initialize set it, unconfirmed unless the
		// flags were already set.
		LOG.debug("new XTUser");
		XTUser newUser = _XTUser.createXTUser(ec,true,null);
		newUser.initialize();
		
		XTAddress newAddress = XTAddress.createXTAddress(ec);
		newAddress.initialize();
		newUser.setMainAddressRelationship(newAddress);
		
		return newUser;
	}

	private NSMutableArray<XTUsersGroup> allUsersGroups = null;

	/**
	 * Explicit memberships from usersGroups, plus every smart group whose qualifier matches this
	 * user when evaluated in memory on a one-element array. Cached until clearCaches.
	 */
	public NSArray<XTUsersGroup> allUsersGroups() {
		if (allUsersGroups == null) {
			allUsersGroups = new NSMutableArray<XTUsersGroup>();
			allUsersGroups.addAll(usersGroups());
			NSArray<XTUsersGroup> smartGroups = XTUsersGroup.fetchXTUsersGroups(editingContext(), ERXQ.isTrue(XTUsersGroup.FLAG_SMART_GROUP_KEY), null);
			NSArray<XTUser> users = new NSArray<XTUser>(this);
			NSArray<XTUser> filtereds;
			for (XTUsersGroup sGroup : smartGroups) {
				filtereds = EOQualifier.filteredArrayWithQualifier(users, sGroup.smartGroupQualifier());
				if (!filtereds.isEmpty()) {allUsersGroups.add(sGroup);}
			}
		}
		return allUsersGroups;
	}
	
	/**
	 * Super admins and root always pass. Otherwise the module is looked up by name and must be
	 * among this user's modules. A null name, an unknown module or any other exception gives
	 * false.
	 */
	public boolean accessToModule(String moduleName) {
		if (this.isSuperAdminUser()) {return true;}
		
		if (moduleName != null) {
			try {
				XTModule module = XTModule.fetchRequiredXTModule(editingContext(), XTModule.THE_NAME_KEY, moduleName);
				return modules().contains(module);
			}
			catch(Exception e) {}
		}
		return false;		
	}
	
	
	private String displayString;

	/**
	 * When the user has no company name but the main address does, that name is copied onto the
	 * user as a side effect. Without any company name the result is the name and surname: "Ann"
	 * and "Lee" give "Ann Lee", and a surname alone gives " Lee" with a leading space.
	 */
	public String theCompany() {
		if (super.theCompanyName() == null && mainAddress()!=null && mainAddress().theCompanyName()!=null) {super.setTheCompanyName(mainAddress().theCompanyName());}
		if (super.theCompanyName() == null) {
			return (theName()!=null?theName():"") + (theSurname()!=null?(" "+theSurname()):"");
		}
		else {
			return super.theCompanyName();
		}		
	}
	
	/**
	 * Fetched objects also get the initialize defaults, and a main address is created and inserted
	 * when missing, so mainAddress() is non-null after a fetch. These writes mark the fetched
	 * record as changed whenever a default was missing.
	 */
	public void awakeFromFetch(EOEditingContext ec) {
		super.awakeFromFetch(ec);
		initialize();
		if (mainAddress()==null) {
			XTAddress mainAddress = new XTAddress();
			ec.insertObject(mainAddress);
			this.setMainAddressRelationship(mainAddress);
		}
	}
	
	/**
	 * Company name, then " - " and the full name unless the two are equal ignoring case, falling
	 * back to the username when the result is empty. Company "Acme" with Ann Lee gives "Acme - Ann
	 * Lee"; company "Ann Lee", as initialize sets it, gives just "Ann Lee". Cached until a name
	 * setter or setTheUsername clears it.
	 */
	public String displayString() {
		if (displayString == null) {
			displayString = theCompanyName() != null ? theCompanyName() : "";
			String nameSurname = (theName() != null && theName().length() > 0 ? theName() : "") +
					(theSurname() != null && theSurname().length() > 0 ? " " + theSurname() : "");
			if (!displayString.equalsIgnoreCase(nameSurname)) {
				displayString += (nameSurname.length()>0 ? " - " : "") + nameSurname;
			}
			displayString = displayString.trim();
			if (displayString.length() == 0) {displayString = theUsername();}
		}
		return displayString;
	}

	public void setTheCompanyName(String value) {
		// Each of these setters drops the cached display string before storing, so displayString
		// is rebuilt with the new value.
		displayString = null;
		super.setTheCompanyName(value);
	}
	public void setTheName(String value) {
		displayString = null;		
		super.setTheName(value);
	}
	public void setTheSurname(String value) {
		displayString = null;
		super.setTheSurname(value);
	}
	
	/**
	 * For example "Acme - Ann Lee [alee]"; the bracket part is left out when there is no username.
	 */
	public String moreDisplayString() {
		String moreDisplayString = displayString() + (theUsername() != null ? (" [" + theUsername() + "]") : "");
		return moreDisplayString;
	}

	/**
	 * Fills only attributes that are still null, so running it again leaves already-set values
	 * untouched. It is called from awakeFromInsertion, awakeFromFetch and the factory methods, so
	 * it may run more than once on one object. The newsletter default comes from the property
	 * it.weltelix.XTUser.flagSubscribeNewsletter, false when unset.
	 */
	public void initialize() {
		// The random per-instance password is hashed in first, so a new record never has an empty
		// password column.
		if (theEncryptedPassword()==null) {setThePassword(aPassword);}
		if (theConfirmationCode()==null) {setTheConfirmationCode(confirmationCode);}
		if (theDateRegistration()==null) {setTheDateRegistration(new NSTimestamp());}
		if (flagAccessLevel()==null) {setFlagAccessLevel(LEVEL_END_USER);}
		if (flagAccessBackend()==null) {setFlagAccessBackend(AppSupport.FLAG_FALSE);}
		if (flagPrivacy()==null) {setFlagPrivacy(AppSupport.FLAG_TRUE);}
		if (flagConfirmed()==null) {setFlagConfirmed(false);}
		if (flagEnabled()==null) {setFlagEnabled(AppSupport.FLAG_TRUE);}
		if (flagHidden()==null) {setFlagHidden(false);}
		if (flagCompany()==null) {setFlagCompany(false);}
		if (flagAccessFrontend()==null) {setFlagAccessFrontend(AppSupport.FLAG_FALSE);}
		if (flagRoot()==null) {setFlagRoot(AppSupport.FLAG_FALSE);}
		if (flagSubscribeNewsletter()==null) {
			boolean _flagSubscribeNewsletter = XtroProperties.booleanForKeyWithDefault("it.weltelix.XTUser" + ".flagSubscribeNewsletter", false);
			setFlagSubscribeNewsletter(_flagSubscribeNewsletter);
		}
		if (theLanguageCode()==null) {setTheLanguageCode("ita");}
		// The company name defaults to "name surname" only when both parts exist, which is why
		// displayString usually shows just the full name.
		if (theCompanyName()==null && theName()!=null && theSurname()!=null) {this.setTheCompanyName(theName() + " " + theSurname());}
	}

	public void checkInput() {}

	/**
	 * Resets the group, payment and privilege caches; the display string, links, JSON extras and
	 * validation keys are not touched here. Call it after group memberships or container
	 * privileges change.
	 */
	public void clearCaches() {
		adminUsersGroup = null;
		allUsersGroups = null;
		_theUsersGroupsSubscriptions = null;
		
		hasThePermittedPaymentMethods = null;
		thePermittedPaymentMethods = null;
		theUsersGroups = null;
		privilegesSet = null;
	}
	
	private NSArray<XTUsersGroup> adminUsersGroup;
	/**
	 * Memberships from usersGroups whose editing flag is true, cached until clearCaches.
	 */
	public NSArray<XTUsersGroup> adminUsersGroup() {
		if (adminUsersGroup == null) {
			NSMutableArray<Object> qualifierArgs = new NSMutableArray<Object>(Boolean.TRUE);
			EOQualifier qualifier = EOQualifier.qualifierWithQualifierFormat(
					XTUsersGroup.FLAG_EDITING_KEY + " = %@",
					qualifierArgs);
			adminUsersGroup = usersGroups(qualifier);
		}
		return adminUsersGroup;
	}
	
	/**
	 * A usable login is enabled, not expired, has a username or email and has a stored password.
	 * isExpired may stamp a registration date as it checks.
	 */
	public boolean validUser() {return isEnabled() && !isExpired() && (theUsername()!=null || theEmail()!=null) && theEncryptedPassword()!=null;}
	/**
	 * More than two characters, all from letters, digits, '@', '.', '_' and '-': "ab" fails on
	 * length, "a.b" passes, and "a b" fails on the space.
	 */
	public boolean validUsername() {return theUsername() != null && theUsername().length() > 2 && theUsername().matches("[A-Za-z@\\.\\_\\-0-9]+");}
	
	/**
	 * Only unconfirmed users expire. The window comes from XT.DEFAULT.accountExpirationHours and
	 * is 48 when the property is unset or not a number. It is computed in long so large hour
	 * values do not overflow int: 48 hours is 48*60*60*1000 = 172,800,000 ms. A registration 49
	 * hours old is expired; one 47 hours old is not.
	 */
	public boolean isExpired() { 
		if (this.isConfirmed() == false) {
			// Controlla la data di scadenza della registrazione
			if (theDateRegistration() == null) {setTheDateRegistration(new NSTimestamp());}
			String hours = XtroProperties.stringForKeyWithDefault("XT.DEFAULT.accountExpirationHours", "48");
			Integer i = null;
			try {
				i = Integer.parseInt(hours);
			}
			catch(NumberFormatException e){
				i = 48;
			}
			// expiration time in milliseconds
			long expirationMillis = i.longValue() * 60 * 60 * 1000;
			long actualMillis = new NSTimestamp().getTime();
			long registrationDateMillis = theDateRegistration().getTime();
			return (actualMillis - registrationDateMillis) >= expirationMillis;
		}
		return false; 
	}

	public String linkDescription() {return theUsername();}

	public boolean useAdvancedEditor() { return flagAdvancedEditor()!=null && flagAdvancedEditor().equalsIgnoreCase(AppSupport.FLAG_YES);}
	public void setUseAdvancedEditor(boolean aValue) {if (aValue) {setFlagAdvancedEditor(AppSupport.FLAG_YES);} else {setFlagAdvancedEditor(AppSupport.FLAG_NO);}}

	/**
	 * Root passes every level check whatever flagAccessLevel holds; a null level fails all of
	 * them.
	 */
	public boolean isEndUser() { return isRoot() || (flagAccessLevel()!=null && flagAccessLevel()>=LEVEL_END_USER); }
	public boolean isEditorUser() { return isRoot() || (flagAccessLevel()!=null && flagAccessLevel()>=LEVEL_EDITOR_USER); }
	public boolean isAdminUser() { return isRoot() || (flagAccessLevel()!=null && flagAccessLevel()>=LEVEL_ADMIN_USER); }
	public boolean isSuperAdminUser() { return isRoot() || (flagAccessLevel()!=null && flagAccessLevel()>=LEVEL_SUPER_ADMIN_USER); }

	/**
	 * Any positive access level allows editing, so level 10 and above qualify.
	 */
	public boolean allowEditing() {return isRoot() || (flagAccessLevel()!=null && flagAccessLevel()>0);}
	/**
	 * Root is always valid. For everyone else the expiration date must be absent or later than
	 * now; setTheDateExpiration moves it to 23:59:59, so the last day still counts.
	 */
	public boolean isValid() { return isRoot() || (theUsername()!=null && theEncryptedPassword()!=null && isConfirmed() && isEnabled() && (theDateExpiration()==null || theDateExpiration().after(new Date()))); }

	public boolean isConfirmed() { return isRoot() || (flagConfirmed()!=null && flagConfirmed()); }
	public void setIsConfirmed(boolean aValue) { setFlagConfirmed(aValue); }

	/**
	 * Integer flags are compared with AppSupport.FLAG_TRUE and null counts as false, as in the
	 * other flag getters below.
	 */
	public boolean isRoot() { return flagRoot() != null && flagRoot().intValue()==AppSupport.FLAG_TRUE; }
	public void setIsRoot(boolean aValue) {
		if (aValue) {
			setFlagRoot(AppSupport.FLAG_TRUE);
		} else {
			setFlagRoot(AppSupport.FLAG_FALSE);
		}
	}

	public boolean allowPrivacy() {return flagPrivacy()!=null && flagPrivacy().intValue()==AppSupport.FLAG_TRUE; }
	public void setAllowPrivacy(boolean aValue) {
		if (aValue) {
			setFlagPrivacy(AppSupport.FLAG_TRUE);
		} else {
			setFlagPrivacy(AppSupport.FLAG_FALSE);
		}
	}

	public boolean isEnabled() {return flagEnabled()!=null && flagEnabled().intValue()==AppSupport.FLAG_TRUE; }
	public void setIsEnabled(boolean aValue) {
		if (aValue) {
			setFlagEnabled(AppSupport.FLAG_TRUE);
		} else {
			setFlagEnabled(AppSupport.FLAG_FALSE);
		}
	}

	public boolean accessFrontend() {return flagAccessFrontend()!=null && flagAccessFrontend().intValue()==AppSupport.FLAG_TRUE; }
	public void setAccessFrontend(boolean aValue) {
		if (aValue) {
			setFlagAccessFrontend(AppSupport.FLAG_TRUE);
		} else {
			setFlagAccessFrontend(AppSupport.FLAG_FALSE);
		}
	}

	public boolean accessBackend() {return flagAccessBackend()!=null && flagAccessBackend().intValue()==AppSupport.FLAG_TRUE; }
	public void setAccessBackend(boolean aValue) {
		if (aValue) {
			setFlagAccessBackend(AppSupport.FLAG_TRUE);
		} else {
			setFlagAccessBackend(AppSupport.FLAG_FALSE);
		}
	}

	private NSMutableDictionary<XTUsersGroup, Boolean> _theUsersGroupsSubscriptions = null;
	private NSMutableArray<XTUsersGroup> theUsersGroups = null;
	
	/**
	 * Built only when the object has an editing context; otherwise it returns null and
	 * theUsersGroups stays null too. BelongsToUsersGroup is evaluated for every group, costing one
	 * SQL query per non-smart group. The subscription map and the member list are filled together.
	 */
	public NSDictionary<XTUsersGroup, Boolean> theUsersGroupsSubscriptions() {
		if (_theUsersGroupsSubscriptions == null && editingContext()!=null) {
			theUsersGroups = new NSMutableArray<XTUsersGroup>();
			_theUsersGroupsSubscriptions = new NSMutableDictionary<XTUsersGroup, Boolean>();
			NSArray<XTUsersGroup> groups = XTUsersGroup.fetchAllXTUsersGroups(editingContext());
			for (XTUsersGroup usersGroup : groups) {
				boolean b = BelongsToUsersGroup(this, usersGroup);
				if (LOG.isDebugEnabled()) {
					LOG.debug("BelongsToUsersGroup: " + usersGroup.theName() + "? " + b);
				}
				if (usersGroup == null) {
					LOG.info("usersGroup is null");
				}
				if (_theUsersGroupsSubscriptions == null) {
					LOG.info("theUsersGroupsSubscriptions is null");
				}
				_theUsersGroupsSubscriptions.setObjectForKey(b, usersGroup);
				if (b) {
					theUsersGroups.addObject(usersGroup);
				}

			}
		}
		return _theUsersGroupsSubscriptions;
	}
	
	/**
	 * May return null when the user has no editing context, because the list is filled only as a
	 * side effect of theUsersGroupsSubscriptions.
	 */
	public NSMutableArray<XTUsersGroup> getTheUsersGroups(){
		if (theUsersGroups==null) {theUsersGroupsSubscriptions();}
		return theUsersGroups;
	}
	
	
	/**
	 * Smart groups are matched by evaluating their qualifier in memory. Editing groups are closed
	 * to anyone below editor level. Other groups need a row in the _xt_user_xt_usersgroup join
	 * table. Null arguments, a non-numeric count or any exception give false.
	 */
	public static boolean BelongsToUsersGroup(XTUser user, XTUsersGroup group) {
		if (user == null || group == null) {return false;}
		
		try {
			if (group.flagSmartGroup()) {
				EOQualifier qualifier = group.smartGroupQualifier();
				boolean evaluate = qualifier.evaluateWithObject(user);
				return evaluate;
			}
			else if (user.isEditorUser()==false && group.flagEditing()) {return false;}
			else {
				Object o = XPSQL.ExtractFromRow(user.editingContext(), "XTCms", "SELECT COUNT(*) as c FROM _xt_user_xt_usersgroup WHERE id_xt_user = " + user.primaryKey() + " and id_xt_users_group = " + group.primaryKey(), "c");
				if ((o instanceof Number)==false) {return false;}

				return ((Number)o).intValue() > 0;			
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			return false;			
			
		}
	}
	
	/**
	 * Notifica che è stato confermato un account (flagConfirmed passa da false a true)
	 */
	public static final String UserConfirmedNotification = "UserConfirmedNotification";
	public static final String UserEnabledNotification = "UserEnabledNotification";
	
	/**
	 * Null is ignored, so the username cannot be cleared here. The UID is recomputed after the
	 * value is stored because it embeds the username. theUID falls back to the email, which is why
	 * setTheEmail recomputes it too.
	 */
	public void setTheUsername(String value) {
		if (value == null) {return;}
		super.setTheUsername(value);
		setTheUID(theUID());
		displayString = null;
	}
	
	public void setTheEmail(String value) {
		if (value == null) {return;}
		super.setTheEmail(value);
		setTheUID(theUID());
	}

	
	public void setFlagConfirmed(Boolean value) {
		// The notification fires on a change from null or false to true, before the value is
		// stored, and carries only the user id; setting true again does not post.
		boolean fromNotConfirmed = super.flagConfirmed() == null || super.flagConfirmed() == false;
		if (fromNotConfirmed && value != null && value == true) {
			LOG.info("posting notification: '"+UserConfirmedNotification+"'");
			NSNotificationCenter.defaultCenter().postNotification(UserConfirmedNotification, idXTUser());			
		}
		super.setFlagConfirmed(value);
		
	}
	
	public void setFlagEnabled(Integer value) {
		// Enabled means value 1. The notification posts on a change from null or 0 to 1 and
		// carries the user id.
		boolean fromNotEnabled = super.flagEnabled() == null || super.flagEnabled() == 0;
		if (fromNotEnabled && value != null && value == 1) {
			LOG.info("posting notification: '"+UserEnabledNotification+"'");
			NSNotificationCenter.defaultCenter().postNotification(UserEnabledNotification, idXTUser());			
		}
		super.setFlagEnabled(value);
		
	}
}
