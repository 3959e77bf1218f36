/*
 * Static helpers that turn a WebObjects request into typed form values, a language code, a
 * logged-in user and a container. Every form lookup goes through StringFormValueForKey or
 * ObjectFormValueForKey, which also try the key with an "amp;" prefix. The typed readers build on
 * them and return null when the key is absent or unparsable. GetUserFromRequest and
 * GetContainerFromRequest combine these readers with qualifiers fetched through the caller's
 * editing context, and the container lookup reuses the test and template flag readers and the
 * end-of-day timestamp from Today. Cookie names are read lazily from system properties into static
 * fields and cached after the first call.
 */
package it.belmedor.xtro.utilities;

import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXQ;
import er.extensions.qualifiers.ERXAndQualifier;

import it.belmedor.server.admin.tools.PasswordService;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTContainerAccessDeniedException;
import it.belmedor.xtro.XTContainerNotFoundException;
import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.appserver.tools.AppSupport;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

public class XTDAUtils {

	/**
	 * Adds amount units of a Calendar field constant to date in the default time zone and
	 * calendar; e.g. field Calendar.DAY_OF_MONTH with amount -1 gives the same time one day
	 * earlier, with month and year rollover handled by the calendar.
	 */
	public static <T extends Date> NSTimestamp AddToNSTimestamp(T date, int field, int amount) {
		GregorianCalendar dateGC = new GregorianCalendar();
		dateGC.setTime(date);
		dateGC.add(field, amount);
		return new NSTimestamp(dateGC.getTime());
	}

	public static String XTInstance_DATE_LAST_BEAT_KEY = "dateLastBeat";
	public static String XTInstance_DATE_STARTUP_KEY = "dateStartup";
	public static String XTInstance_FLAG_ON_KEY = "flagOn";
	public static String XTInstance_THE_APPLICATION_NAME_KEY = "theApplicationName";
	public static String XTInstance_THE_DB_NAME_KEY = "theDBName";
	public static String XTInstance_THE_HOST_KEY = "theHost";
	public static String XTInstance_THE_INSTANCE_NUMBER_KEY = "theInstanceNumber";
	public static String XTInstance_THE_PASSWORD_KEY = "thePassword";
	public static String XTInstance_THE_USERNAME_KEY = "theUsername";

	public static String XTInstance_FLAG_DEVELOPMENT_KEY = "flagDevelopment" ;
	public static String XTInstance_FLAG_TEST_KEY = "flagTest" ;
	public static String XTInstance_THE_VERSION_KEY = "theVersion" ;

	/**
	 * These are public non-final statics, so any caller can reassign them at runtime.
	 */
	public static String XTInstance_APPLICATION_HOST = "controller.example" ;
	public static String XTInstance_DIRECT_ACTION_URL = "/Apps/WebObjects/XTController.woa/wa/ping" ;

	private static Logger LOG = Logger.getLogger(XTDAUtils.class);

	/**
	 * Cached after the first call; the XT.DEFAULT.testCookieName property overrides the
	 * site-derived default, and later property changes are not picked up.
	 */
	private static String TestCookieName = null ;
	public static String GetTestCookieName() {
		if(TestCookieName == null) {
			TestCookieName = System.getProperty("XT.DEFAULT.testCookieName", XTApplication.SITE_NAME + "_test_cookie");
		}
		return TestCookieName;
	}

	private static String LanguageCookieName = null ;
	public static String GetLanguageCookieName() {
		if(LanguageCookieName == null) {
			LanguageCookieName = System.getProperty("XT.LANG_COOKIE_NAME", "XT_LANG_COOKIE");
		}
		return LanguageCookieName;
	}

	private static String UserCookieName = null ;
	public static String GetUserCookieName() {
		if(UserCookieName == null) {
			// The default uses the application name at first call, so XTApplication.application()
			// must already exist when this is first called.
			UserCookieName = System.getProperty(XTApplication.class.getName()+".UserCookieName", XTApplication.application().name() + "-XTUserCookieName");
		}
		return UserCookieName;
	}

	private static String GetShowDraftCookieName = null ;
	public static String GetShowDraftCookieName() {
		if(GetShowDraftCookieName == null) {
			GetShowDraftCookieName = System.getProperty(XTApplication.class.getName()+".GetShowDraftCookieName", XTApplication.application().name() + "-GetShowDraftCookieName");
		}
		return GetShowDraftCookieName;
	}

