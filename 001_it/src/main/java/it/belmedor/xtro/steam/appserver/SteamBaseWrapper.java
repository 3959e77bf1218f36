/*
 * Page wrapper that lazily builds and caches Traversing objects for the current, main, parent, top
 * and site containers. TraversingFactory makes each one from the container, the user and the
 * request. Each accessor creates its object on first call and reuses it afterwards. Flushing the
 * current-container caches clears only cc.
 */
package it.belmedor.xtro.steam.appserver;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.extensions.XTBaseWrapper;
import it.belmedor.xtro.steam.traversing.Traversing;
import it.belmedor.xtro.steam.traversing.TraversingFactory;

public class SteamBaseWrapper extends XTBaseWrapper {

	public SteamBaseWrapper(WOContext context) {
		super(context);
	}

	
    ////////////////////////////////////////////////////////////////////////
    // TRAVERSING CACHING
    ////////////////////////////////////////////////////////////////////////

	private Traversing cc;
	private Traversing c;
	private Traversing p;
	private Traversing tc;
	private Traversing s;

	/**
	 * A null container gives null, so an accessor whose container is missing keeps retrying on
	 * later calls.
	 */
	public Traversing traversing(XTContainer container) {
		if (container != null) {
			return TraversingFactory.create(container, user(),	context().request());
		}
		return null;
	}
	
	public XTContainer find(String name) {
		return c().find().valueForKey(name);
	}

	@Override
	public void flushCurrentContainerCaches() {
		super.flushCurrentContainerCaches();
		cc = null;
	}

	public Traversing cc() {
		if (cc == null && currentContainer() != null) {
			cc = traversing(currentContainer());
		}
		return cc;
	}

	public Traversing c() {
		if (c == null) {
			c = traversing(container());
		}
		return c;
	}

	public Traversing p() {
		// Needs both the container and its parent; otherwise p stays null and is retried next
		// time.
		if (p == null && container() != null && container().container() != null) {
			p = traversing(container().container());
		}
		return p;
	}

	public Traversing tc() {
		if (tc == null) {
			tc = traversing(topContainer());
		}
		return tc;
	}

	public Traversing s() {
		if (s == null) {
			s = traversing(site());
		}
		return s;
	}

}
