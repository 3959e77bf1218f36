/*
 * Resolves dotted key paths, used through key-value coding, into content containers fetched for
 * the fetcher's user. A first segment that is not all names a container, which then becomes the
 * fetcher's current container and the scope for later lookups. The second and third segments
 * filter by position and class, and an optional fourth segment of first or last picks one result.
 * Results are cached per instance under the path prefixed with the current container's id, and
 * only non-null results are stored, so a miss is queried again on the next call.
 */
package it.belmedor.xtro.utilities;

import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSKeyValueCodingAdditions;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.XTApplication;

import org.apache.log4j.Logger;

public class XTFind implements NSKeyValueCoding, NSKeyValueCodingAdditions {

	private static final Logger	log = Logger.getLogger(XTFind.class);
	
	private XTFetchContainers fetcher = null;
	/**
	 * @return the fetcher
	 */
	public XTFetchContainers getFetcher() {
		return fetcher;
	}

	/**
	 * Entries are never removed for the life of this instance; each key is the current container
	 * id plus the requested path.
	 */
	private NSMutableDictionary<String, Object> cache = new NSMutableDictionary<String, Object>();
	
	public XTFind(XTFetchContainers fetcher) {
		this.fetcher = fetcher;
	}

	@Override
	public Object valueForKey(String key) {
		// A key is handled as a full path, so a key containing dots is split exactly like a path.
		return valueForKeyPath(key);
	}

	@Override
	public Object valueForKeyPath(String keyPath) {
		try {
			// Paths made only of all segments return null before any lookup or fetch.
			if (keyPath.equalsIgnoreCase("all") ||
				keyPath.equalsIgnoreCase("all.all") ||
				keyPath.equalsIgnoreCase("all.all.all")) {
				return null;
			}
		
			log.debug("valueForKeyPath: " + keyPath);
			
			String[] params = keyPath.split("\\.");
			
			if (params != null &&
				params.length >= 1 &&
				!params[0].equalsIgnoreCase("all")) {
				// The named container replaces the fetcher's container only if the user may see
				// it; otherwise the container from an earlier call stays in effect.
				XTContainer container = XTContainer.ContainerWithName(getFetcher().getEditingContext(), null, params[0], getFetcher().getUser());
				if (container != null &&
					XTApplication.ValidContainerForUser(container, fetcher.getUser())
					)
				{
					getFetcher().setContainer(container);
				}
			}
			
			// E.g. with current container id 7 and path news.all.article, the cache key is
			// 7.news.all.article; with no current container the path alone is the key.
			String completeKeyPath = (getFetcher().getContainer() != null ? getFetcher().getContainer().idXTContainer() + "." : "") + keyPath;
			
			{
				Object cachedObject = cache.objectForKey(completeKeyPath);
				if (cachedObject != null) {
					return cachedObject;
				}
			}

			// A single segment returns the fetcher's current container, which may be one set by an
			// earlier call when this name did not resolve.
			if (params.length == 1) {
				return addToCache(completeKeyPath, getFetcher().getContainer());
			}
			
			for (String string : params) {
				log.debug("string: " + string);
			}
			
			String containerName = null;
			String containerPosition = null;
			String containerClass = null;
			String position = null;
			if (params != null && params.length >= 1) {
				containerName = params[0];
			}
			if (params != null && params.length >= 2) {
				containerPosition = params[1];
			}
			if (params != null && params.length >= 3) {
				containerClass = params[2];
			}
			if (params != null && params.length >= 4) {
				try {
					position = params[3];
				} catch (Exception e) {
				}
			}
			// all in any of the first three segments means no filter for that segment.
			if (containerName != null && containerName.equalsIgnoreCase("all")) {
				containerName = null;
			}
			if (containerPosition != null && containerPosition.equalsIgnoreCase("all")) {
				containerPosition = null;
			}
			if (containerClass != null && containerClass.equalsIgnoreCase("all")) {
				containerClass = null;
			}
			
			if (containerPosition != null ||
				containerClass != null
				)
			{
			
				// E.g. news.all.article.first gives no position filter and class article, scoped
				// to the current container; the fourth segment later picks the first visible
				// match.
				EOQualifier qualifier = fetcher.qualifier(containerPosition != null ? new NSArray<String>(containerPosition) : null, 
		                                                  containerClass != null ? new NSArray<String>(containerClass) : null,
		                                                  fetcher.getContainer(),
		                                                  fetcher.getUser());
				NSMutableArray<XTContainer> results = new NSMutableArray<XTContainer>();
				// Fetched rows are then filtered by user visibility, so cs.count() can exceed the
				// number of results returned.
				NSArray<XTContainer> cs = XTContainer.fetchXTContainers(fetcher.getEditingContext(), qualifier, new NSArray<>(fetcher.getSortOrderings()));
				for (XTContainer container : cs) {
					log.debug("container: " + container.alphanumericID());
					if (XTApplication.ValidContainerForUser(container, fetcher.getUser())) {
						results.addObject(container);
					}
				}
				log.debug("cs: " + cs.count());
				if (!results.isEmpty()) {
					if (position != null) {
						log.debug("position: " + position);
						if (results.count() > 0) {
							if (position.equalsIgnoreCase("first")) {
								return addToCache(completeKeyPath, results.objectAtIndex(0));
							}
							if (position.equalsIgnoreCase("last")) {
								int pos = results.count()-1;
								return addToCache(completeKeyPath, results.objectAtIndex(pos));
							}
						}
					}
					// A fourth segment other than first or last returns the whole filtered list.
					return addToCache(completeKeyPath, results);
				}
			}
			else {
				log.debug("non so cosa fare per: " + keyPath);
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * Null values are returned to the caller but never cached.
	 */
	protected Object addToCache(String key,
			Object value) {
		log.debug("cache: " + key);
		log.debug("value: " + (value != null ? value.getClass() : null));
		if (value != null) {
			cache.setObjectForKey(value, key);
		}
		return value;
	}

	@Override
	public void takeValueForKeyPath(Object arg0, String arg1) {
	}

	@Override
	public void takeValueForKey(Object arg0, String arg1) {
	}

}
