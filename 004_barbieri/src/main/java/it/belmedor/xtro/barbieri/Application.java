package it.belmedor.xtro.barbieri;

import com.webobjects.appserver.WOSession;

import er.extensions.appserver.ERXApplication;
import er.extensions.foundation.ERXPatcher;

import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.barbieri.components.Footer;
import it.belmedor.xtro.barbieri.components.Main;

public class Application extends XTApplication {

	public static void main(String argv[]) {
		ERXApplication.main(argv, Application.class);
	}

	@Override
	public void installPatches() {
		super.installPatches();
		// The component names "Main" and "Footer" resolve to this site's classes.
		ERXPatcher.setClassForName(Main.class, "Main");
		ERXPatcher.setClassForName(Footer.class, "Footer");
	}

	/**
	 * New sessions are created as this package's Session class (BaseComponent casts to it).
	 */
	protected Class<? extends WOSession> _sessionClass() {
		return Session.class;
	}

	public Boolean enabledModuleNewsletter() {
		return true;
	}
}
