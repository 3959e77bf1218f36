/*
 * Static helpers for the request side of a WebObjects/Wonder app. They resolve the front-end user
 * and the back-end editor from a request, trying posted credentials first and then the user held
 * by a stored session. Explicit logins that fail mark the stored session for termination. The same
 * form readers then drive container lookup: draft, test and template flags come from cookies or
 * form fields and become qualifiers for fetching the container a request names. Cookie names and
 * the request handler are cached lazily in static fields, and small calendar helpers supply day
 * boundaries used when checking dates.
 */
package it.belmedor.xtro.utilities;

import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.appserver.ERXApplication;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXQ;
import er.extensions.qualifiers.ERXAndQualifier;

import it.belmedor.server.admin.tools.PasswordService;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTContainerAccessDeniedException;
import it.belmedor.xtro.XTContainerNotFoundException;
import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.exception.XTSecurityException;
import it.belmedor.xtro.service.XTStoredSessionService;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

public class XTDAUtils {
	public static String XTInstance_DATE_LAST_BEAT_KEY = "dateLastBeat";
	public static String XTInstance_DATE_STARTUP_KEY = "dateStartup";
	public static String XTInstance_FLAG_ON_KEY = "flagOn";
	public static String XTInstance_THE_APPLICATION_NAME_KEY = "theApplicationName";
	public static String XTInstance_THE_DB_NAME_KEY = "theDBName";
	public static String XTInstance_THE_HOST_KEY = "theHost";
	public static String XTInstance_THE_INSTANCE_NUMBER_KEY = "theInstanceNumber";
	public static String XTInstance_THE_PASSWORD_KEY = "thePassword";
	public static String XTInstance_THE_USERNAME_KEY = "theUsername";
	public static String XTInstance_FLAG_DEVELOPMENT_KEY = "flagDevelopment";
	public static String XTInstance_FLAG_TEST_KEY = "flagTest";

	public static String XTInstance_THE_VERSION_KEY = "theVersion";
	public static String XTInstance_APPLICATION_HOST = "controller.example";
	public static String XTInstance_DIRECT_ACTION_URL = "/Apps/WebObjects/XTController.woa/wa/ping";

	/**
	 * Copies the date into a calendar in the default time zone and adds amount to the given
	 * Calendar field. A negative amount subtracts, and overflow rolls into larger fields. Example:
	 * Jan 31 plus one MONTH becomes Feb 28 (or 29), because GregorianCalendar.add clamps the day
	 * of month.
	 */
	public static <T extends Date> NSTimestamp AddToNSTimestamp(T date, int field, int amount) {
        GregorianCalendar dateGC = new GregorianCalendar();
        dateGC.setTime(date);
        dateGC.add(field, amount);
        return new NSTimestamp(dateGC.getTime());
	}

    private static Logger LOG = Logger.getLogger(XTDAUtils.class);

    /**
     * Cache for the test cookie name, filled on the first call to GetTestCookieName. Later
     * property changes are not seen.
     */
    private static String TestCookieName = null;

	/**
	 * Reads XT.DEFAULT.testCookieName once, falling back to SITE_NAME + "_test_cookie". The cached
	 * name is what GetFlagTestPublished looks up in the request cookies.
	 */
	public static String GetTestCookieName() {
		if (XTDAUtils.TestCookieName == null) {
            XTDAUtils.TestCookieName = XtroProperties.stringForKeyWithDefault("XT.DEFAULT.testCookieName", AppSupport.SITE_NAME + "_test_cookie");
		}
		return XTDAUtils.TestCookieName;
	}

	private static String LanguageCookieName = null;

	/**
	 * Same lazy caching as the test cookie name, with the fixed default XT_LANG_COOKIE when the
	 * property is absent.
	 */
	public static String GetLanguageCookieName() {
		if (XTDAUtils.LanguageCookieName == null) {
            XTDAUtils.LanguageCookieName = XtroProperties.stringForKeyWithDefault("XT.LANG_COOKIE_NAME", "XT_LANG_COOKIE");
		}
		return XTDAUtils.LanguageCookieName;
	}

    private static String UserCookieName = null;

	/**
	 * The default name embeds the running application's name, so the first call needs
	 * ERXApplication.application() to return a live application.
	 */
	public static String GetUserCookieName() {
		if (XTDAUtils.UserCookieName == null) {
            XTDAUtils.UserCookieName = XtroProperties.stringForKeyWithDefault(AppSupport.class.getName() + ".UserCookieName", ERXApplication.application().name() + "-XTUserCookieName");
		}
		return XTDAUtils.UserCookieName;
	}

	/**
	 * Cache for the draft cookie name; it shares its name with the getter below.
	 */
	private static String GetShowDraftCookieName = null;
	
