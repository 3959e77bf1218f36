/*
 * Sets up the WebObjects/Wonder application and drives each request through it. The constructor
 * makes direct actions the default request handler, registers a String helper for OGNL and builds
 * the AppSupport instance. Most getters and module flags read their values from that instance, so
 * they only work once it exists. createRequest rebuilds body-less GET requests as XTRequest.
 * dispatchRequest answers CDN requests first, then may add a test label and gzip text responses.
 * handleException maps exception kinds to a 404, an access-denied page, a not-found page or the
 * exception page, and the static members forward to AppSupport or read properties.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOPageNotFoundException;
import com.webobjects.appserver.WORequest;
import com.webobjects.appserver.WORequestHandler;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eoaccess.EOModelGroup;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSData;
import com.webobjects.foundation.NSForwardException;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSNotification;
import com.webobjects.foundation.NSNumberFormatter;
import com.webobjects.foundation.NSRange;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.appserver.ERXApplication;
import er.extensions.appserver.ERXRequest;
import er.extensions.appserver.ERXResponse;
import er.extensions.appserver.ERXResponseRewriter;
import er.extensions.foundation.ERXCompressionUtilities;
import er.extensions.foundation.ERXPatcher;

import it.belmedor.appserver.XTRequest;
import it.belmedor.plupload.extensions.PLUpload;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.interfaces.XtroApplication;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.appserver.tools.XTExceptionHandlingPage;
import it.belmedor.xtro.extensions.XTServerConf;
import it.belmedor.xtro.helper.StringHelper;
import it.belmedor.xtro.utilities.XtroProperties;
import it.weltelix.hub.tools.VWDealerContactsHelper;
import it.weltelix.hub.tools.VWSEODefaultImplementation;
import it.weltelix.hub.tools.VWSEOURLEngine;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.GregorianCalendar;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import ognl.helperfunction.WOHelperFunctionRegistry;

import org.apache.log4j.Logger;

/**
 * Application class, reached typed through application(); it keeps one AppSupport in the support
 * field, and the support-backed getters read from it.
 */
public class XTApplication extends ERXApplication implements XtroApplication {
    @Override
    public void installPatches() {
        super.installPatches();

        // Runs after the Wonder patches are installed and maps the short name "PLUpload" to the
        // PLUpload class for ERXPatcher's class lookup.
        ERXPatcher.setClassForName(PLUpload.class, "PLUpload");
    }

    @Override
    public void setSupport(AppSupport support) {
        // Replaces the AppSupport built in the constructor; every support-backed getter reads from
        // the new instance from then on.
        this.support = support;
    }

    protected static final Logger log = Logger.getLogger(XTApplication.class);

    @Override
    public String xtroFrameworkName() {
        return AppSupport.xtroFrameworkName();
    }

    /**
     * Reads a field of support, so it throws NullPointerException if support has been set to null.
     */
    public String typeContent() {
        return support.typeContent;
    }

    public String typeHead() {
        return support.typeHead;
    }

    public String typeIntro() {
        return support.typeIntro;
    }

    public String typeKeyword() {
        // The keyword, subtitle and title types are fixed strings; the requireNonNull call makes
        // them fail on a missing support the same way the field-backed type getters do.
        Objects.requireNonNull(support);
        return "keywords";
    }

    public String typeSubtitle() {
        Objects.requireNonNull(support);
        return "subtitle";
    }

    public String typeTitle() {
        Objects.requireNonNull(support);
        return "title";
    }

    private AppSupport support;

    @Override
    public AppSupport support() {
        return support;
    }

    @Override
    public NSNumberFormatter ecommerceQuantityFormatter() {
        return support().noDecimal();
    }

    @Override
    public Boolean enabledModuleEcommerce() {
        return support().enabledModuleEcommerce();
    }

    @Override
    public Boolean enabledModuleSMSCampaign() {
        return support().enabledModuleSMSCampaign();
    }

    @Override
    public Boolean enabledModuleMetaData() {
        return support().enabledModuleMetaData();
    }