	/**
	 * Restituise il codice lingua da request
	 * 
	 * cerca in ordine:
	 * - parametro lang
	 * - cookie lang
	 * - parametro name, ricerca di container corrispondente da controllare se nel public site c'è, nel caso ritorna la lingua principale
	 * - system property XT.DEFAULT_LANG
	 */
	public static String GetLanguageCodeFromRequest(WORequest aRequest) {
		// An explicit lang parameter takes precedence over the language cookie.
		String lang = StringFormValueForKey("lang", aRequest);
		if(lang == null) {
			lang = aRequest.cookieValueForKey(GetLanguageCookieName());
		}
		if(lang == null) {	// CONTROLLA IL CONTAINER PUBBLICATO SUL SITO
			String name = StringFormValueForKey("name", aRequest);
			if(name != null) {
				// A fresh editing context is used only for an existence check; the fetched
				// container itself is not used, only whether the fetch throws.
				EOEditingContext ec = ERXEC.newEditingContext();
				try {
					// fetchRequiredXTContainer is expected to throw when no container has this
					// name, and any exception leaves lang null so the default below applies.
					XTContainer publicContainer = XTContainer.fetchRequiredXTContainer(ec, XTContainer.THE_NAME_KEY,name);
					lang = AppSupport.MainLanguageCode();
				} catch (Exception e2) {
					lang = null ;
				}
			}
		}
		if(lang == null) {
			// Last fallback; e.g. with no lang parameter, no cookie and no matching name, the
			// XT.DEFAULT_LANG property or "ita" is returned.
			lang = System.getProperty("XT.DEFAULT_LANG", "ita");
		}
		return lang ;
	}

