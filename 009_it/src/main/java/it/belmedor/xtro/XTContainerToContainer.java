/*
 * Subclass of _XTContainerToContainer that only adds a static logger.
 */
package it.belmedor.xtro;

import org.apache.log4j.Logger;

public class XTContainerToContainer extends _XTContainerToContainer {
	private static Logger log = Logger.getLogger( XTContainerToContainer.class );
	
	
}
