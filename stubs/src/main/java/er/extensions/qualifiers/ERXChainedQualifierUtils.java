// Stand-in for the Wonder API (er.extensions.qualifiers): what the chainable qualifiers share.
package er.extensions.qualifiers;

import java.util.List;
import java.util.NoSuchElementException;

import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

final class ERXChainedQualifierUtils {

	private ERXChainedQualifierUtils() {
	}

	static NSMutableArray<EOQualifier> joined(EOQualifier first, EOQualifier... more) {
		NSMutableArray<EOQualifier> all = new NSMutableArray<EOQualifier>();
		all.addObject(first);
		if (more != null) {
			for (EOQualifier q : more) {
				if (q != null) {
					all.addObject(q);
				}
			}
		}
		return all;
	}

	static <T> T one(EOQualifier q, List<T> array, boolean required) {
		NSArray<T> found = EOQualifier.filteredArrayWithQualifier(array, q);
		if (found.count() > 1) {
			throw new IllegalStateException("More than one object matched " + q);
		}
		if (found.isEmpty()) {
			if (required) {
				throw new NoSuchElementException("No object matched " + q);
			}
			return null;
		}
		return found.objectAtIndex(0);
	}

	static <T> T first(EOQualifier q, List<T> array) {
		if (array != null) {
			for (T o : array) {
				if (q.evaluateWithObject(o)) {
					return o;
				}
			}
		}
		return null;
	}
}
