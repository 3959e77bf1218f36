/*
 * Builds a case-insensitive sort ordering on the stored key: descending when the selector reads
 * "descending" in any case, ascending otherwise, and null without a key.
 */
package it.belmedor.xtro;

import com.webobjects.eocontrol.EOSortOrdering;

import er.extensions.eof.ERXS;

import org.apache.log4j.Logger;

public class XTUIStore extends _XTUIStore {
	private static Logger log = Logger.getLogger(XTUIStore.class);

	public EOSortOrdering theSortOrdering() {
		if (theSortKey()!=null) {
			boolean isDecending = (theSortSelector()!=null && "descending".equalsIgnoreCase(theSortSelector()) ? true : false);
			return (isDecending ? ERXS.descInsensitive(theSortKey()) : ERXS.ascInsensitive(theSortKey())); 
		} else {
			return null;
		}
	}
}
