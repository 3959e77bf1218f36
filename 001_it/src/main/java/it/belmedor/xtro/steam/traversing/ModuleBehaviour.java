/*
 * Resolves a key path to one container chosen by a behaviour qualifier and limited to this
 * module's container; both lookup methods return that fetched container, or null when there is no
 * editing context.
 */
package it.belmedor.xtro.steam.traversing;

import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOQualifier;

import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;

public class ModuleBehaviour extends Module {

	public static final String key = "behave";

	public ModuleBehaviour(XTContainer container, XTUser user) {
		super(container, user);
	}
	
	public ModuleBehaviour(XTContainer container, XTUser user, WORequest r) {
		super(container, user, r);
	}	

	@Override 
	public XTContainer valueForKey(String key) {
		return valueForKeyPath(key);
	}

	@Override
	public XTContainer valueForKeyPath(String keyPath) {
		if (editingContext() == null)
			return null;
		EOQualifier qualifier = qualifierForBehaviour(keyPath);
		// Keeps only containers whose parent is this module's container, so equal behaviours
		// elsewhere are not matched.
		qualifier = ERXQ.and(qualifier, ERXQ.is(XTContainer.CONTAINER_KEY, container));
		return fetchContainerWithQualifier(qualifier);
	}

}
