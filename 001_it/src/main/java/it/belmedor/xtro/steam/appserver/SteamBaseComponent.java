/*
 * Base page component that lazily builds and caches Traversing wrappers around the containers the
 * page knows about: the container, its parent, the current container and its alias, the current
 * sub-container, the selected, top and site containers. Each wrapper is created through
 * traversing() with the current user and request. It also resolves the dealer site for the request
 * host and caches the reCAPTCHA check result. reset() clears every cache, while setContainer and
 * the two flush hooks clear only the wrappers built from the container they concern, so the next
 * accessor call rebuilds them from fresh state.
 */
package it.belmedor.xtro.steam.appserver;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.foundation.ERXTimestampUtilities;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.enduser.XTBasicDirectAction;
import it.belmedor.xtro.extensions.XTBaseComponent;
import it.belmedor.xtro.steam.traversing.Traversing;
import it.belmedor.xtro.steam.traversing.TraversingFactory;
import it.belmedor.xtro.utilities.XtroProperties;

import org.apache.commons.lang3.StringUtils;
import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOEditingContext;
import it.belmedor.xtro.appserver.XTApplication;

public class SteamBaseComponent extends XTBaseComponent {

	/**
	 * Cached by dealerSite(), but a null result is not cached, so the lookup runs again on the
	 * next call.
	 */
	protected XTContainer dealerSite;

    /**
     * Three states: null means not yet checked since the last reset(), which sets it back to null.
     */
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
	 * Needs an editing context; without one nothing is looked up and null is returned. The host
	 * lookup comes first, and the top container is used only when that lookup finds nothing and
	 * the top container is flagged as a minisite.
	 */
	public XTContainer dealerSite() {
		if (this.dealerSite == null && this.editingContext() != null) {
			this.dealerSite = dealerSite(editingContext(), request());
			// MINISITE ?
			if (this.dealerSite == null && container() != null && container().theTopContainer().flagMinisite()) {
				this.dealerSite = container().theTopContainer();
			}
		}
		return this.dealerSite;
	}

	/**
	 * Reads the host from the lowercase header first, then the uppercase one. In development mode,
	 * or for any host in the fixed list, it fetches container 569 whatever the host. Otherwise it
	 * looks the container up by host name, and with no host header at all it returns null.
	 */
	public static XTContainer dealerSite(EOEditingContext ec, WORequest r) {
		XTContainer dealerSite = null;
		String server_name;
		server_name = r.headerForKey("server_name");
		if (server_name == null) {
			server_name = r.headerForKey("SERVER_NAME");
		}
		if (XTApplication.isDevelopmentModeSafe()
				|| "alpha.example".equalsIgnoreCase(server_name)
				|| "bravo.example".equalsIgnoreCase(server_name)
				|| "charlie.example".equalsIgnoreCase(server_name)
				|| "delta.example".equalsIgnoreCase(server_name)
				|| "echo.example".equalsIgnoreCase(server_name)
				|| "foxtrot.example".equalsIgnoreCase(server_name)
				|| "golf.example".equalsIgnoreCase(server_name)) {
			dealerSite = XTContainer.fetchXTContainer(ec, Integer.valueOf(569));
		} else {
			if (server_name != null) {
				dealerSite = XTContainer.ContainerWithName(ec, server_name, null);
			}
		}
		return dealerSite;
	}

    /**
     * Builds a per-render page id from the last dot-separated segment of the component name,
     * lowercased, plus the current Unix time in seconds, e.g. "a.b.HomePage" gives "homepage-"
     * followed by the seconds.
     */
    public String f7PageName() {
        String pageName = StringUtils.substringAfterLast(this.name(), ".").toLowerCase();
        int timestamp = ERXTimestampUtilities.unixTimestamp(new NSTimestamp());
        return pageName + "-" + timestamp;
    }

    /**
     * Runs the reCAPTCHA check against the request at most once until reset().
     */
    public boolean valid_reCAPTCHA() {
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
        ccAlias = null;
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

    /**
     * Wraps the container's parent. When the container or its parent is missing it returns null
     * without caching, so a later call tries again.
     */
    public Traversing p() {
        if (p == null) {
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
        // c and p derive from container(), so a new container makes them stale.
        c = null;
        p = null;
    }

    @Override
    public void flushCurrentContainerCaches() {
        // cc and ccAlias are both built from currentContainer(), so both are dropped.
        super.flushCurrentContainerCaches();
        cc = null;
        ccAlias = null;
    }

    /**
     * Looks up the behaviour key on the site wrapper's find(). With no site, s() returns null and
     * this throws NullPointerException.
     */
    public XTContainer find(String behaviour) {
        return s().find().valueForKey(behaviour);
    }

    /**
     * Every cached wrapper is built here, always with the current user and request.
     */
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

    /**
     * Wraps the current container's alias. Returns null without caching when there is no current
     * container or it has no alias.
     */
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

    /**
     * The site key of the reCAPTCHA widget that the captcha-checked forms show.
     */
    public String grecaptchaSitekey() {
        return XtroProperties.stringForKey("com.google.recaptcha.sitekey");
    }
}
