package it.belmedor.xtro.tg.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.extensions.XTBaseComponent;

/**
 * Content page taking multimedia and file children, each only in the Center position.
 */
public class ViewContent extends XTBaseComponent {
	private static final long serialVersionUID = 1L;

	/* YabbaXTCoder - BEGIN - NON MODIFICARE I CONTENUTI DI QUESTO BLOCCO */
	
	public static String[] MULTIMEDIA_CONTENT_Positions = {"Center"};
	public static String[] FILE_Positions = {"Center"};
	
	/* YabbaXTCoder - END - */

	public ViewContent(WOContext context) {
		super(context);
	}
}