	/**
	 * Restituise I'utente loggato da request
	 * 
	 * cerca in ordine:
	 * - parametro uid
	 * - parametri usernamei e password
	 */
	public static XTUser GetUserFromRequest(WORequest aRequest, EOEditingContext _ec) {
		// Declared outside the try so the finally block can attach showTest to the user's editing
		// context whenever a user record was fetched.
		XTUser foundUser = null ;
		try	{
			// A uid parameter bypasses the password login entirely; that user must be both enabled
			// and confirmed, regardless of the preferences read below.
			String uid = StringFormValueForKey("uid", aRequest);
			if(uid != null) {
				// uid?
				foundUser = XTUser.fetchUserForUID(_ec, uid);
				if(foundUser.isEnabled() && foundUser.isConfirmed()) {
					return foundUser;
				} else {
					return null ;
				}
			}
			// Both login preferences default to true, and the null checks also cover a stored
			// property that yields null.
			Boolean requireEnabledUser = (Boolean)XTProperty.valueOf("pref.user.login.enabledRequired", Boolean.TRUE);
	    	if(requireEnabledUser == null)
	    		requireEnabledUser = true;
			Boolean requireConfirmedUser = (Boolean)XTProperty.valueOf("pref.user.login.confirmedRequired", Boolean.TRUE);
	    	if(requireConfirmedUser == null)
	    		requireConfirmedUser = true;
			// username e password?
			String theUsername = StringFormValueForKey("u", aRequest);
			String thePassword = StringFormValueForKey("p", aRequest);
			// Optional token used in the third password check below, where it is appended to the
			// stored hash before hashing.
			String theToken = StringFormValueForKey("token", aRequest);
			if(theUsername == null)
				theUsername = StringFormValueForKey("username", aRequest);
			if(theUsername == null)
				theUsername = StringFormValueForKey(XTUser.THE_USERNAME_KEY, aRequest); 
			if(theUsername == null)
				theUsername = StringFormValueForKey(XTUser.THE_EMAIL_KEY, aRequest);
			if(theUsername == null)
				theUsername = StringFormValueForKey("email", aRequest);
			if(thePassword == null)
				thePassword = StringFormValueForKey("password", aRequest);
			if(thePassword == null)
				thePassword = StringFormValueForKey("pwd", aRequest);
			if(thePassword == null)
				thePassword = StringFormValueForKey(XTUser.THE_PASSWORD_KEY, aRequest);
			// An empty password never logs in; missing credentials only log "no login" and fall
			// through to return null.
			if(theUsername != null && thePassword != null && thePassword.length() > 0) {
				// A user matches when the identifier equals the username and the account has no
				// expiration date or one after the current instant; the email qualifier applies
				// the same rule to the email column.
				ERXAndQualifier usernameQualifier = ERXQ.and(
					ERXQ.equals(XTUser.THE_USERNAME_KEY, theUsername),
					ERXQ.or(
						ERXQ.isNull(XTUser.THE_DATE_EXPIRATION_KEY),
						ERXQ.greaterThan(XTUser.THE_DATE_EXPIRATION_KEY, new NSTimestamp())
					)
				);
				ERXAndQualifier emailQualifier = ERXQ.and(
					ERXQ.equals(XTUser.THE_EMAIL_KEY,theUsername),
					ERXQ.or(
						ERXQ.isNull(XTUser.THE_DATE_EXPIRATION_KEY),
						ERXQ.greaterThan(XTUser.THE_DATE_EXPIRATION_KEY, new NSTimestamp())
					)
				);
				if(requireEnabledUser) {
					usernameQualifier = usernameQualifier.and(ERXQ.equals(XTUser.FLAG_ENABLED_KEY, 1));
					emailQualifier = emailQualifier.and(ERXQ.equals(XTUser.FLAG_ENABLED_KEY, 1));
				}
				if(requireConfirmedUser) {
					usernameQualifier = usernameQualifier.and(ERXQ.equals(XTUser.FLAG_CONFIRMED_KEY, 1));
					emailQualifier = emailQualifier.and(ERXQ.equals(XTUser.FLAG_CONFIRMED_KEY, 1));
				}
				// A username match is preferred and email is tried only when none exists; no match
				// throws NoSuchElementException, which the catch below turns into a null result.
				foundUser = XTUser.fetchXTUser(_ec, usernameQualifier);
				if(foundUser == null)
					foundUser = XTUser.fetchXTUser(_ec, emailQualifier);
				if(foundUser != null) {
					PasswordService ps = PasswordService.getInstance();
					String password = ps.encrypt(foundUser.theEncryptedPassword()+theToken, PasswordService.MDAlgorithm.md5);
					// Three forms are accepted: the stored plain password, the md5 of the given
					// password compared case-insensitively with the stored hash, or a given value
					// equal to md5 of the stored hash followed by the token.
					if(thePassword.equals(foundUser.thePassword()) || ps.encrypt(thePassword, PasswordService.MDAlgorithm.md5).equalsIgnoreCase(foundUser.theEncryptedPassword()) || password.equals(thePassword)) {
						LOG.debug("login ok!");
						return foundUser;
					} else {
						LOG.debug("login failed");
						return null;
					}
				} else {
					throw new NoSuchElementException();
				}
			} else {
				LOG.debug("no login");
			}
		} catch (IllegalStateException illegalState) {
			if(LOG.isDebugEnabled()) illegalState.printStackTrace();
		} catch (NoSuchElementException noSuchElement) {
			if(LOG.isDebugEnabled()) noSuchElement.printStackTrace();
		} catch (Exception ex) {
			if(LOG.isDebugEnabled()) ex.printStackTrace();
		} finally {
			if(foundUser != null) {
				// showTest is stored in the user's editing context user info, so other code
				// sharing that context can read it.
				Boolean val = BooleanFormValueForKey("showTest", aRequest) ;
				if(val != null)
					foundUser.editingContext().setUserInfoForKey(val, "showTest");
			}
		}
		return null;
	}


