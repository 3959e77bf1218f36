/*
 * A stateless WebObjects component with no state of its own; the constructor only passes the
 * context up.
 */
package it.belmedor.extensions.editing;

import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXStatelessComponent;

public class XPExtWrapper extends ERXStatelessComponent {
	
	public XPExtWrapper(WOContext aContext) {
		super(aContext);
	}
	
}
