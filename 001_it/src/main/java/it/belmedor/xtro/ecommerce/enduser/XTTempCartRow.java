/*
 * Models one line of a temporary cart: product code and description, unit price, quantity and a
 * row total derived as price times quantity rounded to two decimals.
 */
package it.belmedor.xtro.ecommerce.enduser;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class XTTempCartRow {
	
	public String theProductCode;
	public String theProductDescription;
	
	private BigDecimal theQuantity = BigDecimal.ZERO;
	
	public BigDecimal thePrice;
	public BigDecimal theTotal;
	public XTTempCart theCart;
	
	public XTTempCartRow(XTTempCart cart){
		theCart = cart;
	}
	
	public int index = 0;
	
	/**
	 * safe-set
	 */
	public void updateQuantity(BigDecimal theQuantity) {
		// Null becomes zero, and the total is left unchanged here.
		if(theQuantity == null){
			theQuantity = BigDecimal.ZERO;
		}
		this.theQuantity = theQuantity;
		
	}

	/**
	 * Key-value coding setter; recalculates the row total when the quantity changes
	 */
	public void setTheQuantity(BigDecimal theQuantity) {
		if(theQuantity == null){
			theQuantity = BigDecimal.ZERO;
		}
		boolean update = false;
		// The values are compared as doubles, so 2 and 2.00 count as equal and do not trigger a
		// recalculation.
		if ((this.theQuantity == null
			|| theQuantity.doubleValue() != this.theQuantity.doubleValue())) {
			update = true;
		}
		this.theQuantity = theQuantity;
		if (update) {
			// thePrice must already be set. For example, 0.335 × 3 = 1.005, which rounds half-up
			// to 1.01.
			theTotal = thePrice.multiply(this.theQuantity).setScale(2,RoundingMode.HALF_UP);
		}
	}
	
	public BigDecimal theQuantity(){
		return theQuantity;
	}
	
	
}