	/**
	 * Restituisce il Container da request e l'utente loggato
	 * 
	 * cerca per parametro id e/o name
	 */
	public static XTContainer GetContainerFromRequest(WORequest aRequest, EOEditingContext ec, XTUser loggedUser, XTUser adminUser) throws XTContainerNotFoundException, XTContainerAccessDeniedException {
		XTContainer foundContainer = null ;

		// An admin user stands in when nobody is logged in, so the user-managed checks below see a
		// user.
		if(loggedUser == null && adminUser != null) 
			loggedUser = adminUser ;

		LOG.debug("GetContainerFromRequest");

		String siteName = XTApplication.SITE_NAME ;
		String testCookieName = System.getProperty("XT.DEFAULT.testCookieName", siteName + "_test_cookie");

		Boolean flagTestPublished = null ;

		// The id may come as id or under the primary key name; if neither parses as an integer and
		// no name is given, the raw id text is tried as a name, e.g. id=home is looked up by name.
		Integer id = IntegerFormValueForKey("id", aRequest);
		if(id == null)
			id = IntegerFormValueForKey(XTContainer.ID_XT_CONTAINER_KEY, aRequest);
		String name = StringFormValueForKey("name", aRequest);
		if(name == null)
			name = StringFormValueForKey(XTContainer.THE_NAME_KEY, aRequest);
		if(name == null && id == null)
			name = StringFormValueForKey("id", aRequest);

		Boolean ignoreDates = BooleanFormValueForKey("ignoreDates", aRequest);

		String theUserManagedFlag = StringFormValueForKey("showUserManaged", aRequest);
		// User-managed containers become visible when showUserManaged is the yes flag or true, or
		// when a valid admin user is given.
		boolean showUserManaged = (theUserManagedFlag != null && ((theUserManagedFlag.equalsIgnoreCase(XTApplication.FLAG_YES)) || Boolean.parseBoolean(theUserManagedFlag))) || (adminUser != null && adminUser.isValid());
		String theShowDraftFlag = StringFormValueForKey("showDraft", aRequest);
		if(theShowDraftFlag == null) theShowDraftFlag = StringFormValueForKey("draft", aRequest);
		Boolean showDraft = null;
		// Draft mode is on when showDraft, or else draft, equals true or the yes flag ignoring
		// case; an admin user then forces both draft and user-managed visibility on.
		if(theShowDraftFlag != null && theShowDraftFlag.equalsIgnoreCase("true")) showDraft = true; 
		if(showDraft == null) showDraft = theShowDraftFlag != null && theShowDraftFlag.equalsIgnoreCase(XTApplication.FLAG_YES);
		if(adminUser != null) {
			showDraft = true; 
			showUserManaged = true; 
		}
		LOG.debug("showDraft: "+showDraft);

		flagTestPublished = GetFlagTestPublished(aRequest);

		boolean showTemplate = GetFlagShowTemplate(aRequest);

		boolean showDeleted = false;

		EOQualifier qualifier = ERXQ.and();	
		// The conditions are ANDed one by one; the date filter is added unless ignoreDates=true.
		if(ignoreDates == null || !ignoreDates) qualifier = ERXQ.and(qualifier, XTQ.DateQualifier());
		// Test mode replaces the draft filter rather than adding to it, so while test mode is on,
		// showDraft does not affect this fetch.
		if(flagTestPublished)
			qualifier = ERXQ.and(qualifier, XTQ.ShowTestQualifier(flagTestPublished));
		else
			qualifier = ERXQ.and(qualifier, XTQ.ShowDraftQualifier(showDraft));
		qualifier = ERXQ.and(qualifier, XTQ.ShowTemplateQualifier(showTemplate));
		// The deleted filter is always built with false here; GetShowDeleted is not consulted.
		qualifier = ERXQ.and(qualifier, XTQ.ShowDeletedQualifier(showDeleted));

		String format = "";
		NSMutableArray arguments = new NSMutableArray();

		// The id condition is written as a format string with %@ placeholders, and EOQualifier
		// fills them from arguments in order: first the key name, then the id.
		if(id != null) {
			format += ((format != null && format.length() > 0)?" and ":"") + "%@ = %@";
			arguments.addObject(XTContainer.ID_XT_CONTAINER_KEY);
			arguments.addObject(id);
		}
		if(name != null) {
			qualifier = ERXQ.and(qualifier, XTQ.ContainerNameQualifier(name));
		}

		// With neither id nor name there is nothing to identify a container, so access is denied
		// before any fetch.
		if(id == null && name == null)
			throw new XTContainerAccessDeniedException("");

		LOG.debug("format: "+format);
		EOQualifier _qualifier = EOQualifier.qualifierWithQualifierFormat(format, arguments);
		qualifier = ERXQ.and(qualifier, _qualifier);
		LOG.debug("qualifier: "+qualifier);
		// No sort ordering is passed and only the first result is used, so with several matches
		// the choice follows the fetch order.
		NSArray<XTContainer> foundContainers = XTContainer.fetchXTContainers(ec, qualifier, null);
		LOG.debug("foundContainers count: "+foundContainers.count());
		if(!foundContainers.isEmpty()) {
			foundContainer = foundContainers.objectAtIndex(0);
			// An alias is replaced by its target, which the fetch qualifiers did not check; the
			// target is rejected when it expired before the end of today, publishes after it, or
			// is a draft.
			if(foundContainer.aliasContainer() != null) {
				LOG.debug("aliasContainer");
				foundContainer = foundContainer.aliasContainer();
				if(foundContainer.dateExpiration() != null && foundContainer.dateExpiration().before(XTDAUtils.Today())) {
					throw new XTContainerNotFoundException("expired");
				} else if(foundContainer.datePublishing() != null && foundContainer.datePublishing().after(XTDAUtils.Today())) {
					throw new XTContainerNotFoundException("published day after today");
				} else {
					if(foundContainer.isDraft()) {
						throw new XTContainerNotFoundException("not published");
					}
				}
			}
			// Access control applies only when the container inherits user management; a missing
			// or invalid user passes only with showUserManaged, and ValidContainerForUser must
			// still accept the container for that user, who may be null.
			if (foundContainer.inheritUserManaged()) {
				LOG.debug("showUserManaged: "+showUserManaged);
				if(loggedUser == null && !showUserManaged) {
					throw new XTContainerAccessDeniedException("logged user is null");
				} else if(loggedUser != null && !loggedUser.validUser() && !showUserManaged) {
					throw new XTContainerAccessDeniedException("invalid logged user");
				} else if(true) {
					boolean isValid = XTApplication.ValidContainerForUser(foundContainer, loggedUser) ;
					LOG.debug ("isValid: "+isValid);
					if(!isValid) {
						LOG.debug("XTContainerAccessDeniedException");
						throw new XTContainerAccessDeniedException();
					}
				}
			}
			LOG.debug("foundContainer: "+foundContainer);
			return foundContainer;
		} else {
			throw new XTContainerNotFoundException("not found id ["+id+"] or name ["+name+"]");
		}

	}

