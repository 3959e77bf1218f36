/*
 * Null-tolerant dictionary lookup, returning null when either the dictionary or the key is null.
 */
package it.belmedor.xtro.helper;

import com.webobjects.foundation.NSDictionary;

public class NSDictionaryHelper {
	public static Object objectForKey(NSDictionary<?, ?> d, String k) {
		if (d==null || k==null)
			return null;
		return d.objectForKey(k);
	}
}
