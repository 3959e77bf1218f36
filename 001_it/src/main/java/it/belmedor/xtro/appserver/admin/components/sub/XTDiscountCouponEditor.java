/*
 * Backs an admin page that edits one discount coupon held in selectedRecord, its generated child
 * coupons and its lists of included or excluded products and containers. Most actions change
 * objects through a lazily created editing context and save at once. They then null the cached
 * arrays so the next render fetches them again. Coupon generation works in a separate, fresh
 * editing context so that each random code is checked against stored data and each child is saved
 * on its own. goBackAction returns to the previous page, first adding a new coupon to that page's
 * list when it can, and disposes the editor's context.
 */
package it.belmedor.xtro.appserver.admin.components.sub;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXEC;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTDiscountCoupon;
import it.belmedor.xtro.XTDiscountCouponContainerOption;
import it.belmedor.xtro.XTDiscountCouponProductOption;
import it.belmedor.xtro.appserver.admin.XTDiscountCouponsList;

import java.math.BigDecimal;
import java.util.NoSuchElementException;

import org.apache.commons.lang3.RandomStringUtils;

/**
 * This component is essentially the detail view for a record of the entity XTDiscountCoupon.
 * When it was opened from XTDiscountCouponsList, a newly created record is inserted into that list on going back.
 * Other than the currently displayed master record there may be a number of coupon code children records
 * and included/excluded product and container options.
 */
public class XTDiscountCouponEditor extends ERXComponent {

	public XTDiscountCouponEditor(WOContext context) {
        super(context);
    }
	
	/**
	 * Created on first use by editingContext() and disposed and set to null by goBackAction, so a
	 * later call starts with a fresh context.
	 */
	private EOEditingContext editingContext;
	
	public WOActionResults applyAction() { return null; }

	/**
	 * Always go through this method rather than the field, which is null before first use and
	 * after going back.
	 */
	public EOEditingContext editingContext() {
		if (editingContext == null) {
			editingContext = ERXEC.newEditingContext();
		}
		return editingContext;
	}
	
	/**
	 * When the coupon was new at selection time and the caller is the coupon list, a copy of it in
	 * the list's editing context is put first in its display group; if that throws, the plain
	 * previous page is returned instead. The finally block runs on every path, dropping the page
	 * reference and disposing this editor's context.
	 */
	public WOActionResults goBackAction() { 
		try {
			if (isNewObject && previousPage instanceof XTDiscountCouponsList) {
				try{
					XTDiscountCouponsList page = (XTDiscountCouponsList) previousPage;
					page.displayGroup.insertObjectAtIndex(selectedRecord.localInstanceIn(page.editingContext()), 0);
					return page;
				} catch (Exception e) {}
			}
			return previousPage; 
		} finally {
			previousPage = null;
			editingContext().dispose();
			editingContext = null;
		}
	}
	
	/**
	 * Set by whoever opens the editor; goBackAction returns it and then sets it to null.
	 */
	public WOActionResults previousPage;
	
	private XTDiscountCoupon selectedRecord;
	public XTDiscountCoupon selectedRecord() {
		return selectedRecord;
	}
	
	/**
	 * Captured in setSelectedRecord, so it keeps the state at selection time even after later
	 * saves store the coupon.
	 */
	boolean isNewObject = false;
	
	/**
	 * A null argument clears the record but leaves isNewObject unchanged.
	 */
	public void setSelectedRecord(XTDiscountCoupon selectedRecord) {
		this.selectedRecord = selectedRecord;
		if (selectedRecord!= null) {
			isNewObject = selectedRecord.isNewObject();
		}
	}
	
	/**
	 * The master is saved first, then master values are copied into each child returned by the
	 * record's own theChildrenCoupons(), and a second save stores those copies.
	 */
	public WOActionResults saveChangesAction() {
		selectedRecord().editingContext().saveChanges();
		NSArray<XTDiscountCoupon> children = selectedRecord().theChildrenCoupons();
		for (XTDiscountCoupon xtDiscountCoupon : children) {
			xtDiscountCoupon.copyFromMaster();
		}
		selectedRecord().editingContext().saveChanges();
		return null;
	}
	
