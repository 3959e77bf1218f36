/*
 * Looks up a container of a given class and position by walking from the wrapped container up
 * through its ancestors. It returns the first match at the nearest level that has one, or null
 * when no level yields a match.
 */
package it.belmedor.xtro.steam.traversing;

import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import er.extensions.eof.ERXQ;
import er.extensions.foundation.ERXArrayUtilities;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;

public class ModuleInherit extends Module {

	public static final String key = "inherited";
	private static final int defaultFetchLimit = 1;

	public ModuleInherit(XTContainer container, XTUser user) {
		super(container,user);
	}
	
	public ModuleInherit(XTContainer container, XTUser user, WORequest r) {
		super(container,user,r);
	}	

	@Override	
	public Object valueForKey(String key) {
		return valueForKeyPath(key);
	}

	@Override
	public Object valueForKeyPath(String keyPath) {

		if (editingContext() == null)
			return null;

		KeyPathSplitter keyPathSplitter = new KeyPathSplitter(keyPath);
		String klass = keyPathSplitter.klass();
		String position = keyPathSplitter.position();
		// The key path may carry its own limit; otherwise one row is fetched per level.
		int fetchLimit = keyPathSplitter.fetchLimitWithDefault(this.defaultFetchLimit);

		XTContainer c = container;
		while (c != null) {

			EOQualifier qualifier = qualifierForKlassAndPosition(c, klass, position);
			// Embed lookups also require the embed flag to be true.
			if (keyPathSplitter.isEmbed())
				qualifier = ERXQ.and(qualifier, ERXQ.isTrue(XTContainer.FLAG_EMBED_KEY));

			EOFetchSpecification fetchSpecification = fetchSpecification(qualifier, sortByPosition, fetchLimit);
			NSArray<XTContainer> containers = fetchContainersWithFetchSpecification(fetchSpecification);

			if (containers != null && containers.count() > 0)
				return ERXArrayUtilities.firstObject(containers);

			// Nothing matched at this level, so move to the parent; the loop ends when a container
			// has no parent.
			c = c.container();

		}

		return null;

	}

}
