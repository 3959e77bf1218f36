// Stand-in for the Wonder API er.extensions.eof.ERXS: short builders for sort orderings, and sorts.
package er.extensions.eof;

import java.util.Collection;
import java.util.List;

import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSSelector;

public class ERXS {

	public static final NSSelector ASC = EOSortOrdering.CompareAscending;
	public static final NSSelector DESC = EOSortOrdering.CompareDescending;
	public static final NSSelector INS_ASC = EOSortOrdering.CompareCaseInsensitiveAscending;
	public static final NSSelector INS_DESC = EOSortOrdering.CompareCaseInsensitiveDescending;

	public static ERXSortOrdering sortOrder(String key, NSSelector selector) {
		return new ERXSortOrdering(key, selector);
	}

	public static ERXSortOrdering asc(String key) {
		return sortOrder(key, ASC);
	}

	public static ERXSortOrdering desc(String key) {
		return sortOrder(key, DESC);
	}

	public static ERXSortOrdering ascInsensitive(String key) {
		return sortOrder(key, INS_ASC);
	}

	public static ERXSortOrdering descInsensitive(String key) {
		return sortOrder(key, INS_DESC);
	}

	private static ERXSortOrdering.ERXSortOrderings all(NSSelector selector, String... keys) {
		ERXSortOrdering.ERXSortOrderings orderings = new ERXSortOrdering.ERXSortOrderings();
		for (String key : keys) {
			orderings.addObject(sortOrder(key, selector));
		}
		return orderings;
	}

	public static ERXSortOrdering.ERXSortOrderings ascs(String... keys) {
		return all(ASC, keys);
	}

	public static ERXSortOrdering.ERXSortOrderings descs(String... keys) {
		return all(DESC, keys);
	}

	public static ERXSortOrdering.ERXSortOrderings ascInsensitives(String... keys) {
		return all(INS_ASC, keys);
	}

	public static ERXSortOrdering.ERXSortOrderings descInsensitives(String... keys) {
		return all(INS_DESC, keys);
	}

	/** The orderings of each array, one after the other. */
	@SafeVarargs
	public static ERXSortOrdering.ERXSortOrderings chain(Collection<? extends EOSortOrdering>... orderings) {
		ERXSortOrdering.ERXSortOrderings all = new ERXSortOrdering.ERXSortOrderings();
		for (Collection<? extends EOSortOrdering> o : orderings) {
			if (o != null) {
				all.addObjectsFromArray(o);
			}
		}
		return all;
	}

	public static <T> NSArray<T> sorted(List<T> array, List<? extends EOSortOrdering> orderings) {
		return EOSortOrdering.sortedArrayUsingKeyOrderArray(array, orderings);
	}

	public static <T> void sort(List<T> array, List<? extends EOSortOrdering> orderings) {
		EOSortOrdering.sortArrayUsingKeyOrderArray(array, orderings);
	}
}