    @Override
    public Boolean enabledModuleNewsletter() {
        return support().enabledModuleNewsletter();
    }

    /**
     * Null until the first notification, then holds the property value, so the property is read
     * only once per application.
     */
    private Boolean addBalancerRouteCookie;

    /*  The balancer route cookie is only added when enabled by property
     *  (disabled by default).
     * */
    @Override
    public void addBalancerRouteCookieByNotification(NSNotification notification) {
        if (addBalancerRouteCookie == null) {
            addBalancerRouteCookie = XtroProperties.booleanForKeyWithDefault
                    ("er.extensions.ERXApplication.addBalancerRouteCookie", false);
        }
        if (addBalancerRouteCookie) {
            super.addBalancerRouteCookieByNotification(notification);
        }
    }

    @Override
    public ERXRequest createRequest(String aMethod, String aURL, String anHTTPVersion,
                                    Map<String, ? extends List<String>> someHeaders,
                                    NSData aContent, Map<String, Object> someInfo) {
        // Only GET requests without a body are rebuilt as XTRequest; POST and GET with content go
        // to the Wonder implementation unchanged.
        if ("GET".equalsIgnoreCase(aMethod) && aContent == null) {

            // A missing protocol version, or one starting with "INCLUDED", becomes HTTP/1.0, so
            // XTRequest always gets a regular version string.
            if (anHTTPVersion == null || anHTTPVersion.startsWith("INCLUDED"))
                anHTTPVersion = "HTTP/1.0";

            // INFO
            // A GET request without content must not carry a content-type header
            if ("GET".equalsIgnoreCase(aMethod) && someHeaders != null && someHeaders.get("content-type") != null) {
                // Removes the header from the caller's own map; the key is matched exactly as the
                // lowercase "content-type".
                someHeaders.remove("content-type");
            }

            //
            // INFO
            // RewriteDirectConnect: prepend the application path to the URL
            //
            if (rewriteDirectConnectURL()) {
                // Adaptor path, application name and extension are concatenated and put in front
                // of the incoming URL, so the request carries the full application path.
                String Application = adaptorPath() + name() + applicationExtension();
                aURL = Application + aURL;
            }

            return new XTRequest(aMethod, aURL, anHTTPVersion, someHeaders, aContent, someInfo);
        } else {
            return super.createRequest(aMethod, aURL, anHTTPVersion, someHeaders, aContent, someInfo);
        }
    }

    // Hook run at the start of the constructor
    public void preinit() {
    }

    // Hook run at the end of the constructor
    public void postinit() {
    }

    public boolean servletContainer = false;

    /**
     * The order is super, preinit, default handler, helper registration, AppSupport creation and
     * initialization, then postinit. A subclass can therefore use support() in postinit but not in
     * preinit.
     */
    public XTApplication() {
        super();
        log.info("EOModelGroup.defaultGroup() " + EOModelGroup.defaultGroup());
        preinit();

        WORequestHandler directActionRequestHandler;
        String directActionRequestHandlerKey;
        directActionRequestHandlerKey = directActionRequestHandlerKey();
        directActionRequestHandler =
                requestHandlerForKey(directActionRequestHandlerKey);
        // URLs that name no request handler are then answered by the direct action handler instead
        // of the component handler.
        setDefaultRequestHandler(directActionRequestHandler);

        // INFO
        // Register the string helper for OGNL helper functions on String
        WOHelperFunctionRegistry.registry().setHelperInstanceForClassInFrameworkNamed(new StringHelper(), String.class, null);

        support = new AppSupport(this);

        // Must run before any request is dispatched, since dispatch, exception handling and the
        // module flags all go through AppSupport.
        support.initialization();

        postinit();
    }

