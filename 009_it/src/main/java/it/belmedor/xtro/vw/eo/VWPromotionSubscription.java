/*
 * Subclass of _VWPromotionSubscription that only adds a Log4j logger for its own class.
 */
package it.belmedor.xtro.vw.eo;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class VWPromotionSubscription extends _VWPromotionSubscription {
	private static Logger log = Logger.getLogger(VWPromotionSubscription.class);
}
