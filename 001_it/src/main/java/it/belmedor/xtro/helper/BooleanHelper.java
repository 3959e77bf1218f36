/*
 * Maps a nullable Boolean to "checked" or null, and exposes a shared BigDecimal hundred.
 */
package it.belmedor.xtro.helper;

import java.math.BigDecimal;

public class BooleanHelper {
	static final public BigDecimal _100 = new BigDecimal(100);

	static public String checked(Boolean inbool) {
		if (inbool != null && inbool) {
			return "checked";
		}
		return null;
	}

}
