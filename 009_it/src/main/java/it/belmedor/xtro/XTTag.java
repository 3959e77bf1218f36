/*
 * Adds nothing to _XTTag except a class logger.
 */
package it.belmedor.xtro;

import org.apache.log4j.Logger;

public class XTTag extends _XTTag {
	
	private static Logger log = Logger.getLogger(XTTag.class);

	
}
