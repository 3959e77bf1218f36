/*
 * Serves the public site's direct actions on WebObjects/Wonder, and also admin login, file
 * delivery, reCAPTCHA checks and spam refusal. The user, language, country, container and editing
 * context are each looked up on first use and then cached on the instance, and the page builders
 * inject them into components. performActionNamed wraps every action: it may redirect first
 * (development URIs, or adaptor URLs that have a container URL), then stores the "extraQualifier"
 * and runs the action. Afterwards it reconciles the frontend and backend stored sessions and their
 * cookies on the result. rewrite maps a public URL to an XTContainerAction and calls
 * performActionNamed again with that action's name.
 */
package it.belmedor.xtro.appserver.enduser;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOCookie;
import com.webobjects.appserver.WORequest;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eoaccess.EOObjectNotAvailableException;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.appserver.ERXApplication;
import er.extensions.appserver.ERXBrowser;
import er.extensions.appserver.ERXBrowserFactory;
import er.extensions.appserver.ERXDirectAction;
import er.extensions.appserver.ERXRedirect;
import er.extensions.appserver.ERXResponse;
import er.extensions.appserver.ERXSession;
import er.extensions.appserver.ERXWOContext;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXEOControlUtilities;
import er.extensions.eof.ERXQ;
import er.extensions.foundation.ERXFileUtilities;
import er.extensions.foundation.ERXMutableURL;
import er.extensions.localization.ERXLocalizer;
import er.extensions.qualifiers.ERXAndQualifier;

import it.belmedor.appserver.XTRequest;
import it.belmedor.extensions.XPLanguage;
import it.belmedor.extensions.XPLanguageServices;
import it.belmedor.google.maps.GMapLatLng;
import it.belmedor.google.maps.GMapRectangle;
import it.belmedor.google.maps.GMapUtilities;
import it.belmedor.utilities.XPIOUtilities;
import it.belmedor.utilities.XPWOUtilities;
import it.belmedor.utilities.dto.ReCAPTCHAResponse;
import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTContainerAccessDeniedException;
import it.belmedor.xtro.XTContainerAction;
import it.belmedor.xtro.XTContainerNotFoundException;
import it.belmedor.xtro.XTCounter;
import it.belmedor.xtro.XTUIAction;
import it.belmedor.xtro.XTUITarget;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.XTCSS;
import it.belmedor.xtro.appserver.XTDirectAction;
import it.belmedor.xtro.appserver.XTGoogleSiteMap;
import it.belmedor.xtro.appserver.XTProductsBrowser;
import it.belmedor.xtro.appserver.XTRedirectPage;
import it.belmedor.xtro.appserver.XTRobots;
import it.belmedor.xtro.appserver.XtroSession;
import it.belmedor.xtro.appserver.admin.AdminHome;
import it.belmedor.xtro.appserver.admin.XTBEDirectAction;
import it.belmedor.xtro.appserver.admin.tools.XTBackendLogin;
import it.belmedor.xtro.appserver.admin.tools.XTNewsLettersList;
import it.belmedor.xtro.appserver.interfaces.XTBasicInterface;
import it.belmedor.xtro.appserver.interfaces.XTDirectActionAnnotation;
import it.belmedor.xtro.appserver.interfaces.XtroApplication;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.appserver.tools.XTWOBooleanStringResponse;
import it.belmedor.xtro.extensions.XTBaseComponent;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.service.XTStoredSessionService;
import it.belmedor.xtro.utilities.ObjectMapperFactory;
import it.belmedor.xtro.utilities.SEOURLUtils;
import it.belmedor.xtro.utilities.XTActionPrivileges;
import it.belmedor.xtro.utilities.XTDAUtils;
import it.belmedor.xtro.utilities.XTNewsLetterDelivery;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTWOUtilities;
import it.belmedor.xtro.utilities.XtroProperties;
import it.belmedor.xtro.vw.eo.SPAMDetection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.List;
import java.util.NoSuchElementException;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.fluent.Content;
import org.apache.http.client.fluent.Form;
import org.apache.http.client.fluent.Request;
import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebObjects creates one direct-action instance per request, so every cached field below lives
 * only for one request and a null field means "not looked up yet".
 */
public  class  XTBasicDirectAction extends ERXDirectAction {
	private static final Logger log = Logger.getLogger(XTBasicDirectAction.class);

	/**
	 * Each action name pairs with the component name below it, and the matching view…Action method
	 * builds that component through getPage.
	 */
	public static String ViewProductAction = "viewProduct";
	public static String ViewContentAction = "viewContent";
	public static String ViewSectionAction = "viewSection";
	public static String ViewPhotoGalleryAction = "viewPhotoGallery";
	
	public static String ViewProductComponentName = "ViewProduct";
	public static String ViewContentComponentName = "ViewContent";
	public static String ViewSectionComponentName = "ViewSection";
	public static String ViewPhotoGalleryComponentName = "ViewPhotoGallery";
	
	/**
	 * Null until flagTestPublished() first reads the test flag from the request.
	 */
	private Boolean flagTestPublished = null;
	protected XTContainer _site;
	/**
	 * Read from the properties each time an instance is built; only a value equal to FLAG_YES,
	 * ignoring case, turns it on, and an unset property counts as FLAG_YES.
	 */
	protected boolean _storeLanguageInCookies = XtroProperties.stringForKeyWithDefault("XT.STORE_LANGUAGE_IN_COOKIES", AppSupport.FLAG_YES).equalsIgnoreCase(AppSupport.FLAG_YES);
	protected boolean _storeTheSessionInCookie= XtroProperties.stringForKeyWithDefault("XT.STORE_SESSION_IN_COOKIES", AppSupport.FLAG_YES).equalsIgnoreCase(AppSupport.FLAG_YES);
	/**
	 * Same logger category as log; both names are used below.
	 */
	public static Logger LOG = Logger.getLogger(XTBasicDirectAction.class);
	/**
	 * A separate category for the reCAPTCHA exchange, so its debug output can be switched on
	 * without the rest of the class.
	 */
	public static Logger glog = Logger.getLogger("com.google.recaptcha");

	/**
	 * Runs logout(), then returns a bare 302 to the site root; setHeader takes the value first and
	 * the header name second.
	 */
	public WOActionResults logoutAction() {
		logout();
		ERXResponse resp = new ERXResponse(302);
		resp.setHeader("/", "Location");
		return resp;
	}

	protected XTContainer container;
	protected XTUser user;
	protected String languageCode;
	protected String countryCode;
	private ERXLocalizer currentLanguageLocalizer;
	private XPLanguage language;

	private Boolean _valid_reCAPTCHA;
	private String host;
	private String clientAddress;

	/**
	 * @deprecated use {@link #loggedUser() loggedUser} instead
	 */
	@Deprecated
	protected XTUser login() {
		return loggedUser();
	}

	/**
	 * Each user's last-access date is saved through that user's own editing context before the
	 * user is cleared, so the timestamp is kept after the session ends. Both stored-session
	 * services are flagged as terminating even when no session existed. The cookie handling in
	 * performActionNamed's finally block then destroys the stored sessions and clears their
	 * cookies.
	 */
	protected void logout() {
		if (existingSession() != null) {
			if (xtroSession().endUser() != null) {
				xtroSession().endUser().setTheDateLastAccess(new NSTimestamp());
				xtroSession().endUser().editingContext().saveChanges();
				xtroSession().setEndUser(null, true);
			}
			if (xtroSession().adminUser() != null) {
				xtroSession().adminUser().setTheDateLastAccess(new NSTimestamp());
				xtroSession().adminUser().editingContext().saveChanges();
				xtroSession().setAdminUser(null, true);
			}
			session().terminate();
		}
		if (storedSessionService != null) {
			storedSessionService.setTerminateSession(true);
		}
		if (adminStoredSessionService != null) {
			adminStoredSessionService.setTerminateSession(true);
		}
	}

	/**
	 * Looks up the language whose LC3 equals languageCode(). A failed fetch is ignored and leaves
	 * the field null, so the next call tries again.
	 */
	public XPLanguage language() {
		if (language == null && languageCode() != null) {
			try {
				language = XPLanguage
						.fetchRequiredXPLanguage(editingContext(),
								XPLanguage.LC3.is(languageCode()));
			} catch (NoSuchElementException e) {
			} catch (IllegalStateException e) {
			}
		}
		return language;
	}

	/**
	 * Caches the verdict for this request, so a second check does not post the same token to the
	 * verify service again.
	 */
	public boolean valid_reCAPTCHA() {
		if (_valid_reCAPTCHA == null) {
			_valid_reCAPTCHA = valid_reCAPTCHA(request());
		}
		return _valid_reCAPTCHA;
	}

	/**
	 * Uses the token that the reCAPTCHA widget posts in the g-recaptcha-response form field.
	 */
	public static boolean valid_reCAPTCHA(WORequest request) {
		return valid_reCAPTCHA(request.stringFormValueForKey("g-recaptcha-response"),request);
	}

	/**
	 * Casts the running application; this works only when the application implements
	 * XtroApplication.
	 */
	protected XtroApplication app() {
		return (XtroApplication)ERXApplication.application();
	}

