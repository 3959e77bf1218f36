// Stand-in for the WebObjects API com.webobjects.eocontrol.EOObjectStoreCoordinator: the root object store; its lock serialises work on the shared database layer.
package com.webobjects.eocontrol;

import java.util.concurrent.locks.ReentrantLock;

import com.webobjects.foundation.NSArray;

public class EOObjectStoreCoordinator extends EOObjectStore {

	private static EOObjectStoreCoordinator defaultCoordinator;

	private final ReentrantLock lock = new ReentrantLock();

	public EOObjectStoreCoordinator() {
	}

	public static synchronized EOObjectStoreCoordinator defaultCoordinator() {
		if (defaultCoordinator == null) {
			defaultCoordinator = new EOObjectStoreCoordinator();
		}
		return defaultCoordinator;
	}

	public static synchronized void setDefaultCoordinator(EOObjectStoreCoordinator coordinator) {
		defaultCoordinator = coordinator;
	}

	@Override
	public void lock() {
		lock.lock();
	}

	@Override
	public void unlock() {
		lock.unlock();
	}

	public ReentrantLock _lock() {
		return lock;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public NSArray objectsWithFetchSpecification(EOFetchSpecification fs, EOEditingContext ec) {
		return ec.objectsWithFetchSpecification(fs);
	}

	@Override
	public void invalidateAllObjects() {
		EOEditingContext._refaultAll();
	}

	public void dispose() {
	}
}
