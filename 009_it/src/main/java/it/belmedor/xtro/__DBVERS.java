/*
 * Concrete record type for __DBVERS; all data access is inherited from ___DBVERS.
 */
package it.belmedor.xtro;

import org.apache.log4j.Logger;

/**
 * DB Version 
 */
public class __DBVERS extends ___DBVERS {
	@SuppressWarnings("unused")
	private static Logger log = Logger.getLogger(__DBVERS.class);
}
