/*
 * Turns the current container's alphanumeric ID into an anchor reference, e.g. "abc" gives "#abc".
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

public class ViewTeam extends ViewSection {

	public ViewTeam(WOContext context) {
		super(context);
	}
	
	public String currentContainerAlphanumericID() {
		return "#" + currentContainer().alphanumericID();
	}
}
