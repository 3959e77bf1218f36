package it.weltelix.wopaypal;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WORequest;

import er.extensions.appserver.ERXDirectAction;
import er.extensions.appserver.ERXResponse;

import it.belmedor.xtro.utilities.XtroProperties;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Receives PayPal's Instant Payment Notifications (wa/PayPalAction/ipn) and hands them to the
 * {@link IPNValidator}, which echoes them back to PayPal and, once verified, passes them to the
 * {@link IPNListener} delegate. PayPal is answered at once with an empty 200 reply.
 */
public class PayPalAction extends ERXDirectAction {

	private static final Logger log = Logger.getLogger(PayPalAction.class);

	/**
	 * Hosts and path the notifications are echoed to, for live payments and for the sandbox
	 * (test_ipn).
	 */
	public static String ipnPaypalSite = XtroProperties.stringForKeyWithDefault("it.weltelix.wopaypal.ipnPaypalSite", "www.paypal.com");
	public static String ipnSandboxSite = XtroProperties.stringForKeyWithDefault("it.weltelix.wopaypal.ipnSandboxSite", "www.sandbox.paypal.com");
	public static String ipnPaypalCgi = XtroProperties.stringForKeyWithDefault("it.weltelix.wopaypal.ipnPaypalCgi", "/cgi-bin/webscr");

	public PayPalAction(WORequest aRequest) {
		super(aRequest);
	}

	/**
	 * The payload carries the raw body, echoed back unchanged, and the parsed form values.
	 */
	public WOActionResults ipnAction() {
		Map<String, Object> payload = new HashMap<String, Object>();
		payload.put("contentString", request().contentString());
		payload.put("formValues", request().formValues());
		if (!IPNValidator.sharedInstance().offer(payload)) {
			log.error("IPN not queued: " + request().contentString());
		}
		return new ERXResponse();
	}
}
