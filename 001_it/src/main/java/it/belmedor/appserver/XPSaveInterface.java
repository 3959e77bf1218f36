/*
 * Contract for objects that save changes, given the result to return on success.
 */
package it.belmedor.appserver;

import com.webobjects.appserver.WOActionResults;

public interface XPSaveInterface {
	public WOActionResults saveChanges(WOActionResults destinationOnSuccess);
}
