package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSDictionary;

import it.belmedor.xtro.steam.appserver.SteamStatelessComponent;
import it.belmedor.xtro.steam.traversing.Traversing;
import it.belmedor.xtro.vw.utils.be.HubHelper;

/**
 * Stateless part of the dealer-site pages. Its HubHelper comes from the "helper" binding, else
 * from the page; reset() drops it with the other caches.
 */
public class VWStatelessComponent extends SteamStatelessComponent {

	public VWStatelessComponent(WOContext context) {
		super(context);
	}

	private HubHelper helper;
	private Traversing vs;

	@Override
	public void reset() {
		helper = null;
		vs = null;
		super.reset();
	}

	public HubHelper helper() {
		if (helper == null) {
			helper = (HubHelper) valueForBinding("helper");
			if (helper == null) {
				WOComponent page = context().page();
				if (page instanceof VWBaseComponent) {
					helper = ((VWBaseComponent) page).helper();
				} else {
					helper = new HubHelper(editingContext(), context().request(), user());
				}
			}
		}
		return helper;
	}

	/**
	 * The main-language metadata of the dealer site.
	 */
	public NSDictionary<String, Object> vwsiteDict() {
		return helper().dealerSiteDictionary;
	}

	public Traversing vs() {
		if (vs == null && helper().dealerSite != null) {
			vs = traversing(helper().dealerSite);
		}
		return vs;
	}
}
