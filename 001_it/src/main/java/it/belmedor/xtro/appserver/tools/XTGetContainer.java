/*
 * Dictionary-like accessor that lets templates reach the child containers of one container through
 * key paths. A path "Class.position" returns that class's children at that position, "Class" alone
 * returns them at any position, and "has.Class[.position]" returns a Boolean. Each result is
 * fetched for the stored user with the current sort orderings and cached per class and position.
 * The Boolean results are cached apart from the lists.
 */
package it.belmedor.xtro.appserver.tools;

import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableDictionary;

import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;

public class XTGetContainer extends NSDictionary<String,Object> {
	
	/**
	 * Shared sort orderings that callers can pass to setSortOrderings; the two by-date orderings
	 * sort on the published date.
	 */
	public static EOSortOrdering SortByPosition = EOSortOrdering.sortOrderingWithKey(XTContainer.THE_POSITION_KEY, EOSortOrdering.CompareCaseInsensitiveAscending);
	public static EOSortOrdering SortByClass = EOSortOrdering.sortOrderingWithKey(XTContainer.FLAG_CONTAINER_CLASS_KEY, EOSortOrdering.CompareAscending);
	public static EOSortOrdering SortByDateAsc = EOSortOrdering.sortOrderingWithKey(XTContainer.THE_PUBLISHED_DATE_KEY, EOSortOrdering.CompareCaseInsensitiveAscending);
	public static EOSortOrdering SortByDateDesc = EOSortOrdering.sortOrderingWithKey(XTContainer.THE_PUBLISHED_DATE_KEY, EOSortOrdering.CompareCaseInsensitiveDescending);
	public static EOSortOrdering SortByMainLanguageTitle = EOSortOrdering.sortOrderingWithKey(XTContainer.MAIN_LANGUAGE_TITLE_KEY + "." + LocalizedTitle.THE_CONTENT_KEY, EOSortOrdering.CompareCaseInsensitiveAscending);
	
	/**
	 * By default children are sorted by class, then case-insensitively by position.
	 */
	private NSArray<EOSortOrdering> sortOrderings = new NSArray<EOSortOrdering>(SortByClass, SortByPosition);
	private static final long serialVersionUID = -6760856198835990586L;
	private static final String AllPositionKey = "<ALL-POSITION>";
	/**
	 * Keyed by "class.position", where an unspecified position uses the "<ALL-POSITION>" marker.
	 */
	protected NSMutableDictionary<String,NSArray<XTContainer>>containersByClasses = null;
	
	public XTGetContainer(XTUser u, XTContainer c) {
		super();
		user = u;
		container = c;
		containersByClasses = new NSMutableDictionary<String,NSArray<XTContainer>>();
		hasContainersCache = new NSMutableDictionary<String, Boolean>();
	}
	
	/**
	 * Affects only later fetches: the cache key ignores orderings, so lists already cached keep
	 * the order they were fetched with.
	 */
	public void setSortOrderings(NSArray<EOSortOrdering> sortOrderings) {
		this.sortOrderings = sortOrderings;
	}
	
	public NSArray<EOSortOrdering> sortOrderings() {
		return sortOrderings;
	}
	
	@Override
	public Object valueForKey(String key) {		
		// Sending plain keys through the key-path parser makes a binding such as "News" behave the
		// same as "News.<any position>".
		return valueForKeyPath(key);		
	}

	@Override
	public Object valueForKeyPath(String keyPath) {
		// Examples: "News.top" asks for class News at position "top"; "has.News" asks whether News
		// has children at any position.
		String[] params = keyPath.split("\\.");
		if (params.length > 0) {
			String clazz = null, position = null;
			boolean booleanRequest = "has".equalsIgnoreCase(params[0]);
			if (booleanRequest) {
				clazz = params[1];
				if (params.length > 2) {
					position = params[2];
				} else {
					position = AllPositionKey;
				}
			} else {
				clazz = params[0];
				if (params.length > 1) {
					position = params[1];
				} else {
					position = AllPositionKey;
				}
			}
			String key = clazz + "." + position;
			// The marker keeps the cache key distinct, while the fetch itself receives null to
			// mean any position.
			String realPosition = position.equals(AllPositionKey) ? null : position;
			if (booleanRequest) {
				Boolean hasContainerForKey = hasContainerForKey(key);
				if (hasContainerForKey != null) {
					return hasContainerForKey;
				}
				// Computing the Boolean fetches the list, which also fills the list cache for the
				// same key.
				return cacheHasContainers(key, containers(clazz, realPosition).count() > 0);
			} else {
				return containers(clazz, realPosition);				
			}			
		} 		
		return null;
	}
	
	/**
	 * A null result from the fetch is stored as an empty array, so the same key is not fetched
	 * again.
	 */
	private NSArray<XTContainer> containers(String clazz, String position) {
		String k = clazz + "." + position;
		NSArray<XTContainer> containers = containersByClasses.objectForKey(k);
		if (containers == null) {			
			containers = container().containers(false, user(), clazz, position, sortOrderings);						
			if (containers == null) {
				containers = new NSArray<XTContainer>();
			}
			containers = cacheContainers(k, containers);
		}
		return containers;
	}
	
	protected NSArray<XTContainer> cachedContainers(String key) {
		return containersByClasses.objectForKey(key);
	}
	
	/**
	 * A null argument stores an empty array but returns null unchanged to the caller.
	 */
	protected <T extends NSArray<XTContainer>> T cacheContainers(String key, T containers) {
		NSArray<XTContainer> objects = null;
		if (containers != null) {
			objects = containers;
		} else {
			objects = new NSArray<XTContainer>();
		}
		containersByClasses.setObjectForKey(objects, key);
		return containers;
	}
	
	private NSMutableDictionary<String,Boolean> hasContainersCache = new NSMutableDictionary<String, Boolean>();
	
	/**
	 * Null is stored as false.
	 */
	protected boolean cacheHasContainers(String key, Boolean bool) {
		if (bool == null) {
			bool = false;
		}
		hasContainersCache.setObjectForKey(bool, key);
		return bool;
	}
	
	/**
	 * Null means the Boolean for this key has not been computed yet.
	 */
	public Boolean hasContainerForKey(String key) {
		return hasContainersCache.objectForKey(key);
	}

	private XTUser user;
	
	private XTContainer container;

	public XTContainer container() {
		return container;
	}

	public XTUser user() {		
		return user;
	}
}
