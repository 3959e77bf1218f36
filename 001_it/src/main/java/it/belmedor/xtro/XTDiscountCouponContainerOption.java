/*
 * Entity that links a discount coupon to a container through an include flag. The upsert method
 * updates the flag on the existing link for the pair, or creates a link when the fetch throws
 * NoSuchElementException; it returns null when either side is missing. The duplicate method copies
 * the flag and container onto a new link for another coupon. Every creation path sets the creation
 * date.
 */
package it.belmedor.xtro;

import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSTimestamp;

import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

public class XTDiscountCouponContainerOption extends _XTDiscountCouponContainerOption {

	private static Logger log = Logger.getLogger(XTDiscountCouponContainerOption.class);
	
	public static final XTDiscountCouponContainerOptionClazz clazz = new XTDiscountCouponContainerOptionClazz();
	
	  public static class XTDiscountCouponContainerOptionClazz extends _XTDiscountCouponContainerOption._XTDiscountCouponContainerOptionClazz {
	    // Your static methods go here
	  }
	
	  	public void init(EOEditingContext ec) {
		  super.init(ec);
		  setDateCreation(new NSTimestamp());
		}
		
	public static XTDiscountCouponContainerOption upsertXTDiscountCouponContainerOption(EOEditingContext editingContext, Boolean flagInclude, XTDiscountCoupon theDiscountCoupon, XTContainer theContainer) {
		if (theDiscountCoupon == null || theContainer == null) {
			return null;
		}
		try {
			EOQualifier qualifier = THE_CONTAINER.is(theContainer).and(THE_DISCOUNT_COUPON.is(theDiscountCoupon));
			// A NoSuchElementException from the required fetch sends control to the create branch;
			// any other exception propagates.
			XTDiscountCouponContainerOption record = fetchRequiredXTDiscountCouponContainerOption(editingContext, qualifier);
			record.setFlagInclude(flagInclude);
			return record;
		    
		  } catch (NoSuchElementException e) {
		    XTDiscountCouponContainerOption eo = (XTDiscountCouponContainerOption) EOUtilities.createAndInsertInstance(editingContext, "XTDiscountCouponContainerOption");
		    eo.setDateCreation(new NSTimestamp());
		    eo.setFlagInclude(flagInclude);
		    eo.setTheDiscountCouponRelationship(theDiscountCoupon);
		    eo.setTheContainerRelationship(theContainer);
		    return eo;
		  }
		
	}
	
	public XTDiscountCouponContainerOption duplicate(XTDiscountCoupon d) {
		// The new link is inserted in this record's editing context, not the target coupon's.
		XTDiscountCouponContainerOption record = (XTDiscountCouponContainerOption) EOUtilities.createAndInsertInstance(editingContext(), "XTDiscountCouponContainerOption");
		record.setDateCreation(new NSTimestamp());
		record.setFlagInclude(flagInclude());
		record.setTheDiscountCouponRelationship(d);
		record.setTheContainerRelationship(this.theContainer());
		record.setDateCreation(new NSTimestamp());
		return record;
	}
}
