/*
 * Supports a product page by deriving several values from the page container in the current
 * language: the related product containers, image alt texts, a caption flag, a page title and an
 * inline background style. Each string, list and flag is computed on first access and then kept in
 * its field. imageAlt depends on the current sub-container, so it is the only cached value this
 * component resets, in flushCurrentSubContainerCaches.
 */
package it.belmedor.xtro.medicalbeauty.components;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTProduct;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.helper.XTContainerHelper;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;
import it.belmedor.xtro.utilities.XTQ;

public class ViewProduct extends SteamBaseComponent {

	private NSMutableArray<XTContainer> relatedProducts;
	
	public ViewProduct(WOContext context) {
		super(context);
	}
	
	public NSArray<XTContainer> relatedProducts(){
		// Built once per component. A product with no related products caches an empty array and
		// does not refetch.
		if (relatedProducts ==null){
			// The base qualifier is applied through each related product's container key path, and
			// the products are then mapped to their containers in the same order.
			NSArray<XTProduct> products = container().product().relatedProducts(XTProduct.CONTAINER.dot(XTQ.baseQualifier()));
			relatedProducts = new NSMutableArray();
			for (XTProduct xtProduct : products) {				
				relatedProducts.add(xtProduct.container());
				}			
		}
		return relatedProducts;
	}
	
	@Override
	public void flushCurrentContainerCaches() {
		super.flushCurrentContainerCaches();
	}

	
	@Override
	public void flushCurrentSubContainerCaches() {
		super.flushCurrentSubContainerCaches();
		// imageAlt reads currentSubContainer, so it must be rebuilt whenever the sub-container
		// changes, for example while the template iterates over images.
		imageAlt = null;
	}
	
	private String imageAlt;
	public String imageAlt(){
		if(imageAlt==null){
			// The empty string marks the value as computed, so a container without a title returns
			// "" and is not queried again.
			imageAlt = "";
			String title = XTContainerHelper.title(container(), languageCode(),true);
			String subtitle = XTContainerHelper.subtitle(container(), languageCode(),true);
			String imagesubtitle = XTContainerHelper.subtitle(currentSubContainer(), languageCode(),true);
			if(title !=null && imagesubtitle !=null){
				// Example: subtitle "Serum", title "Lift" and image subtitle "Front" give "Serum:
				// Lift - Front - " followed by the fixed site suffix.
				imageAlt = (subtitle !=null ? subtitle + ": " : "") + title + " - " + imagesubtitle+" - Medical & Beauty";
			}else if(title !=null){
				imageAlt = (subtitle !=null ? subtitle + ": " : "") + title+" - Medical & Beauty";
			}
		}
		return imageAlt;
	}
	
	private Boolean showDida;
	public Boolean showDida(){
		if(showDida == null){
			// The flag is true only when the first multimedia-content child matched with "Center"
			// has a subtitle in this language.
			XTContainer img = container().firstContainer(user(), XTClass.MULTIMEDIA_CONTENT.name(), "Center");
			String mainimagesubtitle = XTContainerHelper.subtitle(img, languageCode(),true);
			if(mainimagesubtitle == null){
				showDida=false;
			}else{
				showDida=true;
			}
		}
		return showDida;
	}
	private String mainImageAlt;
	public String mainImageAlt(){
		if(mainImageAlt==null){
			mainImageAlt = "";
			String mtitle = XTContainerHelper.title(container(), languageCode(),true);
			String msubtitle = XTContainerHelper.subtitle(container(), languageCode(),true);
			// This builds the same text as imageAlt, but from the "Center" image instead of the
			// current sub-container, and it is never reset.
			XTContainer img = container().firstContainer(user(), XTClass.MULTIMEDIA_CONTENT.name(), "Center");
			String mimagesubtitle = XTContainerHelper.subtitle(img, languageCode(),true);
			if(mtitle !=null && mimagesubtitle !=null){
				mainImageAlt = (msubtitle !=null ? msubtitle + ": " : "") + mtitle+" - "+mimagesubtitle + " - Medical & Beauty";
			}else if(mtitle !=null){
				mainImageAlt = (msubtitle !=null ? msubtitle + ": " : "") + mtitle+" - Medical & Beauty";
			}
		}
		return mainImageAlt;
	}
	
	private String pageTitle;
	public String pageTitle(){
		if(pageTitle==null){
			pageTitle = "";
			String title = XTContainerHelper.title(container(), languageCode(),true);
			String subtitle = XTContainerHelper.subtitle(container(), languageCode(),true);
			if(title !=null){
				// The order is the reverse of the alt texts. Title "Lift" and subtitle "Serum"
				// give "Lift - Serum".
				pageTitle = subtitle !=null ? title+" - "+subtitle : title;
			}
		}
		return pageTitle;
	}
	
	
	public String currentDIVStyle(){
		// Localized media is tried first, then main-language media. If neither exists, null is
		// returned and no style is emitted. The result is not cached.
		LocalizedMultimediaContent mc = currentSubContainer().multimediaContent(languageCode());
		if(mc ==null){
			mc = currentSubContainer().mainLanguageMultimediaContent();
		}
		if(mc !=null){
			String style = "background:url("+mc.theFileURL()+")no-repeat center;background-size:cover;";
			return style;
		}
		return null;
	}
}
