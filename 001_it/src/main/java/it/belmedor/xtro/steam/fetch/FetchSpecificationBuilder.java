/*
 * Fluent builder for a fetch specification on the XTContainer entity. The qualifier is fixed at
 * construction, sort orderings and the fetch limit are set by chained calls, and
 * toFetchSpecification hands out the same object the builder keeps changing.
 */
package it.belmedor.xtro.steam.fetch;

import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;

import er.extensions.eof.ERXFetchSpecification;

import it.belmedor.xtro.XTContainer;

public class FetchSpecificationBuilder {

    private ERXFetchSpecification<XTContainer> fetchSpecification;

    public FetchSpecificationBuilder(EOQualifier qualifier) {
        fetchSpecification = new ERXFetchSpecification<>("XTContainer", qualifier, null);
    }

    /**
     * Each setter changes the held specification and returns the same builder.
     */
    public FetchSpecificationBuilder andSortOrderings(
            NSArray<EOSortOrdering> sortOrderings) {
        fetchSpecification.setSortOrderings(sortOrderings);
        return this;
    }

    public FetchSpecificationBuilder andFetchLimit(int fetchLimit) {
        fetchSpecification.setFetchLimit(fetchLimit);
        return this;
    }

    public ERXFetchSpecification<XTContainer> toFetchSpecification() {
        return fetchSpecification;
    }
}