	/**
	 * Resolves the cookie that GetShowDraft reads first, before the draft/showDraft form fields.
	 */
	public static String GetShowDraftCookieName() {
		if (XTDAUtils.GetShowDraftCookieName == null) {
			XTDAUtils.GetShowDraftCookieName = XtroProperties.stringForKeyWithDefault(AppSupport.class.getName() + ".GetShowDraftCookieName", ERXApplication.application().name() + "-GetShowDraftCookieName");
		}
		return XTDAUtils.GetShowDraftCookieName;
	}

	/**
	 * @deprecated Use {@link #languageCode}, which resolves the language through the request handler.
	 */
	@Deprecated
	public static String GetLanguageCodeFromRequest(WORequest request){
        return languageCode(request);
    }

	/**
	 * Handler used for language and country resolution. A null value is replaced by the default
	 * implementation on the next getRequestHandler call.
	 */
	private static XtroRequestHandler requestHandler;

	/**
	 * Lazily creates the default handler, so setRequestHandler must run before the first use if a
	 * custom handler is wanted.
	 */
	public static XtroRequestHandler getRequestHandler( ) {
		if( requestHandler == null ) {
			requestHandler = new XtroRequestHandlerDefaultImplementation();
		}
		return requestHandler;
	}

	public static void setRequestHandler( XtroRequestHandler requestHandler ) {
		XTDAUtils.requestHandler = requestHandler;
	}

    /**
     * Each call hands the handler a fresh editing context, so objects it fetches are not shared
     * with the caller's context.
     */
    public static String languageCode( WORequest aRequest ) {
        return getRequestHandler().languageCode( aRequest, ERXEC.newEditingContext() );
    }

	/**
	 * Username keys accepted at the site login endpoint, in precedence
	 * order. A bare {@code token} field is never treated as a password
	 * (see {@link #PASSWORD_KEYS}).
	 */
	private static final String[] USERNAME_KEYS = new String[] { "u", "username", XTUser.THE_USERNAME_KEY, XTUser.THE_EMAIL_KEY, "email" };

	/** Password keys accepted at the site login endpoint; no bare {@code token} fallback. */
	private static final String[] PASSWORD_KEYS = new String[] { "p", "password", "pwd" };

	/** Form field names used by the login forms. */
	public static final String REMEMBER_ME_KEY = "xtRemember";
	public static final String EXPLICIT_LOGIN_KEY = "xtLogin";

	/** Value of {@link #EXPLICIT_LOGIN_KEY} that targets the backend login. */
	public static final String EXPLICIT_LOGIN_BACKEND = "backend";

	/**
	 * Returns the first value that is neither null nor empty, in the order the keys are given.
	 * Example: u="" and username="bob" yields "bob". It uses formValueForKey, so "amp;"-prefixed
	 * names are not tried here.
	 */
	private static String firstFormValue(WORequest request, String... keys) {
		for (String key : keys) {
			String value = formValueForKey(key, request);
			if (value != null && !value.isEmpty()) {
				return value;
			}
		}
		return null;
	}

	/**
	 * @return TRUE when the form submitted {@code xtLogin=backend}, opting into the
	 *         explicit backend-login flow.
	 */
	public static boolean isExplicitBackendLoginRequest(WORequest request) {
		// Case-insensitive match, so xtLogin=BACKEND also counts.
		return EXPLICIT_LOGIN_BACKEND.equalsIgnoreCase(formValueForKey(EXPLICIT_LOGIN_KEY, request));
	}

	/** @return true when the request carries explicit username+password (or uid) credentials. */
	public static boolean hasLoginCredentials(WORequest request) {
		// A uid field alone is enough; otherwise both a username-like and a password-like field
		// must be non-empty.
		if (formValueForKey("uid", request) != null) {
			return true;
		}
		return firstFormValue(request, USERNAME_KEYS) != null && firstFormValue(request, PASSWORD_KEYS) != null;
	}

	/**
	 * Whether the request opts into the persistent stored session: the
	 * {@link #REMEMBER_ME_KEY} field is checked when present, otherwise an
	 * explicit-login form ({@link #isExplicitLoginRequest}) counts as not remembered.
	 *
	 * @return TRUE when a stored session should be created or renewed,
	 *         null when no remember signal is present.
	 */
	public static Boolean rememberMeFromRequest(WORequest request) {
		// A null request means no signal. When the field is present, any of its values being
		// 1/true/on/y/yes gives true. Otherwise the result is FALSE, e.g. xtRemember=off. When the
		// field is absent, only an explicit frontend login yields FALSE; anything else returns
		// null so the caller keeps its own default.
		if (request == null) return null;
		NSArray<?> values = request.formValuesForKey(REMEMBER_ME_KEY);
		if (values != null && values.count() > 0) {
			for (Object o : values) {
				String v = (o != null) ? o.toString().trim() : "";
				if (v.equals("1") || v.equalsIgnoreCase("true") || v.equalsIgnoreCase("on")
						|| v.equalsIgnoreCase("y") || v.equalsIgnoreCase("yes")) {
					return true;
				}
			}
			return Boolean.FALSE;
		}
		// No remember field: only an explicit login request, not mere posted
		// credentials, decides.
		if (isExplicitLoginRequest(request)) {
			return Boolean.FALSE;
		}
		return null;
	}

