// Stand-in for the WebObjects API com.webobjects.eocontrol.EOObjectStore: where editing contexts get their objects from (a coordinator, or another editing context).
package com.webobjects.eocontrol;

import com.webobjects.foundation.NSArray;

public abstract class EOObjectStore {

	public static final String ObjectsChangedInStoreNotification = "EOObjectsChangedInStoreNotification";
	public static final String InvalidatedAllObjectsInStoreNotification = "EOInvalidatedAllObjectsInStoreNotification";
	public static final String InsertedKey = "inserted";
	public static final String UpdatedKey = "updated";
	public static final String DeletedKey = "deleted";
	public static final String InvalidatedKey = "invalidated";

	public void lock() {
	}

	public void unlock() {
	}

	public abstract NSArray objectsWithFetchSpecification(EOFetchSpecification fs, EOEditingContext ec);

	public void invalidateAllObjects() {
	}

	public void refaultObject(EOEnterpriseObject eo, EOGlobalID gid, EOEditingContext ec) {
	}
}
