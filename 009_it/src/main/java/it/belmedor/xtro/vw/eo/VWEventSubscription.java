package it.belmedor.xtro.vw.eo;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSTimestamp;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class VWEventSubscription extends _VWEventSubscription {
	private static Logger log = Logger.getLogger(VWEventSubscription.class);

	/**
	 * Subscribes the user to the event container now. The caller sets the e-mail and the other
	 * details before saving.
	 */
	public static VWEventSubscription createVWEventSubscription(EOEditingContext editingContext, Integer idXTContainer, Integer idXTUser) {
		return createVWEventSubscription(editingContext, new NSTimestamp(), idXTContainer, idXTUser, null);
	}
}
