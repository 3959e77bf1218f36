/*
 * Entity for VAT rates that stores the standard rate as a fraction and converts it to and from a
 * percentage.
 */
package it.belmedor.xtro;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.apache.log4j.Logger;

public class VATRates extends _VATRates {

	private static Logger log = Logger.getLogger(VATRates.class);

	public final static VATRatesClazz clazz = new VATRatesClazz();
	
	public static class VATRatesClazz extends _VATRates._VATRatesClazz{
		
		
		
	}
	public static final BigDecimal BG100 = new BigDecimal(100.0);
	
	/**
	 * Returns the stored fraction times 100, e.g. 0.22 gives 22.00; a null rate reads as zero.
	 */
	public BigDecimal theStandardRatePerc() {
		BigDecimal rate = super.theStandardRate();
		if (rate != null) {
			return rate.multiply(BG100);
		}
		return BigDecimal.ZERO;
	}
	
    public void setTheStandardRatePerc(BigDecimal value) {
    	System.out.println(value);
    	if (value != null) {
    		// Four decimals with HALF_UP: 12.345 becomes 0.1235, so finer percentages lose
    		// precision.
    		value = value.divide(BG100, 4, RoundingMode.HALF_UP);
    	} else {
    		// Null input is stored as zero rather than null.
    		value = BigDecimal.ZERO;
    	}
    	System.out.println(value);
        super.setTheStandardRate(value);
    }
    
}
