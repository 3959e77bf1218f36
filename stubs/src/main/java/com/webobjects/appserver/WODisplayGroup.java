// Stand-in for the WebObjects API com.webobjects.appserver.WODisplayGroup: a list of objects with query bindings, sort orderings, selection and batches.
package com.webobjects.appserver;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;

import com.webobjects.eocontrol.EODataSource;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSForwardException;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSKeyValueCodingAdditions;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class WODisplayGroup implements NSKeyValueCodingAdditions {

	private EODataSource dataSource;
	private NSMutableArray allObjects = new NSMutableArray();
	/** All objects that pass the query match, sorted. */
	private NSMutableArray qualifiedObjects = new NSMutableArray();
	private NSMutableArray selectedObjects = new NSMutableArray();
	private NSArray sortOrderings;
	private int numberOfObjectsPerBatch;
	private int currentBatchIndex = 1;
	private final NSMutableDictionary<String, Object> queryBindings = new NSMutableDictionary<String, Object>();
	private final NSMutableDictionary<String, Object> queryMatch = new NSMutableDictionary<String, Object>();

	public WODisplayGroup() {
	}

	// data source

	public EODataSource dataSource() {
		return dataSource;
	}

	public void setDataSource(EODataSource dataSource) {
		this.dataSource = dataSource;
	}

	/** Fetches all objects from the data source. */
	public Object fetch() {
		if (dataSource != null) {
			setObjectArray(dataSource.fetchObjects());
		}
		return null;
	}

	/** Hands the query bindings to the data source's fetch specification, then fetches. */
	public Object qualifyDataSource() {
		if (dataSource != null) {
			// Only the query bindings are handed over, to any one-argument setQualifierBindings
			// the data source has. WebObjects also builds a qualifier from the query values and
			// sets it on the data source before fetching.
			for (Method m : dataSource.getClass().getMethods()) {
				if (m.getName().equals("setQualifierBindings") && m.getParameterCount() == 1 && m.getParameterTypes()[0].isInstance(queryBindings)) {
					try {
						m.invoke(dataSource, queryBindings);
					} catch (ReflectiveOperationException e) {
						throw new NSForwardException(e);
					}
				}
			}
		}
		setCurrentBatchIndex(1);
		return fetch();
	}

	/** Keeps, of all objects, those whose values equal the query-match values. */
	public Object qualifyDisplayGroup() {
		// Matching is plain equality against queryMatch, and a null match value accepts any
		// object. WebObjects instead builds a qualifier from the query values with match
		// operators.
		NSMutableArray kept = new NSMutableArray();
		for (Object o : allObjects) {
			boolean ok = true;
			for (Map.Entry<String, Object> e : queryMatch.entrySet()) {
				Object v = NSKeyValueCodingAdditions.Utility.valueForKeyPath(o, e.getKey());
				if (e.getValue() != null && !e.getValue().equals(v)) {
					ok = false;
				}
			}
			if (ok) {
				kept.add(o);
			}
		}
		qualifiedObjects = kept;
		if (sortOrderings != null && !sortOrderings.isEmpty()) {
			qualifiedObjects = new NSMutableArray(EOSortOrdering.sortedArrayUsingKeyOrderArray(qualifiedObjects, sortOrderings));
		}
		setCurrentBatchIndex(1);
		return null;
	}

	public NSMutableDictionary<String, Object> queryBindings() {
		return queryBindings;
	}

	// objects

	public NSArray allObjects() {
		return allObjects.immutableClone();
	}

	public void setObjectArray(Collection objects) {
		allObjects = objects == null ? new NSMutableArray() : new NSMutableArray(objects);
		selectedObjects.retainAll(allObjects);
		updateDisplayedObjects();
	}

	/** Applies the sort orderings to all objects. */
	public void updateDisplayedObjects() {
		// Only sorts all objects, unlike WebObjects, which also filters them with the display
		// group's qualifier. In this stub, any later call here from setObjectArray,
		// insertObjectAtIndex or deleteObjectAtIndex therefore undoes the filtering done by
		// qualifyDisplayGroup.
		NSArray a = allObjects;
		if (sortOrderings != null && !sortOrderings.isEmpty()) {
			a = EOSortOrdering.sortedArrayUsingKeyOrderArray(a, sortOrderings);
		}
		qualifiedObjects = new NSMutableArray(a);
		if (currentBatchIndex > batchCount()) {
			currentBatchIndex = Math.max(1, batchCount());
		}
	}

	/** The objects of the current batch. */
	public NSArray displayedObjects() {
		if (numberOfObjectsPerBatch <= 0) {
			return qualifiedObjects.immutableClone();
		}
		int from = indexOfFirstDisplayedObject();
		int to = Math.min(qualifiedObjects.size(), from + numberOfObjectsPerBatch);
		return from >= to ? new NSArray() : new NSArray(qualifiedObjects.subList(from, to));
	}

	public NSArray sortOrderings() {
		return sortOrderings;
	}

	public void setSortOrderings(NSArray sortOrderings) {
		this.sortOrderings = sortOrderings;
	}

	public Object insertNewObjectAtIndex(int index) {
		if (dataSource == null) {
			return null;
		}
		Object o = dataSource.createObject();
		if (o != null) {
			dataSource.insertObject(o);
			insertObjectAtIndex(o, index);
		}
		return o;
	}

	public void insertObjectAtIndex(Object object, int index) {
		int i = Math.max(0, Math.min(index, allObjects.size()));
		allObjects.add(i, object);
		updateDisplayedObjects();
		selectObject(object);
	}

	/** Deletes the object at the index of the displayed objects, from the data source too. */
	public boolean deleteObjectAtIndex(int index) {
		NSArray displayed = displayedObjects();
		if (index < 0 || index >= displayed.size()) {
			return false;
		}
		Object o = displayed.get(index);
		allObjects.remove(o);
		if (dataSource != null) {
			dataSource.deleteObject(o);
		}
		selectedObjects.remove(o);
		updateDisplayedObjects();
		return true;
	}

	// selection

	public Object selectedObject() {
		return selectedObjects.isEmpty() ? null : selectedObjects.get(0);
	}

	public void setSelectedObject(Object object) {
		selectedObjects = new NSMutableArray();
		if (object != null) {
			selectedObjects.add(object);
		}
	}

	public boolean selectObject(Object object) {
		setSelectedObject(object);
		return object == null || allObjects.contains(object);
	}

	public boolean clearSelection() {
		selectedObjects = new NSMutableArray();
		return true;
	}

	// batches

	public int numberOfObjectsPerBatch() {
		return numberOfObjectsPerBatch;
	}

	public void setNumberOfObjectsPerBatch(int n) {
		numberOfObjectsPerBatch = Math.max(0, n);
		currentBatchIndex = 1;
	}

	public int currentBatchIndex() {
		return currentBatchIndex;
	}

	public void setCurrentBatchIndex(int index) {
		int count = batchCount();
		currentBatchIndex = index < 1 ? 1 : Math.min(index, Math.max(1, count));
	}

	public int batchCount() {
		if (numberOfObjectsPerBatch <= 0) {
			return 1;
		}
		int n = qualifiedObjects.size();
		return n == 0 ? 1 : (n + numberOfObjectsPerBatch - 1) / numberOfObjectsPerBatch;
	}

	public boolean hasMultipleBatches() {
		return batchCount() > 1;
	}

	/** The 0-based index, among the qualified objects, of the first object of the current batch. */
	public int indexOfFirstDisplayedObject() {
		return numberOfObjectsPerBatch <= 0 ? 0 : (currentBatchIndex - 1) * numberOfObjectsPerBatch;
	}

	public Object displayNextBatch() {
		currentBatchIndex = currentBatchIndex >= batchCount() ? 1 : currentBatchIndex + 1;
		return null;
	}

	public Object displayPreviousBatch() {
		currentBatchIndex = currentBatchIndex <= 1 ? batchCount() : currentBatchIndex - 1;
		return null;
	}

	public Object displayBatchContainingSelectedObject() {
		Object o = selectedObject();
		int i = o == null ? -1 : qualifiedObjects.indexOf(o);
		if (i >= 0 && numberOfObjectsPerBatch > 0) {
			currentBatchIndex = i / numberOfObjectsPerBatch + 1;
		}
		return null;
	}

	// key-value coding

	@Override
	public Object valueForKey(String key) {
		return NSKeyValueCoding.DefaultImplementation.valueForKey(this, key);
	}

	@Override
	public void takeValueForKey(Object value, String key) {
		NSKeyValueCoding.DefaultImplementation.takeValueForKey(this, value, key);
	}

	@Override
	public Object valueForKeyPath(String keyPath) {
		return NSKeyValueCodingAdditions.DefaultImplementation.valueForKeyPath(this, keyPath);
	}

	@Override
	public void takeValueForKeyPath(Object value, String keyPath) {
		NSKeyValueCodingAdditions.DefaultImplementation.takeValueForKeyPath(this, value, keyPath);
	}
}