    @Override
    public WOResponse dispatchRequest(WORequest request) {

        // A non-null CDN response is returned at once and skips the whole pipeline below,
        // including the test label and compression.
        WOResponse xsr = AppSupport.dispatchCDNRequest(request);
        if (xsr != null)
            return xsr;

        WOResponse response = super.dispatchRequest(request);

        try {
            // Any non-null value under "appendTestLabel" in the request userInfo suppresses the
            // label.
            Object appendTestLabel = request.userInfoForKey("appendTestLabel");

            // Test applications get a label in the bottom right corner
            if (appendTestLabel == null && AppSupport.TestApplication()) {
                String resourceBundleName = ((XtroApplication) application()).xtroFrameworkName();
                String url = resourceManager().urlForResourceNamed("TestLabel.png", resourceBundleName, new NSArray(), request);

                String style = "background:url('" + url + "') no-repeat bottom right;opacity:.5;pointer-events: none;";
                style += "width: 160px; height: 160px; z-index: 2000; position: fixed; bottom: 0; right:0;";

                String content = "<div id=\"xp-application-test-label\" style=\"" + style + "\">&nbsp;</div>";
                // With TagMissingBehavior.Skip, responses without a closing body tag, such as CSS
                // or JSON, are left untouched.
                ERXResponseRewriter.insertInResponseBeforeTag(response, request.context(), content, "</body>",
                        ERXResponseRewriter.TagMissingBehavior.Skip);
            }
        } catch (Exception e) {
            // INFO
            // The test label is optional: failures are ignored
        }

        // Compression happens after the label is inserted, so the label is part of the compressed
        // bytes.
        if (AppSupport.xpResponseCompressionEnabled()) {
            String contentType = response.headerForKey("content-type");
            if (!"gzip".equals(response.headerForKey("content-encoding")) && contentType != null &&
                    (contentType.startsWith("text/") || responseCompressionTypes().containsObject(contentType))) {
                String acceptEncoding = request.headerForKey("accept-encoding");
                // The contents of the response are GZIPed if requested by the browser:
                if (acceptEncoding != null && acceptEncoding.toLowerCase().indexOf("gzip") != -1) {
                    long inputBytesLength;
                    byte[] compressedData;

                    long tms = System.currentTimeMillis();
                    // For a streamed response, the stream is compressed using its declared length
                    // cast to int. The stream is then cleared so that only the compressed content
                    // set below is sent.
                    InputStream contentInputStream = response.contentInputStream();
                    if (contentInputStream != null) {
                        inputBytesLength = response.contentInputStreamLength();
                        NSData compressedNSData = ERXCompressionUtilities.gzipInputStreamAsNSData(contentInputStream, (int) inputBytesLength);
                        compressedData = compressedNSData.bytes();
                        response.setContentStream(null, 0, 0L);
                    } else {

                        NSData input = response.content();

                        inputBytesLength = input.length();
                        // For in-memory content, empty content gives null, and the response keeps
                        // its original content and headers.
                        compressedData = inputBytesLength > 0 ? ERXCompressionUtilities.gzipByteArray(input._bytesNoCopy()) : null;
                    }

                    // Content, content-length and content-encoding are replaced together only when
                    // there was input and compression produced bytes.
                    if (inputBytesLength > 0 && compressedData != null) {
                        response.setContent(new NSData(compressedData, new NSRange(0, compressedData.length), true));
                        // setHeader takes the value first and the header name second.
                        response.setHeader(String.valueOf(compressedData.length), "content-length");
                        response.setHeader("gzip", "content-encoding");

                        if (log.isDebugEnabled()) {
                            log.debug("before: " + inputBytesLength + ", after " + compressedData.length + ", time: " + (System.currentTimeMillis() - tms));
                        }
                    }
                }
            }
        }
        return response;
    }

