/*
 * Records the outcome of a newsletter mail send on its XTNewsletterLog row. The delegate is built
 * with that row's primary key, and each of the three delivery callbacks opens a new editing
 * context, fetches and refreshes the row, copies the MIME Message-Id header and the current time
 * onto it, and saves. The two failure callbacks also set the sent-successfully flag to false,
 * while the success callback leaves the flag as stored.
 */
package it.belmedor.xtro.utilities.mail;

import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXEC;
import er.javamail.ERMessage;

import it.belmedor.xtro.XTNewsletterLog;

import javax.mail.MessagingException;

/**
 *
 * Delegate for mail delivery
 */

public class EmailDelegate implements ERMessage.Delegate {

	/**
	 * Primary key of the log row, kept as given unless it arrives as a String.
	 */
	private Object pk = null;

	public EmailDelegate(Object pk) {
		// A String key such as "42" becomes Integer 42 for the primary-key lookup; non-numeric
		// text makes parseInt throw NumberFormatException out of the constructor.
		if (pk instanceof String) {
			pk = Integer.parseInt((String) pk);
		}
		this.pk = pk;
	}

	@Override
	public void deliverySucceeded(ERMessage message) {
		try {
			// Each callback works in its own editing context, so callbacks share no unsaved
			// changes.
			EOEditingContext ec = ERXEC.newEditingContext();
			XTNewsletterLog nlog = (XTNewsletterLog) EOUtilities
					.objectWithPrimaryKeyValue(ec, "XTNewsletterLog", pk);
			// Refreshing makes the row hold the stored values rather than any snapshot cached
			// earlier in the object graph.
			ec.refreshObject(nlog);
			String[] messageIds = message.mimeMessage().getHeader("Message-Id");
			String[] replies = message.mimeMessage().getHeader("Return-path");
			// Return-path values are only printed to standard output and are not stored on the log
			// row.
			if (replies!=null)
				for (String string : replies)
					System.out.println("Return-path: "+string);
			
			for (String string : messageIds) {
				nlog.setTheMessageID(string);
				// The timestamp is taken when the callback runs, not when the message was queued.
				nlog.setDateLog(new NSTimestamp());
				ec.saveChanges();
				ec.dispose();
				nlog = null;
			}
		} catch (MessagingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void invalidRecipients(ERMessage message,
			NSArray<String> invalidRecipientAddresses) {
		try {
			EOEditingContext ec = ERXEC.newEditingContext();
			XTNewsletterLog nlog = (XTNewsletterLog) EOUtilities
					.objectWithPrimaryKeyValue(ec, "XTNewsletterLog", pk);
			ec.refreshObject(nlog);
			String[] messageIds = message.mimeMessage().getHeader("Message-Id");
			for (String string : messageIds) {
				nlog.setTheMessageID(string);
				nlog.setDateLog(new NSTimestamp());
				nlog.setFlagSentSuccessfull(false);
				ec.saveChanges();
				ec.dispose();
				nlog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void deliveryFailed(ERMessage message, Throwable failure) {
		try {
			EOEditingContext ec = ERXEC.newEditingContext();
			XTNewsletterLog nlog = (XTNewsletterLog) EOUtilities
					.objectWithPrimaryKeyValue(ec, "XTNewsletterLog", pk);
			ec.refreshObject(nlog);
			String[] messageIds = message.mimeMessage().getHeader("Message-Id");
			for (String string : messageIds) {
				nlog.setTheMessageID(string);
				nlog.setDateLog(new NSTimestamp());
				nlog.setFlagSentSuccessfull(false);
				ec.saveChanges();
				ec.dispose();
				nlog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
