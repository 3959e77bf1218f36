/*
 * Back-end page wrapper extending BEWrapper with a timestamp fixed when the component is
 * constructed.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSTimestamp;

public class ADWrapper extends BEWrapper {

	public ADWrapper(WOContext context) {
		super(context);
	}

	public NSTimestamp now = new NSTimestamp();

}
