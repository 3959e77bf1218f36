/*
 * Subclass of _VWIMArticle that only adds a Log4j logger for its own class.
 */
package it.belmedor.xtro.vw.eo;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class VWIMArticle extends _VWIMArticle {
	private static Logger log = Logger.getLogger(VWIMArticle.class);
}
