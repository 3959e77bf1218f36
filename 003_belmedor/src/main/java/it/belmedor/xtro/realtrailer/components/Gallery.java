/*
 * Gallery component that holds a default item class string and reports whether the page being
 * rendered is Main.
 */
package it.belmedor.xtro.realtrailer.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class Gallery extends SteamBaseComponent {
	
    public Gallery(WOContext context) {
        super(context);
    }
    
    public String currentItemClass="r-32-9";
	
	public boolean isHome(){
		// Compares the current page's name with Main's fully qualified class name, ignoring case.
		return (context().page().name().equalsIgnoreCase(Main.class.getName()));
	}
}
