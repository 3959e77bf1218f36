package it.belmedor.xtro.tg.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.extensions.XTStatelessComponent;

public class Head extends XTStatelessComponent {

	public Head(WOContext context) {
		super(context);
	}
	
	/* YabbaXTCoder - BEGIN - NON MODIFICARE I CONTENUTI DI QUESTO BLOCCO */
	
	public String isIE7 = "<!-- [if IE 7]>";
	/**
	 * Closes the IE 7 conditional comment opened by isIE7; the two are meant to be output as a
	 * pair.
	 */
	public String endCond = "<![endif]-->";
	
	/* YabbaXTCoder - END - */
}
