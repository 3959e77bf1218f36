/*
 * Resolves a key path to one container by treating the path as a name; both lookup methods return
 * the fetched container, or null without an editing context.
 */
package it.belmedor.xtro.steam.traversing;

import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOQualifier;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;

public class ModuleFind extends Module {

	public static final String key = "find";
	
	public ModuleFind(XTContainer container, XTUser user) {
		super(container,user);
	}
	
	public ModuleFind(XTContainer container, XTUser user, WORequest r) {
		super(container,user,r);
	}	

	@Override 
	public XTContainer valueForKey(String key) {
		return valueForKeyPath(key);
	}

	@Override
	public XTContainer valueForKeyPath(String keyPath) {
		if (editingContext() == null)
			return null;
		// No container restriction is added here, unlike the behaviour module.
		EOQualifier qualifier = qualifierForName(keyPath);
		return fetchContainerWithQualifier(qualifier);
	}

}