    @Override
    public WOResponse handleException(Exception exception, WOContext context) {

        // Only the direct cause is inspected; for an NSForwardException this is the wrapped
        // exception.
        Throwable originEx = exception.getCause();
        // An OutOfMemoryError cause ends the JVM with status 1 instead of rendering any page.
        if (originEx instanceof OutOfMemoryError) {
            log.error("out of memory, cannot recover app, exiting");
            Runtime.getRuntime().exit(1);
            return super.handleException(exception, context);
        }

        // An IllegalStateException whose message names ERXDirectActionRequestHandler gets a plain
        // "Not found" 404. This happens before any session is terminated or any page is built.
        if (exception instanceof IllegalStateException) {
            String message = exception.getMessage();
            if ((message != null) && (message.contains("ERXDirectActionRequestHandler"))) {
               return new ERXResponse("Not found", 404);
            }
        }

        // Only a top-level NoSuchMethodException takes this short path; one found only as the
        // cause reaches the page branches below.
        if (exception instanceof NoSuchMethodException)
            return new ERXResponse("Not found", 404);

        // When an exception occurs, terminate the current session.
        // If no session is current, terminate no sessions.
        if (context.hasSession() && !isDevelopmentModeSafe()) {
            context.session().terminate();
        }

        // Stack traces are printed only in development or test instances; for a forwarded
        // exception the wrapped cause is printed.
        if (isDevelopmentModeSafe() || AppSupport.TestApplication()) {
            log.info("Exception class: " + exception.getClass().getName());
            if (exception instanceof NSForwardException) {
                log.info("NSForwardException originalEx: " + originEx.getClass().getName());
                originEx.printStackTrace();
            }
            else
                exception.printStackTrace();
        }

        // Both page class names can be overridden by property; the defaults are XTPageNotFound and
        // XTPageAccessDenied.
        String pageNotFoundClassName = XtroProperties.stringForKeyWithDefault("it.weltelix.XTPageNotFound", XTPageNotFound.class.getName());
        String pageAccessDeniedClassName = XtroProperties.stringForKeyWithDefault("it.weltelix.XTPageAccessDenied", XTPageAccessDenied.class.getName());

        // Checked in order, on the exception or its direct cause, and the first match wins. For
        // example, an NSForwardException wrapping a SecurityException gets the access-denied page,
        // while one wrapping a WOPageNotFoundException gets the not-found page.
        if (originEx instanceof SecurityException || exception instanceof SecurityException) {
            log.error("SecurityException " + pageNotFoundClassName);
            return pageWithName(pageAccessDeniedClassName, context).generateResponse();
        } else
        if (originEx instanceof IllegalStateException || exception instanceof IllegalStateException) {
            log.error("IllegalStateException " + pageNotFoundClassName);
            return pageWithName(pageNotFoundClassName, context).generateResponse();
        } else if (originEx instanceof NoSuchMethodException || exception instanceof NoSuchMethodException) {
            log.error("NoSuchMethodException " + pageNotFoundClassName);
            return pageWithName(pageNotFoundClassName, context).generateResponse();
        } else if (originEx instanceof InvocationTargetException || exception instanceof InvocationTargetException) {
            log.error("InvocationTargetException " + pageNotFoundClassName);
            return pageWithName(pageNotFoundClassName, context).generateResponse();
        } else if (originEx instanceof WOPageNotFoundException || exception instanceof WOPageNotFoundException) {
            log.error("WOPageNotFoundException " + pageNotFoundClassName);
            return pageWithName(pageNotFoundClassName, context).generateResponse();
        } else {
            // Any other exception is shown on the exception handling page
            String xtExceptionHandlingPageName = XtroProperties.stringForKeyWithDefault("XT.DEFAULT.XTExceptionHandlingPageName", "it.belmedor.xtro.appserver.tools.XTExceptionHandlingPage");
            try {
                // A failed cast or a failure while building or rendering the page lands in the
                // catch below.
                XTExceptionHandlingPage p = (XTExceptionHandlingPage) pageWithName(xtExceptionHandlingPageName, context);
                p.setException(exception);
                return p.generateResponse();
            } catch (Exception ex) {
                if (isDevelopmentModeSafe()) {
                    ex.printStackTrace();
                }
                // Fall back to the default handling if the exception page failed.
                return super.handleException(exception, context);
            }
        }

    }

