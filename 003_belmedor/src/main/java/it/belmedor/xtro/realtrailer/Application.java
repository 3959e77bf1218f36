package it.belmedor.xtro.realtrailer;

import com.webobjects.appserver.WOSession;

import er.extensions.appserver.ERXApplication;
import er.extensions.foundation.ERXPatcher;

import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.realtrailer.components.Main;

public class Application extends XTApplication {

	public static void main(String argv[]) {
		ERXApplication.main(argv, Application.class);
	}

	@Override
	public void installPatches() {
		super.installPatches();
		// The component name "Main" resolves to this site's home page.
		ERXPatcher.setClassForName(Main.class, "Main");
	}

	/**
	 * New sessions are created as this package's Session class (DirectAction and the back-office
	 * pages cast to it).
	 */
	protected Class<? extends WOSession> _sessionClass() {
		return Session.class;
	}

	public Boolean enabledModuleNewsletter() {
		return true;
	}
}
