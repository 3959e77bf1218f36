/*
 * Home page component that falls back to the site when no container is set. Featured items, the
 * first multimedia child of the current container and the container named "prodotti" are each
 * looked up on first use and cached in fields. Only the current-container image is cleared by
 * flushCurrentContainerCaches, so the other two stay cached for the component's lifetime.
 */
package it.belmedor.xtro.tg.components;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;
import it.belmedor.xtro.tg.utils.TGProductUtils;

public class Main extends SteamBaseComponent {
	private static final long serialVersionUID = 1L;

	/* YabbaXTCoder - BEGIN - NON MODIFICARE I CONTENUTI DI QUESTO BLOCCO */

	public static String[] PRODUCT_Positions = {"Center"};
	public static String[] SECTION_Positions = {"Center", "Footer", "Hidden"};
	public static String[] CONTENT_Positions = {"Center"};
	
	/* YabbaXTCoder - END - */

	private NSArray<XTContainer> featureds;
	private XTContainer currentContainerFirstImage;
	private XTContainer productsContainer;
	
	public Main(WOContext context) {
		super(context);
	}
	
	@Override
	public XTContainer container(){
		// When the inherited container is null, the site itself becomes the container for this
		// page.
		if (super.container()!=null)
			return super.container();
		return site();
	}
	
	public NSArray<XTContainer> featureds(){
		if (featureds==null)
			featureds = TGProductUtils.featureds(editingContext(), user(), 3);
		return featureds;
	}
	
	public XTContainer currentContainerFirstImage(){
		// If there is no current container nothing is cached, and the lookup is retried on the
		// next call.
		if (currentContainerFirstImage==null && currentContainer()!=null)
			currentContainerFirstImage = 
				currentContainer().firstContainer(user(), XTClass.MULTIMEDIA_CONTENT);
		return currentContainerFirstImage;
	}
	
	@Override
	public void flushCurrentContainerCaches(){
		// Cleared before the inherited flush so the next call recomputes the image for the new
		// current container.
		currentContainerFirstImage = null;
		super.flushCurrentContainerCaches();
	}
	
	public XTContainer productsContainer(){
		if (productsContainer ==null)
			productsContainer = XTContainer.ContainerWithName(editingContext(), "prodotti", user());
		return productsContainer;
	}

}
