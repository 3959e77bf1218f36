/*
 * Lazily wraps the component's containers (selected, current sub, parent, own, current, top and
 * site) in Traversing objects for the current user and caches one per role. Overridden setters and
 * the flush method drop only the cached entries that depend on the value they change. It also
 * resolves the dealer site for the request from its server name header, falling back to a minisite
 * top container.
 */
package it.belmedor.xtro.steam.appserver;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOEditingContext;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.XTApplication;
import it.belmedor.xtro.extensions.XTBaseComponent;
import it.belmedor.xtro.steam.traversing.Traversing;
import it.belmedor.xtro.steam.traversing.TraversingFactory;

public class SteamBaseComponent extends XTBaseComponent {

	protected XTContainer dealerSite;

	private Traversing sc;
	protected Traversing csc;
	private Traversing pc;
	protected Traversing c;
	protected Traversing cc;
	private Traversing tc;
	private Traversing s;

	public SteamBaseComponent(WOContext context) {
		super(context);
	}

	public XTContainer dealerSite() {
		// The site is only looked up while an editing context exists, and a null result is not
		// remembered, so later calls try again.
		if (this.dealerSite == null && this.editingContext() != null) {
			this.dealerSite = dealerSite(editingContext(), request());
			// MINISITE ?
			if (this.dealerSite == null && container() != null && container().theTopContainer().flagMinisite()) {
				// Fallback applies only when the request gave no site and the top container is
				// flagged as a minisite.
				this.dealerSite = container().theTopContainer();
			}
		}
		return this.dealerSite;
	}

	public static XTContainer dealerSite(EOEditingContext ec, WORequest r) {
		XTContainer dealerSite = null;
		String server_name;
		// The header is read under its lowercase spelling first and then its uppercase one.
		server_name = r.headerForKey("server_name");
		if (server_name == null) {
			server_name = r.headerForKey("SERVER_NAME");
		}
		// Development mode, or any of the listed host names, always resolves to the fixed
		// container with id 569, whatever else the request carries.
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
			// With no server name header at all, no lookup is made and null is returned.
			if (server_name != null) {
				dealerSite = XTContainer.ContainerWithName(ec, server_name, null);
			}
		}
		return dealerSite;
	}

	public Traversing sc() {
		if (this.sc == null) {
			this.sc = this.traversing(this.selectedContainer());
		}
		return this.sc;
	}
	
	public Traversing csc() {
		if (this.csc == null) {
			this.csc = this.traversing(this.currentSubContainer());
		}
		return this.csc;
	}
	
	@Override
	public void setCurrentSubContainer(XTContainer currentSubContainer) {
		// Dropped before the superclass setter so the next csc() call builds a view of the new sub
		// container.
		this.csc = null;
		super.setCurrentSubContainer(currentSubContainer);
	}
	
	public Traversing pc() {
		// Built only when the container has a parent; otherwise null is returned and the check
		// repeats on the next call.
		if (this.pc == null && container() != null && container().container() != null) {
			this.pc = this.traversing(container().container());
		}
		return this.pc;
	}

	@Override
	public void setContainer(XTContainer container) {
		super.setContainer(container);
		// Both the own and the parent view depend on the container, so both are rebuilt lazily
		// after a change.
		this.c = null;
		this.pc = null;
	}

	public void flushCurrentContainerCaches() {
		super.flushCurrentContainerCaches();
		this.cc = null;
	}

	public XTContainer find(String name) {
		// Name lookup goes through the site's view, so it searches from the site, not from this
		// component's container.
		return this.s().find().valueForKey(name);
	}

	public Traversing traversing(XTContainer container) {
		// A null container gives a null view without calling the factory, so every lazy getter
		// above returns null and retries while its container is missing.
		if (container == null) {
			return null;
		}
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
