package it.belmedor.appserver.bs.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.appserver.dg.components.BSNavigation;

/**
 * A subclass of BSNavigation that adds no behaviour of its own.
 */
public class BSXTNav extends BSNavigation {

	/**
	 * WebObjects builds components through this WOContext constructor.
	 */
	public BSXTNav(WOContext context) {
		super(context);
	}
}
