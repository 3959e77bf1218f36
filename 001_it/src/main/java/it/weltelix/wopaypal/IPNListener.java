/*
 * Notifications reach a shared delegate, made on first use, through one method per payment status.
 * The default delegate sends all four statuses to a single store step. That step works in its own
 * editing context: it finds or creates the PayPalTxn for the txn_id, overwrites its fields with
 * the latest values, and adds a PayPalRequest that records the raw form values. Field values are
 * read as the first entry of each form list, and amounts that cannot be parsed become null.
 */
package it.weltelix.wopaypal;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXEC;

import it.belmedor.xtro.PayPalRequest;
import it.belmedor.xtro.PayPalTxn;

import java.math.BigDecimal;

import org.apache.log4j.Logger;

/**
 * Holds the delegate that handles the notifications PayPal has verified, by their payment_status.
 */
public class IPNListener {

	private static final Logger log = Logger.getLogger(IPNListener.class);

	public static interface XDelegate {
		public void processValidPaypalTransaction(NSDictionary<String, NSArray<Object>> formValues);
		public void processPendingPaypalTransaction(NSDictionary<String, NSArray<Object>> formValues);
		public void processFailedPaypalTransaction(NSDictionary<String, NSArray<Object>> formValues);
		public void processDeniedPaypalTransaction(NSDictionary<String, NSArray<Object>> formValues);
	}

	private static XDelegate delegate;

	/**
	 * Synchronized, so concurrent first calls all get the same DefaultDelegate.
	 */
	public static synchronized XDelegate delegate() {
		if (delegate == null) {
			delegate = new DefaultDelegate();
		}
		return delegate;
	}

	/**
	 * Keeps one PayPalTxn per txn_id, with its latest status, and a PayPalRequest for every
	 * notification received.
	 */
	public static class DefaultDelegate implements XDelegate {

		public void processValidPaypalTransaction(NSDictionary<String, NSArray<Object>> formValues) {
			store(formValues);
		}

		public void processPendingPaypalTransaction(NSDictionary<String, NSArray<Object>> formValues) {
			store(formValues);
		}

		public void processFailedPaypalTransaction(NSDictionary<String, NSArray<Object>> formValues) {
			store(formValues);
		}

		public void processDeniedPaypalTransaction(NSDictionary<String, NSArray<Object>> formValues) {
			store(formValues);
		}

		/**
		 * Each call uses a new editing context, locked while in use. The finally block unlocks and
		 * disposes it even when saving fails. A RuntimeException is logged and not rethrown.
		 */
		protected void store(NSDictionary<String, NSArray<Object>> formValues) {
			String txnId = value(formValues, "txn_id");
			EOEditingContext ec = ERXEC.newEditingContext();
			ec.lock();
			try {
				// Without a txn_id the lookup is skipped, so every such notification creates its
				// own PayPalTxn with a null id.
				PayPalTxn txn = txnId != null ? PayPalTxn.fetchPayPalTxn(ec, PayPalTxn.THE_TXN_ID.is(txnId)) : null;
				if (txn == null) {
					txn = PayPalTxn.createPayPalTxn(ec);
					txn.setTheCreationDate(new NSTimestamp());
					txn.setTheTxnId(txnId);
				}
				// These fields always take the newest notification's values; an absent field sets
				// null.
				txn.setThePaymentStatus(value(formValues, "payment_status"));
				txn.setThePayerEmail(value(formValues, "payer_email"));
				txn.setTheItemName(value(formValues, "item_name"));
				txn.setTheItemData(value(formValues, "item_number"));
				txn.setTheCurrency(value(formValues, "mc_currency"));
				txn.setTheTotalPaid(amount(formValues, "mc_gross"));
				txn.setTheTotalTax(amount(formValues, "tax"));
				txn.setTheTotalShipping(amount(formValues, "mc_shipping"));
				txn.setTheTotalHandling(amount(formValues, "mc_handling"));
				String quantity = value(formValues, "quantity");
				// "2" gives 2, while "two" or an absent field gives null.
				try {
					txn.setTheQty(quantity != null ? Integer.valueOf(quantity) : null);
				} catch (NumberFormatException e) {
					txn.setTheQty(null);
				}
				// A request is added for every notification, including repeats of a txn_id already
				// stored.
				PayPalRequest request = PayPalRequest.createPayPalRequest(ec, txn);
				request.setTheRequest(formValues.toString());
				ec.saveChanges();
			} catch (RuntimeException e) {
				log.error("PayPal transaction " + txnId + " not stored", e);
			} finally {
				ec.unlock();
				ec.dispose();
			}
		}
	}

	private static String value(NSDictionary<String, NSArray<Object>> formValues, String key) {
		NSArray<Object> values = formValues.objectForKey(key);
		// An absent, empty or null-first list gives null; for ["9.99","x"] the result is "9.99".
		if (values == null || values.count() == 0 || values.objectAtIndex(0) == null) {
			return null;
		}
		return values.objectAtIndex(0).toString();
	}

	private static BigDecimal amount(NSDictionary<String, NSArray<Object>> formValues, String key) {
		String value = value(formValues, key);
		try {
			// "12.50" gives 12.50 exactly, and "abc" gives null.
			return value != null ? new BigDecimal(value) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
