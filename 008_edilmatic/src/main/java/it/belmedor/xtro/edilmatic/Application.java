package it.belmedor.xtro.edilmatic;

import com.webobjects.appserver.WOSession;

import er.extensions.appserver.ERXApplication;
import er.extensions.foundation.ERXPatcher;

import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.edilmatic.components.Footer;
import it.belmedor.xtro.edilmatic.components.Main;

public class Application extends XTApplication {
	
	/**
	 * The main method
	 * @param argv
	 *		command line arguments
	 */
	public static void main(String argv[]) {
		ERXApplication.main(argv, Application.class);
	}
	
	/**
	 * Registers the project's own component classes.
	 */
	@Override
	public void installPatches() {
		super.installPatches();
		ERXPatcher.setClassForName(Main.class, "Main");
    		ERXPatcher.setClassForName(Footer.class, "Footer");
	}

	public Boolean enabledModuleNewsletter() {
		return true;
	}

	
	/**
	 * Returns the WOSession class used by this application
	 * 
	 * @return
	 *      the specified session class 
	 */
	protected Class<? extends WOSession> _sessionClass() {
		return  Session.class;
	}
	
}
