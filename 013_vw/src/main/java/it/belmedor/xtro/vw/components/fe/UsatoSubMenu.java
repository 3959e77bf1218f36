/*
 * Submenu variant with no code of its own; it inherits all of SubMenu's behaviour.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

public class UsatoSubMenu extends SubMenu {
	
    public UsatoSubMenu(WOContext context) {
        super(context);
    }
}
