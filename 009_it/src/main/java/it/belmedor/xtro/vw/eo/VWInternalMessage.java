/*
 * Subclass of _VWInternalMessage that only adds a Log4j logger for its own class.
 */
package it.belmedor.xtro.vw.eo;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class VWInternalMessage extends _VWInternalMessage {
	private static Logger log = Logger.getLogger(VWInternalMessage.class);
}
