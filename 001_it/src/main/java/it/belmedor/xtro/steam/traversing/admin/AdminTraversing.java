/*
 * Lists the containers an admin user can reach under one root container, grouped by content kind.
 * The constructor moves the user into the root's editing context. The readable, writable and
 * templates methods then build AdminModule objects that differ only in privilege value and
 * template flag. Each module method queries the root with those settings, one class-name filter
 * and the given sort orderings.
 */
package it.belmedor.xtro.steam.traversing.admin;

import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.extensions.XTClass;

public class AdminTraversing {
	/**
	 * Enum constant names, each wrapped in a one-element array as the class filter for
	 * containersForAdmins.
	 */
	static public String section = XTClass.SECTION.name();
	static public String address = XTClass.RESELLER.name();
	static public String article = XTClass.CONTENT.name();
	static public String product = XTClass.PRODUCT.name();
	
	public XTContainer container;
	public XTUser user;
	
	public AdminTraversing(XTContainer container, XTUser user) {
		this.container = container;
		// Localizing the user puts it in the same editing context that the container's queries run
		// in.
		this.user = user.localInstanceIn(container.editingContext());
	}

	public AdminModule readable(NSArray<EOSortOrdering> sortOrderings) {
		return new AdminModule(50, false, sortOrderings);
	}

	public AdminModule writable(NSArray<EOSortOrdering> sortOrderings) {
		// Same as readable except for the privilege value, 100 instead of 50.
		return new AdminModule(100, false, sortOrderings);
	}
	
	public AdminModule templates(NSArray<EOSortOrdering> sortOrderings) {
		return new AdminModule(50, true, sortOrderings);
	}

	public class AdminModule {
		private int privilege = 50;
		private NSArray<EOSortOrdering> sortOrderings;
		private boolean template = false;
		
		public AdminModule(int priv, boolean templ, NSArray<EOSortOrdering> sortOrderings) {
			privilege = priv;
			template = templ;
			this.sortOrderings = sortOrderings;
		}
		
		public NSArray<XTContainer> articles() {
			return container.containersForAdmins(privilege, user, new NSArray<String>(article), null, null, false, template, sortOrderings);
		}

		public NSArray<XTContainer> addresses() {
			return container.containersForAdmins(privilege, user, new NSArray<String>(address), null, null, false, template, sortOrderings);
		}

		public NSArray<XTContainer> sections() {
			return container.containersForAdmins(privilege, user, new NSArray<String>(section), null, null, false, template, sortOrderings);
		}

		public NSArray<XTContainer> products() {
			return container.containersForAdmins(privilege, user, new NSArray<String>(product), null, null, false, template, sortOrderings);
		}
	}
}
