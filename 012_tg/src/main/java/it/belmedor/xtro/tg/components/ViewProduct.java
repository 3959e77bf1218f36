/*
 * Product page component whose only content is a set of static position arrays, one per content
 * class, each naming the position "Center".
 */
package it.belmedor.xtro.tg.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class ViewProduct extends SteamBaseComponent {
	private static final long serialVersionUID = 1L;

	/* YabbaXTCoder - BEGIN - NON MODIFICARE I CONTENUTI DI QUESTO BLOCCO */

	public static String[] SECTION_Positions = {"Center"};
	/**
	 * Every array here holds the single entry "Center".
	 */
	public static String[] CONTENT_Positions = {"Center"};
	public static String[] MULTIMEDIA_CONTENT_Positions = {"Center"};
	public static String[] PHOTO_GALLERY_Positions = {"Center"};
	public static String[] FILE_Positions = {"Center"};
	public static String[] EVENT_Positions = {"Center"};
	public static String[] RESELLER_Positions = {"Center"};
	
	/* YabbaXTCoder - END - */

	public ViewProduct(WOContext context) {
		super(context);
	}
}