	/**
	 * The template parameter beats showTemplate; true or false parse directly, any other value
	 * counts only if it equals the yes flag ignoring case, and absence gives false.
	 */
	public static Boolean GetFlagShowTemplate(WORequest aRequest) {
		Boolean flag = null ;
		String value = null ;
		if(value == null) value = StringFormValueForKey("template", aRequest);
		if(value == null) value = StringFormValueForKey("showTemplate", aRequest);
		if(value != null && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"))) {
			flag = Boolean.valueOf(value);
		} else if(value != null) { 
			flag = (value.equalsIgnoreCase(XTApplication.FLAG_YES));
		}
		LOG.debug("showTemplate: "+flag);
		if(flag == null) flag = false;
		return flag.booleanValue() ;		
	}

	/**
	 * Uses the same rules as GetFlagShowTemplate, reading deleted before showDeleted.
	 */
	public static Boolean GetShowDeleted(WORequest aRequest) {
		Boolean flag = null ;
		String value = null;
		if(value == null) value = StringFormValueForKey("deleted", aRequest);
		if(value == null) value = StringFormValueForKey("showDeleted", aRequest);
		if(value != null && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"))) {
			flag = Boolean.valueOf(value);
		} else if(value != null) { 
			flag = (value.equalsIgnoreCase(XTApplication.FLAG_YES));
		}
		LOG.debug("showDeleted: "+flag);
		if(flag == null) flag = false;
		return flag;
	}

	/**
	 * The test cookie takes precedence over the test and showTest parameters, so a cookie set to
	 * false keeps test mode off even when the URL asks for it.
	 */
	public static Boolean GetFlagTestPublished(WORequest aRequest) {
		Boolean flag = null ;
		String value = null;
		String cookie = aRequest.cookieValueForKey(XTDAUtils.GetTestCookieName());
		if(cookie != null)
			value = cookie;
		if(value == null) value = StringFormValueForKey("test", aRequest); //test
		if(value == null) value = StringFormValueForKey("showTest", aRequest); //showTest
		if(value != null && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"))) {
			flag = Boolean.valueOf(value);
		} else if(value != null) { 
			flag = (value.equalsIgnoreCase(XTApplication.FLAG_YES));
		}
		LOG.debug("showTest: "+flag);
		if(flag == null) flag = false;
		return flag;
	}

	/**
	 * Reads the cookie first, then draft, then showDraft, with the same parsing as the other flag
	 * readers; a null request gives false.
	 */
	public static Boolean GetShowDraft(WORequest aRequest) {
		if(aRequest != null) {
			Boolean flag = null ;
			String value = null;
			String cookie = aRequest.cookieValueForKey(XTDAUtils.GetShowDraftCookieName());
			if(cookie != null)
				value = cookie;
			if(value == null) value = StringFormValueForKey("draft", aRequest); //draft
			if(value == null) value = StringFormValueForKey("showDraft", aRequest); //showDraft
			if(value != null && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"))) {
				flag = Boolean.valueOf(value);
			} else if(value != null) { 
				flag = (value.equalsIgnoreCase(XTApplication.FLAG_YES));
			}
			LOG.debug("showDraft: "+flag);
			if(flag == null) flag = false;
			return flag;
		}
		return false ;
	}


