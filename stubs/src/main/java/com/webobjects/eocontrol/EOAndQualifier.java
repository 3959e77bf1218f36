// Stand-in for the WebObjects API com.webobjects.eocontrol.EOAndQualifier: true when all of its qualifiers are.
package com.webobjects.eocontrol;

import java.util.List;
import java.util.Map;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

/**
 * Keeps the non-null qualifiers given and matches only when each does, so none matches everything;
 * binding drops null results and unwraps a lone survivor.
 */
public class EOAndQualifier extends EOQualifier {

	private final NSArray<EOQualifier> qualifiers;

	public EOAndQualifier(List<? extends EOQualifier> qualifiers) {
		NSMutableArray<EOQualifier> list = new NSMutableArray<EOQualifier>();
		if (qualifiers != null) {
			for (EOQualifier q : qualifiers) {
				if (q != null) {
					list.addObject(q);
				}
			}
		}
		this.qualifiers = list;
	}

	public NSArray<EOQualifier> qualifiers() {
		return qualifiers;
	}

	@Override
	public boolean evaluateWithObject(Object object) {
		for (EOQualifier q : qualifiers) {
			if (q != null && !q.evaluateWithObject(object)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean _isEmpty() {
		for (EOQualifier q : qualifiers) {
			if (!q._isEmpty()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public EOQualifier qualifierWithBindings(Map<String, ?> bindings, boolean requiresAll) {
		List<EOQualifier> bound = _withBindings(qualifiers, bindings, requiresAll);
		if (bound.isEmpty()) {
			return null;
		}
		return bound.size() == 1 ? bound.get(0) : new EOAndQualifier(bound);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof EOAndQualifier && ((EOAndQualifier) o).qualifiers.equals(qualifiers);
	}

	@Override
	public int hashCode() {
		return qualifiers.hashCode();
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder("(");
		for (int i = 0; i < qualifiers.size(); i++) {
			s.append(i == 0 ? "" : " and ").append(qualifiers.get(i));
		}
		return s.append(")").toString();
	}
}
