/*
 * Lets an admin choose related products for the selected product from a searchable, paged list.
 * filterResultAction fetches products whose container is not deleted, optionally matching q
 * against name, codes, brand or main title, and loads them sorted into displayGroup. selected and
 * setSelected work as a checkbox, while toggleCurrentProductAction and apply also save the
 * selected record's editing context. The actions set applied, and appendToResponse clears it after
 * rendering, so it is true only in the response that directly follows an action.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.appserver.ERXDisplayGroup;
import er.extensions.eof.ERXKey;
import er.extensions.eof.ERXQ;

import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTProduct;
import it.belmedor.xtro.XTProperty;
import it.belmedor.xtro.extensions.XTClass;

public class XTRelatedProductSelector extends WOComponent {

	public XTRelatedProductSelector(WOContext context) {
		super(context);
	}

	public EOEditingContext editingContext() {
		return session().defaultEditingContext();
	}
	
	public ERXDisplayGroup<XTProduct> displayGroup;
	public int currentPageNumber;
	public boolean applied = false;

	public XTContainer currentPathContainer;
	public XTProduct currentXTProduct;
	private XTProduct selectedRecord;

	public XTContainer currentContainer() { return currentXTProduct.container(); }

	public int index;

	public String q;

	public String btnSelectedClass() {
		if (selected()) {
			return "btn btn-xs btn-primary active";
		} else {
			return "btn btn-xs btn-default";
		}
	}

	public String btnSelectedIconClass() {
		if (selected()) {
			return "fa fa-check-square";
		} else {
			return "fa fa-square";
		}
	}

	private Boolean useProductAccessories = null;

	/**
	 * Read once and cached for the life of the component, with false passed as the property's
	 * default.
	 */
	public Boolean useProductAccessories() {
		if (useProductAccessories == null) {
			XTProperty p  = XTProperty.propertyForKey(editingContext(), XTProduct.class.getName() + ".UseProductAccessory", false);
			useProductAccessories = p.booleanValue();
		}
		return useProductAccessories;
	}
	
	public WOActionResults deselectContainer() {
		selectedRecord().removeFromRelatedProductsRelationship(currentXTProduct);
		applied = true;
		return null;
	}
	
	
	public int selectedPageNumber() { return displayGroup.currentBatchIndex(); }
	
	public void setSelectedPageNumber(int i) { displayGroup.setCurrentBatchIndex(i); }
	
	/**
	 * Page numbers run from 1 to batchCount: 3 batches give [1, 2, 3], and no batches give an
	 * empty array.
	 */
	public NSArray<Integer> pageNumbers() {
		NSMutableArray<Integer> pages = new NSMutableArray<Integer>();
		for (int i=1; i <=  displayGroup.batchCount(  ); i++) {
			pages.addObject(i);
		}
		return pages;
	}
	
	public void appendToResponse(WOResponse response, WOContext context) {
		super.appendToResponse(response, context);
		applied = false;
	};
	
	public boolean selected() {
		return (selectedRecord() != null && selectedRecord().relatedProducts() != null && selectedRecord().relatedProducts().contains(currentXTProduct) );
	}
	
	/**
	 * Removal is done only when the product is currently related.
	 */
	public void setSelected(boolean value) {
		if (value) {
			selectedRecord().addToRelatedProductsRelationship(currentXTProduct);
		} else {
			if (selected()) {
				selectedRecord().removeFromRelatedProductsRelationship(currentXTProduct);
			}
		}
	}

	
	public XTProduct selectedRecord() {
		return selectedRecord;
	}
	
	public void setSelectedRecord(XTProduct selectedRecord) {
		this.selectedRecord = selectedRecord;
	}
	
	/**
	 * Gives the table row the "info" class for selected products.
	 */
	public String oddEvenClass() { return (selected()) ? "info" : null; }

	public WOActionResults apply() {
		selectedRecord().editingContext().saveChanges();
		applied = true;
		return null;
	}
	
	public WOActionResults filterResultAction() {
		ERXKey<XTContainer> ck = XTProduct.CONTAINER;
		EOQualifier qualifier = ck.dot(ERXQ.and(XTContainer.FLAG_DELETED.isFalse(), XTClass.PRODUCT.qualifier()));
		// A null q leaves out the text filter; otherwise any one of the listed fields containing q
		// is a match.
		if (q != null) {
		qualifier = ERXQ.and(qualifier,
				ERXQ.or(XTProduct.THE_NAME.contains(q),
						XTProduct.THE_SKU_CODE.contains(q),
						XTProduct.THE_PRODUCTOR_CODE.contains(q), XTProduct.THE_PROVIDER_CODE.contains(q), XTProduct.THE_BRAND.contains(q),
						ck.dot(XTContainer.MAIN_LANGUAGE_TITLE.dot(LocalizedTitle.THE_CONTENT).contains(q)))
				);
		}
		// Unless the accessory property is true, only products flagged to be related are listed.
		if (!useProductAccessories()) {
			qualifier = ERXQ.and(qualifier, XTProduct.FLAG_TO_RELATE.isTrue());
		}
		NSArray<XTProduct> products = XTProduct.fetchXTProducts(editingContext(), qualifier, ck.dot(XTContainer.MAIN_LANGUAGE_TITLE.dot(LocalizedTitle.THE_CONTENT)).ascInsensitives());
		displayGroup.setObjectArray(products);
		// Returns to the first batch so a new result is not shown on a page number beyond its own
		// batch count.
		displayGroup.setCurrentBatchIndex(1);
		return context().page();
	}
	
	public WOActionResults toggleCurrentProductAction() {
		boolean isSelected = selected();
		if (!isSelected) {
			selectedRecord().addToRelatedProductsRelationship(currentXTProduct);
		} else {
			if (selected()) {
				selectedRecord().removeFromRelatedProductsRelationship(currentXTProduct);
			}
		}
		selectedRecord().editingContext().saveChanges();
		applied = true;
		return null;
	}

	private NSMutableArray<XTContainer> thePathClean;
	
	/**
	 * A cached copy of the current product's container path with its first element removed, so the
	 * path must not be empty. setCurrentXTProduct clears the cache so each row computes its own
	 * path.
	 */
	public NSMutableArray<XTContainer> thePathClean() {
		if (thePathClean == null ) {
			thePathClean = new NSMutableArray<XTContainer>(currentContainer().thePathClean());
			thePathClean.remove(0);
		}
		return thePathClean;
	}

	public void setCurrentXTProduct(XTProduct currentXTProduct) {
		this.currentXTProduct = currentXTProduct;
		thePathClean = null;
	}

	

	
}