    @Override
    public WOResponse handlePageRestorationErrorInContext(WOContext aContext) {
        try {
            // Throws and catches at once only to print a stack trace of where the restoration
            // error was reported; the default handling then builds the response.
            throw new Exception("handlePageRestorationErrorInContext");
        } catch (Exception e) {
            e.printStackTrace();
            return super.handlePageRestorationErrorInContext(aContext);
        }
    }


    /*
     * Gets called when a session could not be restored: shows the session timeout page.
     */
    @Override
    public WOResponse handleSessionRestorationErrorInContext(WOContext aContext) {
        String pageSessiontimeoutClassName = XtroProperties.stringForKeyWithDefault("XT.DEFAULT.XTSessiontimeoutPageName", "it.belmedor.xtro.appserver.XTSessiontimeoutPage");
        // The page name comes from the property with this default and is rendered in the failing
        // context.
        return pageWithName(pageSessiontimeoutClassName, aContext).generateResponse();
    }

    public static XTApplication application() {
        // Throws ClassCastException if the running application is not an XTApplication.
        return (XTApplication) ERXApplication.application();
    }

    // The application-wide settings live on AppSupport: these static members hand on to it, for
    // the callers that reach them through XTApplication.

    public static XTContainer Site(EOEditingContext ec) {
        return AppSupport.Site(ec);
    }

    public static String EmailSubjectPrefix() {
        return AppSupport.EmailSubjectPrefix();
    }

    public static String AdminEmail() {
        return AppSupport.AdminEmail();
    }

    public static String EmailPersonalName() {
        return AppSupport.EmailPersonalName();
    }

    public static boolean XPDebugEmail() {
        return AppSupport.XPDebugEmail();
    }

    public static String XPDebugEmailAddress() {
        return AppSupport.XPDebugEmailAddress();
    }

    public static void CopyFile(File source, File destination) throws IOException {
        AppSupport.cp(source, destination);
    }

    /**
     * True when the session has a back-office user logged in.
     */
    public static boolean isAuthenticated(WORequest request, XTSession session) {
        // Only a back-office admin user counts; a session holding only an end user is not
        // authenticated.
        return session != null && session.adminUser() != null;
    }

    private static XTServerConf serverConf;

    /**
     * The server configuration, read once from the JSON file named by the property
     * XT.SERVER_CONF; without it, XTServerConf falls back to its bundled default.
     */
    public static synchronized XTServerConf serverConf() {
        // Built once per JVM; the lock makes concurrent first calls share one instance, and later
        // changes to XT.SERVER_CONF are not picked up.
        if (serverConf == null) {
            String path = XtroProperties.stringForKey("XT.SERVER_CONF");
            serverConf = new XTServerConf(path != null ? new File(path) : null);
        }
        return serverConf;
    }

    /**
     * Dealer instances and service instances of the hub differ by application name: the service
     * ones carry "Service" in it.
     */
    public boolean isDealerInstance() {
        // The test is case-sensitive: an application named "HubService" is a service instance,
        // while "Hub" or "Hubservice" count as dealer instances.
        return !name().contains("Service");
    }

    /**
     * A test instance: the test application of AppSupport.
     */
    public boolean isInTest() {
        return AppSupport.TestApplication();
    }

    /**
     * Host serving the multimedia repository, from it.hub.repositoryHost (it.hub.repositoryHostTest
     * on a test instance).
     */
    public String repositoryHost() {
        // Both host properties are read on every call, not cached.
        if (isInTest()) {
            return XtroProperties.stringForKeyWithDefault("it.hub.repositoryHostTest", "test.repository.example");
        }
        return XtroProperties.stringForKeyWithDefault("it.hub.repositoryHost", "content.repository.example");
    }

    /**
     * Whether the back office opens on its news page (it.hub.enableBeNews, true by default).
     */
    public boolean enableBeNews() {
        return XtroProperties.booleanForKeyWithDefault("it.hub.enableBeNews", true);
    }

    /**
     * Newsletters are edited with the newsletter-plus editor.
     */
    public boolean newsletterPlus = true;

    /**
     * Set by the site application that handles dealer contact requests.
     */
    protected VWDealerContactsHelper dealerContactsHelper;

