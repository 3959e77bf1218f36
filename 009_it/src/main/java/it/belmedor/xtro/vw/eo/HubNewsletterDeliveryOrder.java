package it.belmedor.xtro.vw.eo;

import er.extensions.eof.ERXEOControlUtilities;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class HubNewsletterDeliveryOrder extends _HubNewsletterDeliveryOrder {
	private static Logger log = Logger.getLogger(HubNewsletterDeliveryOrder.class);

	/** Reads the row again from the database: values changed and not saved are dropped. */
	public void refetchObjectFromDB() {
		ERXEOControlUtilities.refreshObject(this);
	}
}
