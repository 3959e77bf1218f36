/*
 * Web application entry point for this site, built on the shared XT application. Its constructor
 * installs a dealer-contacts helper, starts a daemon timer that runs the form-request sender every
 * two hours, hands the newsletter delivery task to the executor, and sets the application host URL
 * according to the instance type. Request dispatch, session-restoration failures and uncaught
 * exceptions are each turned into a fixed response.
 */
package it.belmedor.xtro.vw;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WORequest;
import com.webobjects.appserver.WOResponse;

import er.extensions.appserver.ERXApplication;
import er.extensions.appserver.ERXResponse;
import er.extensions.concurrency.ERXExecutorService;
import er.extensions.foundation.ERXProperties;

import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.utilities.HubNewsLetterDelivery;
import it.belmedor.xtro.vw.components.be.BEMain;
import it.belmedor.xtro.vw.components.fe.VWPageNotFound;
import it.belmedor.xtro.vw.utils.CustomVWDealerContactsHelper;
import it.belmedor.xtro.vw.utils.VWSendFormRequest;

import java.util.Timer;

public class Application extends XTApplication {

	public static void main(String argv[]) {
		ERXApplication.main(argv, Application.class);
	}

	@Override
	public WOResponse dispatchRequest(WORequest request) {
		try {
			// Any exception escaping dispatch is printed and becomes a plain 500 response instead
			// of propagating to the caller.
			return super.dispatchRequest(request);
		} catch (Exception ex) {
			ex.printStackTrace();
			return new ERXResponse("error", 500);
		}

	}

	public String concessionarioLabel() {
		return isDealerInstance() ? "Concessionario" : "Service Partner";
	}

	public Timer sendFormRequestTimer;

	public Application() {
		dealerContactsHelper = new CustomVWDealerContactsHelper();
		// The daemon flag keeps the timer thread from holding the JVM open at shutdown.
		sendFormRequestTimer = new Timer(true);

		// The first run waits 30000 ms normally and 2 ms in development mode; the period is
		// 1000*60*60*2 = 7,200,000 ms, which is two hours.
		long d = 30000;
		if (isDevelopmentModeSafe())
			d = 2;

		sendFormRequestTimer.schedule(new VWSendFormRequest(), d, 1000 * 60 * 60 * 2); // ogni 2 ore
		ERXExecutorService.executorService().execute(HubNewsLetterDelivery.getInstance());

		// The host URL is set in the constructor, so it is in place before any request is
		// dispatched.
		ERXProperties.setStringForKey(isDealerInstance() ? "http://hub.portal-a.example/" : "http://demo.portal-b.example", "ERApplicationHostURL");
	}

	public WOResponse handleSessionRestorationErrorInContext(WOContext context) {
		// When a session cannot be restored, the back-end main page is shown flagged as access
		// denied.
		BEMain page = (BEMain) pageWithName(BEMain.class.getName(), context);
		page.accessDenied = true;
		return page.generateResponse();
	}

	public WOResponse handleException(Exception exception, WOContext context) {
		// The parent handler still runs, but its response is discarded; every exception then
		// renders the not-found page with status 404.
		super.handleException(exception, context);
		VWPageNotFound page = (VWPageNotFound) pageWithName(VWPageNotFound.class.getName(), context);
		WOResponse r = page.generateResponse();
		r.setStatus(404);
		return r;
	}

	public Boolean enabledModuleNewsletter() {
		return true;
	}

	public String appLabel() {
		if (isDealerInstance()) {
			return "Dealer";
		} else {
			return "Service";
		}
	}
}
