/*
 * Builds an AND qualifier for XTContainer rows that always starts with the user's base qualifier
 * and adds one equality test per chained call. Each helper maps a short name onto a container
 * attribute key.
 */
package it.belmedor.xtro.steam.fetch;

import com.webobjects.eocontrol.EOQualifier;

import er.extensions.eof.ERXQ;
import er.extensions.qualifiers.ERXAndQualifier;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.utilities.XTQ;

public class QualifierBuilder {

	private static final String nameKey = XTContainer.THE_NAME_KEY;
	private static final String behaveKey = XTContainer.THE_BEHAVIOUR_KEY;
	private static final String klassKey = XTContainer.FLAG_CONTAINER_CLASS_KEY;
	private static final String positionKey = XTContainer.FLAG_LAYOUT_POSITION_KEY;
	private static final String parentKey = XTContainer.ID_PARENT_CONTAINER_KEY;

	private ERXAndQualifier qualifier;

	public QualifierBuilder(XTUser user) {
		// Every qualifier this builder produces carries the user's base condition, even when no
		// other test is added.
		this.qualifier = ERXQ.and(XTQ.BaseQualifier(user));
	}

	public QualifierBuilder and(EOQualifier otherQualifier) {
		// The result is stored back, so each call widens the conjunction that later calls and
		// toQualifier() see.
		this.qualifier = this.qualifier.and(otherQualifier);
		return this;
	}

	public QualifierBuilder andName(String name) {
		return and(ERXQ.is(nameKey, name));
	}

	public QualifierBuilder andBehave(String name) {
		return and(ERXQ.is(behaveKey, name));
	}

	public QualifierBuilder andKlass(String klass) {
		return and(ERXQ.is(klassKey, klass));
	}

	public QualifierBuilder andPosition(String position) {
		return and(ERXQ.is(positionKey, position));
	}

	public QualifierBuilder andParent(XTContainer container) {
		// Compares the parent id key with the container's id, so the container passed in must not
		// be null.
		return and(ERXQ.is(parentKey, container.idXTContainer()));
	}

	public ERXAndQualifier toQualifier() {
		return this.qualifier;
	}

}
