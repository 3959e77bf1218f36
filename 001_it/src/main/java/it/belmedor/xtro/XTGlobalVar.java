/*
 * Global variable entity whose display form wraps its key in @@ markers.
 */
package it.belmedor.xtro;

import org.apache.log4j.Logger;

public class XTGlobalVar extends _XTGlobalVar {

	private static Logger log = Logger.getLogger(XTGlobalVar.class);

	public static final XTGlobalVarClazz clazz = 
			new XTGlobalVarClazz(); 
	@SuppressWarnings("serial")
	public static class XTGlobalVarClazz extends _XTGlobalVar._XTGlobalVarClazz {
	}  

	public String theKeyDisplayString() {
		// For key X this gives @@X@@; a null key gives @@null@@.
		return "@@" + super.theKey() +"@@";
	}


}
