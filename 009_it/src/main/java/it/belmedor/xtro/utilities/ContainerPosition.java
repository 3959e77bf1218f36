/*
 * Pairs a container class name with a list of position strings, both passed to the constructor,
 * which replaces the field defaults; the getters return the stored references.
 */
package it.belmedor.xtro.utilities;

import com.webobjects.foundation.NSArray;

import it.belmedor.xtro.XTContainer;

public class ContainerPosition {
	String containerClass = XTContainer.CLASS_GENERIC;
	NSArray<String> positions = new NSArray<String>();

	public ContainerPosition(String cClass, NSArray<String> pos) {
		containerClass = cClass;
		positions = pos;
	}

	public String getContainerClass() {
		return containerClass;
	}

	public NSArray<String> getPositions() {
		return positions;
	}
}
