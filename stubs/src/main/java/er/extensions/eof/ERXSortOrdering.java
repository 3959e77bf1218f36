// Stand-in for the Wonder API er.extensions.eof.ERXSortOrdering: a sort ordering that chains (then) and sorts arrays.
package er.extensions.eof;

import java.util.Collection;
import java.util.List;

import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSSelector;

public class ERXSortOrdering extends EOSortOrdering {

	/** Sort orderings applied in turn. */
	public static class ERXSortOrderings extends NSMutableArray<EOSortOrdering> {

		public ERXSortOrderings() {
		}

		public ERXSortOrderings(EOSortOrdering ordering) {
			super(ordering);
		}

		public ERXSortOrderings(Collection<? extends EOSortOrdering> orderings) {
			super(orderings);
		}

		public ERXSortOrderings then(EOSortOrdering... next) {
			ERXSortOrderings all = new ERXSortOrderings(this);
			for (EOSortOrdering o : next) {
				all.addObject(o);
			}
			return all;
		}

		public ERXSortOrderings then(Collection<? extends EOSortOrdering> next) {
			ERXSortOrderings all = new ERXSortOrderings(this);
			all.addObjectsFromArray(next);
			return all;
		}

		public <T> NSArray<T> sorted(List<T> array) {
			return EOSortOrdering.sortedArrayUsingKeyOrderArray(array, this);
		}

		public <T> void sort(List<T> array) {
			EOSortOrdering.sortArrayUsingKeyOrderArray(array, this);
		}
	}

	public ERXSortOrdering(String key, NSSelector selector) {
		super(key, selector);
	}

	public ERXSortOrderings then(EOSortOrdering... next) {
		return new ERXSortOrderings(this).then(next);
	}

	public ERXSortOrderings then(Collection<? extends EOSortOrdering> next) {
		return new ERXSortOrderings(this).then(next);
	}
}
