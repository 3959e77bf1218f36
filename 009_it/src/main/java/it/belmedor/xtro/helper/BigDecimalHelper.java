/*
 * Formats a BigDecimal with exactly two decimals, returning "0.00" for null input.
 */
package it.belmedor.xtro.helper;

import com.webobjects.foundation.NSNumberFormatter;

import java.math.BigDecimal;

public class BigDecimalHelper {
	public static String usCurrency(BigDecimal v) {
		if (v==null)
			return "0.00";
		NSNumberFormatter f= new NSNumberFormatter("0.00");
		// Builds a new formatter on every call.
		f.setRoundingBehavior(6);
		return f.format(v);
	}
	
}
