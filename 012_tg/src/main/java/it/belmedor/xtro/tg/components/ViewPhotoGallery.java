package it.belmedor.xtro.tg.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.extensions.XTBaseComponent;

/**
 * Gallery page taking only multimedia children, all in the Center position.
 */
public class ViewPhotoGallery extends XTBaseComponent {
	private static final long serialVersionUID = 1L;

	/* YabbaXTCoder - BEGIN - NON MODIFICARE I CONTENUTI DI QUESTO BLOCCO */
	
	public static String[] MULTIMEDIA_CONTENT_Positions = {"Center"};
	
	/* YabbaXTCoder - END - */

	public ViewPhotoGallery(WOContext context) {
		super(context);
	}
}