	/**
	 * Accepts 1, true, y or frontend. Because backend is not in this list, this test and
	 * isExplicitBackendLoginRequest never both hold for one request.
	 */
	public static boolean isExplicitLoginRequest(WORequest request) {
		String v = formValueForKey(EXPLICIT_LOGIN_KEY, request);
		return v != null && (v.equals("1") || v.equalsIgnoreCase("true") || v.equalsIgnoreCase("y") || v.equalsIgnoreCase("frontend"));
	}

	/**
	 * Equal when both are the same instance or share a non-null primary key. Two distinct unsaved
	 * users, with null keys, compare unequal.
	 */
	public static boolean sameUser(XTUser a, XTUser b) {
		if (a == b) return true;
		if (a == null || b == null) return false;
		Object pkA = a.primaryKey();
		return pkA != null && pkA.equals(b.primaryKey());
	}

	/**
	 * Back-end login: credentials are tried first, then the stored session, and only a user that
	 * passes the editor, backend-access and validity checks is returned from the session.
	 * Credential exceptions are rethrown to the caller after the stored session has been flagged
	 * when the login was explicit.
	 */
	public static XTUser adminUser( WORequest request, EOEditingContext editingContext ) throws Exception {
		// With onlyOneActiveSession on, no stored session is consulted at all, so tokenUser stays
		// null.
		XTStoredSessionService storedSessionService =
				onlyOneActiveSession() ? null : XTStoredSessionService.storedSessionServiceForRequest( request, XTStoredSessionService.Scope.BACKEND );
		XTUser tokenUser = storedSessionService != null ? storedSessionService.getUser() : null;
		boolean explicitLogin = isExplicitBackendLoginRequest( request );

		String theUsername = formValueForKey( "username", request );
		String token = formValueForKey( "token", request );
		String pwd = formValueForKey( "pwd", request );

		// The credential path runs when all three fields are posted or when xtLogin=backend is
		// sent. If the fields are incomplete, adminUserFromCredentials returns null and the
		// explicit branch below ends the attempt.
		if ( ( theUsername != null && token != null && pwd != null ) || explicitLogin ) {
			XTUser credentialsUser;

			try {
				credentialsUser = adminUserFromCredentials( request, editingContext, theUsername, token, pwd );
			}
			catch ( Exception e ) {
				// A failed explicit login ends the stored session too, so the earlier identity
				// does not silently stay logged in.
				if ( explicitLogin && storedSessionService != null ) {
					LOG.info( "Explicit backend login failed, revoking stored session" );
					storedSessionService.setTerminateSession( true );
				}
				throw e;
			}

			if ( credentialsUser != null ) {
				// A non-null tokenUser implies storedSessionService is non-null here. A different
				// user logging in replaces the remembered one rather than keeping both.
				if ( tokenUser != null && !sameUser( tokenUser, credentialsUser ) ) {
					LOG.info( "Explicit backend login as a different user, discarding stored session" );
					storedSessionService.discardStoredSession();
				}
				return credentialsUser;
			}

			// An explicit back-end login without usable credentials returns null instead of
			// falling back to the stored session user.
			if ( explicitLogin ) {
				if ( storedSessionService != null ) {
					storedSessionService.setTerminateSession( true );
				}
				return null;
			}
		}

		// The stored-session user must still be an editor with backend access and be valid. It is
		// then returned as a local instance in the caller's editing context.
		if ( tokenUser != null && tokenUser.isEditorUser() && tokenUser.accessBackend() && tokenUser.isValid() ) {
			LOG.debug( "Found editor user in stored session: " + tokenUser );
			return tokenUser.localInstanceIn( editingContext );
		}

		if ( storedSessionService == null ) {
			LOG.debug( "Only one active session is allowed." );
		}

		return null;
	}
	
	/**
	 * Challenge-response check. The expected pwd is md5(lowercased stored MD5 password + token),
	 * compared case-insensitively with the posted pwd. Any failure inside the try, including a
	 * missing or non-matching user, is rethrown as a generic "Unable to login" exception. It
	 * returns null only when a field is missing.
	 */
	private static XTUser adminUserFromCredentials( WORequest request, EOEditingContext editingContext, String theUsername, String token, String pwd ) throws Exception {
		if (
                theUsername != null 
                && token != null 
                && pwd != null 
                ) {
            PasswordService ps = PasswordService.getInstance();

            // The username field may hold either the username or the email. The account needs an
            // encrypted password, backend access greater than 0 and an access level of at least
            // LEVEL_EDITOR_USER.
            EOQualifier qualifier = ERXQ.and(
                    XTUser.THE_USERNAME.eq(theUsername)
                            .or(XTUser.THE_EMAIL.eq(theUsername)),
                    XTUser.THE_ENCRYPTED_PASSWORD.isNotNull(),
                    XTUser.FLAG_ACCESS_BACKEND.gt(0),
                    XTUser.FLAG_ACCESS_LEVEL.gte(XTUser.LEVEL_EDITOR_USER)

            );
			try {
                XTUser foundUser = XTUser.fetchRequiredXTUser(editingContext, qualifier);
                if (!foundUser.isValid()) {
                    throw new Exception("Unable to login");
                } else {
                    String password = ps.md5(foundUser.theMD5Password().toLowerCase() + token);
                    if (!pwd.equalsIgnoreCase(password)) {
                        LOG.error("password mismatch");
                        throw new Exception("Unable to login");
                    } else {
                        LOG.debug("user is valid, now login");
                        return foundUser;
                    }
                }
            } catch (Exception e) {
                LOG.error("error during login");
                e.printStackTrace();
                throw new Exception("Unable to login");
			}
		} else {
            LOG.debug("no username or password supplied");
		}

		return null;
	}
	
