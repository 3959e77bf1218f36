/*
 * Shows authorized workshops by region. The region menu comes from the bundled regioni.json, with
 * each href rewritten for the run mode. The chosen region comes from the "region" form value,
 * matched on nickname. Addresses are children of the current container whose state code belongs to
 * one of that region's states, sorted by position. The three link methods build "tel:" URIs for
 * the template rows.
 */
package it.belmedor.xtro.realtrailer.components;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.appserver.ERXApplication;
import er.extensions.eof.ERXQ;
import er.extensions.foundation.ERXStringUtilities;

import it.belmedor.extensions.XPRegion;
import it.belmedor.extensions.XPState;
import it.belmedor.xtro.XTAddress;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.json.XTJSONObject;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;

import java.io.IOException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewOfficineAutorizzate extends BaseComponent {
	private XPRegion theRegion;
	public XTJSONObject currentRegione;
	private NSArray<XTJSONObject> theRegioni;
	private NSArray<XTContainer> theAddresses;
	private String imgMappa;

	public ViewOfficineAutorizzate(WOContext context) {
		super(context);
	}
	
	/**
	 * Null when the request has no "region" value or no region has that nickname; a null result is
	 * looked up again on the next call.
	 */
	public XPRegion theRegion() {
		if (theRegion == null) {
			String regName = request().stringFormValueForKey("region");
			if (regName != null) {
				theRegion = XPRegion.fetchXPRegion(editingContext(), XPRegion.NICKNAME.is(regName));
			}
		}
		return theRegion;
	}
	
	public NSArray<XTJSONObject> theRegioni() {
		if (theRegioni == null) {
			NSMutableArray<XTJSONObject> _regioni = new NSMutableArray<XTJSONObject>();
			URL regioniURL = application().resourceManager().pathURLForResourceNamed("regioni.json",  null,  null);
			try {
				JSONObject regions = new JSONObject(ERXStringUtilities.stringFromURL(regioniURL, "UTF-8"));
				JSONArray regioni = regions.getJSONArray("regioni");
				for (int i = 0; i < regioni.length(); i++) {
					JSONObject o = regioni.getJSONObject(i);
					String href = o.getString("href");
					// In development mode the href becomes a direct-action URL carrying the
					// current container's primary key and the region value; otherwise it becomes a
					// site path, so an href of "abc" turns into "/officine-autorizzate/abc".
					if (((ERXApplication)application()).isDevelopmentMode()) href = "/Apps/WebObjects/" + application().name() + ".woa/wa/viewOfficineAutorizzate?id=" + container().primaryKey() + "&region=" + href;
					 else href = "/officine-autorizzate/" + href;
					o.put("href", href);							
					_regioni.add(new XTJSONObject(o.toString()));
				}
				theRegioni = _regioni.immutableClone();
			} catch (JSONException | IOException e) {
				e.printStackTrace();
			}
		}
		return theRegioni;
	}
	
	public NSArray<XTContainer> theAddresses() {
		if (theAddresses == null) {
			// No region selected means no address query runs and the method returns null.
			if (theRegion() != null) {
				EOQualifier statesq = null;
				// Builds an OR with one clause per state of the region, so a region with states S1
				// and S2 matches addresses whose state is S1 or S2.
				for (XPState s : theRegion().theStates()) statesq = ERXQ.or(statesq, XTContainer.ADDRESS.dot(XTAddress.THE_STATE).is(s.stateCode()));			
				EOQualifier qualifier = XTQ.AddressesQualifier().and(XTQ.BaseQualifier(user()), XTQ.ParentContainerQualifier(container()), statesq);
				theAddresses = XTContainer.fetchXTContainers(editingContext(), qualifier, XTS.posAscs());
			}
		}
		return theAddresses;
	}
	
	public String imgMappa() {
		// Resource URL for the map image, resolved against the current request once per instance.
		if (imgMappa == null) imgMappa = application().resourceManager().urlForResourceNamed("img/cartina-italia.png", null, null, request());
		return imgMappa;
	}
	
	/**
	 * Uses the current row's own address, while the next two methods read the address of the row's
	 * alias container.
	 */
	public String phoneNumberLink() {
		return "tel:" + currentContainer().address().thePhone();
	}
	public String phoneNumberLinkCurContainer() {
		return "tel:" + currentContainer().aliasContainer().address().thePhone();
	}
	public String mobileNumberLink() {
		return "tel:" + currentContainer().aliasContainer().address().theMobile();
	}

}
