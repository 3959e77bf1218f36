/*
 * Looks up a single container by behaviour name among those whose container relationship is this
 * module's container, returning null when no editing context is available.
 */
package it.belmedor.xtro.steam.traversing;

import com.webobjects.eocontrol.EOQualifier;

import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;

public class ModuleBehaviour extends Module {

	public static final String key = "behave";

	public ModuleBehaviour(XTContainer container, XTUser user) {
		super(container, user);
	}

	@Override
	public XTContainer valueForKey(String key) {
		// The whole key path, dots included, is used as the behaviour name.
		return this.valueForKeyPath(key);
	}
	
	@Override
	public XTContainer valueForKeyPath(String keyPath) {

		if (this.editingContext() == null) {
			return null;
		}

		EOQualifier qualifier = qualifierForBehaviour(keyPath);
		// Restricts the behaviour match to containers linked to this module's container.
		qualifier =	ERXQ.and(qualifier, ERXQ.is(XTContainer.CONTAINER_KEY, container));

		return fetchContainerWithQualifier(qualifier);		
	}

}
