package it.belmedor.xtro;

import org.apache.log4j.Logger;

/**
 * Corresponds to XTProductAccessory in database.
 */
public class XTProductAccessory extends _XTProductAccessory {
	/**
	 * This class adds only a logger to _XTProductAccessory.
	 */
	private static Logger log = org.apache.log4j.Logger.getLogger(XTProductAccessory.class);
}
