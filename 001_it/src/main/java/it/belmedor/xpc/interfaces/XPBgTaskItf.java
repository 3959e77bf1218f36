/*
 * Contract for a background task that can be interrupted and supplies an object store.
 */
package it.belmedor.xpc.interfaces;

import com.webobjects.eocontrol.EOObjectStore;

public  interface XPBgTaskItf {

	void sendInterrupt();

	EOObjectStore objectStoreCoordinator();

}