	/**
	 * The amp; fallback covers query strings where & was written as &amp; and so parsed into keys
	 * such as amp;lang.
	 */
	public static Object ObjectFormValueForKey(String key, WORequest aRequest) {
		if(aRequest != null) {
			Object value = aRequest.formValueForKey(key);
			if(value == null) value = aRequest.formValueForKey("amp;"+key);
			return value;
		}
		return null;
	}	
	public static String StringFormValueForKey(String key, WORequest aRequest) {
		if(aRequest != null) {
			// The cast assumes the form value is a String.
			String value = (String)aRequest.formValueForKey(key);
			if(value == null) value = (String)aRequest.formValueForKey("amp;"+key);
			return value;
		}
		return null;
	}

	public static Integer IntegerFormValueForKey(String key, WORequest aRequest) {
		if(aRequest != null) {
			String value = StringFormValueForKey(key, aRequest);
			if(value == null) value = (String)aRequest.formValueForKey("amp;"+key);
			try {
				// Integer.parseInt throws on null or non-numeric text and the catch maps both to
				// null, e.g. id=abc gives null.
				return Integer.parseInt(value);
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	public static Boolean BooleanFormValueForKey(String key, WORequest aRequest) {
		if(aRequest != null) {
			String value = StringFormValueForKey(key, aRequest);
			if(value == null) value = (String)aRequest.formValueForKey("amp;"+key);
			if(value != null) {
				try {
					// Boolean.parseBoolean never throws: any text other than true in any case
					// gives false, so only an absent key yields null.
					return Boolean.parseBoolean(value);
				} catch (Exception e) {
					return null;
				}
			}
		}
		return null;
	}
	
	/**
	 * defaultValue is used only when the key is absent, since any present value parses to true or
	 * false.
	 */
	public static boolean BooleanFormValueForKey(String key, boolean defaultValue, WORequest aRequest) {
		Boolean v = BooleanFormValueForKey(key, aRequest);
		if(v == null) return defaultValue;
		else return v;
	}

	public static BigDecimal BigDecimalFormValueForKey(String key, WORequest aRequest) {
		if(aRequest != null) {
			String value = StringFormValueForKey(key, aRequest);
			if(value == null) value = (String)aRequest.formValueForKey("amp;"+key);
			try {
				// BigDecimal accepts forms like 1.5E3 but throws on null, blank text or comma
				// decimals, all of which become null.
				return new BigDecimal(value);
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	public static Double DoubleFormValueForKey(String key, WORequest aRequest) {
		if(aRequest != null) {
			String value = StringFormValueForKey(key, aRequest);
			if(value == null) value = (String)aRequest.formValueForKey("amp;"+key);
			try {
				// Double.parseDouble also accepts NaN and Infinity; a missing key or unparsable
				// text gives null.
				return Double.parseDouble(value);
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	public static NSArray NSArrayFormValuesForKey(String key, WORequest aRequest) {
		if(aRequest != null) {
			Object value = ObjectFormValueForKey(key, aRequest);
			// Only a value that is an NSArray is returned; any other type gives null.
			if(value == null) value = ObjectFormValueForKey("amp;"+key, aRequest);
			if(value instanceof NSArray)
				return (NSArray) value;
		}
		return null;
	}

	/**
	 * @return Today Time End
	 */
	public static NSTimestamp Today() {
		// Returns the end of the current day, so checks like before(Today()) treat anything dated
		// today as not yet past.
		return TodayEnd();
	}

	/**
	 * @return Today Time End
	 */
	public static NSTimestamp TodayEnd() {
		// Builds 23:59:59.999 of the current day in the default time zone.
		GregorianCalendar today = new GregorianCalendar();
		today.set(Calendar.HOUR_OF_DAY,23);
		today.set(Calendar.MINUTE,59);
		today.set(Calendar.SECOND,59);
		today.set(Calendar.MILLISECOND,999);
		NSTimestamp currentDate = new NSTimestamp(today.getTime());
		return currentDate;
	}

	/**
	 * @return Today Time Start
	 */
	public static NSTimestamp TodayStart() {
		// Builds 00:00:00.000 of the current day in the default time zone.
		GregorianCalendar today = new GregorianCalendar();
		today.set(Calendar.HOUR_OF_DAY,0);
		today.set(Calendar.MINUTE,0);
		today.set(Calendar.SECOND,0);
		today.set(Calendar.MILLISECOND,0);
		NSTimestamp currentDate = new NSTimestamp(today.getTime());
		return currentDate;
	}

}
