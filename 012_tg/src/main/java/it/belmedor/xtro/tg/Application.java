package it.belmedor.xtro.tg;

import com.webobjects.appserver.WOSession;

import er.extensions.appserver.ERXApplication;
import er.extensions.foundation.ERXPatcher;

import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.tg.components.Main;

public class Application extends XTApplication {

	public static void main(String argv[]) {
		ERXApplication.main(argv, Application.class);
	}

	@Override
	public void installPatches() {
		super.installPatches();
		// Maps the component name "Main" to this package's class, so lookups by that name resolve
		// to it.
		ERXPatcher.setClassForName(Main.class, "Main");
	}

	/**
	 * New sessions are created as this package's Session class.
	 */
	protected Class<? extends WOSession> _sessionClass() {
		return Session.class;
	}

	public Boolean enabledModuleNewsletter() {
		return true;
	}
}
