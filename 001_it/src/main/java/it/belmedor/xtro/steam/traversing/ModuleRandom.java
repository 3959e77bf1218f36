/*
 * Returns randomly chosen containers that match the class and position taken from the key path.
 * All matches are fetched sorted by position, and the requested limit is applied afterwards in
 * memory. A limit of 1 returns a single container picked with a uniform random index. Any other
 * limit returns an array of distinct containers drawn without replacement.
 */
package it.belmedor.xtro.steam.traversing;

import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.eof.ERXQ;
import er.extensions.foundation.ERXArrayUtilities;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;

import java.util.Random;

public class ModuleRandom extends Module {

	public final static String key="random";
	/**
	 * With no limit in the key path, the caller gets one container rather than an array.
	 */
	private static final int defaultFetchLimit=1;

	public ModuleRandom(XTContainer container, XTUser user) {
		super(container, user);
	}

	public ModuleRandom(XTContainer container, XTUser user,
			WORequest request) {
		super(container, user, request);
	}

	@Override
	public Object valueForKey(String key) {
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

		EOQualifier qualifier = qualifierForKlassAndPosition(klass ,position);
		if (keyPathSplitter.isEmbed()) qualifier = ERXQ.and(new EOQualifier[] {
				qualifier,
				ERXQ.isTrue(XTContainer.FLAG_EMBED_KEY)
		});	
		// The fetch gets 0 rather than fetchLimit, so the full candidate set is loaded before the
		// random draw.
		EOFetchSpecification fetchSpecification = fetchSpecification(qualifier ,this.sortByPosition, 0);
		NSArray<XTContainer> containers = fetchContainersWithFetchSpecification(fetchSpecification);
		int count = 0;
		if (containers != null ) {
			count = containers.count();
		}
		int index=0;
		XTContainer container;
		if (containers != null ) {
			// The draw removes items from this copy, leaving the fetched array untouched.
			NSMutableArray<XTContainer> cs = containers.mutableClone();
			if (count > 0 ) {
				// The return type depends on the limit: a single XTContainer here, an NSArray in
				// the other branches.
				if(fetchLimit==1) {
					index = new Random().nextInt(count);
					container = containers.objectAtIndex(index);
					return container;
				} else {
					// pick distinct containers without replacement
					NSMutableArray<XTContainer> results = new NSMutableArray<XTContainer>();
					// The loop stops at fetchLimit or when candidates run out. For example, a
					// limit of 5 with 3 matches returns all 3 in random order. A limit of 0 or
					// below skips the loop and returns an empty array.
					for(int i=0; i<fetchLimit && cs.count()>0; i++) {
						index = new Random().nextInt(cs.count());
						container = cs.objectAtIndex(index);
						results.add(container);
						// Removing the picked container keeps it from being drawn twice.
						cs.remove(container);
						
					}
					return results;
				}
				
			} else {
				// Reached only when the fetch returned an empty array.
				return fetchLimit==1?ERXArrayUtilities.firstObject(containers):containers;
			}
		} else {
			// The fetch returned null, so there is nothing to choose from.
			return null;
		}	
	}

}
