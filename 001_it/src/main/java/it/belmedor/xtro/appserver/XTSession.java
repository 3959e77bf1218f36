package it.belmedor.xtro.appserver;

import er.extensions.appserver.ERXSession;

public class XTSession extends ERXSession {
	@Override
	public Object valueForKey(String key) {
		// Creates an XtroSession and stores it on first use. Any other object stored under "xtro"
		// falls through to super.
		if ("xtro".equals(key)) {
			Object o = objectForKey(key);
			if (o == null) {
				o = new XtroSession(this);
				setObjectForKey(o, key);
			}
			if (o instanceof XtroSession) {
				return o;
			}
		}

		return super.valueForKey(key);
	}

	/**
	 * Finds the session subsesion object.
	 * 
	 * @return the XtroSession stored in this session.
	 */
	public XtroSession xtro() {
		return (XtroSession) valueForKey("xtro");
	}

	@Override
	public String domainForIDCookies() {
		return "/";
	}
}