	/**
	 * Reads the preference with a false default and also maps a stored null to false, so callers
	 * get a non-null value.
	 */
	public static Boolean onlyOneActiveSession(){
		Boolean onlyOneActiveSession = (Boolean) XTProperty.valueOf("pref.user.login.onlyOneActiveSession", false); 
		if(onlyOneActiveSession==null)onlyOneActiveSession=false;
		return onlyOneActiveSession;
	}

	/**
	 * Front-end login. Credentials win over the stored session and the stored user is used only
	 * when no credential login succeeded. The XTSecurityException that userFromCredentials can
	 * throw must be unchecked, since neither method declares it, so it reaches the caller.
	 */
	public static XTUser user( WORequest aRequest, EOEditingContext _ec ) {
		XTStoredSessionService storedSessionService =
				onlyOneActiveSession() ? null : XTStoredSessionService.storedSessionServiceForRequest( aRequest, XTStoredSessionService.Scope.FRONTEND );
		XTUser tokenUser = storedSessionService != null ? storedSessionService.getUser() : null;
		boolean explicitLogin = isExplicitLoginRequest( aRequest );

		// Requests carrying xtLogin=backend are left to adminUser. A non-explicit attempt whose
		// credentials fail falls through to the stored session user below.
		if ( !isExplicitBackendLoginRequest( aRequest ) && ( explicitLogin || hasLoginCredentials( aRequest ) ) ) {
			XTUser credentialsUser = userFromCredentials( aRequest, _ec );
			if ( credentialsUser != null ) {
				if ( tokenUser != null && !sameUser( tokenUser, credentialsUser ) ) {
					LOG.info( "Explicit login as a different user, discarding stored session" );
					storedSessionService.discardStoredSession();
				}
				return credentialsUser;
			}

			// Only an explicit front-end login turns a credential failure into session termination
			// and a null result.
			if ( explicitLogin ) {
				LOG.info( "Explicit login failed, revoking stored session" );
				if ( storedSessionService != null ) {
					storedSessionService.setTerminateSession( true );
				}
				return null;
			}
		}

		// The stored-session user is moved into the caller's editing context and given the
		// showTest flag. No further checks are applied here.
		if ( tokenUser != null ) {
			XTUser localUser = tokenUser.localInstanceIn( _ec );
			applyShowTest( localUser, aRequest );
			return localUser;
		}

		if ( storedSessionService == null ) {
			LOG.debug( "onlyOneActiveSession is enabled" );
		}

		return null;
	}

	/**
	 * Stores showTest in the user's editing-context user info only when the parameter is present.
	 * Any present value is parsed with Boolean.parseBoolean, so showTest=abc stores false.
	 */
	private static void applyShowTest( XTUser user, WORequest aRequest ) {
		if ( user != null ) {
			Boolean val = BooleanFormValueForKey( "showTest", aRequest );
			if ( val != null ) {
				user.editingContext().setUserInfoForKey( val, "showTest" );
			}
		}
	}

