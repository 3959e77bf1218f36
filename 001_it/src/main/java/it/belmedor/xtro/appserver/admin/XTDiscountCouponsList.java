/*
 * Admin list page for discount coupons. searchAction() fetches non-deleted coupons into the
 * display group, filtered by the qCode and qDesc fields. The row actions open
 * XTDiscountCouponEditor on the current record, a new coupon or a duplicate, passing this page
 * back as previousPage. Deletion happens here in a separate editing context.
 */
package it.belmedor.xtro.appserver.admin;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.appserver.ERXDisplayGroup;
import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTDiscountCoupon;
import it.belmedor.xtro.appserver.admin.components.sub.XTDiscountCouponEditor;
import it.belmedor.xtro.appserver.admin.tools.BEStr;

import java.math.BigDecimal;

public class XTDiscountCouponsList extends ERXComponent {

    /**
     * Displays all XTDiscountCoupons
     *
	 */

	public XTDiscountCouponsList(WOContext context) {
        super(context);    }

	public int index;
	
	/*
	 * The main WODisplayGroup in the page.
	 */
	public ERXDisplayGroup<XTDiscountCoupon> displayGroup;

	/*
	 * The current record in the direct edit list that is being examined
	 */
  public XTDiscountCoupon currentRecord;
  
	/*
	 * The EC we work in
	 */
	private EOEditingContext editingContext;
	public EOEditingContext editingContext() {
		// Lazily bound to the session's default editing context; searches fetch into it.
		if (editingContext == null) editingContext = session().defaultEditingContext();
		return editingContext;
	}

	/*
	 * the query for the Text Field
	 */
	public String qCode = null;
	public String qDesc;
	
	/*
	 * Action Methods
	 */
    public WOActionResults editRecordAction(){
		XTDiscountCouponEditor page = pageWithName(XTDiscountCouponEditor.class);
    	// The record is moved into the editor's own context so edits stay there until the editor
    	// saves; qCode travels with it.
    	page.setSelectedRecord(currentRecord.localInstanceIn(page.editingContext()));
		page.previousPage=this;
		page.qCode = qCode;
		return page;
	}
    
    // way to get the right value inside the wr of the table 
    public String currentRecordUsageLimitFullDescription() {
    	return BEStr.localizedStringForKey(localizer(), currentRecord.theUsageLimitFullDescription());
    }
    
    
    public WOActionResults deleteRecordAction(){
		// A fresh context saves only this deletion, leaving other pending changes in the session
		// context untouched, and is disposed once saved.
		EOEditingContext ec=ERXEC.newEditingContext();
		XTDiscountCoupon r=currentRecord.localInstanceIn(ec);
		ec.deleteObject(r);
        ec.saveChanges();
        ec.dispose();
       
	    return null;
	}
    
    public WOActionResults addRecordAction(){
		XTDiscountCouponEditor page = pageWithName(XTDiscountCouponEditor.class);
        // Created directly in the editor's context with zero as its creation argument, so nothing
        // is stored unless the editor saves.
        XTDiscountCoupon coupon =XTDiscountCoupon.createXTDiscountCoupon(page.editingContext(),BigDecimal.ZERO);
        page.setSelectedRecord(coupon);
		page.previousPage=this;
	    return page;
	}
    
	public WOActionResults searchAction() {
		NSArray<XTDiscountCoupon> coupons=null;
		NSArray<EOSortOrdering> sortOrderings = displayGroup.sortOrderings();
		// Coupons whose deleted flag is false or unset count as live. Without a code query only
		// master coupons are listed; with one, matching slave coupons are kept and mapped to their
		// masters below.
		EOQualifier qualifier = ERXQ.or(
				XTDiscountCoupon.FLAG_DELETED.is(false),
				XTDiscountCoupon.FLAG_DELETED.isNull()
				);
		// do not show slave coupons
		if (qCode==null) qualifier=XTDiscountCoupon.THE_MASTER_COUPON.isNull().and(qualifier);
		else qualifier=XTDiscountCoupon.THE_DISCOUNT_CODE.contains(qCode).and(qualifier);
		if (qDesc!=null) qualifier=XTDiscountCoupon.THE_DESCRIPTION.contains(qDesc).and(qualifier);
		coupons=XTDiscountCoupon.fetchXTDiscountCoupons(editingContext(), qualifier, sortOrderings);
		if (qCode!=null){
			// replace any slave coupons with their master
			NSMutableArray<XTDiscountCoupon> results = new NSMutableArray<XTDiscountCoupon>();
			// Each match is replaced by its master and duplicates are dropped, keeping first-seen
			// order, e.g. slave S1 of M, then M, then slave S2 of M yield just [M].
			for(XTDiscountCoupon coupon : coupons){
				XTDiscountCoupon toAdd = coupon;
				if (coupon.theMasterCoupon() !=null) toAdd = coupon.theMasterCoupon();
				if (!results.contains(toAdd)) results.add(toAdd);
			}
			coupons = results.immutableClone();
		}
			
		displayGroup.setObjectArray(coupons);
		// Returns to the first batch so a new result set is not shown from a stale page.
		displayGroup.setCurrentBatchIndex(1);
		
		return null;
	}

	public String qCodeFragmentIdentifier(){
		// Anchor id built from the code query, e.g. qCode SUMMER gives dc-SUMMER; null without a
		// query.
		if (qCode != null) return "dc-"+qCode;
		else return null;
	}
    
	/*
	 * Opens the editor on a duplicate of the current coupon
	 * 
	 */
	public WOActionResults duplicateRecordAction(){
		XTDiscountCouponEditor page = pageWithName(XTDiscountCouponEditor.class);
		// The copy is made from the record's instance in the editor's context, so the duplicate
		// lives there too.
		XTDiscountCoupon r= currentRecord.localInstanceIn(page.editingContext()).duplicate();
		page.setSelectedRecord(r);
		page.previousPage=this;
		page.qCode = qCode;
		return page;
	}
}
