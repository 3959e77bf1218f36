package it.weltelix.wopaypal;

import com.webobjects.foundation.NSNotification;
import com.webobjects.foundation.NSNotificationCenter;
import com.webobjects.foundation.NSSelector;

import org.apache.log4j.Logger;

/**
 * Logs what goes wrong with the PayPal notifications: echoes that got no valid answer from PayPal
 * and notifications PayPal reports as INVALID.
 */
public class XPayPal {

	private static final Logger log = Logger.getLogger(XPayPal.class);

	private static final Class<?>[] NotificationClassArray = new Class[] { NSNotification.class };

	private static XPayPal observer;

	/**
	 * Registers the observers once; later calls do nothing.
	 */
	public static synchronized void registerPayPalNotificationListenerObservers() {
		if (observer != null) {
			return;
		}
		observer = new XPayPal();
		NSNotificationCenter center = NSNotificationCenter.defaultCenter();
		NSSelector echoFailed = new NSSelector("echoFailed", NotificationClassArray);
		center.addObserver(observer, echoFailed, IPNValidator.IPNLifecycleNotification.IPNValidatorEmptyResponse.name(), null);
		center.addObserver(observer, echoFailed, IPNValidator.IPNLifecycleNotification.IPNValidatorInvalidResponse.name(), null);
		center.addObserver(observer, new NSSelector("invalidPayment", NotificationClassArray), "InvalidPayPalPaymentReceivedNotification", null);
	}

	public void echoFailed(NSNotification notification) {
		log.error("PayPal IPN echo without a valid answer: " + notification.object());
	}

	public void invalidPayment(NSNotification notification) {
		log.warn("PayPal reported the IPN as INVALID: " + notification.object());
	}
}