	/** 
	 * Generates numberOfCoupons child coupons of the selected master coupon, each with a unique
	 * random alphanumeric code of charsPerCoupon characters and a usage limit of one.
	 */
	public WOActionResults generateCouponsAction() {
		
		// Generation runs only with more than four characters per code and at least one coupon;
		// otherwise only the reset below takes place.
		if (charsPerCoupon != null && charsPerCoupon > 4 && numberOfCoupons != null && numberOfCoupons > 0) {
			// Pending edits are stored first so that the fresh context below sees them.
			editingContext().saveChanges(); 
			// now we retrieve the master record but always from another brand new editing context
			// the selected coupon might be in a changed state.
			XTDiscountCoupon master = selectedRecord().localInstanceIn(ERXEC.newEditingContext());
			EOEditingContext ec = master.editingContext();
			
			// One child per pass; a failed save drops that coupon, so fewer than numberOfCoupons
			// may be created.
			for (int i = 0; i < numberOfCoupons; i++) {
				boolean validCoupon = false;
				String code = RandomStringUtils.randomAlphanumeric(charsPerCoupon);
				// assure that this code has not been already used for other coupons 
				while( !validCoupon) {
					try{
						XTDiscountCoupon.fetchRequiredXTDiscountCoupon(ec, XTDiscountCoupon.THE_DISCOUNT_CODE.is(code));
						validCoupon = false;	// the test generated an existing coupon code
					} catch (NoSuchElementException e) {
						validCoupon = true;		// the test did verify that the coupon code does not exist yet
					    break;
					} catch (IllegalStateException e) {
						validCoupon = false;	// the test generated multiple coupon codes exist.. (that's bad...).
					}
					if (!validCoupon) { code = RandomStringUtils.randomAlphanumeric(charsPerCoupon); }
				}
				
				// The child starts as a copy of the master, then gets its own code and a usage
				// limit of one; with disabledCoupons its deleted flag is set.
				XTDiscountCoupon c = XTDiscountCoupon.createXTDiscountCoupon(ec, BigDecimal.ZERO);
				c.setTheMasterCouponRelationship(master);
				c.copyFromMaster();
				c.setTheDiscountCode(code);
				c.setTheUsageLimit(1);
				if (disabledCoupons) {
					c.setFlagDeleted(true);
				}
				// Saving each coupon right away lets the next code check see it. On failure the
				// context and its unsaved coupon are discarded, and a new context with a new
				// master instance carries on the loop.
				try{
					ec.saveChanges();
				} catch (Exception e) {
					e.printStackTrace();
					ec.dispose();
					ec = null;
					master = selectedRecord().localInstanceIn(ERXEC.newEditingContext());
					ec = master.editingContext();
				}
				
			}
			
			
			ec.dispose();
		}
		
		// Dropping the cached child list makes the next render fetch it again with the new
		// coupons; the search text and generator inputs are reset as well.
		theChildrenCoupons = null;
		qCode = null;
		charsPerCoupon = null;
		numberOfCoupons = null;
		
		return null;
	}
	
	/**
	 * Form inputs for generateCouponsAction; both are null again after every run.
	 */
	public Integer charsPerCoupon;
	public Integer numberOfCoupons;
	public boolean disabledCoupons;
	
	public XTDiscountCoupon currentCoupon;
	
	public WOActionResults toggleCurrentCouponAction() { 
		currentCoupon.setFlagDeleted(!currentCoupon.flagDeleted());
		editingContext().saveChanges();
		return null;
	}

    public WOActionResults deleteCurrentCouponAction() {
    	editingContext().deleteObject(currentCoupon);
    	editingContext().saveChanges();
            return null;
    }
	
	
	// Child coupons search
	public String qCode;
	
	/**
	 * Only drops the cached list, so the next call to theChildrenCoupons() applies the current
	 * qCode.
	 */
	public WOActionResults searchAction() {
		theChildrenCoupons = null;
		return null; 
	}
	
	private NSArray<XTDiscountCoupon> theChildrenCoupons;
	/**
	 * Kept until cleared. A null qCode passes a null qualifier; otherwise only children whose code
	 * contains qCode are kept.
	 */
	public NSArray<XTDiscountCoupon> theChildrenCoupons() {
		if (theChildrenCoupons == null) {
			EOQualifier qualifier = null;
			if (qCode != null) {
				qualifier = XTDiscountCoupon.THE_DISCOUNT_CODE.contains(qCode);
			}
			theChildrenCoupons = selectedRecord().theChildrenCoupons(qualifier);
		}
		return theChildrenCoupons;
	}
	

	
	
