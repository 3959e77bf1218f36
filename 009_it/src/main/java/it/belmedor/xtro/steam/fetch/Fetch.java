/*
 * Runs fetch specifications against one editing context, given at construction, and collapses both
 * a missing context and an empty result into null.
 */
package it.belmedor.xtro.steam.fetch;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.foundation.NSArray;

import it.belmedor.xtro.XTContainer;

public class Fetch {
	
	private EOEditingContext editingContext;

	public Fetch(EOEditingContext editingContext) {
		this.editingContext = editingContext;
	}
	
	public NSArray<XTContainer> containersWithFetchSpecification(EOFetchSpecification fetchSpecification) {
		if (this.editingContext == null) {
			// Null rather than an empty array, so callers need a single null test.
			return null;
		}
		NSArray<XTContainer> containers = editingContext.objectsWithFetchSpecification(fetchSpecification);
		// Example: a fetch matching no rows returns null, not an array with count 0.
		return this.notEmpty(containers) ? containers : null;
	}
	
	private boolean isEmpty(NSArray<XTContainer> array) {
		if (array == null || array.count() == 0) {
			return true;
		}
		return false;
	}
	
	private boolean notEmpty(NSArray<XTContainer> array) {
		return !isEmpty(array);
	}
	
}
