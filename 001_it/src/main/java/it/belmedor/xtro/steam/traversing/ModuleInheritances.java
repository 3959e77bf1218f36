/*
 * Resolves a key path into containers by querying the current container first and then each
 * ancestor in turn, returning the first level whose fetch finds anything. The key path is parsed
 * once by KeyPathSplitter into class, position, fetch limit and an embed flag. Each level then
 * gets its own qualifier and fetch specification sorted by position.
 */
package it.belmedor.xtro.steam.traversing;

import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;

public class ModuleInheritances extends Module {

	public final static String key="inheritances";
	/**
	 * Limit passed to the fetch when the key path does not supply one.
	 */
	private static final int defaultFetchLimit=0;
	
	public ModuleInheritances(XTContainer container, XTUser user) {
		super(container, user);
	}

	public ModuleInheritances(XTContainer container, XTUser user,
			WORequest request) {
		super(container, user, request);
	}

	@Override
	public Object valueForKey(String key) {
		// A plain key goes through the same splitter as a full key path.
		return valueForKeyPath(key);
	}

	@Override
	public Object valueForKeyPath(String keyPath) {

		//null safe
		if ( this.editingContext() == null) return null;

		KeyPathSplitter keyPathSplitter = new KeyPathSplitter(keyPath);

		String klass = keyPathSplitter.klass();
		String position = keyPathSplitter.position();
		int fetchLimit = keyPathSplitter.fetchLimitWithDefault(defaultFetchLimit);

		// walk up the parent chain and return the first non-empty result
		for (XTContainer c = this.container; c != null; c=c.container())
		{
			// The container argument changes on each pass, so each ancestor is queried with its
			// own scope.
			EOQualifier qualifier = qualifierForKlassAndPosition(c ,klass,position);
			// With the embed flag set, only containers whose embed key is true can match at this
			// level.
			if (keyPathSplitter.isEmbed()) qualifier = ERXQ.and(new EOQualifier[] {
					qualifier,
					ERXQ.isTrue(XTContainer.FLAG_EMBED_KEY)
			});	
			EOFetchSpecification fetchSpecification = fetchSpecification(qualifier ,this.sortByPosition, fetchLimit);
			NSArray<XTContainer> containers = fetchContainersWithFetchSpecification(fetchSpecification);

			// An empty result counts as a miss, so the search moves on to the parent.
			if (containers != null && containers.count() > 0 ){
				return containers;
			}
		}
		// Reached only after the loop has tried the topmost ancestor, whose container() returns
		// null, without any match.
		return null;
	}

}
