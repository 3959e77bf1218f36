/*
 * Logger entity with a process-wide switch for logging operations.
 */
package it.belmedor.xtro;

import it.belmedor.xtro.utilities.XtroProperties;

import org.apache.log4j.Logger;

public class XTLogger extends _XTLogger {

	private static Logger log = Logger.getLogger(XTLogger.class);
	private static Boolean logOperation = null;

	public static Boolean getLogOperation() {
		// Reads the property once and caches it. It defaults to false, and any value other than
		// true (ignoring case) also gives false.
		if (logOperation==null) {
			String propkey = XTLogger.class.getName() + ".logOperation";
			logOperation = Boolean.parseBoolean(XtroProperties.stringForKeyWithDefault(propkey, "false"));
		}
		return logOperation;
	}


}
