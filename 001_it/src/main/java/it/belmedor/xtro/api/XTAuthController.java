package it.belmedor.xtro.api;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WORequest;

import it.belmedor.xtro.XTUser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Session / login status endpoint of the XT API (PUBLIC, GET only): current
 * authentication status of both levels (frontend and backend) and the backend
 * login URL.
 */
@XTApiAccess(value = XTApiAccess.Level.PUBLIC, methods = "GET")
public class XTAuthController extends XTApiController {

	public XTAuthController(WORequest request) {
		super(request);
	}

	/** GET (PUBLIC) — authentication status of both levels. */
	public WOActionResults meAction() {
		// The level is PUBLIC here, so currentUser() would return null. Both users are read
		// directly, and either may be null.
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("frontend", describe(frontendUser()));
		XTUser admin = adminUser();
		// The backend user is only reported if it would also pass the BACKEND check in
		// XTApiController.checkAccess.
		out.put("backend", (admin != null && admin.isEditorUser() && admin.accessBackend())
				? describe(admin) : null);
		out.put("backendLoginUrl", backendLoginUrl());
		return json(out);
	}

	protected Map<String, Object> describe(XTUser u) {
		if (u == null) {
			return null;
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", u.idXTUser());
		m.put("username", u.theUsername());
		m.put("email", u.theEmail());
		m.put("name", u.theName());
		m.put("surname", u.theSurname());
		return m;
	}
}
