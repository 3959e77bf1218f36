/*
 * Records that a username left the newsletter, with a factory that stamps the record with the
 * current time.
 */
package it.belmedor.xtro.vw.eo;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSTimestamp;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class VWUnsubscription extends _VWUnsubscription {
	private static Logger log = Logger.getLogger(VWUnsubscription.class);

	/**
	 * Records now that the username left the newsletter.
	 */
	public static VWUnsubscription createVWUnsubscription(EOEditingContext editingContext, String theUsername) {
		// The new NSTimestamp is taken at the call, so the date is when the record is created, not
		// when it is saved.
		return createVWUnsubscription(editingContext, new NSTimestamp(), theUsername);
	}
}
