/*
 * Base class for Main and ViewSection. It narrows session() to this application's Session, so
 * subclasses get that type without writing their own cast.
 */
package it.belmedor.xtro.bizzocchi.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.bizzocchi.Session;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class BaseComponent extends SteamBaseComponent {

    public BaseComponent(WOContext context) {
        super(context);
    }

    public Session session() {
        return (Session) super.session();
    }
}
