/*
 * Home page built on BaseComponent. container() falls back to the site when none is set. Three
 * lists are each fetched once per component instance and then reused: new products (newest first),
 * products published on the home page (by position) and content published on the home page (latest
 * published date first). All three are filtered by XTQ.BaseQualifier for the current user().
 */
package it.belmedor.xtro.realtrailer.components;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTProduct;
import it.belmedor.xtro.extensions.XTClass;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Main extends BaseComponent {

    /**
     * Day, full Italian month name and four-digit year, built per component instance.
     */
    public SimpleDateFormat df = new SimpleDateFormat("dd MMMMMM yyyy", Locale.ITALIAN);
	
	private NSArray<XTContainer> newProducts;
	
	private NSArray<XTContainer> highlightProducts;
    
	private NSArray<XTContainer> highlightNews;
	
    public Main(WOContext context) {
        super(context);
    }
    
    @Override
    public XTContainer container(){
	   // Without an explicit container, the site itself stands in as the page's container.
	   if (super.container() != null) {
		   return super.container();	   
	   }
	   return this.site();
    }
    
    public NSArray<XTContainer> newProducts(){
    	// Cached with no reset, so the list stays as first fetched for as long as this component
    	// instance lives.
    	if (newProducts == null) {
    		EOQualifier qualifier = XTQ.ProductsQualifier()
        		.and(new EOQualifier[] {
        			XTQ.BaseQualifier(user()), 
        			XTContainer.PRODUCT.dot(XTProduct.FLAG_NEW_PRODUCTS).isTrue()
    		});
    		// Products that pass the user's base qualifier and whose linked XTProduct has
    		// FLAG_NEW_PRODUCTS set, newest first.
    		newProducts = XTContainer.fetchXTContainers(editingContext(), qualifier, XTS.dateDescs());
    	}
    	return newProducts;
    }
    
    public NSArray<XTContainer> highlightProducts(){
    	if (highlightProducts == null) {
    		EOQualifier qualifier = XTQ.ProductsQualifier()
        		.and(new EOQualifier[] {
        			XTQ.BaseQualifier(user()), 
        			XTContainer.FLAG_HOME_PUBLISHED.isTrue()
    		});
    		// Products flagged FLAG_HOME_PUBLISHED, ordered by ascending position rather than by
    		// date.
    		highlightProducts = XTContainer.fetchXTContainers(editingContext(), qualifier, XTS.posAscs());
    	}
    	return highlightProducts;
    }
    
    public NSArray<XTContainer> highlightNews(){
    	if (highlightNews == null) {
    		EOQualifier qualifier = ERXQ.and(new EOQualifier[] {
    			XTClass.CONTENT.qualifier(),
    			XTQ.BaseQualifier(user()), 
    			XTContainer.FLAG_HOME_PUBLISHED.isTrue()
    		});
    		// CONTENT-class containers flagged for the home page, latest published date first.
    		highlightNews = XTContainer.fetchXTContainers(editingContext(), qualifier, XTContainer.THE_PUBLISHED_DATE.descs());
    	}
    	return highlightNews;
    }
    
}