	/**
	 * Two credential forms. A uid lookup requires an enabled and confirmed user regardless of
	 * preferences. A username/password lookup applies the enabledRequired and confirmedRequired
	 * preferences (default true) plus a not-expired rule.
	 */
	private static XTUser userFromCredentials( WORequest aRequest, EOEditingContext _ec ) {
		XTUser foundUser = null;
		try {

			String uid = StringFormValueForKey( "uid", aRequest );
			// The uid path returns before the username/password preferences are read.
			if ( uid != null ) {
				foundUser = XTUser.fetchUserForUID( _ec, uid );
				if ( foundUser != null && foundUser.isEnabled() && foundUser.isConfirmed() ) {
					return foundUser;
				}
				return null;
			}

			Boolean requireEnabledUser = (Boolean) XTProperty.valueOf( "pref.user.login.enabledRequired", true );
			if ( requireEnabledUser == null ) requireEnabledUser = true;

			Boolean requireConfirmedUser = (Boolean) XTProperty.valueOf( "pref.user.login.confirmedRequired", true );
			if ( requireConfirmedUser == null ) requireConfirmedUser = true;

			String theUsername = firstFormValue( aRequest, USERNAME_KEYS );
			String thePassword = firstFormValue( aRequest, PASSWORD_KEYS );
			String theToken = StringFormValueForKey("token", aRequest);
			
			// An empty password is already excluded by firstFormValue; an absent one skips the
			// lookup and logs "no login".
			if ( theUsername != null && thePassword != null && thePassword.length() > 0 ) {

				EOQualifier usernameQualifier = XTQ.usernameQualifier( theUsername, null );
				
				// Matches the username through XTQ.usernameQualifier and requires the expiration
				// date to be unset or later than the current instant.
				ERXAndQualifier qualifier = ERXQ.and(usernameQualifier
                								, ERXQ.or(
                										ERXQ.isNull( XTUser.THE_DATE_EXPIRATION_KEY ),  
                										ERXQ.greaterThan( 
                												XTUser.THE_DATE_EXPIRATION_KEY, 
                												new NSTimestamp() ) 
                								)
                								);
				if ( requireEnabledUser ) qualifier = qualifier.and( ERXQ.equals( XTUser.FLAG_ENABLED_KEY, Integer.valueOf( 1 ) ) );
				if ( requireConfirmedUser ) qualifier = qualifier.and( ERXQ.equals( XTUser.FLAG_CONFIRMED_KEY, Integer.valueOf( 1 ) ) );
				
				foundUser = XTUser.fetchRequiredXTUser( _ec, qualifier );

				// the password is accepted either as plain text or as md5(storedMD5 + token)
				PasswordService ps = PasswordService.getInstance();

                // Second accepted form: md5 of the stored MD5 password followed by the posted
                // token, compared with the posted password.
                String password = ps.encrypt( foundUser.theMD5Password() + theToken, PasswordService.MDAlgorithm.md5 );
				String md5Password = ps.encrypt( thePassword );

				// The login fails only when neither the hashed plain password nor the token form
				// matches.
				if ( !foundUser.theMD5Password().equalsIgnoreCase( md5Password ) && !password.equalsIgnoreCase( thePassword ) ) {
					LOG.debug( "login failed" );
					return null;
				}
				else {
					LOG.debug( "login ok!" );

					// check stuff for only one active session
					if ( onlyOneActiveSession() && foundUser.theLastKnownSessionID() != null ) {
						throw new XTSecurityException("There is already an active session please logout", foundUser.theLastKnownSessionID());
					}

					return foundUser;
				}
			}
			else {
				LOG.debug( "no login" );
			}
		}
		catch ( IllegalStateException e ) {
            // With debug logging on, the stack trace is printed; otherwise the failure is silent
            // and the method continues to the final return.
            if (LOG.isDebugEnabled()) {
				e.printStackTrace();
            }
		}
		catch ( NoSuchElementException notAvE ) {
            if (LOG.isDebugEnabled()) {
				notAvE.printStackTrace();
            }
		}
		catch ( NoSuchAlgorithmException notAvE ) {
            if (LOG.isDebugEnabled()) {
				notAvE.printStackTrace();
            }
		}
		catch ( UnsupportedEncodingException notAvE ) {
            if (LOG.isDebugEnabled()) {
				notAvE.printStackTrace();
            }
		}
		finally {
			// Runs on every exit from the try, including the early returns and thrown exceptions.
			applyShowTest(foundUser, aRequest);
		}
		return foundUser;
	}

