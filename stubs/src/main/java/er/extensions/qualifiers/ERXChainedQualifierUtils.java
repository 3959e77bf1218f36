// Stand-in for the Wonder API (er.extensions.qualifiers): what the chainable qualifiers share.
package er.extensions.qualifiers;

import com.webobjects.eocontrol.EOQualifier;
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
}
