/*
 * Declares a component subclass whose only code hands its context to the superclass constructor.
 */
package it.belmedor.appserver.bs.components;

import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXStatelessComponent;

public class BSControls extends ERXStatelessComponent {

	public BSControls(WOContext context) {
		super(context);
	}
}
