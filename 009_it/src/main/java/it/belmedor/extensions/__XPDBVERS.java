/*
 * Concrete subclass of ___XPDBVERS that only adds a class logger.
 */
package it.belmedor.extensions;

import org.apache.log4j.Logger;

public class __XPDBVERS extends ___XPDBVERS {
    private static Logger log = Logger.getLogger(__XPDBVERS.class);
}