	/**
	 * Builds one qualifier from the request's id or name plus the display rules, then fetches and
	 * takes the first match. An alias is replaced by its target, and user-managed containers are
	 * checked against the user. Returns null when neither id nor name is given; throws NotFound or
	 * AccessDenied in the other failing cases.
	 */
	public static XTContainer GetContainerFromRequest(WORequest aRequest, EOEditingContext ec, XTUser loggedUser, XTUser adminUser) throws XTContainerNotFoundException, XTContainerAccessDeniedException {
		XTContainer foundContainer = null;
		// An admin user stands in as the logged user when there is no front-end user.
		if(loggedUser==null && adminUser!=null){
			loggedUser = adminUser;
		}
        LOG.debug("GetContainerFromRequest");

		String countryCode = null;
        countryCode = getRequestHandler().countryCode( aRequest );

		Boolean flagTestPublished = null;

		// A non-numeric id such as id=home parses to null. The container-ID key is tried next, and
		// if that is also absent, the raw "home" is used as the name.
		Integer id = IntegerFormValueForKey("id", aRequest);
		if (id == null)
			id = IntegerFormValueForKey(XTContainer.ID_XT_CONTAINER_KEY, aRequest);

		String name = StringFormValueForKey("name", aRequest);
		if (name == null && id == null)
			name = StringFormValueForKey("id", aRequest);

		Boolean ignoreDates = BooleanFormValueForKey("ignoreDates", aRequest);

		// showUserManaged is considered FALSE if not present
		String theUserManagedFlag = StringFormValueForKey("showUserManaged", aRequest);
		// True when showUserManaged equals FLAG_YES or parses as true, or when a valid admin user
		// is present.
		boolean showUserManaged = (
                                    (theUserManagedFlag != null && (
                                        (theUserManagedFlag.equalsIgnoreCase(AppSupport.FLAG_YES)) || 
                                        Boolean.parseBoolean(theUserManagedFlag)
                                    )
		                        ) ||
                                (adminUser != null && adminUser.isValid())
		                       );

		Boolean showDraft = GetShowDraft(aRequest);

		// Any non-null admin, valid or not, forces both drafts and user-managed containers to be
		// visible.
		if(adminUser!=null){
			// an editor user sees drafts and user-managed containers
			showDraft = true;
			showUserManaged = true;
		}

		LOG.debug("showDraft: " + showDraft);

		flagTestPublished = GetFlagTestPublished(aRequest);
		boolean showTemplate = GetFlagShowTemplate(aRequest);
		boolean showDeleted = false;

		EOQualifier qualifier = ERXQ.and();

		if (ignoreDates == null || !ignoreDates.booleanValue())
			qualifier = ERXQ.and(qualifier, XTQ.DateQualifier());

		// When the test flag is set, the test qualifier replaces the draft qualifier rather than
		// adding to it.
		if (flagTestPublished)
			qualifier = ERXQ.and(qualifier, XTQ.ShowTestQualifier(flagTestPublished));
		else
			qualifier = ERXQ.and(qualifier, XTQ.ShowDraftQualifier(showDraft));

		qualifier = ERXQ.and(qualifier, XTQ.ShowTemplateQualifier(showTemplate));
		qualifier = ERXQ.and(qualifier, XTQ.ShowDeletedQualifier(showDeleted));

		if (countryCode != null)
			qualifier = ERXQ.and(qualifier, XTQ.publishedCountryQualifier(countryCode));

        String lang = languageCode( aRequest );

        if (lang != null)
			qualifier = ERXQ.and(qualifier, XTQ.publishedLanguagesQualifier(lang));

        String format = "";
        NSMutableArray arguments = new NSMutableArray();

		if (id != null) {
            // With id set, format becomes "%@ = %@" and the arguments become [ID key, id], giving
            // a qualifier of the form ID key = id.
            format = (format != null && format.length() > 0 ? format + " and " : "") + "%@ = %@";
            arguments.addObject(XTContainer.ID_XT_CONTAINER_KEY);
            arguments.addObject(id);

		}

		if (name != null)
			qualifier = ERXQ.and(qualifier, XTQ.name(ec, name));

		if (id == null && name == null)
			return null;
		else {

            LOG.debug("format: " + format);

			EOQualifier _qualifier = EOQualifier.qualifierWithQualifierFormat(format, arguments);

			qualifier = ERXQ.and(qualifier, _qualifier);

            LOG.debug("qualifier: " + qualifier);
			
			
			NSArray<XTContainer> foundContainers = XTContainer.fetchXTContainers(ec, qualifier, null);

            LOG.debug("foundContainers count: " + foundContainers.count());
			
			if (!foundContainers.isEmpty()) {
				// Only the first fetched container is used; no ordering is passed to the fetch.
				foundContainer = foundContainers.objectAtIndex(0);

				XTContainer aliasContainer = foundContainer.aliasContainer();
				if (aliasContainer != null) {
                    LOG.debug("aliasContainer");
					foundContainer = aliasContainer;
					// Today() is the end of the current day, so an expiration at 10:00 today
					// counts as expired. A publishing time of 15:00 today still counts as
					// published, since it is not after 23:59:59.999. These checks apply only to
					// alias targets.
					if (foundContainer.dateExpiration() != null && foundContainer.dateExpiration().before(Today())){
						throw new XTContainerNotFoundException("expired");
					}
					if (foundContainer.datePublishing() != null && foundContainer.datePublishing().after(Today())){
						throw new XTContainerNotFoundException("published day after today");
					}
					if (foundContainer.isDraft()){
						throw new XTContainerNotFoundException("not published");
					}
				}

				if ( foundContainer.inheritUserManaged() ) {
					LOG.debug("showUserManaged: " + showUserManaged);

					// showUserManaged has been set by the caller,
					// means it knows what it is doing
					if ( loggedUser == null && !showUserManaged ) {
						throw new XTContainerAccessDeniedException("logged user is null");
					}

					/* is user valid? */
					if ( loggedUser != null && !loggedUser.validUser() && !showUserManaged ) {
						// invalid user
						throw new XTContainerAccessDeniedException("invalid logged user");
					}


					// The final decision on user-managed containers is left to
					// AppSupport.ValidContainerForUser.
					boolean isValid = AppSupport.ValidContainerForUser( foundContainer, loggedUser );
					LOG.debug("isValid: " + isValid);

					if ( !isValid ) {
						LOG.debug("XTContainerAccessDeniedException");
						throw new XTContainerAccessDeniedException();
					}

				}

				// The inherited flags are checked again after the fetch, so deletion or draft
				// status from an ancestor also hides the container.
				if ( !foundContainer.flagDeletedInherited() && ( showDraft || !foundContainer.flagDraftInherited() ) ) {

                    LOG.debug("foundContainer: " + foundContainer);

					return foundContainer;
				} else {
					throw new XTContainerNotFoundException("not found: " + id);
				}


			}
			else {
				throw new XTContainerNotFoundException("not found: " + id);
			}
		}


	}

