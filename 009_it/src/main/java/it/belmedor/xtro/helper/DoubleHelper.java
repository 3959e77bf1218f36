/*
 * Same two-decimal formatting as the BigDecimal helper, but for Double values and as an instance
 * method.
 */
package it.belmedor.xtro.helper;

import com.webobjects.foundation.NSNumberFormatter;

public class DoubleHelper {
	
	public String usCurrency(Double v) {
		if (v==null)
			return "0.00";
		NSNumberFormatter f= new NSNumberFormatter("0.00");
		f.setRoundingBehavior(6);
		return f.format(v);
	}
	
}
