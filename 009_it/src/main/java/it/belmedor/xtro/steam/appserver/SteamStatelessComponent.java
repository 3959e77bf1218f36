/*
 * Caches Traversing views of the container, the current container and the site for a stateless
 * component, building each on first use. reset() clears all three along with the superclass state,
 * and changing the current container drops only its own view.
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

	public void reset() {
		super.reset();
		// Without this, a reused instance would keep views built for the previous container and
		// site.
		this.c = null;
		this.cc = null;
		this.s = null;
	}

	public XTContainer find(String name) {
		return this.s().find().valueForKey(name);
	}

	public Traversing traversing(XTContainer container) {
		return TraversingFactory.create(container, this.user());
	}

	public Traversing c() {
		if (this.c == null) {
			this.c = this.traversing(this.container());
		}
		return this.c;
	}

	public Traversing cc() {
		if (this.cc == null) {
			this.cc = this.traversing(this.currentContainer());
		}
		return this.cc;
	}

	public Traversing s() {
		if (this.s == null) {
			this.s = this.traversing(this.site());
		}
		return this.s;
	}

	@Override
	public void setCurrentContainer(XTContainer currentContainer) {
		super.setCurrentContainer(currentContainer);
		// Cleared after the superclass setter, so the next cc() call wraps the new current
		// container.
		this.cc = null;
	}

	public boolean firstRepetitionItem() {
		// True only for the first pass, where the inherited index is 0.
		if (this.index == 0) {
			return true;
		}
		return false;
	}
	
}
