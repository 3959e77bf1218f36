package it.belmedor.xtro.steam.appserver;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.foundation.ERXTimestampUtilities;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.enduser.XTBasicDirectAction;
import it.belmedor.xtro.extensions.XTBaseComponent;
import it.belmedor.xtro.steam.traversing.Traversing;
import it.belmedor.xtro.steam.traversing.TraversingFactory;

import org.apache.commons.lang3.StringUtils;

/**
 * Base component that caches one Traversing per container role (site, top, current, selected,
 * parent, and so on). Each cache is dropped when the role it wraps can change.
 */
public class SteamBaseComponent extends XTBaseComponent {

    private Boolean _valid_reCAPTCHA;
    private Traversing csc;
    private Traversing sc;
    private Traversing p;
    private Traversing c;
    private Traversing cc;
    private Traversing ccAlias;
    private Traversing tc;
    private Traversing s;

    public SteamBaseComponent(WOContext context) {
        super(context);
    }

    /**
     * Gives the last dotted segment of the component name, lowercased, plus the current Unix time
     * in seconds. For example, "a.b.HomePage" at 1700000000 gives "homepage-1700000000". A name
     * with no dot gives an empty prefix.
     */
    public String f7PageName() {
        String pageName = StringUtils.substringAfterLast(this.name(), ".").toLowerCase();
        int timestamp = ERXTimestampUtilities.unixTimestamp(new NSTimestamp());
        return pageName + "-" + timestamp;
    }

    public boolean valid_reCAPTCHA() {
        // The check runs once, and its answer is kept until reset() clears it.
        if (_valid_reCAPTCHA == null) {
            _valid_reCAPTCHA = XTBasicDirectAction.valid_reCAPTCHA(request());
        }
        return _valid_reCAPTCHA;
    }

    @Override
    public void reset() {
        c = null;
        _valid_reCAPTCHA = null;
        cc = null;
        p = null;
        s = null;
        sc = null;
        tc = null;
        csc = null;
        super.reset();
    }

    @Override
    public void flushCurrentSubContainerCaches() {
        super.flushCurrentSubContainerCaches();
        // Only csc wraps the current sub-container, so it alone is dropped here.
        csc = null;
    }

    public Traversing csc() {
        if (csc == null) {
            csc = traversing(currentSubContainer());
        }
        return csc;
    }

    public Traversing sc() {
        if (sc == null) {
            sc = traversing(selectedContainer());
        }
        return sc;
    }

    public Traversing p() {
        if (p == null) {
            // Stays null, and is retried on the next call, while there is no container or the
            // container has no parent.
            if (container() == null || container().container() == null) {
                return p;
            }
            p = traversing(container().container());
        }
        return p;
    }

    @Override
    public void setContainer(XTContainer container) {
        super.setContainer(container);
        // c wraps container(), so a new container makes it stale.
        c = null;
    }

    @Override
    public void flushCurrentContainerCaches() {
        super.flushCurrentContainerCaches();
        // Both cc and ccAlias derive from currentContainer().
        cc = null;
        ccAlias = null;
    }

    public XTContainer find(String behaviour) {
        // Requires a site, because s() stays null without one.
        return s().find().valueForKey(behaviour);
    }

    public Traversing traversing(XTContainer container) {
        return TraversingFactory.create(container, user(), request());
    }

    public Traversing c() {
        if (c == null) {
            if (container() == null) {
                return c;
            }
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

    public Traversing ccAlias() {
        if (ccAlias == null) {
            if (currentContainer() == null) {
                return ccAlias;
            }
            if (currentContainer().aliasContainer() == null) {
                return ccAlias;
            }
            ccAlias = traversing(currentContainer().aliasContainer());
        }
        return ccAlias;
    }

    public Traversing tc() {
        if (tc == null) {
            if (topContainer() == null) {
                return tc;
            }
            tc = traversing(topContainer());
        }
        return tc;
    }

    public Traversing s() {
        if (s == null) {
            if (site() == null) {
                return s;
            }
            s = traversing(site());
        }
        return s;
    }
}
