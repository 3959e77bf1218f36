/*
 * Component that reads a category id from the request, fetches that container and exposes its
 * related products minus the current container. The category, its traversing and the product list
 * stay cached until reset clears them.
 */
package it.belmedor.xtro.steam.appserver;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.steam.traversing.Traversing;

public class SteamCategoryComponent extends SteamBaseComponent {

	public SteamCategoryComponent(WOContext context) {
        super(context);
    }

	//go to category control subroutines
	private XTContainer category;
	private Traversing cat; 
	public XTContainer category() {
		if (category == null) {
			String _idCategory = request().stringFormValueForKey("idCategory");
			if (_idCategory != null) {
				try {
					// For idCategory "12" this fetches container 12; a non-numeric value such as
					// "x" leaves category null.
					category = XTContainer.fetchXTContainer(editingContext(),
							Integer.parseInt(_idCategory));
				} catch (NumberFormatException e) {
					category = null;
				}
				if (category != null) {
					cat = traversing(category);
				}
			}
		}
		return category;
	}

	private NSMutableArray<XTContainer> categoryProducts;
	public NSMutableArray<XTContainer> categoryProducts() {
		if (categoryProducts == null && cat() != null) {
			categoryProducts = ((NSArray<XTContainer>)cat().related().product()).mutableClone();
			// Removed from the copy so the current container is not listed among its own
			// category's products.
			categoryProducts.remove(container());
		}
		return categoryProducts;
	}
	public Traversing cat() {
		if (cat == null) {
			// Called for its side effect of setting cat.
			category();
		}
		return cat;
	}
	@Override
	public void reset() {
	   	category = null;
	   	cat = null;
	   	categoryProducts = null;
		super.reset();    
	}
}
