// Stand-in for the WebObjects API com.webobjects.eocontrol.EOObjectStoreCoordinator: the root object store; its lock serialises work on the shared database layer.
package com.webobjects.eocontrol;

import java.util.concurrent.locks.ReentrantLock;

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

	public ReentrantLock _lock() {
		return lock;
	}
}
