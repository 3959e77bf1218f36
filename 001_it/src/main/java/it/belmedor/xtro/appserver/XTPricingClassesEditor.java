/*
 * Edits pricing classes. A display group lists the records, and selecting or adding one puts it in
 * a fresh editing context held in selectedRecord. Saving, deleting or cancelling disposes that
 * context and clears the selection. Saving also creates a product pricing that links the class to
 * products: every product for a new class, and otherwise only products that lack one. User-group
 * checkboxes toggle membership through currentGroupSelected, and the group list cached in
 * theUsersGroups is reset whenever the selection changes.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

import er.extensions.appserver.ERXDisplayGroup;
import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXEOControlUtilities;

import it.belmedor.xtro.XTPricingClass;
import it.belmedor.xtro.XTProduct;
import it.belmedor.xtro.XTProductPricing;
import it.belmedor.xtro.XTUsersGroup;

@SuppressWarnings("serial")
public class XTPricingClassesEditor extends ERXComponent {

	public XTPricingClassesEditor(WOContext context) {
		super(context);
	}
	

	public WOActionResults searchAction(){
		// Shows the first batch after a search; returning null redisplays the same page.
		displayGroup.setCurrentBatchIndex(1);
		return null;
	}
	
	public WOActionResults selectCurrentRecordAction(){
		EOEditingContext ec = ERXEC.newEditingContext();
		// A local copy in a private context keeps edits away from the listed object until they are
		// saved. The group cache is cleared so that it is fetched again in the new context.
		selectedRecord = currentRecord.localInstanceIn(ec);
		theUsersGroups = null;
		return null;
	}

	public WOActionResults addRecordAction(){
		EOEditingContext ec = ERXEC.newEditingContext();
		selectedRecord = XTPricingClass.createXTPricingClass(ec);
		theUsersGroups = null;
		return null;
	}

	public WOActionResults cancelSelectionAction(){
	    EOEditingContext ec = selectedRecord.editingContext();
		ec.dispose();
		selectedRecord = null;
		return null;
	}
	
	public WOActionResults deleteRecordAction(){
	    EOEditingContext ec = selectedRecord.editingContext();
	    // Each pricing that references this class is deleted and saved on its own before the class
	    // itself is removed.
	    NSArray<XTProductPricing> pricings = XTProductPricing.fetchXTProductPricings(ec, XTProductPricing.PRICING_CLASS.is(selectedRecord), null);
	    for (XTProductPricing xtProductPricing : pricings) {
	    	ec.deleteObject(xtProductPricing);
	    	ec.saveChanges();
		}
		ec.deleteObject(selectedRecord);
		ec.saveChanges();
		ec.dispose();
		selectedRecord = null;
		theUsersGroups = null;
		return null;
	}
	
	public WOActionResults applyAction(){
		return null;
	}
	
	public WOActionResults saveChangesAction(){
		// This must be read before saving, because after the save the object is no longer new.
		boolean isNew=selectedRecord.isNewObject();
		EOEditingContext ec = selectedRecord.editingContext();
		selectedRecord.editingContext().saveChanges();
		if (isNew) {
			// The saved object is copied into the session's context, where the display group's
			// objects live, and then inserted at index 0.
			XTPricingClass p = selectedRecord.localInstanceIn(session().defaultEditingContext());
			displayGroup.insertObjectAtIndex(p, 0);
			displayGroup.setCurrentBatchIndex(1);
		}
		
		NSArray<XTProduct> products = XTProduct.fetchAllXTProducts(ec);
		
		// make sure every product has a pricing for this pricing class
		for (XTProduct xtProduct : products) {
			boolean hasPricingClass = false;
			NSArray<XTProductPricing> pricings = xtProduct.productPricings();
			for (XTProductPricing pp : pricings) {
				if (ERXEOControlUtilities.eoEquals(selectedRecord, pp.pricingClass())){
					hasPricingClass = true;
					break;
				}
			}
			// For example, a new class with three products gets three pricings, while an existing
			// class gets one only for each product that has no matching pricing.
			if ((isNew) || (!hasPricingClass)) {
				XTProductPricing pr = XTProductPricing.createXTProductPricing(ec);
				pr.setPricingClassRelationship(selectedRecord);
				pr.setProductRelationship(xtProduct);
				ec.saveChanges();
			}
		}

		selectedRecord.editingContext().saveChanges();
		ec.dispose();
		selectedRecord = null;
		theUsersGroups = null;
		return null;
	}
	
	public NSArray<XTUsersGroup> theUsersGroups(){
		if (theUsersGroups == null)
			theUsersGroups = XTUsersGroup.fetchFEUsersGroups(selectedRecord.editingContext(), null, XTUsersGroup.THE_NAME.ascInsensitives());
		return theUsersGroups;
	}
	
	public boolean currentGroupSelected(){
		return selectedRecord.usersGroups().contains(currentUsersGroup);
	}
	
	public void setCurrentGroupSelected(boolean value){
		if (value)
			selectedRecord.addToUsersGroupsRelationship(currentUsersGroup);
		else
			selectedRecord.removeFromUsersGroupsRelationship(currentUsersGroup);
	}

	public er.extensions.appserver.ERXDisplayGroup displayGroup;
	public it.belmedor.xtro.XTPricingClass currentRecord;
	public String q;
	public XTPricingClass selectedRecord;
	private NSArray<XTUsersGroup> theUsersGroups;
	public XTUsersGroup currentUsersGroup;
}
