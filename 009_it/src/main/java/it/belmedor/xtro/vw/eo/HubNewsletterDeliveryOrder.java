package it.belmedor.xtro.vw.eo;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class HubNewsletterDeliveryOrder extends _HubNewsletterDeliveryOrder {
	private static Logger log = Logger.getLogger(HubNewsletterDeliveryOrder.class);
}
