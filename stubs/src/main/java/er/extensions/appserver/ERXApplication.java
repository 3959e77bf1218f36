// Stand-in for the Wonder API er.extensions.appserver.ERXApplication: the application; main() reads the arguments, starts the framework principals and serves HTTP.
package er.extensions.appserver;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOCookie;
import com.webobjects.appserver.WORequest;
import com.webobjects.appserver.WOResponse;
import com.webobjects.appserver.WOSession;
import com.webobjects.appserver._private.WOClassIndex;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSData;
import com.webobjects.foundation.NSForwardException;
import com.webobjects.foundation.NSNotification;
import com.webobjects.foundation.NSNotificationCenter;

import er.extensions.ERXExtensions;
import er.extensions.ERXFrameworkPrincipal;
import er.extensions.eof.ERXEC;
import er.extensions.foundation.ERXProperties;

import org.apache.log4j.Logger;

public class ERXApplication extends WOApplication {

	private static final Logger log = Logger.getLogger(ERXApplication.class);

	public static final String ApplicationDidFinishInitializationNotification = "NSApplicationDidFinishInitializationNotification";

	private int defaultUndoStackLimit = 10;

	public ERXApplication() {
		super();
		installPatches();
	}

	public static ERXApplication erxApplication() {
		return (ERXApplication) WOApplication.application();
	}

	/**
	 * Starts the application: each "-Key value" argument becomes a system property; the framework principals found
	 * on the class path are loaded; the application is created; the principals finish their initialization in
	 * REQUIRES order; the did-finish-initialization and did-finish-launching notifications are posted; then HTTP is
	 * served on WOPort.
	 */
	public static void main(String[] argv, Class<? extends WOApplication> applicationClass) {
		ERXProperties._setApplicationFolder(applicationClass.getPackageName().replace('.', '/'));
		for (int i = 0; argv != null && i < argv.length; i++) {
			String a = argv[i];
			if (a.startsWith("-") && a.length() > 1 && i + 1 < argv.length) {
				String key = a.substring(1);
				if (key.startsWith("D") && key.contains("=")) {
					continue;
				}
				System.setProperty(key, argv[++i]);
			}
		}
		if (!Logger.getRootLogger().getAllAppenders().hasMoreElements()) {
			// as Wonder sets up log4j: the console, at the level of the log4j.rootCategory setting (INFO by default)
			org.apache.log4j.BasicConfigurator.configure();
			String root = ERXProperties.stringForKeyWithDefault("log4j.rootCategory", "INFO");
			Logger.getRootLogger().setLevel(org.apache.log4j.Level.toLevel(root.split(",")[0].trim(), org.apache.log4j.Level.INFO));
		}
		try {
			Class.forName(ERXExtensions.class.getName(), true, ERXApplication.class.getClassLoader());
			for (String name : WOClassIndex.subclassNamesOf(ERXFrameworkPrincipal.class)) {
				try {
					Class.forName(name, true, Thread.currentThread().getContextClassLoader());
				} catch (ClassNotFoundException | LinkageError e) {
					log.warn("framework principal " + name + " not loaded: " + e);
				}
			}
			WOApplication app;
			try {
				app = applicationClass.getDeclaredConstructor().newInstance();
			} catch (InvocationTargetException e) {
				throw NSForwardException._runtimeExceptionForThrowable(e.getCause());
			}
			ERXFrameworkPrincipal._finishInitializationOfAllPrincipals();
			NSNotificationCenter.defaultCenter().postNotification(ApplicationDidFinishInitializationNotification, app);
			NSNotificationCenter.defaultCenter().postNotification(ApplicationDidFinishLaunchingNotification, app);
			Runtime.getRuntime().addShutdownHook(new Thread(() -> NSNotificationCenter.defaultCenter().postNotification(ApplicationWillTerminateNotification, app)));
			app.run();
		} catch (ReflectiveOperationException e) {
			throw new NSForwardException(e);
		}
	}

	public void installPatches() {
	}

	public boolean isDevelopmentMode() {
		return isDevelopmentModeSafe();
	}

	/** The er.extensions.ERXApplication.developmentMode setting. */
	public static boolean isDevelopmentModeSafe() {
		return ERXProperties.booleanForKeyWithDefault("er.extensions.ERXApplication.developmentMode", false);
	}

	public NSArray<String> responseCompressionTypes() {
		return new NSArray<String>(new String[] { "application/x-javascript", "application/javascript", "application/json" });
	}

	public void setDefaultUndoStackLimit(int limit) {
		defaultUndoStackLimit = limit;
	}

	/** Opens a unit of work on this thread: no context is current yet. */
	public static void _startRequest() {
		WOContext._setCurrent(null);
	}

	/** Closes a unit of work on this thread: editing contexts it locked are unlocked, the context is forgotten. */
	public static void _endRequest() {
		ERXEC.unlockAllContextsForCurrentThread();
		WOContext._setCurrent(null);
	}

	@Override
	public WOResponse dispatchRequest(WORequest request) {
		_startRequest();
		try {
			return super.dispatchRequest(request);
		} finally {
			_endRequest();
		}
	}

	@Override
	protected void _finishRequest(WOContext context, WOResponse response) {
		super._finishRequest(context, response);
		addBalancerRouteCookieByNotification(new NSNotification("WORequestHandlerDidHandleRequestNotification", context));
	}

	/** Adds the routeid_&lt;name&gt; cookie a load balancer uses to send the client back to this instance, when er.extensions.ERXApplication.addBalancerRouteCookie is set. */
	public void addBalancerRouteCookieByNotification(NSNotification notification) {
		if (!(notification.object() instanceof WOContext) || !ERXProperties.booleanForKeyWithDefault("er.extensions.ERXApplication.addBalancerRouteCookie", false)) {
			return;
		}
		WOContext context = (WOContext) notification.object();
		if (context.response() != null) {
			String route = "." + System.getProperty("WOApplicationInstanceNumber", "1");
			context.response().addCookie(new WOCookie("routeid_" + name(), route, "/", null, -1, false));
		}
	}

	@Override
	public ERXRequest createRequest(String method, String url, String httpVersion, Map<String, ? extends List<String>> headers, NSData content, Map<String, Object> info) {
		return new ERXRequest(method, url, httpVersion, headers, content, info);
	}

	@Override
	public WOContext createContextForRequest(WORequest request) {
		return new ERXWOContext(request);
	}

	@Override
	public WOResponse createResponseInContext(WOContext context) {
		return new ERXResponse();
	}

	@Override
	protected Class<? extends WOSession> _sessionClass() {
		Class<? extends WOSession> c = super._sessionClass();
		return c == WOSession.class ? ERXSession.class : c;
	}
}
