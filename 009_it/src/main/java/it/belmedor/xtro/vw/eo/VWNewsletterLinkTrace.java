/*
 * Subclass of _VWNewsletterLinkTrace that only adds a Log4j logger for its own class.
 */
package it.belmedor.xtro.vw.eo;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class VWNewsletterLinkTrace extends _VWNewsletterLinkTrace {
	private static Logger log = Logger.getLogger(VWNewsletterLinkTrace.class);
}
