/*
 * Base for this package's components; narrows session() to the package's own Session so subclasses
 * such as Main and ViewSection need no cast.
 */
package it.belmedor.xtro.barbieri.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.barbieri.Session;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class BaseComponent extends SteamBaseComponent {

    public BaseComponent(WOContext context) {
        super(context);
    }

    @Override
    public Session session() {
        // Throws ClassCastException if the running session is some other XTSession type.
        return (Session)super.session();
    }

}
