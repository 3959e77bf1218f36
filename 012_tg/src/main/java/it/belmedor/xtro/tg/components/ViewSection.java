/*
 * Section page listing products, with position arrays for each content class and a cached first
 * multimedia child of the current container. The image is looked up on first use and cleared by
 * flushCurrentContainerCaches, so it is recomputed when the current container changes.
 */
package it.belmedor.xtro.tg.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

/**
 * Sezione contenente prodotti
 *
 */
public class ViewSection extends SteamBaseComponent {
	private static final long serialVersionUID = 1L;

	/* YabbaXTCoder - BEGIN - NON MODIFICARE I CONTENUTI DI QUESTO BLOCCO */

	public static String[] PRODUCT_Positions = {"Center"};
	public static String[] SECTION_Positions = {"Center"};
	public static String[] CONTENT_Positions = {"Center"};
	public static String[] MULTIMEDIA_CONTENT_Positions = {"Center"};
	public static String[] PHOTO_GALLERY_Positions = {"Center"};
	public static String[] FILE_Positions = {"Center"};
	public static String[] EVENT_Positions = {"Center"};
	public static String[] RESELLER_Positions = {"Center"};
	
	/* YabbaXTCoder - END - */

	private XTContainer firstProductImage;
	
	public ViewSection(WOContext context) {
		super(context);
	}
	
	public XTContainer firstProductImage(){
		// Nothing is cached while there is no current container, so a later call retries the
		// lookup.
		if (firstProductImage==null && currentContainer() !=null)
			firstProductImage = 
				currentContainer().firstContainer(user(), XTClass.MULTIMEDIA_CONTENT);
		return firstProductImage;
	}
	
	@Override
	public void flushCurrentContainerCaches(){
		// Reset before calling the inherited flush so the next access recomputes the image for the
		// new current container.
		firstProductImage = null;
		super.flushCurrentContainerCaches();
	}
}
