/*
 * Turns key lookups from templates into sort changes on a WODisplayGroup. A plain key given to
 * valueForKey or valueForKeyPath goes to setCurrentSorter. That method picks or builds the
 * ordering list for the key in sorters, flips the direction of its first ordering when the key is
 * already current, puts the hidden orderings in front and pushes the result to the display group.
 * The fields currentKey and sortAscending carry state between calls, and a "css." key path reads
 * them back to report the direction. Secondary criteria for a key can be appended only after that
 * key's primary ordering exists.
 */
package it.belmedor.appserver.dg.components;

import com.webobjects.appserver.WODisplayGroup;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSSelector;

import org.apache.log4j.Logger;

/**
 * <pre>
 * XPDGListSortManager is a NSDictionary subclass that allows you to use the information
 * in the key path to set the sort orderings for a display group. Asking it for a key makes
 * that key the current sort key; asking for the current key again inverts the sort direction.
 * 
 * The key path "css.&lt;key&gt;" returns "sort-ascending" or "sort-descending" when &lt;key&gt;
 * is the current sort key, so it can be used as a CSS class.
 * 
 * You can add in a default sort for your display group before setting the first sorting.
 * You would do this by calling setHiddenOrderings; these orderings are put before the selected one.
 *                   sortOrderings.setHiddenOrderings(displayGroup.sortOrderings());
 * 
 * To add a secondary sort criterion to a key, add the sort explicitly with the following:
 * sortOrderings.addSelectorForKey(EOSortOrdering.CompareAscending, "cmsService.cmsDescription", "description");
 * </pre>
 */

public class XPDGListSortManager extends NSDictionary<String,Object> {

	private static final long serialVersionUID = 1L;
	static private Logger log = Logger.getLogger(XPDGListSortManager.class);
	/**
	 * May be null: the constructor only logs, and setCurrentSorter then skips updating the group.
	 */
	private WODisplayGroup displayGroup;

	/**
	 * Null until the first setCurrentSorter call.
	 */
	private String currentKey;
	/**
	 * Set only by setCurrentSorter, through invertSelector or findSortDirection.
	 */
	private boolean sortAscending;
	
	/**
	 * Maps a primary sort key to its ordering list; the first ordering in each list is on that
	 * same key, and any later entries are secondary criteria.
	 */
	private NSMutableDictionary<String,NSArray<EOSortOrdering>> sorters; 

	public XPDGListSortManager(WODisplayGroup displayGroup) {
		this.displayGroup = displayGroup;
		if(displayGroup == null){
			log.error("DG IS NULL!!!");
		}
		sorters = new NSMutableDictionary<String,NSArray<EOSortOrdering>>();
	}

	public NSMutableDictionary<String,NSArray<EOSortOrdering>> getSorters() {
		return sorters;
	}

	/**
	 * Prepended to every selected sort; if set to null, the prefix step in setCurrentSorter is
	 * skipped.
	 */
	private NSArray<EOSortOrdering> hiddenOrderings = new NSArray<EOSortOrdering>();

	public void setHiddenOrderings(NSArray<EOSortOrdering> hiddenOrderings) {
		this.hiddenOrderings = hiddenOrderings;
	}

	public NSArray<EOSortOrdering> getHiddenOrderings() {
		return hiddenOrderings;
	}

	
	/**
	 * Keyed by the first ordering's key and replaces any existing list for it; a null or empty
	 * array is ignored, and the display group is not touched.
	 */
	public void addSorter(NSArray<EOSortOrdering> value){
		if(value != null && value.count()>0 )
			sorters.setObjectForKey(value,value.objectAtIndex(0).key());
	}
	
	/**
	 * True only if the key had a list.
	 */
	public boolean removeSorter(String key){
		return sorters.removeObjectForKey(key) != null;
	}
	
	public String getCurrentKey() {
		return currentKey;
	}
	
	/**
	 * Has three cases: an unknown key gets a new ascending list; the current key has its first
	 * ordering inverted; any other known key becomes current with its stored direction. Example:
	 * "name", then "name", then "date" gives name ascending, then name descending, then date in
	 * whatever direction its list holds.
	 */
	@SuppressWarnings("unchecked")
	public void setCurrentSorter(String key){
		NSArray<EOSortOrdering> nextSorter = sorters.objectForKey(key);
		if(nextSorter == null){
			NSSelector sel = EOSortOrdering.CompareAscending;
			sortAscending = true;
			currentKey = key;
			sorters.setObjectForKey(new NSArray(EOSortOrdering.sortOrderingWithKey(key, sel)),key);
		} else if(key.equals(currentKey)){
			EOSortOrdering first = nextSorter.objectAtIndex(0);
			// invertSelector also updates sortAscending as a side effect.
			first = EOSortOrdering.sortOrderingWithKey(key,invertSelector(first.selector()));
			int i = nextSorter.count();
			// Secondary orderings after index 0 are copied over in their order, so only the
			// primary direction flips.
			if(i>1){
				NSMutableArray<EOSortOrdering> temp = new NSMutableArray<EOSortOrdering>(first);
				for(int k=1;k<i;k++)
					temp.add(nextSorter.objectAtIndex(k));
				sorters.setObjectForKey(temp.immutableClone(),key);
			} else {
				sorters.setObjectForKey(new NSArray<EOSortOrdering>(first), key);
			}
		} else {
			currentKey = key;
			// The stored list is used unchanged; only sortAscending is read from it.
			findSortDirection(sorters.objectForKey(key).objectAtIndex(0));
		} 
		// Non-null here in all three branches, since each one leaves a list stored for the key.
		NSArray<EOSortOrdering> sorts = sorters.objectForKey(key);
		if(hiddenOrderings != null && sorts!= null){
			// Copies hiddenOrderings so the hidden list is not modified, and lets it sort first.
			// Example: hidden [category asc] plus [name desc] gives [category asc, name desc].
			NSMutableArray<EOSortOrdering> sortOrderings = new NSMutableArray<EOSortOrdering>(hiddenOrderings);
			sortOrderings.addObjectsFromArray(sorts);
			sorts = sortOrderings;
			System.out.println("sorts: " + sorts);
		}
		if(displayGroup != null){
			displayGroup.setSortOrderings(sorts);
			// Re-applies the new orderings to the objects the group shows.
			displayGroup.updateDisplayedObjects();
		}
	}

