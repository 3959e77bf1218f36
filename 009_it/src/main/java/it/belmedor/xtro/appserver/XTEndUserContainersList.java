/*
 * Container menu that adds a display group for published containers, held in a public field.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WODisplayGroup;

public class XTEndUserContainersList extends XTContainerMenu {

	public WODisplayGroup publishedContainersDisplayGroup;

	
	public XTEndUserContainersList(WOContext context) {
        super(context);
    }
}
