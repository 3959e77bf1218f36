/*
 * Answers a key-value lookup with the containers at even zero-based positions of a position-sorted
 * fetch. The key path is split into a base path of at most three dot segments and an optional
 * trailing "@" operator. The base path supplies the class, position, fetch limit, embed filter and
 * optional slice, and every other element from the first onward is kept. When an operator such as
 * @count is present, it is applied to the filtered array instead of returning the array.
 */
package it.belmedor.xtro.steam.traversing;

import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.helper.NSArrayHelper;

public class ModuleEvenChildren extends Module {

	public static final String	key						= "even";
	/**
	 * Used as the fetch limit when the key path gives none; in EOF a limit of zero means the fetch
	 * is not capped.
	 */
	private static final int	defaultFetchLimit		= 0;

	public ModuleEvenChildren(XTContainer container, XTUser user) {
		super(container, user);
	}

	public ModuleEvenChildren(XTContainer container, XTUser user, WORequest r) {
		super(container, user, r);
	}

	@Override
	public Object valueForKey(String key) {
		return valueForKeyPath(key);
	}

	@Override
	public Object valueForKeyPath(String keyPath) {

		String originalKeyPath = keyPath;
		String operatorKeyPath = null;
		int ind = keyPath.indexOf("@");
		if (ind > 0) {
			// The separator before "@" is dropped too: "news.2.@count" has "@" at index 7 and
			// gives base path "news.2" and operator "@count". An "@" at index 0 is not split off.
			originalKeyPath = keyPath.substring(0, ind - 1);
			operatorKeyPath = keyPath.substring(ind, keyPath.length());
		}

		if (originalKeyPath.split("\\.").length > 3) return null;
		EOEditingContext editingContext = editingContext();
		if (editingContext == null) return null;

		KeyPathSplitter keyPathSplitter = new KeyPathSplitter(originalKeyPath);
		String klass = keyPathSplitter.klass();
		String position = keyPathSplitter.position();
		int fetchLimit = keyPathSplitter.fetchLimitWithDefault(defaultFetchLimit);
		EOQualifier qualifier = qualifierForKlassAndPosition(klass, position);

		if (keyPathSplitter.isEmbed()) {
			qualifier = ERXQ.and(qualifier, ERXQ.isTrue(XTContainer.FLAG_EMBED_KEY));
		}
		EOFetchSpecification fetchSpecification = fetchSpecification(qualifier, sortByPosition, fetchLimit);
		NSArray<XTContainer> containers = fetchContainersWithFetchSpecification(fetchSpecification);
		if (containers == null) return null;

		if (keyPathSplitter.startindex() != null) {
			containers = NSArrayHelper.subarray(containers, keyPathSplitter.startindex(), keyPathSplitter.count());
		}
		NSMutableArray<XTContainer> evenContainers = new NSMutableArray<>();

		int count = containers.count();
		for (int i = 0; i < count; i++) {
			// Indices 0, 2 and 4 are kept, so fetched containers A to E give A, C and E, and a
			// single container gives just that one.
			if (i % 2 == 0) {
				evenContainers.addObject(containers.objectAtIndex(i));
			}
		}
		if (operatorKeyPath != null) {
			return evenContainers.valueForKey(operatorKeyPath);
		}
		return evenContainers;
	}

}