	/**
	 * Valida il valore di risposta con il nome host specificato
	 * @param o 
	 * @param requestHostname nome dell'host richiedente
	 * @return true/false
	 */
	@SuppressWarnings("deprecation")
	public static boolean valid_reCAPTCHA(ReCAPTCHAResponse o, String requestHostname) {
		// An answer is valid only if it reports success and its hostname equals the request host
		// with the port removed, ignoring case. For example, "MyHost:8080" becomes "MyHost" and
		// matches an answer hostname of "myhost".
		boolean _valid_reCAPTCHA = false;
		try {
			Boolean success = o.success();
			if (!success) {
				return success;
			}
			String hostname = o.hostname();
			// lastIndexOf drops only the text after the last colon, which is the port part.
			if (requestHostname.contains(":")) {
				requestHostname = requestHostname.substring(0, requestHostname.lastIndexOf(":"));
			}
			glog.debug("        hostname: " + hostname);
			glog.debug("request hostname: " + requestHostname);
			_valid_reCAPTCHA = success && requestHostname.equalsIgnoreCase(hostname);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return _valid_reCAPTCHA;
	}

	/**
	 * Same hostname rule as above, but here the token is first sent to the verify service. A
	 * network or parse failure yields the default unsuccessful answer, so it returns false at the
	 * first check.
	 */
	public static boolean valid_reCAPTCHA(String resp, WORequest request) {
		boolean _valid_reCAPTCHA = false;
		try {
			ReCAPTCHAResponse o = reCAPTCHAResponse(resp, request);
			if (!o.success()) {
				return false;
			}
			String hostname = o.hostname();

			String requestHostname = XTWOUtilities.host(request);
			if (requestHostname.contains(":")) {
				requestHostname = requestHostname.substring(0, requestHostname.lastIndexOf(":"));
			}
			glog.debug("        hostname: " + hostname);
			glog.debug("request hostname: " + requestHostname);
			_valid_reCAPTCHA = o.success() && requestHostname.equalsIgnoreCase(hostname);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return _valid_reCAPTCHA;
	}

	/**
	 * Shortcut that takes the token from the g-recaptcha-response form field.
	 */
	public static ReCAPTCHAResponse reCAPTCHAResponse(WORequest request) {
		return reCAPTCHAResponse(request.stringFormValueForKey("g-recaptcha-response"), request);
	}

	public static ReCAPTCHAResponse reCAPTCHAResponse(String resp, WORequest request) {
		// Preset to an unsuccessful answer, so an HTTP or I/O failure below still returns an
		// object whose success() is false.
		ReCAPTCHAResponse response = new ReCAPTCHAResponse(false, null, null, null, null, null);
		glog.debug("valid_reCAPTCHA");
		glog.debug("request "+ request);
		String url = XtroProperties.stringForKeyWithDefault("com.google.recaptcha.verifyURL", "https://www.google.com/recaptcha/api/siteverify");
		glog.debug("g-recaptcha-response = "+resp);
		// A missing secret throws an Error, not an exception, so the Exception handlers in the
		// callers do not catch it and the configuration fault reaches the request handler.
		String secret = XtroProperties.stringForKey("com.google.recaptcha.secret");
		String remoteip = XTWOUtilities.GetClientAddress(request);
		if (secret == null) {
			throw new Error("Devi definire la property com.google.recaptcha.secret"
					+" per ottenere la chiave vai a https://www.google.com/recaptcha/intro/index.html");
		}
		// The verify call takes the token, the site secret and the client address as form fields
		// of a POST.
		List<NameValuePair> f = Form.form()
				.add("response", resp)
				.add("secret", secret)
				.add("remoteip", remoteip)
				.build();
		if (glog.isDebugEnabled()) {
			for (NameValuePair p : f) {
				// never write the secret to the log
				glog.debug(p.getName() +" = "+("secret".equals(p.getName()) ? "***" : p.getValue()));
			}
		}

		try {
			Content content = Request.Post(url)
					.bodyForm(f)
					.execute().returnContent();
			String s = content.asString();
			glog.debug(s);
			// The JSON body is mapped onto ReCAPTCHAResponse; a mapping failure is an IOException,
			// so the preset unsuccessful answer is returned.
			response = ObjectMapperFactory.getInstance().getMapper().readValue(s, ReCAPTCHAResponse.class);
		} catch (ClientProtocolException  e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Follows the redir form value only when it is a relative target. Values that start with
	 * "http" are refused, and so are those that start with "//" once backslashes are turned into
	 * slashes; for example "\\host/x" is refused and "/page?a=1" is followed. When a session
	 * exists, wosid is added unless already present. Returns null when there is nothing to follow,
	 * and the admin actions then go on to their normal page.
	 */
	public WOActionResults redirection() {
		String redir = request().stringFormValueForKey("redir");
		if (redir != null && !redir.startsWith("http") && !redir.replace('\\', '/').startsWith("//")) {
			try {
				ERXMutableURL murl = new ERXMutableURL(redir);
				if (!murl.containsQueryParameter("wosid") && existingSession() != null) {
					murl.addQueryParameter("wosid", session().sessionID());
				}
				ERXResponse r  = new ERXResponse(302);
				r.setHeader(murl.toExternalForm(), "Location");
				return r;
			} catch (Exception e) {}
		}
		return null;
	}

	/**
	 * Keeps the session by default.
	 */
	public WOActionResults redirectToDirectAction(String da) {
		return redirectToDirectAction(da, true);
	}

	/**
	 * With keepSession it calls session(), which creates a session if none exists yet, and passes
	 * wosid both as a query value and through the directActionUrl flag.
	 */
	public WOActionResults redirectToDirectAction(String da, boolean keepSession) {
		ERXResponse r = new ERXResponse(302);
		NSMutableDictionary<String, Object> q = new NSMutableDictionary<String, Object>();
		if (keepSession) {
			q.setObjectForKey(session().sessionID(), "wosid");
		}
		String url = ERXWOContext.directActionUrl(context(), da, q, context().secureMode(), keepSession);
		r.setHeader(url, "Location");
		return r;
	}

	/**
	 * Unlike the two-argument form, this one never creates a session: wosid is added only when a
	 * session already exists. A non-null fragment is appended after "#".
	 */
	public WOActionResults redirectToDirectAction(String da, boolean keepSession, String fragment) {
		ERXResponse r = new ERXResponse(302);
		NSMutableDictionary<String, Object> q = new NSMutableDictionary<String, Object>();
		if (keepSession && existingSession() != null) {
			q.setObjectForKey(session().sessionID(), "wosid");
		}
		String url = ERXWOContext.directActionUrl(context(), da, q, context().secureMode(), keepSession && existingSession()!=null);
		r.setHeader(url + (fragment != null ? "#"+fragment : ""), "Location");
		return r;
	}

	/**
	 * Builds the localizer from the label of the XPLanguage matching languageCode(). Any failure
	 * leaves it null, and the next call tries again.
	 */
	public ERXLocalizer currentLanguageLocalizer() {
		if (currentLanguageLocalizer == null && languageCode() != null) {
			try {
				currentLanguageLocalizer = ERXLocalizer.localizerForLanguage(
					XPLanguage
							.fetchRequiredXPLanguage(editingContext(),
									XPLanguage.LC3.is(languageCode())).label());
			} catch (Exception e) {}
		}
		return currentLanguageLocalizer;
	}

	/**
	 * Both stored-session services are fixed per request here; either may be null, and every user
	 * of them checks for that.
	 */
	public XTBasicDirectAction(WORequest request) {
		super(request);
		storedSessionService = XTStoredSessionService.storedSessionServiceForRequest(request,
				XTStoredSessionService.Scope.FRONTEND);
		adminStoredSessionService = XTStoredSessionService.storedSessionServiceForRequest(request,
				XTStoredSessionService.Scope.BACKEND);
	}

	/**
	 * Page that answers robots requests.
	 */
	public WOActionResults robotsAction() {
		return pageWithName(XTRobots.class);
	}

	private String theUserAgent =  null;

	/**
	 * Cached per request; a request without a User-Agent header gets "unknown", never null.
	 */
	public String theUserAgent(){
		if (this.theUserAgent == null) {
			this.theUserAgent = request().headerForKey("user-agent");
		}
		if (this.theUserAgent == null) {
			this.theUserAgent ="unknown";
		}
		return this.theUserAgent;
	}

	/**
	 * Batch indexes are 1-based: a missing or unreadable form value gives 1.
	 */
	public Integer currentBatchIndex() {
		Integer currentBatchIndex = XTDAUtils.IntegerFormValueForKey(XTBaseComponent.BatchIndexFormKey, request());
		if (currentBatchIndex == null) {
			currentBatchIndex = 1;
		}
		return currentBatchIndex;
	}

	/**
	 * The user must match both idXTUser and the confirmation code ("theConfirmationCode", or
	 * "code" as a fallback), so a user id alone finds nothing. Any failure, including missing
	 * values, ends in a 403 "error" response. The lookup uses a fresh editing context, separate
	 * from the session's.
	 */
	public WOActionResults viewNewsletterAction() {
		Integer idXTUser = XTDAUtils.IntegerFormValueForKey("idXTUser", request());
		Integer id = XTDAUtils.IntegerFormValueForKey("id", request());
		String theConfirmationCode = request().stringFormValueForKey("theConfirmationCode");
		if (theConfirmationCode == null) {
			theConfirmationCode = request().stringFormValueForKey("code");
		}
		try {
			EOEditingContext ec = ERXEC.newEditingContext();
			XTUser user = XTUser.fetchRequiredXTUser(ec, ERXQ.and(
					ERXQ.equals(XTUser.ID_XT_USER_KEY, idXTUser),
					ERXQ.equals(XTUser.THE_CONFIRMATION_CODE_KEY, theConfirmationCode)
					));
			XTContainer container = XTContainer.fetchRequiredXTContainer(ec, ERXQ.equals(XTContainer.ID_XT_CONTAINER_KEY, id));
			return XTNewsLetterDelivery.newsletterActualizedForUser(context(), XTWOUtilities.host(request()), container, languageCode(), user);
		} catch (Exception e) {
			return new ERXResponse("error", 403);
		}
	}

	/**
	 * user() and languageCode() are resolved before injection so their lookups, and any session
	 * update from a login, happen first. Each KVC injection is guarded separately because a
	 * component may not have an editingContext or languageCode key.
	 */
	public <T extends WOComponent> T pageWithName(Class<T> componentClass) {
		T comp = super.pageWithName(componentClass);
		if (!storePageInBacktrackCache()) {
			request().setStorePageInBacktrackCache(false);
		}

		try {
			user();
			languageCode();

			try {
				comp.takeValueForKey(editingContext(), "editingContext");
			} catch (Exception e) {
			}

			try {
				comp.takeValueForKey(languageCode(), "languageCode");
			} catch (Exception e) {
			}
		} catch (Exception e) {
		}
		return comp;
	}

	/**
	 * In development mode, "/" goes to wa/default, "/admin" or "/adnub" goes to wa/admin, and a
	 * URI outside the application's WebObjects path is sent to wa/rewrite with its path as "name".
	 * In deployment, adaptor URLs for a container that has a page get a 301 to the container's own
	 * URL. Before the action runs, the published-country and language qualifier is stored in the
	 * editing context's userInfo under "extraQualifier". Stored-session cookies are applied in the
	 * finally block.
	 */
	@Override
	public WOActionResults performActionNamed(String actionName) {
		WOActionResults result = null;
		try {
			boolean isDevMode = ERXApplication.erxApplication().isDevelopmentMode();
			String aurl = XtroProperties.stringForKeyWithDefault("XT.ADAPTOR_URL", "/Apps/WebObjects/");
			if (isDevMode) {
				String uri = request().uri();
				ERXResponse red = new ERXResponse("Redirecting...", 302);
				String redir = null;
				// URIs that match none of these branches leave redir null and fall through to the
				// normal action below.
				if ("/".equalsIgnoreCase(uri)) {
					LOG.info("Redirect to default");
					redir = aurl+ERXApplication.erxApplication().name()+".woa/wa/default";
				} else
					if ("/admin".equalsIgnoreCase(uri) || "/adnub".equalsIgnoreCase(uri)) {
						LOG.info("Redirect to /admin");
						redir = aurl+ERXApplication.erxApplication().name()+".woa/wa/admin";
					} else
						/*
						 * url handled by WebObject server
						 */
						if (uri.matches("/[^/]+/WebObjects/" + ERXApplication.erxApplication().name() + "\\.woa.*")) {

						} else {
							/*
							 * url by xtro rewrite
							 */
							if (XtroProperties.booleanForKeyWithDefault("dev.redirect-url-non-wo", isDevMode)) {
								LOG.info("Not WO, redirect to rewrite");
								try {
									ERXMutableURL u = new ERXMutableURL(uri);
									// The path becomes the name parameter without its leading
									// slash; for example "/news/item?p=2" turns into
									// …/wa/rewrite?p=2&name=news/item.
									u.addQueryParameter("name", u.path().substring(1));
									String path = aurl+ERXApplication.erxApplication().name()+".woa/wa/rewrite";
									u.setPath(path);
									redir = u.toExternalForm();
								} catch (MalformedURLException e1) {
									e1.printStackTrace();
								}
							}
						}
					if (redir != null) {
						red.setHeader(redir, "Location");
						return red;
					}
			} else {
				if (AppSupport.redirectWebObjectsURLs()) {
					try {
						// Skipped when the request has a redirect_url header, and when the URI
						// does not contain the adaptor prefix.
						boolean isRedirect=request().headerForKey("redirect_url") != null;
						if (!isRedirect) {
							boolean is_woadaptor_uri = request().uri().indexOf(aurl) > -1;
							if (is_woadaptor_uri) {
								XTContainer container = container();
								if (container.hasPage()) {
									String languageCode = languageCode();
									// Matches actions of this container that have status 200, the
									// current language and this action name, and either no action
									// class or this class's simple name.
									EOQualifier qualifier = XTContainerAction.THE_CONTAINER.is(container).and(
											XTContainerAction.THE_HTTP_STATUS_CODE.is(200),

											XTContainerAction.THE_ACTION_CLASS.isNull().or(
													XTContainerAction.THE_ACTION_CLASS.is(this.getClass().getSimpleName())
													),

													XTContainerAction.THE_LANGUAGE_CODE.is(languageCode),
													XTContainerAction.THE_DIRECT_ACTION_NAME.is(actionName));
									// The count tells whether any action matches before the list
									// is fetched; the action with the lowest priority value is
									// used.
									int actionsCount =  ERXEOControlUtilities.objectCountWithQualifier(editingContext(), "XTContainerAction", qualifier);
									if (actionsCount > 0) {
										String ref = null;
										if (request().uri().indexOf("#") > -1) {
											ref = request().uri().substring(request().uri().indexOf("#"));
										}
										ERXMutableURL finalDestination = new ERXMutableURL();
										NSArray<XTContainerAction> containerActions = XTContainerAction.fetchXTContainerActions(editingContext(), qualifier, XTContainerAction.THE_PRIORITY.ascs());
										XTContainerAction act = containerActions.objectAtIndex(0);
										String url = "/"+act.theURL();
										NSMutableDictionary<String, Object> qb = new NSMutableDictionary<String, Object>();
										if (existingSession() != null) {
											qb.setObjectForKey(session().sessionID(), "wosid");
										}

										finalDestination.setPath(url);
										// Form values are copied to the target, except lang,
										// wosid, id and name. The target URL stands for the
										// container and language, and wosid was already set from
										// the session above.
										if ((request().formValueKeys().count() > 0)) {
											NSMutableArray<String> keys = request().formValueKeys().mutableClone();
											keys.remove("lang");
											keys.remove("wosid");
											keys.remove("id");
											keys.remove("name");
											for (String string : keys) {
												NSArray<Object> values = request().formValuesForKey(string);
												NSMutableArray<String> stringValues = new NSMutableArray<String>();
												for (Object v : values) {
													stringValues.addObject(v.toString());
												}
												qb.setObjectForKey(stringValues, string);
											}
										}
										finalDestination.setQueryParameters(qb);
										if (ref != null) {
											finalDestination.setRef(ref);
										}
										// Permanent redirect, so clients and crawlers can move to
										// the container's own URL.
										ERXResponse redir = new ERXResponse(301);
										redir.setHeader(finalDestination.toExternalForm(), "Location");
										return redir;
									}
								}
							}
						}
					} catch (XTContainerNotFoundException e) {
					} catch (XTContainerAccessDeniedException e) {
					}
				}
			}

			// Stored in the editing context before the action runs, so the qualifier is there for
			// anything the action does through that context.
			editingContext().setUserInfoForKey(
					ERXQ.and(
							XTQ.publishedCountryQualifier (countryCode()),
							XTQ.publishedLanguagesQualifier (languageCode())
							),
							"extraQualifier");
			result = super.performActionNamed(actionName);

		} finally {
			log.debug("handling stored session");
			// An exception in the action leaves result null, so stored sessions are not touched
			// for failed requests. When the action was reached through rewrite, this block runs
			// for the inner call and again for the outer one.
			if (result != null) {
				if (!XTDAUtils.onlyOneActiveSession()) {
					result = handleFrontendStoredSession(result);
					result = handleBackendStoredSession(result);
				}else {
					log.debug("only one active session is enabled, skipping stored session handling");
				}
				
			}
		}
		return result;
	}

	protected final XTStoredSessionService storedSessionService;
	protected final XTStoredSessionService adminStoredSessionService;

	/**
	 * When the service is terminating, for example after logout(), no user is looked up, so no new
	 * stored session is created. With no stored session, a logged user gets one, sized by
	 * rememberMe(); a request without a user marks it as terminating. A stored session owned by
	 * someone other than the current user, or present with no current user, is terminated. The
	 * same user with a changed remember-me request gets a new stored session. Any exception is
	 * logged and the unchanged result is returned.
	 */
	protected WOActionResults handleFrontendStoredSession(WOActionResults result) {
		try {
			if (storedSessionService != null) {
				log.debug("storedSessionService exists");
				XTUser currentUser = null;
				if (!storedSessionService.sessionIsTerminating()) {
					currentUser = user();
				}

				if (storedSessionService.getStoredSession() == null) {
					log.debug("no stored session found");
					if (currentUser != null) {
						log.debug("Creating stored session for current user " + currentUser);
						storedSessionService.createStoredSession(currentUser, rememberMe());
					} else {
						storedSessionService.setTerminateSession(true);
						log.debug("current user is null, cannot create stored session");
					}
				} else {
					/*
					 * Find stored session user
					 */
					XTUser sessionUser=storedSessionService.getStoredSession().user();
					// Both flags need the stored session to have a user; a stored session without
					// a user is left as it is.
					boolean sessionUserExistsWhileCurrentUserNull = sessionUser != null && currentUser == null;
					boolean sessionUserDiffersFromCurrentUser = sessionUser != null && currentUser != null &&
							!sessionUser.primaryKey().equals(currentUser.primaryKey());
					/*
					 * A stored session whose user is not the current logged user is invalid:
					 * terminate it.
					 */
					if (sessionUserDiffersFromCurrentUser || sessionUserExistsWhileCurrentUserNull ) {
							storedSessionService.setTerminateSession(true);
							log.error("Stored session " + storedSessionService.getStoredSession().uuid()+" user differs from logged user, stored session is invalid");
					} else if (currentUser != null) {
						/*
						 * Check if the remember-me flag has changed
						 */
						Boolean requested = XTDAUtils.rememberMeFromRequest(request());
						// Recreated only when the request states remember-me and it differs from
						// the stored session's persistence, since the persistence is fixed when
						// the session is created.
						if (requested != null && requested.booleanValue() != storedSessionService.isPersistent()) {
							log.debug("Remember-me changed, recreating frontend stored session");
							storedSessionService.discardStoredSession();
							storedSessionService.createStoredSession(currentUser, rememberMe());
						}

					}
				}
				result = applyStoredSessionCookie(storedSessionService, result);
			} else {
				log.debug("storedSessionService does not exist");
			}
		} catch (Exception e) {
			log.error("Error handling stored session", e);
		}
		return result;
	}

	/**
	 * Session key that carries the last stated remember-me choice across requests.
	 */
	private static final String REMEMBER_ME_SESSION_KEY = "xt.frontend.rememberMe";

	/**
	 * Order of precedence: the request's remember-me value, which is also copied into an existing
	 * session, then the value saved in the session, then the configured default.
	 */
	protected boolean rememberMe() {
		Boolean requested = XTDAUtils.rememberMeFromRequest(request());
		if (requested != null) {
			if (existingSession() != null) {
				session().setObjectForKey(requested, REMEMBER_ME_SESSION_KEY);
			}
			return requested.booleanValue();
		}
		if (existingSession() != null) {
			Object stored = session().objectForKey(REMEMBER_ME_SESSION_KEY);
			if (stored instanceof Boolean) {
				return ((Boolean)stored).booleanValue();
			}
		}
		return XTStoredSessionService.frontendRememberByDefault();
	}

	/**
	 * Handles the backend stored session. If an admin user is present in the
	 * session but has no stored session, one is created for him; a stored
	 * session belonging to another admin is replaced.
	 */
	protected WOActionResults handleBackendStoredSession(WOActionResults result) {
		// Skipped entirely when the service is missing or disabled. While terminating, no admin is
		// looked up and only the cookie step runs. Admins are compared with XTDAUtils.sameUser
		// rather than by reference.
		XTStoredSessionService sss = adminStoredSessionService;
		if (sss == null || !sss.isEnabled()) {
			return result;
		}
		try {
			if (!sss.sessionIsTerminating()) {
				XTUser admin = getAdminUser();
				if (admin != null) {
					if (sss.getStoredSession() == null) {
						log.debug("Creating backend stored session for " + admin);
						sss.createStoredSession(admin);
					} else if (!XTDAUtils.sameUser(sss.getStoredSession().user(), admin)) {
						// the stored session belongs to another admin: switch it
						log.info("Backend stored session user differs from session admin, replacing it");
						sss.discardStoredSession();
						sss.createStoredSession(admin);
					}
				}
			}
			result = applyStoredSessionCookie(sss, result);
		} catch (Exception e) {
			log.error("Error handling backend stored session", e);
		}
		return result;
	}

	/**
	 * Applies the appropriate cookie change (set or clear) for a stored session
	 * service to the given action result.
	 */
	private WOActionResults applyStoredSessionCookie(XTStoredSessionService sss, WOActionResults result) {
		// generateResponse turns a component result into a response so the cookie can be added;
		// the response replaces the result. While terminating, the stored session is always
		// destroyed, but the clear cookie is sent only when the request brought a cookie. A valid
		// session authenticated through a header gets no cookie, and a cookie already matching the
		// stored session is not sent again.
		if (sss.sessionIsTerminating()) {
			sss.destroyStoredSession();
			if (sss.requestHasCookie()) {
				WOResponse response = result.generateResponse();
				response.addCookie(sss.getClearCookie());
				return response;
			}
		} else if (sss.isValid() && !sss.isAuthenticatedViaHeader()) {
			if (!sss.requestHasCookie() || sss.requestCookieValueDiffersFromStoredSession()) {
				WOResponse response = result.generateResponse();
				response.addCookie(sss.getSessionCookie());
				return response;
			}
			log.debug("No cookie to add to response");
		}
		return result;
	}

	/**
	 * Unlike the Class variant, this injects only the editing context and does not resolve the
	 * user or language first.
	 */
	public WOComponent pageWithName(String componentClass) {
		WOComponent comp = super.pageWithName(componentClass);
		if (!storePageInBacktrackCache()) {
			request().setStorePageInBacktrackCache(false);
		}
		try {
			comp.takeValueForKey(editingContext(), "editingContext");
		} catch (Exception e) {
		}
		return comp;
	}

	/**
	 * Health check: answers "0" with 200 when AppSupport.Site can load the site through a fresh
	 * editing context, and 500 when that throws.
	 */
	public WOActionResults pingAction() {
		EOEditingContext ec = null;
		try {
			ec = ERXEC.newEditingContext();
			AppSupport.Site(ec);
		} catch (Exception e) {
			return new ERXResponse(500);
		} finally {
			ec.dispose();
			ec = null;
		}
		return new ERXResponse("0" ,200);
	}

	/**
	 * Builds adaptorPath/AppName.woa/wa[/class]/name with the query values, and replaces cgi-bin
	 * with Apps in the path. For example "/cgi-bin/WebObjects/App.woa/wa/view" becomes
	 * "/Apps/WebObjects/App.woa/wa/view".
	 */
	@Deprecated
	public static String hyperlinkForDirectActionNamed(String directActionName, String actionClass, NSDictionary<String, Object> queryDictionary) {
		ERXMutableURL url = new ERXMutableURL();
		String adaptorPath = WOApplication.application().adaptorPath();
		String path =  adaptorPath + "/" + WOApplication.application().name() + ".woa/wa"
		+(actionClass != null? "/"+actionClass : "")+"/" + directActionName;
		
		path = path.replaceAll("cgi\\-bin", "Apps");
		
		url.setPath(path);
		url.setQueryParameters(queryDictionary);
		return url.toExternalForm();
	}

	public WOActionResults containerNotFoundAction() {
		return pageWithName(XTDirectAction.pageNotFoundComponentName);
	}

	public WOActionResults containerAccessDeniedAction() {
		return pageWithName(XTDirectAction.accessDeniedComponentName);
	}

	public WOActionResults viewAction() {
		return defaultAction();
	}

	/**
	 * wantContent is set to true so that a media action reached through a rewritten URL streams
	 * the file instead of redirecting to it. The leading slash is removed only from names longer
	 * than one character, so "/" stays "/". With removeTrailingSlash on, "news/" gets a 301 to
	 * "/news".
	 */
	public WOActionResults rewriteAction() {
		wantContent = true;
		LOG.debug("request: " +request());
		String name = request().stringFormValueForKey("name");
		/*
		 * Strip the leading slash
		 */
		if (name != null && name.length() > 1 && name.startsWith("/")) {
			name = name.substring(1);
		}

		/*
		 * Remove trailing slash and redirect
		 */
		boolean removeTrailingSlash = XtroProperties.booleanForKeyWithDefault("it.weltelix.rewrite.removeTrailingSlash", false);
		if (removeTrailingSlash) {
			if (name != null && name.endsWith("/")) {
				name = name.substring(0, name.length()-1);
				ERXResponse r = new ERXResponse(301);
				if (!name.startsWith("/")) {
					name = "/" + name;
				}
				r.setHeader(name, "Location");
				return r;
			}
		}

		LOG.debug("rewriteAction: " +name);
		return rewrite(name);
	}

	/**
	 * Fetches the XTContainerAction whose URL equals the rewritten name. When no action matches,
	 * NoSuchElementException makes it run the request container's default direct action instead.
	 * The steps are: a normalization redirect, an optional draft or deleted check, the action's
	 * own redirect, JSON form values merged into the request, and a development-mode redirect to
	 * the plain direct-action URL. Otherwise it sets the language and country, keeps the container
	 * only if it passes baseQualifier, and calls performActionNamed again.
	 */
	protected WOActionResults rewriteWithException(String rewrittenURL) throws Exception {
		try {
			LOG.debug("* redirectToNormalizedURL "+AppSupport.redirectToNormalizedURL());
			if (AppSupport.redirectToNormalizedURL()) {
				/*
				 * Redirect to the normalized form of the URL
				 */
				String normalized = SEOURLUtils.instance().generator().urlNormalizer(rewrittenURL);
				LOG.debug("** Original "+rewrittenURL);
				LOG.debug("*** Normalized "+normalized);
				// Redirects only when normalizing changes the URL, so the normalized URL itself is
				// served without another redirect.
				if (!rewrittenURL.equals(normalized)) {
					ERXResponse r = new ERXResponse("Redirect to: " + normalized, 301);
					if (!normalized.startsWith("/")) {
						normalized = "/" + normalized;
					}
					r.setHeader(normalized, "Location");
					return r;
				}
				LOG.debug("original equals normalized");
			}

			EOQualifier qualifierXTContainerAction = XTContainerAction.THE_URL.is(rewrittenURL);
			XTContainerAction action = XTContainerAction.fetchRequiredXTContainerAction(editingContext(), qualifierXTContainerAction);

			/*
			 * Rejects the url of draft or deleted containers
			 */
			if (action != null && action.theContainer() != null) {
				boolean validateContainer = XtroProperties.booleanForKeyWithDefault("it.weltelix.rewrite.validateContainer", false);
				LOG.debug("validateContainer: " + validateContainer);
				if (validateContainer){
					if (action.theContainer().flagDraftInherited()) {
						throw new XTContainerNotFoundException("Container in draft");
					}
					if (action.theContainer().flagDeletedInherited()) {
						throw new XTContainerNotFoundException("Container is deleted");	
					}
				}
			}

			if (action != null && action.isRedirect() && action.theRedirectURL() != null) {
				ERXResponse r = new ERXResponse("Redirect to: " + action.theRedirectURL(), 301);
				r.setHeader(action.theRedirectURL(), "Location");
				return r;
			}
			// The action's stored form values are added to the request as JSON; this needs the
			// request to be an XTRequest, and any failure is ignored.
			if (action.theFormValues() != null) {
				try {
					JSONObject o = new JSONObject(action.theFormValues());
					((XTRequest)request()).addFormValues(o);
				} catch (Exception e) {
				}
			}
			// In development the client is sent to the direct-action URL with lang, id and
			// countryCode. Host and protocol are removed so the Location is relative, and the
			// request's other form values are carried over.
			if (ERXApplication.erxApplication().isDevelopmentMode()) {
				String actionClass = XtroProperties.stringForKey("it.weltelix.baseDirectActionClass");
				String actionURL = context().directActionURLForActionNamed((actionClass != null ? actionClass+"/":"") + action.theDirectActionName(), null);
				ERXMutableURL murl = new ERXMutableURL();
				try {
					murl.setURL(actionURL);
					murl.setHost(null);
					murl.setProtocol(null);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				murl.addQueryParameter("lang", action.theLanguageCode());
				murl.addQueryParameter("id", action.theContainer().primaryKey());
				if (action.theCountryCode() != null) {
					murl.addQueryParameter("countryCode", action.theCountryCode());
				}
				NSMutableDictionary<String, NSArray<Object>> formValues = request().formValues().mutableClone();
				formValues.remove("lang");
				formValues.remove("id");
				formValues.remove("countryCode");
				formValues.remove("name");
				if (formValues.allKeys().count() > 0) {
					murl.addQueryParameters(formValues);
				}
				ERXResponse r = new ERXResponse("Redirect to: " + murl.toExternalForm(), 301);
				r.setHeader(murl.toExternalForm(), "Location");
				return r;
			}
			/*
			 * Set language and country code according to the fetched action
			 */
			setLanguageCode(action.theLanguageCode());
			LOG.debug("theLanguageCode: " + action.theLanguageCode());
			setCountryCode(action.theCountryCode());
			LOG.debug("theCountryCode: " + action.theCountryCode());

			/*
			 * Set the container and perform the action
			 */
			boolean showDraft = XTDAUtils.GetShowDraft(request());
			boolean showTest = XTDAUtils.GetFlagTestPublished(request());

			EOQualifier extraQualifier = ERXQ.and(
					XTQ.publishedCountryQualifier(countryCode()), 
					XTQ.publishedLanguagesQualifier (languageCode())
					);
			editingContext().setUserInfoForKey(extraQualifier, "extraQualifier");
			LOG.debug("extraQualifier: " + extraQualifier);
			EOQualifier qualifier = XTQ.baseQualifier(user(), showDraft, showTest, extraQualifier );
			LOG.debug("user in rewrite: " + user());
			LOG.debug("container in rewrite: " + action.theContainer());
			// A container that fails the qualifier is not set; the action then finds its container
			// from the request, and container() applies the normal not-found and access checks.
			boolean valid = qualifier.evaluateWithObject(action.theContainer());
			if (valid) {
				setContainer(action.theContainer());
			} else {
				LOG.debug("not valid for qualifier: " + qualifier);
			}
			LOG.debug("performActionNamed: " + action.theDirectActionName());
			return performActionNamed(action.theDirectActionName());

		} catch (NoSuchElementException e) {
			/*
			 * If no longer exists we return the default container action
			 */
			if (LOG.isDebugEnabled()) {
				e.printStackTrace();
			}
			return performActionNamed(container().theDirectAction());
		}
	}

	/**
	 * Turns failures into pages: not found and any other exception give the not-found page, and
	 * access denied gives the access-denied page.
	 */
	protected WOActionResults rewrite(String theName) {
		try {
			return rewriteWithException(theName);
		} catch (XTContainerNotFoundException e) {
			return containerNotFoundAction();
		} catch (XTContainerAccessDeniedException e) {
			return containerAccessDeniedAction();
		} catch (Exception e) {
			log.error("Error in rewrite for name: " + theName, e);
			return containerNotFoundAction();
		}
	}

	/**
	 * The container is set after the page is created but before fillComponent, which reads it
	 * through container(). With no site, it falls back to the default page.
	 */
	public WOActionResults googleSiteMapAction() {
		if (site() != null) {
			XTGoogleSiteMap p = pageWithName(XTGoogleSiteMap.class);
			setContainer(site());
			return fillComponent(p);
		}
		return defaultAction();
	}

	/**
	 * Each view action is annotated with the container classes it accepts and builds its component
	 * through getPage.
	 */
	@XTDirectActionAnnotation(validClasses="SECTION")
	public WOActionResults viewSectionAction() {
		return getPage(ViewSectionComponentName);
	}

	@XTDirectActionAnnotation(validClasses="PRODUCT")
	public WOActionResults viewProductAction() {
		return getPage(ViewProductComponentName);
	}

	@XTDirectActionAnnotation(validClasses="CONTENT")
	public WOActionResults viewContentAction() {
		return getPage(ViewContentComponentName);
	}

	@XTDirectActionAnnotation(validClasses="PHOTO_GALLERY")
	public WOActionResults viewPhotoGalleryAction() {
		return getPage(ViewPhotoGalleryComponentName);
	}

	public WOActionResults viewSiteAction() {
		return defaultAction();
	}

	/**
	 * Resolved from the request on first use; setLanguageCode, as called by rewrite, takes
	 * precedence over the request from then on.
	 */
	public String languageCode() {
		if (languageCode == null) {
			languageCode = XTDAUtils.languageCode(request());
		}
		return languageCode;
	}

	/**
	 * Follows the current languageCode(), so a value set by rewrite changes it too.
	 */
	public String alternativeLanguageCode() {
		return XPLanguageServices.alternativeLanguageCodeForLanguage(this.languageCode());
	}

	public String mainLanguageCode() {
		return AppSupport.MainLanguageCode();
	}

	/**
	 * Cached like languageCode(); rewrite can override it through setCountryCode.
	 */
	public String countryCode() {
		if (countryCode == null) {
			countryCode = XTDAUtils.getRequestHandler().countryCode(request());
		}
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	/**
	 * Here the page is named by its class name, so only the editing context is injected.
	 */
	public WOActionResults getCssAction() {
		return pageWithName(XTCSS.class.getName());
	}

	/**
	 * Off by default: pages are kept out of the backtrack cache unless a useSession variant turns
	 * it on.
	 */
	private boolean _storePageInBacktrackCache=false;

	protected Boolean storePageInBacktrackCache(){
		return _storePageInBacktrackCache;
	}

	public void setStorePageInBacktrackCache(boolean _storePageInBacktrackCache) {
		this._storePageInBacktrackCache = _storePageInBacktrackCache;
	}

	/**
	 * Has an effect only when a session already exists, and never creates one: it turns off the
	 * backtrack cache, session IDs in URLs and cookies, and keepSession.
	 */
	protected void dontUseSession() {
		if (existingSession() != null) {
			setStorePageInBacktrackCache(false);
			request().setStorePageInBacktrackCache(false);
			session().setStoresIDsInURLs(false);
			session().setStoresIDsInCookies(false);
			xtroSession().setKeepSession(false);
		}

	}

	/**
	 * Robots get no changes, so no session is created for them; other clients get a session that
	 * keeps its ID in cookies only.
	 */
	protected void useSessionWithCookies() {
		ERXBrowser brow = ERXBrowserFactory.factory().browserMatchingRequest(request());
		if (!brow.isRobot()) {
			setStorePageInBacktrackCache(true);
			request().setStorePageInBacktrackCache(true);
			session().setStoresIDsInURLs(false);
			session().setStoresIDsInCookies(true);
			xtroSession().setKeepSession(true);
		}
	}

	/**
	 * Like useSessionWithCookies but keeps the ID in URLs. Cookies are added only when
	 * XT.STORE_SESSION_IN_COOKIES is "Y", and here an unset property means no cookies.
	 */
	protected void useSession() {
		ERXBrowser brow = ERXBrowserFactory.factory().browserMatchingRequest(request());
		if (!brow.isRobot()) {
			setStorePageInBacktrackCache(true);
			request().setStorePageInBacktrackCache(true);
			session().setStoresIDsInURLs(true);
			session().setStoresIDsInCookies(XtroProperties.stringForKeyWithDefault("XT.STORE_SESSION_IN_COOKIES", "N").equalsIgnoreCase("Y"));
			xtroSession().setKeepSession(true);
		}
	}

	/**
	 * Cached per request.
	 */
	public String getHost() {
		if (host == null) {
			host = XTWOUtilities.host(request());
		}
		return host;
	}

	/**
	 * Cached per request; spamDetection and the reCAPTCHA calls read the client address directly
	 * rather than through this cache.
	 */
	public String getClientAddress() {
		if (clientAddress == null) {
			clientAddress = XTWOUtilities.GetClientAddress(request());
		}
		return clientAddress;
	}


	/**
	 * The user and language are written into the context's userInfo only when those keys are
	 * empty, so values that are already there are kept. A field that is still null at this point
	 * is not written.
	 */
	public void setEditingContext(EOEditingContext editingContext) {
		this.editingContext = editingContext;
		if (editingContext != null) {
			boolean hasUser = editingContext.userInfoForKey(EC_USER_KEY) != null;
			boolean hasLanguage = editingContext.userInfoForKey(EC_LANGUAGE_CODE_KEY) != null;

			if (!hasUser && user != null) editingContext.setUserInfoForKey(user, EC_USER_KEY);
			if (!hasLanguage && languageCode != null) editingContext.setUserInfoForKey(languageCode, EC_LANGUAGE_CODE_KEY);
		}
	}

	/**
	 * Null means the media action decides from its form values; rewriteAction sets it to true
	 * first.
	 */
	protected Boolean wantContent = null;
	private final static Logger viewMultimediaContentLogger = Logger.getLogger("it.belmedor.xtro.appserver.enduser.XTBasicDirectAction.viewMultimediaContent");

	/**
	 * Uses its own editing context, disposed in finally. Embedded containers return their
	 * description content as the body. Content that is not public gets 307 instead of 301. Flags
	 * accept FLAG_YES or "true". A non-numeric w or h gives 400, and a missing or unreachable file
	 * gives 404.
	 */
	@XTDirectActionAnnotation(validClasses="MULTIMEDIA_CONTENT,FILE")
	public WOActionResults viewMultimediaContentAction() {	
		EOEditingContext ec = ERXEC.newEditingContext();
		this.setEditingContext(ec);
		
		int redirectStatusCode = 301;

		try {
			XTContainer theContainer = container();
			if (theContainer!=null && theContainer.flagEmbed() ) {
				viewMultimediaContentLogger.debug(theContainer+" is embed");
				String embed = theContainer.descriptionForLanguage(languageCode()).theContent();
				return new ERXResponse(embed);
			}
			/*
			 * Non public content (unpublished, in a user managed path or shown as draft)
			 * gets a temporary redirect
			 */
			if (!theContainer.isPublished() || theContainer.isInUserManagedPath() || XTDAUtils.GetShowDraft(request())) {
				viewMultimediaContentLogger.debug(theContainer+" is not published or in user managed path or show draft");
				redirectStatusCode = 307;
			}
			String wantIconString = this.formValueForKey("icon");
			if (wantIconString == null) {
				wantIconString = formValueForKey("showIcon");
			}
			String wantThumbString = formValueForKey("thumb");
			if (wantThumbString == null) {
				wantThumbString = formValueForKey("showThumb");
			}
			String wantContentString = this.formValueForKey("appendContent");
			if (wantContentString == null) {
				wantContentString = formValueForKey("attachContent");
			}
			boolean isInternetImage = theContainer.isInternetImage(languageCode());
			if (this.wantContent == null) {
				wantContent = wantContentString != null && 
				(wantContentString.equalsIgnoreCase(AppSupport.FLAG_YES) || Boolean.valueOf(wantContentString));
			}
			boolean wantIcon = wantIconString != null && (wantIconString.equalsIgnoreCase(AppSupport.FLAG_YES) || Boolean.valueOf(wantIconString));
			boolean wantThumb = wantThumbString != null && (wantThumbString.equalsIgnoreCase(AppSupport.FLAG_YES) || Boolean.valueOf(wantThumbString));
			String filePath = theContainer.theFilePath(languageCode());
			String fileURL = theContainer.theFileURL(languageCode());
			String width = request().stringFormValueForKey("w");
			String height = request().stringFormValueForKey("h");
			viewMultimediaContentLogger.debug("viewMultimediaContentAction: " + theContainer + " isInternetImage: " + isInternetImage + ", wantIcon: " + wantIcon + ", wantThumb: " + wantThumb + ", wantContent: "+wantContent+", width: "+width+", height: "+height);

			// Without a size, thumb and icon choose other files; when both are asked, icon wins
			// because it is checked last. Neither applies to a container that is not an internet
			// image.
			if (width == null && height == null) {
				if (wantThumb && isInternetImage) {
					filePath = theContainer.theThumbPath(languageCode());
					fileURL = theContainer.theThumbURL(languageCode());
				}
				if (wantIcon && isInternetImage) {
					filePath = theContainer.theIconPath(languageCode());
					fileURL = theContainer.theIconURL(languageCode());
				}
			} else {
				if (isInternetImage) {
					viewMultimediaContentLogger.debug("isInternetImage: " + isInternetImage + ", width: "+width+", height: "+height);
					// A missing dimension falls back to the full size; for example w=200 with no h
					// asks for 200 by SizeFullHeight().
					Integer w = (width != null ? Integer.valueOf(Integer.parseInt(width)) : null);
					Integer h = (height != null ? Integer.valueOf(Integer.parseInt(height)) : null);

					if (w == null) {
						w = AppSupport.SizeFullWidth();
					}
					if (h == null) {
						h = AppSupport.SizeFullHeight();
					}

					filePath = theContainer.theFilePath(languageCode(), w, h, true);
					fileURL = theContainer.theFileURL(languageCode(), w, h);
				} else {
					filePath = theContainer.theFilePath(languageCode());
				}
			}
			viewMultimediaContentLogger.debug("filePath: " + filePath + ", fileURL: "+fileURL + ", wantContent: "+wantContent);
			if (filePath == null || !new File(filePath).exists()) {
				return new ERXResponse("resource not found", 404);
			}
			File file = new File(filePath);
			String fileExtension = theContainer.theExtension(languageCode());
			if (!file.exists()) {
				return new ERXResponse("resource not found", 404);
			}
			// Without content, the client is redirected to the file URL with 301 or 307 and the
			// file's MIME type.
			if (!wantContent) {
				ERXResponse response = new ERXResponse("found", redirectStatusCode);
				
				response.setHeader(XPIOUtilities.mimeType(fileExtension), "Content-Type");
				response.setHeader(fileURL, "Location");
				return response;
			} else {
				ERXResponse response = new ERXResponse();
				FileInputStream inStream = null;
				try {
					inStream = new FileInputStream(file);
				} catch (FileNotFoundException e) {
					log.error("ERROR creating stream for file");
					return new ERXResponse("resource not found", 404);
				}
				String fileName = file.getName();

				LocalizedTitle title = 
					theContainer.title(languageCode(), XPLanguageServices.alternativeLanguageCodeForLanguage(languageCode()));
				if (title == null) {
					title = theContainer.mainLanguageTitle();
				}
				if (title != null && title.theContent() != null) {
					// The download name comes from the title and gets the extension added unless
					// it already ends with it: "Report" with pdf gives "Report.pdf", while
					// "Report.pdf" stays as it is.
					fileName = (title.theContent().endsWith("."+fileExtension) ? title.theContent() : title.theContent() + "." + fileExtension);
				}

				if (request().stringFormValueForKey("ts")!=null) {
					response.disableClientCaching();
				}
				response.setHeader(XPIOUtilities.mimeType(fileExtension), "Content-Type");
				response.setHeader("inline; filename=\""+fileName+"\"", "content-disposition");
				response.disableClientCaching();

				// The buffer size is the file length, capped at 100000 bytes; a 2500-byte file
				// uses a 2500-byte buffer.
				long i =  file.length();
				if (i < 100000) {
					response.setContentStream(inStream, (int)i, i);
				} else {
					response.setContentStream(inStream, 100000, i);
				}

				return response;
			}
		} catch (XTContainerNotFoundException e) {
			return new ERXResponse("resource not found", 404);
		} catch (XTContainerAccessDeniedException e) {
			return new ERXResponse("user access denied", 403);
		} catch (NumberFormatException e) {
			return new ERXResponse("bad request", 400);
		} finally {
			ec.dispose();
		}
	}

	/**
	 * Returns the text after the last dot: "a.tar.gz" gives "gz", and "README" gives an empty
	 * string.
	 */
	public static String fileExtension(String name) {
		int index = name.lastIndexOf(".");
		if (index == -1) {
			return "";
		}
		return name.substring(index+1);  
	}

	public WOActionResults viewFileAction() {
		return viewFile(null);
	}

	/**
	 * The file path is tried in the current, then the alternative, then the main language. The
	 * name comes from the title, or from the file name when there is no title. A null disposition
	 * selects the MIME type and inline or attachment from the extension. A caller-given
	 * disposition leaves the type as application/octet-stream. A missing file gives the not-found
	 * page.
	 */
	protected WOActionResults viewFile(String disposition) {
		try {
			XTContainer c = container();

			String fileName = null;
			String finalDestinationPath = null;

			LocalizedTitle title = c.title(languageCode(), alternativeLanguageCode());
			fileName = title != null ? title.theContent() : null;
			finalDestinationPath = c.theFilePath(languageCode());
			if (finalDestinationPath == null) {
				finalDestinationPath = c.theFilePath(alternativeLanguageCode());
			}
			if (finalDestinationPath == null) {
				finalDestinationPath = c.theFilePath(mainLanguageCode());
			}

			if (finalDestinationPath != null) {
				File file = new File(finalDestinationPath);
				if (fileName == null) {
					fileName = file.getName();
				}
				String fileExtension = ERXFileUtilities.fileExtension(file.getName().toLowerCase());
				if (file.exists()) {
					String mimeType = "application/octet-stream";
					try {
						String disp = disposition;
						if (disp == null) {
							disp = "inline;";
							if (fileExtension != null) {
								if ("pdf".equalsIgnoreCase(fileExtension)) {
									mimeType = "application/pdf";
								}

								if ("rtf".equalsIgnoreCase(fileExtension)) {
									mimeType = "application/rtf";
									disp = "attachment;";
								}

								if ("txt".equalsIgnoreCase(fileExtension)) {
									mimeType = "text/plain";
								}

								if ("docx".equalsIgnoreCase(fileExtension)||"doc".equalsIgnoreCase(fileExtension)) {
									mimeType = "application/msword";
									disp = "attachment;";
								}
								if ("xlsx".equalsIgnoreCase(fileExtension)||"xls".equalsIgnoreCase(fileExtension)) {
									mimeType = "application/msexcel";
									disp = "attachment;";
								}

								if ("gz".equalsIgnoreCase(fileExtension) || "zip".equalsIgnoreCase(fileExtension)) {
									mimeType = "multipart/x-zip";
									disp = "attachment;";
								}

								if ("mp4".equalsIgnoreCase(fileExtension)) {
									mimeType = "video/mp4";
								}
							}
						}

						// The extension is added when missing, so a title "Price list" for a "xls"
						// file is sent as "Price list.xls".
						if (!fileName.endsWith("."+fileExtension)) {
							fileName = fileName+"."+fileExtension;
						}

						ERXResponse resp = new ERXResponse();
						resp.setStatus(200);
						FileInputStream inStream = new FileInputStream(file);
						resp.disableClientCaching();
						resp.setHeader(mimeType, "content-type");
						resp.setHeader(disp+" filename=\"" + fileName + "\"", "content-disposition");
						resp.setContentStream(inStream, 1024, file.length());
						return resp;
					} catch (FileNotFoundException e) {
						log.error("ERROR creating stream for file");
					}
				}
			}
			return pageNotFoundAction();
		} catch (XTContainerAccessDeniedException e) {
			if (log.isDebugEnabled()) {
				e.printStackTrace();
			}
			return pageAccessDenied();
		} catch (XTContainerNotFoundException e) {
			if (log.isDebugEnabled()) {
				e.printStackTrace();
			}
			return pageNotFoundAction();
		}
	}

	/**
	 * wantContent is set only when getPage actually returned an XTRedirectPage; an error page or
	 * response is returned unchanged.
	 */
	public WOActionResults downloadAction() {
		WOActionResults page = getPage(XTRedirectPage.class);
		if (page instanceof XTRedirectPage) {
			((XTRedirectPage)page).setWantContent(true);
		}
		return page;
	}

	/**
	 * In development mode, the first root user becomes admin with a URL-based session. Then redir
	 * is followed, or an id or name is passed to XTBEDirectAction's edit action. A name that
	 * matches no container falls through to AdminHome. Otherwise, administration must be enabled,
	 * and an existing session with an admin goes to AdminHome. No session or no admin gives the
	 * login page.
	 */
	public WOActionResults adminAction() {
		if (ERXApplication.erxApplication().isDevelopmentMode()) {
			useSession();
			session().setStoresIDsInCookies(false);
			session().setStoresIDsInURLs(true);

			NSArray<XTUser> admins = XTUser.fetchXTUsers(editingContext(), XTUser.FLAG_ROOT.is(1), null);
			xtroSession().setAdminUser(admins.objectAtIndex(0));
			xtroSession().setAdministrationSession((true));
			WOActionResults r = redirection();
			if (r != null) {
				return r;
			}

			String id = request().stringFormValueForKey("id");
			String name = request().stringFormValueForKey("name");
			if (id != null) {
				ERXRedirect page = pageWithName(ERXRedirect.class);
				page.setIncludeSessionID(true);
				page.setDirectActionClass(XTBEDirectAction.class.getSimpleName());
				page.setDirectActionName("edit");
				NSMutableDictionary<String, Object> dict = new NSMutableDictionary<String, Object>();
				dict.setObjectForKey(id, "id");
				page.setQueryParameters(dict);
				return page;				
			} else if (name != null){
				try {
					XTContainer cont = XTContainer.fetchRequiredXTContainer(editingContext(), XTContainer.THE_NAME_KEY, name);
					ERXRedirect page = pageWithName(ERXRedirect.class);
					page.setIncludeSessionID(true);
					page.setDirectActionClass(XTBEDirectAction.class.getSimpleName());
					page.setDirectActionName("edit");
					NSMutableDictionary<String, Object> dict = new NSMutableDictionary<String, Object>();
					dict.setObjectForKey(cont.primaryKey(), "id");
					page.setQueryParameters(dict);
					return page;				

				} catch (Exception e) {
				}
			}

			return pageWithName(AdminHome.class);
		}
		if (AppSupport.EnableAdministration()) {
			if (existingSession() != null) {
				useSession();
				session().setStoresIDsInCookies(false);
				session().setStoresIDsInURLs(true);


				if (xtroSession().adminUser() != null) {
					xtroSession().setAdministrationSession((true));
					return pageWithName(AdminHome.class);
				}
			}
			return _loginPage();
		}
		return pageWithName(XTDirectAction.accessDeniedComponentName);
	}

	public WOActionResults _loginPage() {
		return pageWithName(XTBackendLogin.class);
	}

	/**
	 * The login page is built first and is returned when no admin results or the admin can use
	 * none of the three modules. Modules are checked in order: cms, then ecommerce, then
	 * newsletter. A failure redirects to the administration action with the localized, URL-encoded
	 * message as errorMessage, plus wosid. redir is passed on only when it starts with "/".
	 */
	public WOActionResults administrationAction() {
		if (AppSupport.EnableAdministration()) {
			WOComponent page;
			request().setStorePageInBacktrackCache(true);
			page = (WOComponent) _loginPage();
			try {
				useSession();
				adminLogin();

				if (xtroSession().adminUser() != null) {
					WOActionResults r = redirection();
					if (r != null) {
						return r;
					}
					if (xtroSession().adminUser().accessToModule("module_cms")) {
						return pageWithName(AdminHome.class);
					} else if (xtroSession().adminUser().accessToModule("module_ecommerce")) {
						return pageWithName(XTProductsBrowser.class);
					} else if (xtroSession().adminUser().accessToModule("module_newsletter")) {
						return pageWithName(XTNewsLettersList.class);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				e.printStackTrace();
				String msg = session().localizer().localizedStringForKey("LoginFailed");
				try {
					msg = URLEncoder.encode(msg, "UTF-8");
				} catch (Exception e1) {
				}
				String redir = request().stringFormValueForKey("redir");
				ERXResponse err = new ERXResponse(302);
				NSMutableDictionary<String, Object> q = new NSMutableDictionary<String, Object>(msg, "errorMessage");
				if (existingSession() != null) {
					q.setObjectForKey(session().sessionID(),"wosid");
				}
				if (redir != null && redir.startsWith("/")) {
					q.setObjectForKey(redir,"redir");
				} 
				
				String da = "administration";
				String daClass = XtroProperties.stringForKey("it.weltelix.baseDirectActionClass");
				if (daClass != null) {
					da = daClass +"/"+da;
				}
				String url = ERXWOContext.directActionUrl(context(), da,q , context().secureMode(), true);

				err.setHeader(url, "Location");
				return err;
			}
			LOG.debug("login done");
			return page;
		}
		return pageWithName(XTDirectAction.accessDeniedComponentName);
	}

	/**
	 * A failed explicit backend login removes the previous admin from the session before the error
	 * is rethrown or the null result is kept. Switching to another admin clears the old one first.
	 * The admin language is set to the site's main language, then to the user's own language when
	 * that is set.
	 */
	protected void adminLogin() throws Exception {
		XTUser foundUser;
		// Retrieve the admin user from the request
		try {
			foundUser = XTDAUtils.adminUser(request(), editingContext);
		} catch (Exception e) {
			if (XTDAUtils.isExplicitBackendLoginRequest(request())) {
				failedExplicitAdminLogin();
			}
			throw e;
		}
		if (foundUser == null && XTDAUtils.isExplicitBackendLoginRequest(request())) {
			failedExplicitAdminLogin();
		}
		if (foundUser != null) {
			if (xtroSession() == null) {
				session();
			}
			// Switching to another account within the same session: discard the
			// previous user first
			XTUser currentAdmin = xtroSession().adminUser();
			if (currentAdmin != null && !XTDAUtils.sameUser(currentAdmin, foundUser)) {
				LOG.info("Switching admin user in session " + session().sessionID());
				xtroSession().setAdminUser(null, true);
			}
			xtroSession().setAdminUser(foundUser);
			xtroSession().setNoAdvancedEditor(!foundUser.useAdvancedEditor());
			if (xtroSession().theSite() != null && xtroSession().theSite().flagMainLanguageCode() != null) {
				LOG.debug("setting main language as default");
				xtroSession().setAdminLanguageCode(xtroSession().theSite().flagMainLanguageCode());
			}
			if (foundUser.theLanguageCode() != null) {
				xtroSession().setAdminLanguageCode(foundUser.theLanguageCode());
			}
		}
	}

	/**
	 * Only removes an admin already in an existing session; it never creates a session.
	 */
	protected void failedExplicitAdminLogin() {
		if (existingSession() != null && xtroSession().adminUser() != null) {
			LOG.info("Explicit backend login failed, removing admin user from session "
					+ session().sessionID());
			xtroSession().setAdminUser(null, true);
		}
	}

	/**
	 * False without a session, so calling it never creates one.
	 */
	public boolean validAdminUser() {
		return AppSupport.EnableAdministration() && existingSession() != null && xtroSession()
		.validAdminUser();
	}

	/**
	 * Fetched through the "searchContainer" fetch specification by the site name and the SITE
	 * class. No match, or more than one, leaves it null, and the next call fetches again.
	 */
	public XTContainer site() {
		if (_site == null) {
			NSMutableDictionary<String, Object> bindings = new NSMutableDictionary<String, Object>();
			bindings.setObjectForKey(AppSupport.SITE_NAME, XTContainer.THE_NAME_KEY);

			bindings.setObjectForKey(XTClass.SITE.name(), XTContainer.FLAG_CONTAINER_CLASS_KEY);

			try {
				_site = (XTContainer) EOUtilities.objectWithFetchSpecificationAndBindings(editingContext(),
						"XTContainer",
						"searchContainer",
						bindings);
			} catch (EOUtilities.MoreThanOneException e) {
			} catch (EOObjectNotAvailableException e) {
			}
		}
		return _site;
	}

	/**
	 * Returns 500 when "Main" is not an XTBasicInterface or when filling it throws.
	 */
	public WOActionResults defaultAction() {
		WOActionResults page = pageWithName("Main");
		if (page instanceof XTBasicInterface) {
			XTBasicInterface baseComponentPage = (XTBasicInterface)page;

			setContainer(site());
			try {
				return fillComponent(baseComponentPage);
			} catch (Exception e) {}
		}
		return new ERXResponse("error", 500);
	}

	/**
	 * Null without a session, so calling it never creates one.
	 */
	public XTUser getAdminUser() {
		if (existingSession() != null) {
			return xtroSession().adminUser();
		}
		return null;
	}

	/**
	 * On the first call it primes the language, country and test-flag caches, then resolves the
	 * container from the request and counts a hit when tracking is on. A container already set,
	 * for example by rewrite or setContainer, is checked again against the current user on each
	 * call, so such containers still go through access control.
	 */
	public XTContainer container() throws XTContainerNotFoundException, XTContainerAccessDeniedException {
		XTUser user = user();
		XTUser admin = getAdminUser();
		if (this.container == null) {
			languageCode();
			countryCode();
			flagTestPublished();
			container = XTDAUtils.GetContainerFromRequest(request(), editingContext(), user, admin);
			if (container == null) {
				throw new XTContainerNotFoundException();
			}
			/*
			 * Track count for the read container
			 */
			if (container.allowHitCountTracing() && XTCounter.trackCount()) {
				XTCounter.hit(container);
			}
		} else {
			if (!AppSupport.ValidContainerForUser(container, user)) {
				throw new XTContainerAccessDeniedException();
			}
		}
		return container;
	}

	public void setContainer(XTContainer container) {
		this.container = container;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	/**
	 * Read from the request once and cached; componentInitialization uses it to decide on the test
	 * cookie.
	 */
	public Boolean flagTestPublished() {
		if (flagTestPublished == null){
			flagTestPublished = XTDAUtils.GetFlagTestPublished(request());
		}
		return flagTestPublished;
	}

	/**
	 * Hook for subclasses: a non-null result here is returned by getPage in place of the page.
	 */
	protected WOActionResults actionChecker() {
		return null;
	}

	/**
	 * The page is filled through fillComponent, and then its pageInit key is read through KVC to
	 * run any init method. An error result or a page without that key is logged at debug level and
	 * ignored. A component that does not implement XTBasicInterface gives 500.
	 */
	public WOActionResults getPage(String name) {
		WOActionResults actionChecker = this.actionChecker();
		if (actionChecker != null) {
			return actionChecker;
		}
		if (!storePageInBacktrackCache()) {
			request().setStorePageInBacktrackCache(false);
		}
		assert (actionChecker == null);
		try{
			@SuppressWarnings("rawtypes")
			XTBasicInterface page = (XTBasicInterface) pageWithName(name);
			WOActionResults r = fillComponent(page);

			/*
			 * calls the init method if exists into the page or components
			 */
			try {
				((NSKeyValueCoding)r).valueForKey("pageInit");
			} catch (Exception e) {
				if (log.isDebugEnabled()) {
					e.printStackTrace();
				}
			}

			return r;
		} catch (ClassCastException e){
			if (log.isDebugEnabled()) {
				e.printStackTrace();
			}
			return new ERXResponse("error", 500);
		}
	}

	/**
	 * Uses the class's full name as the component name.
	 */
	public WOActionResults getPage(Class<? extends XTBasicInterface> className) {
		return getPage(className.getName());
	}

	/**
	 * The order matters: the editing context, language, user and country go in before container().
	 * If container() throws, no cookies are added. Cookie lifetimes in seconds: language 2592000
	 * (30 days), user 86400 (1 day), test 1200 (20 minutes). The show-draft cookie is a session
	 * cookie, and it is cleared with -1 when the request still has it but show-draft is off.
	 */
	protected<T extends XTBasicInterface> void componentInitialization(T aPage) throws XTContainerNotFoundException, XTContainerAccessDeniedException {
		LOG.debug("componentInitialization");
		aPage.setEditingContext(editingContext());
		aPage.setLanguageCode(this.languageCode());
		aPage.setUser(user());
		if (aPage instanceof XTBaseComponent) {
			((XTBaseComponent)aPage).setCountryCode(countryCode());
		}
		LOG.debug("user: " + user());
		aPage.setContainer(container());

		if (AppSupport.StoreLanguageInCookies() && languageCode() != null) {
			WOCookie cookie = new WOCookie(XTDAUtils.GetLanguageCookieName(), this.languageCode(), "/", XPWOUtilities.GetHostForCookies(request()), 2592000, false);
			aPage.addCookie(cookie);
		}

		if (AppSupport.StoreUserInCookies() && user() != null) {
			WOCookie cookie = new WOCookie(XTDAUtils.GetUserCookieName(), user().theCookieID(), "/", XPWOUtilities.GetHostForCookies(request()), 86400, false);
			aPage.addCookie(cookie);
		}								

		if (flagTestPublished()) {
			WOCookie cookie = new WOCookie(XTDAUtils.GetTestCookieName(), flagTestPublished().toString(), "/", XPWOUtilities.GetHostForCookies(request()), 1200, false);
			aPage.addCookie(cookie);
		}

		if (XTDAUtils.GetShowDraft(request())) {
			boolean secure = XTWOUtilities.secure(request());

			WOCookie cookie = new WOCookie(XTDAUtils.GetShowDraftCookieName(), "true", "/", XPWOUtilities.GetHostForCookies(request()), null, secure);
			aPage.addCookie(cookie);
		}
		else if (request().cookieValueForKey(XTDAUtils.GetShowDraftCookieName()) != null) {
			boolean secure = XTWOUtilities.secure(request());

			WOCookie cookie = new WOCookie(XTDAUtils.GetShowDraftCookieName(), "false", "/", XPWOUtilities.GetHostForCookies(request()), -1, secure);
			aPage.addCookie(cookie);
		}		

	}


	/**
	 * Both error pages are kept out of the backtrack cache.
	 */
	public WOActionResults pageNotFoundAction() {
		request().setStorePageInBacktrackCache(false);
		return pageWithName(XTDirectAction.pageNotFoundComponentName);
	}

	public WOActionResults pageAccessDenied() {
		request().setStorePageInBacktrackCache(false);
		return pageWithName(XTDirectAction.accessDeniedComponentName);
	}

	/**
	 * Maps container failures to the not-found or access-denied page instead of throwing.
	 */
	protected<T extends XTBasicInterface> WOActionResults fillComponent(T aPage) {
		LOG.debug("getPage");

		try {
			componentInitialization(aPage);
			return aPage;
		} catch (XTContainerNotFoundException e) {
			e.printStackTrace();
			return pageNotFoundAction();
		} catch (XTContainerAccessDeniedException e) {
			e.printStackTrace();
			return pageAccessDenied();
		}
	}

	/**
	 * Goes through getPage, so the container and cookies are set; the result is cast to the
	 * requested type.
	 */
	@SuppressWarnings("unchecked")
	public <T extends XTBasicInterface> T xtPageWithName(Class<T> componentClass) {
		return (T) getPage(componentClass);
	}

	/**
	 * Injects only the language, user and editing context, with no container or cookies, so it
	 * suits pages that have no container.
	 */
	@SuppressWarnings("unchecked")
	public <T extends XTBasicInterface> T pageWithClass(Class<T> componentClass) {
		XTBasicInterface page = (XTBasicInterface) pageWithName(componentClass.getName());
		page.setLanguageCode(languageCode());
		page.setUser(user());
		page.setEditingContext(editingContext());
		return (T) page;
	}

	/**
	 * Editing-context userInfo keys under which setEditingContext stores the user and language.
	 */
	public static String EC_USER_KEY = "user";
	public static String EC_LANGUAGE_CODE_KEY = "languageCode";
	private EOEditingContext editingContext;

	/**
	 * The choice is made on the first call: the session's default context when a session exists
	 * then, otherwise a new one. A session created later does not change the cached context.
	 */
	public EOEditingContext editingContext() {
		LOG.debug("editingContext");
		if (editingContext == null) {
			if (existingSession() != null) {
				LOG.debug("editing context from session");
				editingContext = session().defaultEditingContext();
			} else {
				LOG.debug("new editing context");
				editingContext = ERXEC.newEditingContext();
			}
		}
		return editingContext;
	}

	/**
	 * super.session() creates a session when none exists, so the creation is logged, as a warning
	 * in development mode.
	 */
	@Override
	public ERXSession session() {
		if (existingSession() == null) {
			if (ERXApplication.erxApplication().isDevelopmentMode()) {
				log.warn("creating session: " + super.session().sessionID());
			} else {
				log.debug("creating session: " + super.session().sessionID());
			}
		}
		return (ERXSession) super.session();
	}

	/**
	 * Looks the session up through the context, so it does not force a session to be created.
	 */
	public XtroSession xtroSession() {
		return XtroSession.handler(this.context());
	}

	/**
	 * With createIfNotExists it goes through session(), which creates one if needed.
	 */
	public XtroSession xtroSession(boolean createIfNotExists) {
		if (createIfNotExists) {
			return XtroSession.handler(this.session());
		}
		return XtroSession.handler(this.context());
	}

	/**
	 * Makes sure a failed explicit login clears the session user only once per request, even
	 * though user() repeats the lookup while it finds no user.
	 */
	private boolean failedExplicitLoginHandled = false;

	/**
	 * Credentials in the request come first; a user found there is also written into the session
	 * through setLoggedUser. Otherwise the session's end user is used, except on an explicit login
	 * request, so a failed login never falls back to the previous user. While no user is found,
	 * each call repeats the request lookup.
	 */
	public XTUser user() {
		if (this.user == null) {
			this.user = XTDAUtils.user(request(), editingContext());
			if (this.user == null) {
				LOG.debug("user not found");
				/*
				 * Explicit frontend login failed: drop the
				 * previously logged end user from the session.
				 */
				if (!failedExplicitLoginHandled && XTDAUtils.isExplicitLoginRequest(request())) {
					failedExplicitLoginHandled = true;
					failedExplicitLogin();
				}
			} else {
				LOG.debug("user found: " + this.user);
				setLoggedUser(this.user);
			}
		}
		if (this.user == null && existingSession() != null && !XTDAUtils.isExplicitLoginRequest(request())) {
			LOG.debug("check existing user in session: " + this.session().sessionID());
			this.user = xtroSession().endUser();
			if (this.user == null) {
				LOG.debug("user not found");
			}
		}
		return this.user;
	}

	/**
	 * Only removes an end user from an existing session; it never creates a session.
	 */
	protected void failedExplicitLogin() {
		if (existingSession() != null && xtroSession().endUser() != null) {
			LOG.info("Explicit login failed, removing end user from session "
					+ session().sessionID());
			xtroSession().setEndUser(null, true);
		}
	}

	/**
	 * Sets only the per-request field; the session is not touched, unlike setLoggedUser.
	 */
	public void setUser(XTUser user) {
		this.user = user;
	}

	/**
	 * Storing a user forces a session; a null user only clears the session user when a session
	 * exists. When a different user logs in, the previous user is removed first, and the session's
	 * ID settings are put back afterwards. A logged user also sets keepSession.
	 */
	public void setLoggedUser(XTUser user) {
		if (user != null) {
			// force a session to exist
			session();
		}
		this.user = user;
		XTUser current = existingSession() != null ? xtroSession().endUser() : null;
		if (current != null && user != null && !XTDAUtils.sameUser(current, user)) {
			LOG.info("Switching end user in session " + session().sessionID());
			// Keep sticky params (cookies/urls) around the switch
			boolean idsInCookies = session().storesIDsInCookies();
			boolean idsInURLs = session().storesIDsInURLs();
			// Drop the previous user; the new one is set below
			xtroSession().setEndUser(null, true);
			session().setStoresIDsInCookies(idsInCookies);
			session().setStoresIDsInURLs(idsInURLs);
		}
		// For a null user this also needs a session: xtroSession() goes through the context and
		// does not create one.
		xtroSession().setEndUser(user, true);
		if (user != null) {
			xtroSession().setKeepSession(true);
		}
	}

	/**
	 * Returns the session's end user, not the cached field, and null when there is no session. The
	 * field is filled from the session when the request gave no user.
	 */
	public XTUser loggedUser() {
		user();
		if (existingSession() != null) {
			if (this.user() == null) {
				this.setUser(xtroSession().endUser());
			}
			return xtroSession().endUser();
		}
		return null;
	}

	/**
	 * Same lookup as stringFormValueForKey below.
	 */
	protected String formValueForKey(String key) {
		return XTDAUtils.StringFormValueForKey(key, request());
	}

	protected String stringFormValueForKey(String key) {
		return XTDAUtils.StringFormValueForKey(key, request());
	}

	protected Integer integerFormValueForKey(String key) {
		return XTDAUtils.IntegerFormValueForKey(key, request()); 
	}

	protected Double doubleFormValueForKey(String key) {
		return XTDAUtils.DoubleFormValueForKey(key, request()); 
	}

	protected Boolean booleanFormValueForKey(String key) {
		return XTDAUtils.BooleanFormValueForKey(key, request());
	}

	/**
	 * The lock is held across lookup and insert, so two requests for the same target and action do
	 * not both create them. It is released in finally with the editing context. A missing target
	 * is created first, and the action is looked up and created within that target. Answers true,
	 * or false on any exception.
	 */
	public WOActionResults getPrivilegeAction() {
		String _target = XTDAUtils.StringFormValueForKey("target", request());
		String _action = XTDAUtils.StringFormValueForKey("action", request());

		XTActionPrivileges.LockActionCreation.lock();

		EOEditingContext ec = ERXEC.newEditingContext();

		try {
			XTUITarget target = null;
			try {
				target = XTUITarget.fetchRequiredXTUITarget(ec, XTUITarget.THE_NAME_KEY, _target);
			} catch (NoSuchElementException e) {
				target = new XTUITarget();
				ec.insertObject(target);
				target.setTheName(_target);
				ec.saveChanges();
			}

			ERXAndQualifier qualifier = new ERXAndQualifier(new NSArray<EOKeyValueQualifier>(new EOKeyValueQualifier(XTUIAction.THE_NAME_KEY, EOQualifier.QualifierOperatorEqual, _action)));
			if (target != null) {
				qualifier = qualifier.and(new EOKeyValueQualifier(XTUIAction.THE_UI_TARGET_KEY, EOQualifier.QualifierOperatorEqual, target));
			}

			XTUIAction action=null;
			try {
				action = XTUIAction.fetchRequiredXTUIAction(ec, qualifier);
			} catch (NoSuchElementException e) {	
				action = new XTUIAction();
				ec.insertObject(action);
				action.setTheName(_action);
				action.setTheUITargetRelationship(target);
				ec.saveChanges();
			}
			return new XTWOBooleanStringResponse(true);
		} catch (Exception e) {
			return new XTWOBooleanStringResponse(false);
		} finally {
			ec.dispose();
			XTActionPrivileges.LockActionCreation.unlock();
		}
	}

	/**
	 * "cap" and "province" are read when "zipCode" and "state" are missing. The geocoded point and
	 * a 100-unit rectangle around it go only to the debug log; the response is the default page.
	 */
	public WOActionResults geoAction() {
		String street = request().stringFormValueForKey("street");
		String zipCode = request().stringFormValueForKey("zipCode");
		if (zipCode == null) {
			zipCode = request().stringFormValueForKey("cap");
		}
		String town = request().stringFormValueForKey("town");
		String state = request().stringFormValueForKey("state");
		if (state == null) {
			state = request().stringFormValueForKey("province");
		}
		String region = request().stringFormValueForKey("region");
		String country =  request().stringFormValueForKey("country");
		
		String url = GMapUtilities.URLForGeocode(street, zipCode, town, state, region, country);
		GMapLatLng point = GMapUtilities.PointFromURL(url);
		log.debug("point found: " + point.getTheLatitude()+ "/"+point.getTheLongitude());
		GMapRectangle r = new GMapRectangle(point.getTheLatitude(), point.getTheLongitude(), new BigDecimal(100));
		log.debug("rectangle: " + r.getNorth()+ "/"+ r.getEast() + " " + r.getSouth() + "/" + r.getWest());
		return defaultAction();
	}


	/**
	 * The name of the server (site) the request is for.
	 */
	public String serverName() {
		// Taken from the request through XTWOUtilities.
		return XTWOUtilities.serverName(request());
	}

	/**
	 * Null when the request has no Referer header.
	 */
	public String theReferer() {
		return request().headerForKey("referer");
	}

	/**
	 * Temporary redirect to the given URL as is.
	 */
	public WOActionResults redirect(String url) {
		ERXResponse r = new ERXResponse(302);
		r.setHeader(url, "Location");
		return r;
	}

	/**
	 * The captcha answer of a form post; applications override it to decide when the captcha
	 * applies.
	 */
	public boolean checkReCaptchaAnswer() {
		// Uses the per-request cached verdict, so one post is sent to the verify service at most
		// once.
		return valid_reCAPTCHA();
	}

	/**
	 * spamDetection(3, true).
	 */
	public WOActionResults spamDetection() {
		// Default guard: refuses from three detections and checks the captcha.
		return spamDetection(3, true);
	}

	/**
	 * Guards a form post. A post from a client address that has maxDetections or more spam
	 * detections in the last day is refused; with checkCaptcha, a post whose captcha answer fails
	 * is recorded as a spam detection of its client address and refused.
	 *
	 * @return null when the post may go on, else the refusal (403)
	 */
	public WOActionResults spamDetection(int maxDetections, boolean checkCaptcha) {
		// The window starts one calendar day before now. With maxDetections 3 and two detections
		// in the window, the post goes on to the captcha check. A failed captcha records a third
		// detection, after which later posts from that address are refused without any captcha
		// check. The detection stores the URI and form values, and the editing context is disposed
		// in finally.
		String clientAddress = XTWOUtilities.GetClientAddress(request());
		EOEditingContext ec = ERXEC.newEditingContext();
		try {
			Calendar since = Calendar.getInstance();
			since.add(Calendar.DAY_OF_MONTH, -1);
			EOQualifier q = SPAMDetection.THE_IP_ADDRESS.is(clientAddress)
					.and(SPAMDetection.DATE_DETECTION.greaterThanOrEqualTo(new NSTimestamp(since.getTime())));
			if (SPAMDetection.fetchSPAMDetections(ec, q, null).count() >= maxDetections) {
				LOG.warn("spam: refused post from " + clientAddress);
				return new ERXResponse("Richiesta non accettata", 403);
			}
			if (checkCaptcha && !checkReCaptchaAnswer()) {
				SPAMDetection detection = SPAMDetection.createSPAMDetection(ec, new NSTimestamp(), clientAddress);
				detection.setTheFormInfo(request().uri() + " " + request().formValues());
				ec.saveChanges();
				LOG.warn("spam: captcha failed for " + clientAddress);
				return new ERXResponse("Verifica captcha non superata", 403);
			}
			return null;
		} finally {
			ec.dispose();
		}
	}
}