    public VWDealerContactsHelper dealerContactsHelper() {
        return dealerContactsHelper;
    }

    protected VWSEOURLEngine seoURLEngine;

    public VWSEOURLEngine seoURLEngine() {
        if (seoURLEngine == null) {
            // Falls back to the default implementation only when no engine was assigned to the
            // protected field beforehand.
            seoURLEngine = new VWSEODefaultImplementation();
        }
        return seoURLEngine;
    }

    @SuppressWarnings("rawtypes")
    public NSMutableDictionary getNewslettersDeliveryHandler() {
        return support().getNewslettersDeliveryHandler();
    }

    public NSNumberFormatter twoDecimals() {
        return support().twoDecimals();
    }

    /**
     * These flags are copied from AppSupport once, when this class is initialised.
     */
    public static final String FLAG_YES = AppSupport.FLAG_YES;
    public static final String FLAG_NO = AppSupport.FLAG_NO;
    public static final String CLASS_SELECTED = AppSupport.CLASS_SELECTED;
    public static final boolean KEEP_SESSIONS = AppSupport.KEEP_SESSIONS;

    /** Traces of the session handling on standard output (setting it.belmedor.xtro.XT_DEBUG_ENABLED). */
    public static final boolean XT_DEBUG_ENABLED = XtroProperties.booleanForKeyWithDefault("it.belmedor.xtro.XT_DEBUG_ENABLED", false);

    public static String SiteName() {
        return AppSupport.SiteName();
    }

    public static boolean ValidContainerForUser(XTContainer container, XTUser user) {
        return AppSupport.ValidContainerForUser(container, user);
    }

    public static boolean UseTheBehaviour() {
        return AppSupport.UseTheBehaviour();
    }

    public static Boolean ResizeOriginal() {
        return AppSupport.ResizeOriginal();
    }

    public static Boolean EditorKeepStyles() {
        return AppSupport.EditorKeepStyles();
    }

    public NSNumberFormatter noDecimal() {
        return support().noDecimal();
    }

    /**
     * Whether the layout positions offered for a container come from the component class of its
     * parent (setting it.belmedor.xtro.UsePositionsFromComponentClass, off by default).
     */
    public static boolean UsePositionsFromComponentClass() {
        return XtroProperties.booleanForKeyWithDefault("it.belmedor.xtro.UsePositionsFromComponentClass", false);
    }

    /** Where a back-office user lands after logging out (it.belmedor.xtro.LogOutRedirectURL, else the site URL). */
    public static String LogOutRedirectURL() {
        return XtroProperties.stringForKeyWithDefault("it.belmedor.xtro.LogOutRedirectURL", AppSupport.SiteURL());
    }

    /** The first instant (day 1, 00:00) of the month (1-12) of the year. */
    public static NSTimestamp MinimumDate(Integer month, Integer year) {
        // The month is 1-based here, while GregorianCalendar is 0-based, so month 3 becomes
        // calendar month 2 (March). The default time zone is used, and a null month or year throws
        // on unboxing.
        GregorianCalendar calendar = new GregorianCalendar(year.intValue(), month.intValue() - 1, 1);
        return new NSTimestamp(calendar.getTime());
    }

    /** Whether pages are kept in the page cache (XTPageCache): setting it.belmedor.xtro.enableXTPageCache, off by default. */
    public static boolean enableXTPageCache() {
        return XtroProperties.booleanForKeyWithDefault("it.belmedor.xtro.enableXTPageCache", false);
    }

    /**
     * Volatile so every request thread sees the latest value; it is a plain flag with no
     * check-and-set, so callers set and clear it themselves.
     */
    private static volatile boolean pdfToJPEGConversionInProgress = false;

    /** Set while a PDF is being turned into page images, for the whole application. */
    public static boolean thePDFToJPEGConversionInProgress() {
        return pdfToJPEGConversionInProgress;
    }

    public static void setThePDFToJPEGConversionInProgress(boolean value) {
        pdfToJPEGConversionInProgress = value;
    }
}
