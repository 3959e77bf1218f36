// Stand-in for the Wonder API er.extensions.eof.ERXFetchSpecification: a typed fetch specification that fetches itself.
package er.extensions.eof;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;

/**
 * A fetch specification typed by T whose fetchObjects runs it in the given editing context.
 */
public class ERXFetchSpecification<T> extends EOFetchSpecification {

	public ERXFetchSpecification(String entityName, EOQualifier qualifier, NSArray<EOSortOrdering> sortOrderings) {
		super(entityName, qualifier, sortOrderings);
	}

	@SuppressWarnings("rawtypes")
	public ERXFetchSpecification(String entityName, EOQualifier qualifier, NSArray sortOrderings, boolean usesDistinct, boolean isDeep,
			NSDictionary hints) {
		super(entityName, qualifier, sortOrderings, usesDistinct, isDeep, hints);
	}

	@SuppressWarnings("unchecked")
	public NSArray<T> fetchObjects(EOEditingContext ec) {
		return ec.objectsWithFetchSpecification(this);
	}
}
