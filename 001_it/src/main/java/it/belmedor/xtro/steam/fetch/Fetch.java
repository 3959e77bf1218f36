/*
 * Runs container fetches on a fixed editing context and turns both a missing context and an empty
 * result into null, so callers test a single null instead of also checking for an empty array.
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

    /**
     * Returns null without fetching when the context is null; a result with at least one row is
     * returned exactly as fetched.
     */
    public NSArray<XTContainer> containersWithFetchSpecification(
            EOFetchSpecification fetchSpecification) {
        if (editingContext == null) {
            return null;
        }
        NSArray<XTContainer> containers = editingContext
                .objectsWithFetchSpecification(fetchSpecification);
        return notEmpty(containers) ? containers : null;
    }

    private boolean isEmpty(NSArray<XTContainer> array) {
        return array == null || array.count() == 0;
    }

    private boolean notEmpty(NSArray<XTContainer> array) {
        return !isEmpty(array);
    }
}
