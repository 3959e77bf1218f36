/*
 * Starts the site on the shared XT application base. Sessions are made from this package's Session
 * class, the newsletter module is always on, and lookups of the component names Main and Footer
 * reach this package's classes.
 */
package it.belmedor.xtro.medicalbeauty;

import com.webobjects.appserver.WOSession;

import er.extensions.appserver.ERXApplication;
import er.extensions.foundation.ERXPatcher;

import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.medicalbeauty.components.Footer;
import it.belmedor.xtro.medicalbeauty.components.Main;

public class Application extends XTApplication {

	public static void main(String argv[]) {
		ERXApplication.main(argv, Application.class);
	}

	@Override
	public void installPatches() {
		// The base patches run first, and then the two name mappings below are registered.
		super.installPatches();
		ERXPatcher.setClassForName(Main.class, "Main");
		ERXPatcher.setClassForName(Footer.class, "Footer");
	}

	protected Class<? extends WOSession> _sessionClass() {
		return Session.class;
	}

	public Boolean enabledModuleNewsletter() {
		return true;
	}
}
