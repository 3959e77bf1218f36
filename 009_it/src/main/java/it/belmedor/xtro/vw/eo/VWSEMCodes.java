/*
 * Subclass of _VWSEMCodes that only adds a Log4j logger for its own class.
 */
package it.belmedor.xtro.vw.eo;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class VWSEMCodes extends _VWSEMCodes {
	private static Logger log = Logger.getLogger(VWSEMCodes.class);
}
