/*
 * Models a UI store: it derives a sort ordering from its stored sort key and selector, and exposes
 * a computed "normal container" flag that is true only while both news-container flags are false.
 */
package it.belmedor.xtro;

import com.webobjects.eocontrol.EOSortOrdering;

import er.extensions.eof.ERXS;

import org.apache.log4j.Logger;

public class XTUIStore extends _XTUIStore {
	private static Logger log = Logger.getLogger(XTUIStore.class);

	public EOSortOrdering theSortOrdering() {
		if (theSortKey() != null) {
			boolean descending;
			// Only the selector "descending", in any letter case, sorts descending; a null or any
			// other value sorts ascending. Both orderings ignore case.
			descending = theSortSelector() != null && ("descending".equalsIgnoreCase(theSortSelector()));
			return descending ? ERXS.descInsensitive(theSortKey()) : ERXS.ascInsensitive(theSortKey());
		}
		return null;
	}

	public boolean flagNormalContainer() {
		return (!flagNewsContainer() && !flagNewsListContainer());
	}
	public void setFlagNormalContainer(Boolean v){
		// Only true has an effect, clearing both news flags; false or null leaves the flags as
		// they are.
		if (v != null && v) {
			setFlagNewsContainer(false);
			setFlagNewsListContainer(false);
		} 
	}


}
