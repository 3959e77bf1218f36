/*
 * Builds the dealer-specific car configurator link and lazily wraps the configurator block in a
 * traversal; the link is cached until the container caches are flushed.
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.traversing.Traversing;

import org.json.JSONException;

public class VWBCarConfigurator extends VWBaseComponent {

	public VWBCarConfigurator(WOContext context) {
		super(context);
	}
	
	private Traversing cconf = null;
	public Traversing cconf() {
		if (cconf == null) {
			cconf = traversing(helper().carConfiguratorBlock());
		}
		return cconf;
	}
	
	private String currentCCLink;
	public String currentCCLink() {
		if (currentCCLink==null) {
			currentCCLink = currentContainerExternalURL();
			if (currentCCLink==null) {
				try {
					currentCCLink = site().theExtrasJSON().getString("car_configurator");
				} catch (JSONException e) {
					e.printStackTrace();
					// Nothing is cached on this path, so the lookup is tried again on the next
					// call.
					return null;
				}
			}
			// Appends with "&" when the URL already has a query, otherwise starts one with "?",
			// then adds the dealerId parameter.
			if (currentCCLink.contains("?")) {
				currentCCLink += "&";
			}
			else {
				currentCCLink += "?";
			}
			currentCCLink += "dealerId="+helper().dealerSite.theDealerCode();
		}
		return currentCCLink;
	}
	
	@Override
	public void flushCurrentContainerCaches() {
		currentCCLink = null;
		super.flushCurrentContainerCaches();
	}

}
