/*
 * Validates PayPal IPN payloads in the background. Callers hand payload maps to one shared queue,
 * and a worker thread, started when the singleton is built, takes each map and posts its original
 * form fields back to PayPal with cmd=_notify-validate. A VERIFIED answer is dispatched by
 * payment_status to the delegate from IPNListener. A failed echo is requeued with an incremented
 * "attempt" count, for at most 10 tries spaced 8 seconds apart. Each payload must carry
 * "contentString" (the raw url-encoded body) and "formValues" (an NSDictionary of arrays), and
 * lifecycle notifications are posted around every echo.
 */
package it.weltelix.wopaypal;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSNotificationCenter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

public class IPNValidator {
	/**
	 * A thread safe queue to manage paypal transactions
	 */
	protected final LinkedBlockingQueue<Map<String, Object>> transactionBlockingQueue;

	/**
	 * Reached only through sharedInstance, so exactly one worker thread is started per instance,
	 * and it begins consuming the queue right away.
	 */
	private IPNValidator() {
		transactionBlockingQueue = new LinkedBlockingQueue<Map<String, Object>>();
		new Thread(new IPNValidatorThread()).start();
	}

	/**
	 * Offer a new payload to be validated with the blocking queue
	 * 
	 * @param payload
	 *            the payload to validate
	 * @return <code>true</code> if the payload was added to the collection,
	 *         <code>false</code> otherwise
	 */
	public boolean offer(Map<String, Object> payload) {
		boolean ok = false;
		// The queue is unbounded, so add succeeds unless the payload is null, which fails on the
		// lock before add is reached.
		synchronized(payload) {
			ok = transactionBlockingQueue.add(payload);
		}
		return ok;
	}

	/**
	 * Synchronized lazy creation keeps concurrent first calls from building two validators and two
	 * worker threads.
	 */
	public static synchronized IPNValidator sharedInstance() {
		if (sharedInstance == null) {
			sharedInstance = new IPNValidator();
		}
		return sharedInstance;
	}

	/**
	 * These are posted as notification names via name(). The notification object is an NSArray
	 * holding the payload, plus the response text for IPNValidatorEchoResponse.
	 */
	public static enum IPNLifecycleNotification {
		IPNValidatorInvalidResponse, 
		IPNValidatorEchoEnd, 
		IPNValidatorEchoResponse, 
		IPNValidatorEmptyResponse, 
		IPNValidatorEchoStart
		}
	
	public class IPNValidatorThread extends Thread {

		@Override
		public void run() {
			while (true) {
				try {
					Map<String, Object> transaction = transactionBlockingQueue.take();
					log.debug("Take " + transaction.get("contentString"));
					boolean ok = echo(transaction);
					// A missing "attempt" counts as the first try. The first failure stores 2 and
					// requeues, and when try 10 fails the transaction is given up, so it is echoed
					// at most 10 times.
					int currentAttempt = transaction.get("attempt") != null
							? ((Number) transaction.get("attempt")).intValue() : 1;
					log.debug("currentAttempt " + currentAttempt);
					if (!ok && currentAttempt < 10) {
						transaction.put("attempt", currentAttempt + 1);
						// The map is requeued before sleeping. Because this thread is the only
						// consumer, the 8-second pause also delays every other queued transaction.
						offer(transaction);
						// Sleep for 8 seconds
						sleep(1000 * 8);
						continue;
					} else if (!ok && currentAttempt >= 10) {
						// IPNValidatorEmptyResponse doubles as the give-up signal after the tenth
						// failure, whatever caused it.
						NSNotificationCenter.defaultCenter().postNotification(
								IPNLifecycleNotification.IPNValidatorEmptyResponse.name(), new NSArray(transaction));
						log.error("Attempted 10 times with " + transaction.get("contentString"));
						continue;
					} else {
						// Valid transactions goes here
						log.debug("paypal echo successful");
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					// An interrupt ends the loop for good, so later offers still queue but are
					// never taken.
					break;
				} catch (RuntimeException e) {
					// Errors such as a missing "formValues" map or a wrong value type land here,
					// and the transaction is dropped without a retry.
					log.error("Transaction validation failed", e);
				}

			}
		}

	}

	private static final Logger log = Logger.getLogger(IPNValidator.class);