	/**
	 * Reads template, then showTemplate. A literal true/false (any case) is parsed; any other
	 * value is true only if it equals FLAG_YES. An absent field gives false, e.g. template=maybe
	 * gives false.
	 */
	public static Boolean GetFlagShowTemplate(WORequest aRequest) {
		Boolean flag = null;
		String value = null;

		if (value == null)
			value = StringFormValueForKey("template", aRequest);

		if (value == null)
			value = StringFormValueForKey("showTemplate", aRequest);

		if (value != null && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"))) {
			flag = Boolean.valueOf(value);
		}
		else if (value != null) {
			flag = Boolean.valueOf(value.equalsIgnoreCase(AppSupport.FLAG_YES));
		}

        LOG.debug("showTemplate: " + flag);

		if (flag == null)
			flag = false;
		return flag;
	}

	/**
	 * Same parsing as GetFlagShowTemplate, using the deleted and showDeleted fields.
	 */
	public static Boolean GetShowDeleted(WORequest aRequest) {
		Boolean flag = null;
		String value = null;

		if (value == null)
			value = StringFormValueForKey("deleted", aRequest);

		if (value == null)
			value = StringFormValueForKey("showDeleted", aRequest);

		if (value != null && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"))) {
			flag = Boolean.valueOf(value);
		}
		else if (value != null) {
			flag = Boolean.valueOf(value.equalsIgnoreCase(AppSupport.FLAG_YES));
		}

		LOG.debug("showDeleted: " + flag);
		if (flag == null)
			flag = false;
		return flag;
	}

	/**
	 * The test cookie takes precedence over the test and showTest fields. A cookie of false with
	 * test=true yields false. Missing everywhere gives false.
	 */
	public static Boolean GetFlagTestPublished(WORequest aRequest) {
		Boolean flag = null;

		String value = null;

		String cookie = aRequest.cookieValueForKey(GetTestCookieName());
		if (cookie != null) {
			value = cookie;
		}

		if (value == null)
			value = StringFormValueForKey("test", aRequest);

		if (value == null)
			value = StringFormValueForKey("showTest", aRequest);

		if (value != null && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"))) {
			flag = Boolean.valueOf(value);
		}
		else if (value != null) {
			flag = Boolean.valueOf(value.equalsIgnoreCase(AppSupport.FLAG_YES));
		}

		LOG.debug("showTest: " + flag);
		if (flag == null)
			flag = false;
		return flag;
	}

	/**
	 * A null request gives false. Otherwise the draft cookie is checked first, then the draft and
	 * showDraft fields, using the same true/false/FLAG_YES rules.
	 */
	public static Boolean GetShowDraft(WORequest aRequest) {
        if (aRequest != null) {
			Boolean flag = null;

			String value = null;

			String cookie = aRequest.cookieValueForKey(GetShowDraftCookieName());
			if (cookie != null) {
				value = cookie;
			}

			if (value == null)
				value = StringFormValueForKey("draft", aRequest);

			if (value == null)
				value = StringFormValueForKey("showDraft", aRequest);

			if (value != null && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"))) {
				flag = Boolean.valueOf(value);
			}
			else if (value != null) {
				flag = Boolean.valueOf(value.equalsIgnoreCase(AppSupport.FLAG_YES));
			}

			if (flag == null)
				flag = false;
			return flag;
		}
		else {
			return false;
		}
	}

    /**
     * Falls back to the "amp;" prefixed name, which is how a parameter looks when a query string
     * written with HTML-escaped &amp; is parsed, e.g. ?a=1&amp;id=5 yields the key amp;id.
     */
    public static Object ObjectFormValueForKey(String key, WORequest aRequest) {
        if (aRequest != null) {
            Object value = aRequest.formValueForKey(key);
            if (value == null) {
                value = aRequest.formValueForKey("amp;" + key);
            }


            return value;
        }
        else {
            return null;
        }
    }

	/**
	 * Unlike the typed readers below, this has no "amp;" fallback.
	 */
	public static String formValueForKey(String key, WORequest aRequest) {
		if (aRequest != null) {
			return aRequest.stringFormValueForKey(key);
		}
		return null;
	}

	/**
	 * @deprecated use {@link #formValueForKey(String, WORequest)} instead.
	 */
	@Deprecated
	public static String StringFormValueForKey(String key, WORequest aRequest) {
		return formValueForKey( key, aRequest );
	}

