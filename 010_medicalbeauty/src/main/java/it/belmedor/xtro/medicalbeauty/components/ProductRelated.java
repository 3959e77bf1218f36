/*
 * Builds the containers of products related to the page's product, and an image alt text for
 * whichever related container is current. The related list is computed once per component. The alt
 * text is cached per current container and cleared through flushCurrentContainerCaches, so each
 * item in turn gets its own text.
 */
package it.belmedor.xtro.medicalbeauty.components;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTProduct;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.helper.XTContainerHelper;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;
import it.belmedor.xtro.utilities.XTQ;

public class ProductRelated extends SteamBaseComponent {

	public ProductRelated(WOContext context) {
		super(context);
	}
	
	/**
	 * Empty string means computed with nothing found; null means not yet computed.
	 */
	private String imageAlt;
	
	/**
	 * Null until relatedProducts() first runs; it is never reset by a flush.
	 */
	private NSMutableArray<XTContainer> relatedProducts;

	public NSArray<XTContainer> relatedProducts() {
		if (relatedProducts==null) {
			// The qualifier applies XTQ.baseQualifier() to each related product's container, so
			// only products whose container passes it are returned.
			NSArray<XTProduct> products=container().product().relatedProducts(XTProduct.CONTAINER.dot(XTQ.baseQualifier()));
			relatedProducts=new NSMutableArray<XTContainer>();
			// Keeps the fetch order and maps each product to its container, so the array holds
			// containers, not products.
			for (XTProduct xtProduct : products) {
				relatedProducts.add(xtProduct.container());
			}
		}
		return relatedProducts;
	}

	@Override
	public void flushCurrentContainerCaches() {
		super.flushCurrentContainerCaches();
		// Clearing here makes imageAlt() recompute for the next current container instead of
		// repeating the previous one's text.
		imageAlt=null;
	}
	
	public String imageAlt(){
		if (imageAlt==null){
			// Set before the lookups so that, if every title is null, the empty result is cached
			// and not recomputed.
			imageAlt="";
			
			
			currentContainer().firstContainer(user(), XTClass.MULTIMEDIA_CONTENT.name(), "Center");
			String title=XTContainerHelper.title(container(), languageCode(),true);
			String productsubtitle=XTContainerHelper.subtitle(currentContainer(), languageCode(),true);
			String producttitle=XTContainerHelper.title(currentContainer(), languageCode(),true);
			
			
			// Both parts must be present. For example, subtitle "Laser" and title "Pro" give
			// "Laser: Pro - Medical & Beauty". Otherwise the page container's title is used, and
			// if that is null too the result stays "".
			if (productsubtitle!=null && producttitle!=null) {
				imageAlt=productsubtitle+": "+producttitle+" - Medical & Beauty";
			}else if(title!=null) {
				imageAlt=title+" - Medical & Beauty";
			}
			
			
		}
		return imageAlt;
	}
}
