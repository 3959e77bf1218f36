/*
 * Subclass of _VirtualHost that only adds a Log4j logger for its own class.
 */
package it.belmedor.xtro.vw.eo;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class VirtualHost extends _VirtualHost {
	private static Logger log = Logger.getLogger(VirtualHost.class);
}
