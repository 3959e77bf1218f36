/*
 * Reads the system property named after this class plus ".logOperation" on the first call,
 * defaulting to false, and keeps the Boolean for later calls.
 */
package it.belmedor.xtro;

import org.apache.log4j.Logger;

public class XTLogger extends _XTLogger {
    private static Logger log = Logger.getLogger( XTLogger.class );

	public static Boolean getLogOperation() {
		if( logOperation == null ){
			String propkey = XTLogger.class.getName()+".logOperation";
			logOperation = Boolean.parseBoolean( System.getProperty(propkey, "false") );
		}
		return logOperation;
	}

	private static Boolean 	logOperation = null;

}