	// Included/Excluded Products
	public Integer selectedProductID;
	public Integer selectedContainerID;
	
	/**
	 * Records the selected product as excluded for this coupon. Nothing happens when no id is
	 * chosen, the container is not found or it is not a product.
	 */
	public WOActionResults excludeProductAction() {
		if (selectedProductID != null) {
			XTContainer p = XTContainer.fetchXTContainer(editingContext(), selectedProductID);
			if (p != null && p.isProduct()) {
				XTDiscountCouponProductOption.upsertXTDiscountCouponProductOption(editingContext(), false, selectedRecord(), p.product());
				editingContext().saveChanges();
				clearOptionsCache();
			}
		}
		return null;
	}
	
	/**
	 * Runs after each successful option change: it clears both selection inputs and both cached
	 * option lists so they are fetched again.
	 */
	protected void clearOptionsCache() {
		selectedProductID = null;
		selectedContainerID = null;
		theProductsOptions = null;
		theContainersOptions = null;
	}
	
	/**
	 * Flips an option between included and excluded in place.
	 */
	public WOActionResults toggleProductOption(XTDiscountCouponProductOption option) {
		option.setFlagInclude(!option.flagInclude());
		editingContext().saveChanges();
		
		clearOptionsCache();
		return null;
	}
	
	public WOActionResults toggleContainerOption(XTDiscountCouponContainerOption option) {
		option.setFlagInclude(!option.flagInclude());
		editingContext().saveChanges();
		
		clearOptionsCache();
		return null;
	}
	
	/**
	 * Same path as excludeProductAction, but stores the option with include set to true.
	 */
	public WOActionResults includeProductAction() {
		if (selectedProductID != null) {
			XTContainer p = XTContainer.fetchXTContainer(editingContext(), selectedProductID);
			if (p != null && p.isProduct()) {
				XTDiscountCouponProductOption.upsertXTDiscountCouponProductOption(editingContext(), true, selectedRecord(), p.product());
				editingContext().saveChanges();
				
				clearOptionsCache();
			}
			
		}
		return null;
	}
	
	
	/**
	 * Unlike the product actions, any container that is found is accepted, product or not.
	 */
	public WOActionResults excludeContainerAction() {
		if (selectedContainerID != null) {
			XTContainer p = XTContainer.fetchXTContainer(editingContext(), selectedContainerID);
			if (p != null) {
				XTDiscountCouponContainerOption.upsertXTDiscountCouponContainerOption(editingContext(), false, selectedRecord(), p);
				editingContext().saveChanges();
				
				clearOptionsCache();
			}
		}
		return null;
	}
	
	public WOActionResults includeContainerAction() {
		if (selectedContainerID != null) {
			XTContainer p = XTContainer.fetchXTContainer(editingContext(), selectedContainerID);
			if (p != null) {
				XTDiscountCouponContainerOption.upsertXTDiscountCouponContainerOption(editingContext(), true, selectedRecord(), p);
				editingContext().saveChanges();
				clearOptionsCache();
			}
		}
		return null;
	}

	public XTDiscountCouponProductOption currentProductOption;
	
    /**
     * Deletes the option, saves, and clears the caches so the lists are rebuilt.
     */
    public WOActionResults removeProductAction() {
    	editingContext().deleteObject(currentProductOption);
    	editingContext().saveChanges();
    	clearOptionsCache();
            return null;
    }

	public XTDiscountCouponContainerOption currentContainerOption;
    public WOActionResults removeContainerAction() {
    	editingContext().deleteObject(currentContainerOption);
    	editingContext().saveChanges();
    	clearOptionsCache();
            return null;
    }

	private NSArray<XTDiscountCouponProductOption> theProductsOptions;
	public NSArray<XTDiscountCouponProductOption> theProductsOptions() {
		if (theProductsOptions == null) {
			theProductsOptions = selectedRecord().theProductOptions();
		}
		return theProductsOptions;
	}

	private NSArray<XTDiscountCouponContainerOption> theContainersOptions;
	public NSArray<XTDiscountCouponContainerOption> theContainersOptions() {
		if (theContainersOptions == null) {
			theContainersOptions = selectedRecord().theContainerOptions();
		}
		return theContainersOptions;
	}
	
	public XTContainer currentContainer;
	
	
	public Integer index;
	
}
