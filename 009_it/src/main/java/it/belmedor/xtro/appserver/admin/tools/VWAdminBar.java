package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXStatelessComponent;

/**
 * The visual component to determine the admin bar.
 */

public class VWAdminBar extends ERXStatelessComponent {

	/**
	 * Constructor of the class
	 */
	public VWAdminBar(WOContext context) {
		super(context);
	}
}