	/**
	 * Returns true for a definitive PayPal answer (VERIFIED or INVALID) and false for an empty or
	 * unrecognized body or an I/O failure, which makes the worker retry.
	 */
	private boolean echo(Map<String, Object> payload) {
		boolean ok = false;
		CloseableHttpClient cli = null;
		try {
			NSNotificationCenter.defaultCenter().postNotification(
					IPNLifecycleNotification.IPNValidatorEchoStart.name(), new NSArray(payload));
			String contentString = (String) payload.get("contentString");
			@SuppressWarnings("unchecked")
			NSDictionary<String, NSArray<Object>> formValues = (NSDictionary<String, NSArray<Object>>) payload
					.get("formValues");
			String payStatus = null;
			// Sandbox is chosen by the mere presence of a test_ipn key, whatever its value.
			boolean sandbox = formValues.get("test_ipn") != null;
			NSArray<Object> o = formValues.get("payment_status");
			if (o != null && o.size() > 0) {
				payStatus = o.get(0).toString();
			} else
				payStatus = null;
			Header header = new BasicHeader("User-Agent", "xtro-ipn-echo");
			List<Header> headers = Arrays.asList(header);

			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("cmd", "_notify-validate"));
			// Pairs are rebuilt in their original order after the leading cmd pair. Values are
			// URL-decoded here and re-encoded by UrlEncodedFormEntity, so "item_name=A%26B" is
			// sent with the value "A&B".
			String[] tuples = StringUtils.split(contentString, '&');
			for (String s : tuples) {
				String[] ss = StringUtils.split(s, '=');
				try {
					BasicNameValuePair b;
					// A field with no value, such as "memo=", becomes an empty-string pair.
					if (ss.length > 1) {
						log.debug(ss[0] + "=" + URLDecoder.decode(ss[1], "UTF-8"));
						b = new BasicNameValuePair(ss[0], URLDecoder.decode(ss[1], "UTF-8"));
					} else {
						log.debug(ss[0] + "=");
						b = new BasicNameValuePair(ss[0], "");
					}

					nvps.add(b);
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}
			HttpPost po;
			if (sandbox) {
				log.debug("formValues contains test_ipn: SANDBOX MODE");
				po = new HttpPost("https://" + PayPalAction.ipnSandboxSite + PayPalAction.ipnPaypalCgi);
			} else {
				log.debug("formValues does not contain test_ipn: PRODUCTION MODE");
				po = new HttpPost("https://" + PayPalAction.ipnPaypalSite + PayPalAction.ipnPaypalCgi);
			}
			try {
				po.setProtocolVersion(HttpVersion.HTTP_1_1);
				po.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			// A new client is built for every echo and closed in the finally block.
			cli = HttpClients.custom().setDefaultHeaders(headers).build();

			try {
				log.info("Sending request (with original values) back to paypal.");
				HttpResponse resp = cli.execute(po);
				log.info("paypal's response status code: " + resp.getStatusLine().getStatusCode());

				Header[] heads = resp.getAllHeaders();
				if (heads == null) {
					log.debug("resp.getAllHeaders NULL...");
				} else {
					log.debug("HttpResponse Headers:");
					if (log.isDebugEnabled()) {
						// Headers go to standard output, not to the logger, and only when debug
						// logging is enabled.
						for (Header h : heads) {
							System.out.println("\t" + h.getName() + ": " + h.getValue());
						}
						System.out.println("\n");
					}
				}

				HttpEntity ent = resp.getEntity();

				if (ent == null) {
					ok = false;
					NSNotificationCenter.defaultCenter().postNotification(
							IPNLifecycleNotification.IPNValidatorEmptyResponse.name(), new NSArray(payload));
					log.debug("HttpEntity NULL...");
				} else {
					// The whole body is read and compared case-insensitively, so any extra text
					// makes it fall through to the unrecognized branch.
					String line = EntityUtils.toString(ent, "UTF-8");

					EntityUtils.consume(ent);
					log.info("_notify-validate response = " + line);
					NSNotificationCenter.defaultCenter().postNotification(
							IPNLifecycleNotification.IPNValidatorEchoResponse.name(), new NSArray(payload, line));
					if ("VERIFIED".equalsIgnoreCase(line)) {
						if (payStatus == null) {
							log.warn("VERIFIED response but no payment_status");
						} else {
							IPNListener.XDelegate d = IPNListener.delegate();
							if ("completed".equalsIgnoreCase(payStatus)) {
								d.processValidPaypalTransaction(formValues);
							} else if ("pending".equalsIgnoreCase(payStatus)) {
								d.processPendingPaypalTransaction(formValues);
							} else if ("failed".equalsIgnoreCase(payStatus)) {
								d.processFailedPaypalTransaction(formValues);
							} else if ("denied".equalsIgnoreCase(payStatus)) {
								d.processDeniedPaypalTransaction(formValues);
							} else {
								log.warn("VERIFIED response but unknown payment_status: " + payStatus);
							}
						}
						// VERIFIED counts as handled even with a missing or unknown status, so
						// such transactions are not retried.
						ok = true;
					} else if ("INVALID".equalsIgnoreCase(line)) {
						// INVALID is final, so no retry follows, and it is reported under its own
						// notification name rather than an enum value.
						ok = true;
						NSNotificationCenter.defaultCenter().postNotification("InvalidPayPalPaymentReceivedNotification",
								new NSArray(payload));
					} else {
						ok = false;
						NSNotificationCenter.defaultCenter().postNotification(
								IPNLifecycleNotification.IPNValidatorInvalidResponse.name(), new NSArray(payload));
						log.warn("HttpEntity content is neither VERIFIED nor INVALID.");
					}
				}
			} catch (ClientProtocolException e1) {
				// Protocol and I/O errors leave ok false, so the worker requeues the transaction.
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		} finally {
			if (cli != null)
				try {
					cli.close();
				} catch (IOException e) {
					// close failures are ignored
				}

			// Posted in finally, so each echo that posted IPNValidatorEchoStart also ends with
			// IPNValidatorEchoEnd, even when an exception escapes.
			NSNotificationCenter.defaultCenter().postNotification(
					IPNLifecycleNotification.IPNValidatorEchoEnd.name(), new NSArray(payload));
		}
		return ok;
	}

	// *** SINGLETON ***
	private static IPNValidator sharedInstance;

}
