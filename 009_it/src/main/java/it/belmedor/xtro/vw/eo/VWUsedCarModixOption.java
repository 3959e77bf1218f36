/*
 * Subclass of _VWUsedCarModixOption that only adds a Log4j logger for its own class.
 */
package it.belmedor.xtro.vw.eo;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class VWUsedCarModixOption extends _VWUsedCarModixOption {
	private static Logger log = Logger.getLogger(VWUsedCarModixOption.class);
}
