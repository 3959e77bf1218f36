package it.belmedor.xtro.api;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WORequest;
import com.webobjects.appserver.WOResponse;
import com.webobjects.appserver.WOSession;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSForwardException;

import er.extensions.appserver.ERXDirectAction;
import er.extensions.eof.ERXEC;

import it.belmedor.appserver.JSONResponse;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.XtroSession;
import it.belmedor.xtro.service.XTStoredSessionService;
import it.belmedor.xtro.utilities.ObjectMapperFactory;
import it.belmedor.xtro.utilities.XtroProperties;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Base controller for the JSON XT API.
 * <p>
 * Centralizes authorization (driven by {@link XTApiAccess} on the controller
 * class and/or the action method, checked in {@link #performActionNamed}),
 * uniform JSON error handling ({@link #error}) and request/response helpers.
 * <p>
 * Authentication: a user from the stored session (or, as a fallback, from the
 * existing session) plus the {@code X-XT-Api} header, unless the stored session
 * was authenticated via header, for resources whose required level is not
 * PUBLIC. Successful responses and error responses carry {@code no-store}.
 */
public abstract class XTApiController extends ERXDirectAction {

	/** Header required on non-PUBLIC API calls not authenticated via header. */
	public static final String API_HEADER = "X-XT-Api";

	private static final Logger log = Logger.getLogger(XTApiController.class);

	private final ObjectMapper mapper = ObjectMapperFactory.getInstance().getMapper();
	private EOEditingContext editingContext;
	/**
	 * Starts as BACKEND, so anything that reads the level before performActionNamed assigns it
	 * sees the strictest level.
	 */
	private XTApiAccess.Level level = XTApiAccess.Level.BACKEND;
	private XTUser frontendUser;
	/**
	 * The resolved flags also cache a null result, so each user is looked up at most once per
	 * controller instance.
	 */
	private boolean frontendUserResolved = false;
	private XTUser adminUser;
	private boolean adminUserResolved = false;

	public XTApiController(WORequest request) {
		super(request);
	}

	@Override
	public WOActionResults performActionNamed(String actionName) {
		// Existence is checked first, so an unknown action answers 404 before any authorization
		// runs.
		if (actionMethod(actionName) == null) {
			return error(404, "Unknown action " + actionName);
		}
		XTApiAccess access = accessForAction(actionName);
		// Must be set before checkAccess, because currentUser() and error() both read the level.
		this.level = (access != null) ? access.value() : XTApiAccess.Level.BACKEND;
		try {
			WOActionResults denied = checkAccess(access, actionName);
			if (denied != null) {
				return denied;
			}
			WOActionResults result = super.performActionNamed(actionName);
			// WOResponse.setHeader takes the value first and then the header name.
			if (result instanceof WOResponse) {
				((WOResponse) result).setHeader("no-store", "Cache-Control");
			}
			return result;
		} catch (RuntimeException e) {
			// actions may throw an XTApiException, possibly wrapped
			XTApiException apiException = findApiException(e);
			if (apiException != null) {
				return error(apiException.status(), apiException.getMessage());
			}
			// Any other failure is logged with its stack trace, but the client only gets a generic
			// 500.
			log.error("API error in " + getClass().getSimpleName() + "/" + actionName, e);
			return error(500, "Internal error");
		}
	}

	/** Method-level {@link XTApiAccess} overrides the class-level one. */
	protected XTApiAccess accessForAction(String actionName) {
		Method m = actionMethod(actionName);
		XTApiAccess onMethod = (m != null) ? m.getAnnotation(XTApiAccess.class) : null;
		return (onMethod != null) ? onMethod : getClass().getAnnotation(XTApiAccess.class);
	}

	private Method actionMethod(String actionName) {
		try {
			// Actions are public no-argument methods named with the "Action" suffix. getMethod
			// also finds inherited ones.
			return getClass().getMethod(actionName + "Action");
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	protected WOActionResults checkAccess(XTApiAccess access, String actionName) {
		// This runs before the PUBLIC shortcut, so PUBLIC actions are also limited to the listed
		// HTTP methods. Names compare case-insensitively.
		if (access != null && access.methods().length > 0) {
			String method = request().method();
			boolean allowed = false;
			for (String m : access.methods()) {
				allowed |= m.equalsIgnoreCase(method);
			}
			if (!allowed) {
				return error(405, "Method " + method + " not allowed");
			}
		}
		if (level == XTApiAccess.Level.PUBLIC) {
			return null;
		}
		XTUser user = currentUser();
		if (user == null) {
			return error(401, "Unauthorized");
		}
		// The header is required unless the stored session was authenticated via header.
		boolean bearer = storedSessionService(scopeFor(level)).isAuthenticatedViaHeader();
		if (!bearer && !hasApiHeader()) {
			log.warn("API call without X-XT-Api header rejected: "
					+ getClass().getSimpleName() + "/" + actionName);
			return error(403, "Missing X-XT-Api header");
		}
		// BACKEND needs both flags. XTAuthController.meAction applies the same pair when it
		// reports the backend user.
		if (level == XTApiAccess.Level.BACKEND && !(user.isEditorUser() && user.accessBackend())) {
			return error(403, "Forbidden");
		}
		// Resource-specific checks run last, and only for users who passed every level check.
		if (!isAuthorized(user, actionName)) {
			return error(403, "Forbidden");
		}
		return null;
	}

	/**
	 * Per-resource restrictions on top of the universal level checks.
	 * Override in resources having scope criteria of their own.
	 * @return true if the user may invoke the given action
	 */
	protected boolean isAuthorized(XTUser user, String actionName) {
		return true;
	}

	/**
	 * @throws XTApiException 403 if the user cannot access the given module
	 */
	protected void requireModule(String moduleName) {
		XTUser user = currentUser();
		if (user == null || !user.accessToModule(moduleName)) {
			throw XTApiException.forbidden("Module " + moduleName + " not accessible");
		}
	}

	private boolean hasApiHeader() {
		String v = request().headerForKey(API_HEADER);
		if (v == null) {
			// The lookup is retried with the lowercase header name. A value of only whitespace
			// counts as absent.
			v = request().headerForKey(API_HEADER.toLowerCase());
		}
		return v != null && !v.isBlank();
	}

	/** Generic cause-chain walk (survives NSForwardException / InvocationTargetException wrapping). */
	private static XTApiException findApiException(Throwable t) {
		int depth = 0;
		// Capped at 10 hops so a cyclic cause chain cannot loop forever. The next == t test stops
		// a chain that points to itself.
		while (t != null && depth++ < 10) {
			if (t instanceof XTApiException) {
				return (XTApiException) t;
			}
			Throwable next;
			if (t instanceof NSForwardException) {
				next = ((NSForwardException) t).originalException();
			} else if (t instanceof InvocationTargetException) {
				next = ((InvocationTargetException) t).getTargetException();
			} else {
				next = t.getCause();
			}
			if (next == t) {
				break;
			}
			t = next;
		}
		return null;
	}

	private static XTStoredSessionService.Scope scopeFor(XTApiAccess.Level level) {
		// Every level other than FRONTEND, PUBLIC included, maps to the BACKEND scope.
		return (level == XTApiAccess.Level.FRONTEND)
				? XTStoredSessionService.Scope.FRONTEND
				: XTStoredSessionService.Scope.BACKEND;
	}

	/** Stored-session service of the current request for the given scope. */
	protected XTStoredSessionService storedSessionService(XTStoredSessionService.Scope scope) {
		return XTStoredSessionService.storedSessionServiceForRequest(request(), scope);
	}

	private XtroSession existingXtroSession() {
		WOSession s = existingSession();
		return (s != null) ? XtroSession.handler(s) : null;
	}

	/** Frontend user of this API call, in this controller's {@link #editingContext()}. */
	public XTUser frontendUser() {
		if (!frontendUserResolved) {
			frontendUserResolved = true;
			XTUser u = storedSessionService(XTStoredSessionService.Scope.FRONTEND).getUser();
			if (u == null) {
				// fall back to the end user of the existing session
				XtroSession xs = existingXtroSession();
				u = (xs != null) ? xs.endUser() : null;
			}
			// Copied into this controller's editing context so it can be related to objects
			// fetched there.
			frontendUser = (u != null) ? u.localInstanceIn(editingContext()) : null;
		}
		return frontendUser;
	}

	/** Backend (admin) user of this API call, in this controller's {@link #editingContext()}. */
	public XTUser adminUser() {
		if (!adminUserResolved) {
			adminUserResolved = true;
			XTUser u = storedSessionService(XTStoredSessionService.Scope.BACKEND).getUser();
			if (u == null) {
				XtroSession xs = existingXtroSession();
				u = (xs != null) ? xs.adminUser() : null;
			}
			adminUser = (u != null) ? u.localInstanceIn(editingContext()) : null;
		}
		return adminUser;
	}

	/** The user matching this resource's {@link XTApiAccess#value()} level. */
	public XTUser currentUser() {
		// PUBLIC yields null, so PUBLIC actions must call frontendUser() or adminUser() directly
		// to see who is logged in.
		switch (level) {
		case FRONTEND:
			return frontendUser();
		case BACKEND:
			return adminUser();
		default:
			return null;
		}
	}

	public EOEditingContext editingContext() {
		if (editingContext == null) {
			// Created lazily, at most once per controller instance.
			editingContext = ERXEC.newEditingContext();
		}
		return editingContext;
	}

	protected ObjectMapper mapper() {
		return mapper;
	}

	/** JSON {@code 200} response from any value/graph (Jackson layer). */
	protected WOActionResults json(Object o) {
		return json(o, 200);
	}

	protected WOActionResults json(Object o, int status) {
		try {
			return new JSONResponse(mapper.writeValueAsString(o), status);
		} catch (IOException e) {
			throw new XTApiException(500, "Serialization error", e);
		}
	}

	protected <T> T readBody(Class<T> clazz) {
		String content = request().contentString();
		// A null, empty or whitespace-only body gives 400 before Jackson is called.
		if (content == null || content.isBlank()) {
			throw XTApiException.badRequest("Missing request body");
		}
		try {
			return mapper.readValue(content, clazz);
		} catch (IOException e) {
			// Parse details go only to the debug log. The client gets a fixed message.
			log.debug("Invalid request body for " + clazz.getSimpleName(), e);
			throw XTApiException.badRequest("Invalid request body");
		}
	}

	protected String requiredParam(String key) {
		String v = request().stringFormValueForKey(key);
		if (v == null || v.isBlank()) {
			throw XTApiException.badRequest("Missing parameter " + key);
		}
		return v;
	}

	protected Integer requiredIntParam(String key) {
		String v = requiredParam(key);
		try {
			// Surrounding whitespace is accepted, so " 42 " gives 42. "4.2" or a value beyond the
			// int range gives 400.
			return Integer.valueOf(v.trim());
		} catch (NumberFormatException e) {
			throw XTApiException.badRequest("Invalid parameter " + key);
		}
	}

	/**
	 * Uniform error response ({@code {"error":"...","status":N}}). Unauthorized
	 * responses for the backend level carry the {@code loginUrl} hint.
	 */
	protected WOActionResults error(int status, String message) {
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("error", message);
		body.put("status", status);
		// Only BACKEND 401s carry loginUrl. A FRONTEND 401 has no login hint.
		if (status == 401 && level == XTApiAccess.Level.BACKEND) {
			body.put("loginUrl", backendLoginUrl());
		}
		try {
			JSONResponse r = new JSONResponse(mapper.writeValueAsString(body), status);
			r.setHeader("no-store", "Cache-Control");
			return r;
		} catch (IOException e) {
			// This hand-built body still yields an error response if serialization fails, but it
			// has no no-store header.
			return new JSONResponse("{\"error\":\"" + status + "\"}", status);
		}
	}

	/** URL of the backend login page (for the {@code loginUrl} hints). */
	public static String backendLoginUrl() {
		return XtroProperties.stringForKeyWithDefault("xtro.api.backendLoginUrl", "/admin");
	}
}
