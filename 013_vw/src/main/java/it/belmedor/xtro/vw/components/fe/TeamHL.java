/*
 * Supplies a hash followed by the current container's alphanumeric ID, for linking to an element
 * on the page.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

public class TeamHL extends VWBaseComponent {
    public TeamHL(WOContext context) {
        super(context);
    }

    public String currentContainerAlphanumericID(){
        return "#"+this.currentContainer().alphanumericID();
    }
}