	/**
	 * Unparseable input yields null, as parseInt throws and the exception is caught. Examples: "5"
	 * gives 5, while " 5", "5.0" and "3000000000" (overflow) give null. An absent field also gives
	 * null.
	 */
	public static Integer IntegerFormValueForKey(String key, WORequest aRequest) {
		if (aRequest != null) {
			String value = StringFormValueForKey(key, aRequest);
			if (value == null)
				value = (String) aRequest.formValueForKey("amp;" + key);

			try {
				return Integer.parseInt(value);
			}
			catch (Exception e) {
				return null;
			}
		}
		else {
			return null;
		}
	}

	/**
	 * parseBoolean accepts only "true" in any case, so "TRUE" gives true and "yes" gives false.
	 * The result is null only when the field and its "amp;" variant are both absent.
	 */
	public static Boolean BooleanFormValueForKey(String key, WORequest aRequest) {
		if (aRequest != null) {
			String value = StringFormValueForKey(key, aRequest);
			if (value == null)
				value = (String) aRequest.formValueForKey("amp;" + key);

			if (value != null) {
				try {
					return Boolean.parseBoolean(value);
				}
				catch (Exception e) {
					return null;
				}
			}
			else {
				return null;
			}
		}
		else {
			return null;
		}

	}
	
	/**
	 * The default applies only when the field is absent; a present but non-true value still yields
	 * false.
	 */
	public static boolean BooleanFormValueForKey(String key, boolean defaultValue, WORequest aRequest) {
		Boolean v = BooleanFormValueForKey(key,aRequest);
		if(v == null){
			return defaultValue;
		}
		return v.booleanValue();		
	}

	/**
	 * Example: "1.50" gives 1.50 with scale 2, while "1,5" throws inside the constructor and gives
	 * null.
	 */
	public static BigDecimal BigDecimalFormValueForKey(String key, WORequest aRequest) {
		if (aRequest != null) {
			String value = StringFormValueForKey(key, aRequest);
			if (value == null)
				value = (String) aRequest.formValueForKey("amp;" + key);

			try {
				return new BigDecimal(value);
			}
			catch (Exception e) {
				return null;
			}
		}
		else {
			return null;
		}
	}

	/**
	 * Double.parseDouble trims surrounding whitespace and accepts exponents, so " 1e3 " gives
	 * 1000.0; malformed text gives null.
	 */
	public static Double DoubleFormValueForKey(String key, WORequest aRequest) {
		if (aRequest != null) {
			String value = StringFormValueForKey(key, aRequest);
			if (value == null)
				value = (String) aRequest.formValueForKey("amp;" + key);

			try {
				return Double.parseDouble(value);
			}
			catch (Exception e) {
				return null;
			}
		}
		else {
			return null;
		}
	}

	/**
	 * Returns the form value only when it is already an NSArray; a single value or an absent field
	 * gives null.
	 */
	public static NSArray NSArrayFormValuesForKey(String key, WORequest aRequest) {
        if (aRequest != null) {
			Object value = ObjectFormValueForKey(key, aRequest);
			if (value == null)
				value = ObjectFormValueForKey("amp;" + key, aRequest);

			if (value != null && value instanceof NSArray)
				return (NSArray) value;
			else
				return null;
		}
		else {
			return null;
		}
	}

	/**
	 * Returns the end of the current day rather than the current instant, so before/after tests
	 * against it treat all of today as not yet passed.
	 */
	public static NSTimestamp Today() {
		return XTDAUtils.TodayEnd();
	}

	/**
	 * Today at 23:59:59.999 in the default time zone.
	 */
	public static NSTimestamp TodayEnd() {
		GregorianCalendar today = new GregorianCalendar();
		today.set(GregorianCalendar.HOUR_OF_DAY, 23);
		today.set(GregorianCalendar.MINUTE, 59);
		today.set(GregorianCalendar.SECOND, 59);
		today.set(GregorianCalendar.MILLISECOND, 999);
		NSTimestamp currentDate = new NSTimestamp(today.getTime());
		return currentDate;
	}

	/**
	 * Today at 00:00:00.000 in the default time zone.
	 */
	public static NSTimestamp TodayStart() {
		GregorianCalendar today = new GregorianCalendar();
		today.set(GregorianCalendar.HOUR_OF_DAY, 0);
		today.set(GregorianCalendar.MINUTE, 0);
		today.set(GregorianCalendar.SECOND, 0);
		today.set(GregorianCalendar.MILLISECOND, 0);
		NSTimestamp currentDate = new NSTimestamp(today.getTime());
		return currentDate;
	}

	/**
	 * The current time truncated to the minute, e.g. 14:37:52.318 becomes 14:37:00.000.
	 */
	public static NSTimestamp now() {
		GregorianCalendar today = new GregorianCalendar();
		today.set(GregorianCalendar.SECOND, 0);
		today.set(GregorianCalendar.MILLISECOND, 0);
		NSTimestamp currentDate = new NSTimestamp(today.getTime());
		return currentDate;
	}
}
