/*
 * Formats BigDecimal amounts as two-decimal strings and tests whether they are positive, treating
 * null as zero in both methods.
 */
package it.belmedor.xtro.helper;

import com.webobjects.foundation.NSNumberFormatter;

import java.math.BigDecimal;

public class BigDecimalHelper {

	public static final BigDecimal _100 = new BigDecimal(100);
	
	public static String usCurrency(BigDecimal value) {
		if (value == null) return "0.00";		
		NSNumberFormatter f = new NSNumberFormatter("0.00");
		f.setRoundingBehavior(6);
		return f.format(value);
	}

	public static boolean greaterThanZero(BigDecimal value) {
		if (value == null) return false;
		return value.compareTo(BigDecimal.ZERO) > 0;
	}
	
}
