package it.belmedor.xtro.bizzocchi;

import com.webobjects.appserver.WOSession;

import er.extensions.appserver.ERXApplication;
import er.extensions.foundation.ERXPatcher;

import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.bizzocchi.components.Main;

public class Application extends XTApplication {

	@Override
	public void installPatches() {
		super.installPatches();
		ERXPatcher.setClassForName(Main.class, "Main");

	}

	/**
	 * Override this method to construct your own session type.
	 * 
	 * @return the session class for your application
	 */
	@Override
	protected Class<? extends WOSession> _sessionClass() {
		return Session.class;
	}

	/**
	 * You can override this constructor to setup any additional phases your
	 * application will need. In most cases, this isn't necessary.
	 */
	public Application() {
		super();
	}

	public static void main(String argv[]) {
		ERXApplication.main(argv, Application.class);
	}
	
	public Boolean enabledModuleNewsletter(){
		return true;
	}
}
