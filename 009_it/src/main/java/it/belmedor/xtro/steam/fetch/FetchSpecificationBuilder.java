/*
 * Builds a fetch specification on the XTContainer entity step by step; each setter changes the one
 * specification object and returns the builder for chaining.
 */
package it.belmedor.xtro.steam.fetch;

import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;

public class FetchSpecificationBuilder {

	private EOFetchSpecification fetchSpecification;

	public FetchSpecificationBuilder(EOQualifier qualifier) {
		// Starts with no sort orderings and no fetch limit.
		this.fetchSpecification = new EOFetchSpecification("XTContainer", qualifier, null);
	}

	public FetchSpecificationBuilder andSortOrderings(NSArray<EOSortOrdering> sortOrderings) {
		this.fetchSpecification.setSortOrderings(sortOrderings);
		return this;
	}

	public FetchSpecificationBuilder andFetchLimit(int fetchLimit) {
		this.fetchSpecification.setFetchLimit(fetchLimit);
		return this;
	}

	public EOFetchSpecification toFetchSpecification() {
		// The same object is returned each time, so later builder calls still change a
		// specification already handed out.
		return this.fetchSpecification;
	}

}
