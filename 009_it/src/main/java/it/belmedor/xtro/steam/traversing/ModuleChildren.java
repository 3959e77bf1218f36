/*
 * Returns the children of the module's container that match a key path of class, position and
 * limit or range, sorted by position, optionally applying a trailing "@" collection operator to
 * the result. Key paths with more than three segments before the operator give null, as do a
 * missing editing context and an empty fetch.
 */
package it.belmedor.xtro.steam.traversing;

import com.webobjects.eocontrol.EOFetchSpecification;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import er.extensions.eof.ERXQ;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.steam.traversing.helper.NSArrayHelper;

public class ModuleChildren extends Module {

	public static final String key = "children";

	/**
	 * 0 means the fetch is unlimited unless the key path sets a limit or range.
	 */
	private static final int defaultFetchLimit = 0;

	public ModuleChildren(XTContainer container, XTUser user) {
		super(container, user);
	}

	@Override
	public Object valueForKey(String key) {
		return this.valueForKeyPath(key);
	}

	@Override
	public Object valueForKeyPath(String keyPath) {

		// Extract operator KeyPath (@...)
		String originalKeyPath = keyPath;
		String operatorKeyPath = null;

		int ind = keyPath.indexOf("@");
		// The cut at ind - 1 drops the dot before "@": "content.main.@count" gives "content.main"
		// and "@count". An "@" at index 0 is not split off.
		if (ind > 0) {
			originalKeyPath = keyPath.substring(0, ind - 1);
			operatorKeyPath = keyPath.substring(ind, keyPath.length());
		}

		// Check depth SE (1.2.3) o prioritario (3)
		// 1. 	1.2
		// 2.	1.2.3.4.5.6.7
		// 3.	1.2.3.4.@.5
		if (originalKeyPath.split("\\.").length > 3) {
			// Counted on the path without the operator, so "content.main.5.@count" has three
			// segments.
			return null;
		}

		if (this.editingContext() == null) {
			return null;
		}

		KeyPathSplitter keyPathSplitter = new KeyPathSplitter(originalKeyPath);
		String klass = keyPathSplitter.klass();
		String position = keyPathSplitter.position();
		int fetchLimit = keyPathSplitter.fetchLimitWithDefault(defaultFetchLimit);

		EOQualifier qualifier = qualifierForKlassAndPosition(klass, position);
		if (keyPathSplitter.isEmbed()) {
			// Embed shares its class with other multimedia items, so only rows with the embed flag
			// set are kept.
			qualifier = ERXQ.and(qualifier, ERXQ.isTrue(XTContainer.FLAG_EMBED_KEY));
		}
		EOFetchSpecification fetchSpecification = fetchSpecification(qualifier, sortByPosition, fetchLimit);

		NSArray<XTContainer> containers = fetchContainersWithFetchSpecification(fetchSpecification);
		if (containers == null) {
			return null;
		}

		if (keyPathSplitter.startindex() != null) {
			// Example: "content.main.[2,3]" fetches 5 rows, then keeps the window starting at
			// index 2 with count 3.
			containers = NSArrayHelper.subarray(containers, keyPathSplitter.startindex().intValue(), keyPathSplitter.count().intValue()); 
		}

		if (operatorKeyPath != null) {
			// Applied through NSArray key-value coding, so "@count" returns the number of children
			// rather than the array.
			return containers.valueForKey(operatorKeyPath);
		}

		return containers;
	}

}
