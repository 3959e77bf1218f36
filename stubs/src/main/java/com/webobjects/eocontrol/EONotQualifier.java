// Stand-in for the WebObjects API com.webobjects.eocontrol.EONotQualifier: true when its qualifier is not.
package com.webobjects.eocontrol;

import java.util.Map;

/**
 * Negates its qualifier's result; binding yields null when the inner qualifier binds to null.
 */
public class EONotQualifier extends EOQualifier {

	private final EOQualifier qualifier;

	public EONotQualifier(EOQualifier qualifier) {
		this.qualifier = qualifier;
	}

	public EOQualifier qualifier() {
		return qualifier;
	}

	@Override
	public boolean evaluateWithObject(Object object) {
		return !qualifier.evaluateWithObject(object);
	}

	@Override
	public EOQualifier qualifierWithBindings(Map<String, ?> bindings, boolean requiresAll) {
		EOQualifier bound = qualifier.qualifierWithBindings(bindings, requiresAll);
		return bound == null ? null : new EONotQualifier(bound);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof EONotQualifier && ((EONotQualifier) o).qualifier.equals(qualifier);
	}

	@Override
	public int hashCode() {
		return ~qualifier.hashCode();
	}

	@Override
	public String toString() {
		return "(not " + qualifier + ")";
	}
}