	/**
	 * Maps each of the four standard selectors to its opposite and records the new direction; any
	 * other selector is returned as is and sortAscending is left unchanged.
	 */
	NSSelector invertSelector(NSSelector sel){
		if(sel.equals(EOSortOrdering.CompareAscending)){
			sortAscending = false;
			return EOSortOrdering.CompareDescending;
		} else if(sel.equals(EOSortOrdering.CompareDescending)){
			sortAscending = true;
			return EOSortOrdering.CompareAscending;
		} else if(sel.equals(EOSortOrdering.CompareCaseInsensitiveAscending)){
			sortAscending = false;
			return EOSortOrdering.CompareCaseInsensitiveDescending;
		} else if(sel.equals(EOSortOrdering.CompareCaseInsensitiveDescending)){
			sortAscending = true;
			return EOSortOrdering.CompareCaseInsensitiveAscending;
		} else
			return sel;
	}
	
	/**
	 * Leaves sortAscending unchanged for any selector other than the four standard ones.
	 */
	void findSortDirection(EOSortOrdering ordering){
		NSSelector sel = ordering.selector();
		if(sel.equals(EOSortOrdering.CompareAscending) || sel.equals(EOSortOrdering.CompareCaseInsensitiveAscending))
			sortAscending = true;
		else if(sel.equals(EOSortOrdering.CompareDescending) || sel.equals(EOSortOrdering.CompareCaseInsensitiveDescending)){
			sortAscending = false;
		}
	}
	
	/**
	 * Sets or replaces the primary ordering for the key while keeping its secondaries.
	 */
	public void addPrimarySelectorForKey(NSSelector sel, String primaryKey){
		addSelectorForKey(sel,primaryKey,null);
	}
	
	/**
	 * When secondaryKey is null or equals primaryKey, replaces the first ordering and keeps the
	 * rest. Otherwise it appends a secondary ordering on secondaryKey to the primary key's list,
	 * or logs and does nothing if that list is missing. The display group only sees the change on
	 * the next setCurrentSorter call.
	 */
	public void addSelectorForKey(NSSelector sel,String primaryKey, String secondaryKey){
		if(sel == null || primaryKey == null){
			return;
		}
		NSArray<EOSortOrdering> theSorter = sorters.objectForKey(primaryKey);
		if(secondaryKey == null || primaryKey.equals(secondaryKey)){
			EOSortOrdering s = EOSortOrdering.sortOrderingWithKey(primaryKey, sel);
			if(theSorter == null)
				sorters.setObjectForKey(new NSArray<EOSortOrdering>(s), primaryKey);
			else {
				int i = theSorter.count();
				if(i>1){
					NSMutableArray<EOSortOrdering> temp = new NSMutableArray<EOSortOrdering>(s);
					for(int k=1;k<i;k++)
						temp.add(theSorter.objectAtIndex(k));
					sorters.setObjectForKey(temp.immutableClone(),primaryKey);
				} else {
					sorters.setObjectForKey(new NSArray<EOSortOrdering>(s), primaryKey);
				}
			}
		} else {
			EOSortOrdering s = EOSortOrdering.sortOrderingWithKey(secondaryKey, sel);	
			if(theSorter == null)
				log.error("addSelectorForKey: cannot add secondary sort criteria because primary is not set.");
			else {
				theSorter = theSorter.arrayByAddingObject(s);
				sorters.setObjectForKey(theSorter, primaryKey);
			}
		}
	}
	
	public boolean ascending(){
		return sortAscending;
	}
	
	/**
	 * Always returns null, so a binding renders nothing; the lookup is used only to select the
	 * sort.
	 */
	@Override
	public Object valueForKey(String key) {
		if(key != null)
			setCurrentSorter(key);
		return null;
	}

	@Override
	public Object valueForKeyPath(String keyPath) {
		if(keyPath == null)
			return null;
		// Splits at the first dot only, so "css.a.b" is compared as "a.b".
		String[] arr = keyPath.split("\\.",2);
		// A "css." path never changes the sort and returns null unless its rest is the current
		// key; any other path, dotted or not, is used whole as the sort key.
		if(arr[0].equals("css")){
			if(arr[1].equals(currentKey))
				return (sortAscending)?"sort-ascending":"sort-descending";
		}
		else
			setCurrentSorter(keyPath);
		return null;
	}

}
