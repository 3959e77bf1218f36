/*
 * Caches Traversing views of a wrapper's current, own and top container and of the site, creating
 * each on first use for the current user. flushCurrentContainerCaches drops only the current
 * container's view; the other three stay for the wrapper's lifetime.
 */
package it.belmedor.xtro.steam.appserver;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.extensions.XTBaseWrapper;
import it.belmedor.xtro.steam.traversing.Traversing;
import it.belmedor.xtro.steam.traversing.TraversingFactory;

public class SteamBaseWrapper extends XTBaseWrapper {

	private Traversing cc;
	private Traversing c;
	private Traversing tc;
	private Traversing s;

	public SteamBaseWrapper(WOContext context) {
		super(context);
	}

	public Traversing traversing(XTContainer container) {
		// Unlike the component version, a null container is passed to the factory as is.
		return TraversingFactory.create(container, this.user());
	}

	public XTContainer find(String name) {
		// Searches from this wrapper's own container, not from the site.
		return this.c().find().valueForKey(name);
	}

	public void flushCurrentContainerCaches() {
		super.flushCurrentContainerCaches();
		this.cc = null;
	}
	
	public Traversing cc() {
		// Left null while there is no current container, so it is retried on the next call.
		if (this.cc == null && this.currentContainer() != null) {
			this.cc = this.traversing(this.currentContainer());
		}
		return this.cc;
	}

	public Traversing c() {
		if (this.c == null) {
			this.c = this.traversing(this.container());
		}
		return this.c;
	}

	public Traversing tc() {
		if (this.tc == null) {
			this.tc = this.traversing(this.topContainer());
		}
		return this.tc;
	}

	public Traversing s() {
		if (this.s == null) {
			this.s = this.traversing(this.site());
		}
		return this.s;
	}	
}
