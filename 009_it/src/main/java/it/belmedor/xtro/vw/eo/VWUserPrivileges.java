/*
 * Subclass of _VWUserPrivileges that only adds a Log4j logger for its own class.
 */
package it.belmedor.xtro.vw.eo;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class VWUserPrivileges extends _VWUserPrivileges {
	private static Logger log = Logger.getLogger(VWUserPrivileges.class);
}
