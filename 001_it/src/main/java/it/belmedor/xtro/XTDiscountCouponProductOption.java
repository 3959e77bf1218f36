/*
 * Links a discount coupon to a product with an include flag, one row per coupon and product pair.
 * The upsert method looks the pair up and either updates the flag on the row it finds or inserts a
 * new row in the same editing context. The duplicate method copies an existing link onto another
 * coupon.
 */
package it.belmedor.xtro;

import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSTimestamp;

import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

public class XTDiscountCouponProductOption extends _XTDiscountCouponProductOption {

	private static Logger log = Logger.getLogger(XTDiscountCouponProductOption.class);

	public static final XTDiscountCouponProductOptionClazz clazz = 
			new XTDiscountCouponProductOptionClazz(); 
	@SuppressWarnings("serial")
	public static class XTDiscountCouponProductOptionClazz extends _XTDiscountCouponProductOption._XTDiscountCouponProductOptionClazz {
	}   

	@Override
	public void init(EOEditingContext ec) {
		super.init(ec);
		setDateCreation(new NSTimestamp());
	}
	
	
	/**
	 * Returns null without touching the editing context when either the coupon or the product is
	 * null; nothing is saved here, so the caller must save the editing context.
	 */
	public static XTDiscountCouponProductOption upsertXTDiscountCouponProductOption(EOEditingContext editingContext,	Boolean flagInclude, XTDiscountCoupon theDiscountCoupon, XTProduct theProduct) {
		if (theDiscountCoupon!=null && theProduct!=null) {
			try {
				EOQualifier qualifier=THE_PRODUCT.is(theProduct).and(THE_DISCOUNT_COUPON.is(theDiscountCoupon));
				XTDiscountCouponProductOption record = fetchRequiredXTDiscountCouponProductOption(editingContext, qualifier);
				record.setFlagInclude(flagInclude);
				return record;
			} catch (NoSuchElementException e) {
				XTDiscountCouponProductOption eo = (XTDiscountCouponProductOption) EOUtilities.createAndInsertInstance(editingContext, "XTDiscountCouponProductOption");
				eo.setDateCreation(new NSTimestamp());
				eo.setFlagInclude(flagInclude);
				eo.setTheDiscountCouponRelationship(theDiscountCoupon);
				eo.setTheProductRelationship(theProduct);
				return eo;
			}
		}
		return null;
	}


	/**
	 * Copies this row's include flag and product onto a new row for the given coupon, inserted
	 * into this object's editing context and left unsaved.
	 */
	public XTDiscountCouponProductOption duplicate(XTDiscountCoupon theDiscountCoupon) {
		XTDiscountCouponProductOption record = (XTDiscountCouponProductOption) EOUtilities.createAndInsertInstance(editingContext(), "XTDiscountCouponProductOption");
		record.setDateCreation(new NSTimestamp());
		record.setFlagInclude(flagInclude());
		record.setTheDiscountCouponRelationship(theDiscountCoupon);
		record.setTheProductRelationship(theProduct());
		record.setDateCreation(new NSTimestamp());
		return record;
	}

}
