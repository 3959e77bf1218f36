/*
 * Stateless counterpart of the base component that caches Traversing wrappers for the container,
 * the current container and the site, drops all three on reset, and drops the current-container
 * wrapper whenever that container changes.
 */
package it.belmedor.xtro.steam.appserver;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.extensions.XTStatelessComponent;
import it.belmedor.xtro.steam.traversing.Traversing;
import it.belmedor.xtro.steam.traversing.TraversingFactory;

public class SteamStatelessComponent extends XTStatelessComponent {

    private Traversing c;
    private Traversing cc;
    private Traversing s;

    public SteamStatelessComponent(WOContext context) {
        super(context);
    }

    @Override
    public void reset() {
        super.reset();
        c = null;
        cc = null;
        s = null;
    }

    public XTContainer find(String behaviour) {
        return s().find().valueForKey(behaviour);
    }

    public Traversing traversing(XTContainer container) {
        return TraversingFactory.create(container, user(), request());
    }

    /**
     * Unlike the stateful version, c, cc and s pass the container to traversing() even when it is
     * null, and cache whatever comes back.
     */
    public Traversing c() {
        if (c == null) {
            c = traversing(container());
        }
        return c;
    }

    public Traversing cc() {
        if (cc == null) {
            cc = traversing(currentContainer());
        }
        return cc;
    }

    public Traversing s() {
        if (s == null) {
            s = traversing(site());
        }
        return s;
    }

    @Override
    public void setCurrentContainer(XTContainer currentContainer) {
        super.setCurrentContainer(currentContainer);
        // cc was built from the previous current container, so it is cleared after the new one is
        // set.
        cc = null;
    }

    /**
     * True only when the inherited index field is 0.
     */
    public boolean firstRepetitionItem() {
        return (this.index == 0);
    }
}
