/*
 * Builds JSON arrays and a map bounding box for a stateless map component from one of three
 * sources. The sources are addresses (bound directly, taken from bound containers, or looked up as
 * published public addresses by country, state or region), bound latitude/longitude points, or
 * bound markers. Each builder sorts its items by latitude and then by longitude to find the
 * extremes, and stores their midpoint as the centre. It then widens the box by defaultPercentage
 * percent of each span on each side. All builders write the same bound fields, so the one called
 * last decides the box, and reset() restores the fixed starting point between uses.
 */
package it.belmedor.xtro.widget;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXEC;

import it.belmedor.google.maps.GMapLatLng;
import it.belmedor.google.maps.GMapMarker;
import it.belmedor.xtro.XTAddress;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.interfaces.XTAddressInterface;
import it.belmedor.xtro.utilities.XTEOUtilities;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Draws a Google map from addresses, containers or points, serialized as JSON.
 * 
 * @binding showPoint Boolean show a point mark on the map
 * @binding idCountry The country code
 * @binding stateCode The state code
 * @binding regionNickname The region name
 * @binding editingContext The editing context
 * @binding latLngPoints Una collezione di punti sulla mappa
 * @binding markers The markers to show on the map
 * @binding container container whose address is shown on the map
 * @binding containers containers whose addresses are shown on the map
 * @binding address indirizzo da mostrare in mappa
 * @binding addresses indirizzi comprensivi di punti mappa
 * @binding foundAddresses receives the addresses found
 */


@SuppressWarnings({ "serial", "unused" })
public class GMapsAddressesDrawer extends ERXComponent {
	
	// The box starts collapsed to one fixed point, with min, max and centre equal, and stays there
	// when no source yields a coordinate.
	public Double minLatitude = 45.204411d;
	public Double minLongitude = 10.641664d;
	public Double maxLatitude = 45.204411d;
	public Double maxLongitude = 10.641664d;
	public Double medLatitude = 45.204411d;
	public Double medLongitude = 10.641664d;
	
	// Percent of each span added on both sides; with 1, a latitude span of 0.4 adds 0.004 below
	// and above.
	double defaultPercentage = 1d;
	
	private String regionNickname;
	private String idCountry;
	private String stateCode;

	/**
	 * @return the idCountry
	 */
	public String getIdCountry() {
		// Read from the binding once and cached until reset(); an unbound value stays null, so the
		// binding is asked again on each call.
		if (idCountry == null) {
			idCountry = (String) valueForBinding("idCountry");
		}
		return idCountry;
	}


	/**
	 * @param idCountry the idCountry to set
	 */
	public void setIdCountry(String idCountry) {
		this.idCountry = idCountry;
	}


	/**
	 * @return the regionNickname
	 */
	public String getRegionNickname() {
		if (regionNickname == null) {
			regionNickname = (String) valueForBinding("regionNickname");
		}
		return regionNickname;
	}


	/**
	 * @param regionNickname the regionNickname to set
	 */
	public void setRegionNickname(String regionNickname) {
		this.regionNickname = regionNickname;
	}


	/**
	 * @return the stateCode
	 */
	public String getStateCode() {
		if (stateCode == null) {
			stateCode = (String) valueForBinding("stateCode");
		}
		return stateCode;
	}


	/**
	 * @param stateCode the stateCode to set
	 */
	public void setStateCode(String stateCode) {
		this.stateCode = stateCode;
	}


	private EOEditingContext editingContext;
	
	/**
	 * @return the editingContext
	 */
	public EOEditingContext getEditingContext() {
		if (editingContext == null) {
			editingContext = (EOEditingContext) valueForBinding("editingContext");
		}
		
		// Falls back to a fresh editing context so the address lookups in listOfAddresses always
		// have one to fetch into.
		if (editingContext == null) {
			editingContext =  ERXEC.newEditingContext();
		}
		
		return editingContext;
	}
	/**
	 * @param editingContext the editingContext to set
	 */
	public void setEditingContext(EOEditingContext editingContext) {
		this.editingContext = editingContext;
	}
	
	public GMapsAddressesDrawer(WOContext context) {
		super(context);
	}
	
	@Override
	public boolean isStateless() {
		// Instances may be shared between uses, which is why reset() must clear every cached
		// binding value and result.
		return true;
	}
	
	@Override
	public boolean synchronizesVariablesWithBindings() {
		// Bindings are not pushed into fields; each getter pulls its binding lazily through
		// valueForBinding.
		return false;
	}
	
	@Override
	public void reset() {
		// Restores the same starting coordinates as the field initialisers, so bounds from one use
		// do not leak into the next.
		super.reset();
		listOfAddresses = null;
		addresses = null;
		editingContext = null;
		stateCode = null;
		idCountry = null;
		javascriptAddressesArray = null;
		regionNickname = null;
		javascriptGMapLatLngArray = null;
		javascriptGMapMarkerArray = null;
		showPoint = null;
		containers = null;
		minLatitude = 45.204411d;
		minLongitude = 10.641664d;
		maxLatitude = 45.204411d;
		maxLongitude = 10.641664d;
		medLatitude = 45.204411d;
		medLongitude = 10.641664d;
	}
	
	private Boolean showPoint =  null;
		
	private NSArray<XTContainer> containers;
	
	/**
	 * @return the showPoint
	 */
	public Boolean getShowPoint() {
		if (showPoint == null) {
			// Defaults to true when the binding is absent.
			showPoint = valueForBooleanBinding("showPoint", true);
		}
		return showPoint;
	}
	/**
	 * @param showPoint the showPoint to set
	 */
	public void setShowPoint(Boolean showPoint) {
		this.showPoint = showPoint;
	}
	
	
	/**
	 * @return the containers
	 */
	public NSArray<XTContainer> containers() {
		// The "containers" binding wins over the single "container" one. As a side effect, it
		// replaces the addresses field with the containers' addresses, skipping null containers
		// and containers without an address. This happens only on the first call that finds
		// containers, since later calls return the cached array.
		if (containers == null) {
			
			containers = (NSArray<XTContainer>) valueForBinding("containers");
			
			if (containers == null) {
				XTContainer container = (XTContainer) valueForBinding("container");
				if (container != null) {
					containers = new NSArray<XTContainer>(container);
				}
			}
			
			NSMutableArray<XTAddressInterface> adrs = new NSMutableArray<XTAddressInterface>();
			
			if (containers != null) {
				for (XTContainer cont : containers) {
					if (cont != null && cont.address() != null) {
						adrs.addObject(cont.address());
					}
				}
				addresses = adrs;
			}
		}
		return containers;
	}
	
	// Prefers the "addresses" binding and wraps a single "address" in a one-element array; returns
	// null when neither is bound.
	public NSArray<XTAddressInterface> addresses() {
		if (addresses == null) {
			addresses = (NSArray<XTAddressInterface>) valueForBinding("addresses");
		}
		if (addresses == null) {
			XTAddressInterface address = (XTAddressInterface) valueForBinding("address");
			if (address != null) {
				addresses = new NSArray<XTAddressInterface>(address);
			}
		}
		return addresses;
	}

	
	/**
	 * @param addresses the addresses to set
	 */
	public void setAddresses(NSArray<XTAddressInterface> addresses) {
		this.addresses = addresses;
	}
	
	private NSArray<XTAddressInterface> addresses;
	public XTAddress 									currentAddress;
	private NSArray<XTAddressInterface> listOfAddresses;
	
	public NSArray<XTAddressInterface> listOfAddresses() {
		if (listOfAddresses == null) {
			listOfAddresses = addresses();
		}
		
		// An empty bound address list also falls through to containers. If no containers are
		// bound, the addresses field keeps that empty array, which is non-null and so blocks the
		// lookups below.
		if ((listOfAddresses == null || listOfAddresses.count() == 0)) {
			// Try to get containers
			containers();
			listOfAddresses = addresses;
		}
				
		// The country-wide lookup runs only when neither state nor region is given.
		if (listOfAddresses == null && getIdCountry() != null && getStateCode() == null && getRegionNickname() == null) {
			listOfAddresses = XTEOUtilities.publishedPublicAddresses(getEditingContext(), getIdCountry());
		}
		// State takes precedence over region: once this lookup sets the list, the region check
		// below is skipped. For example, a country plus both a state and a region queries by
		// state.
		if (listOfAddresses == null && getStateCode() != null) {
			listOfAddresses = XTEOUtilities.publishedPublicAddresses(getEditingContext(), getIdCountry(), getStateCode());
		}
		if (listOfAddresses == null && getRegionNickname() != null) {
			listOfAddresses = XTEOUtilities.publishedPublicAddressesForRegionName(getEditingContext(), getIdCountry(), getRegionNickname());
		}
		
		NSArray<EOSortOrdering> sortOrderingsLat = new NSArray<EOSortOrdering>(EOSortOrdering.sortOrderingWithKey(XTAddress.THE_LATITUDE_KEY, EOSortOrdering.CompareAscending));
		NSArray<EOSortOrdering> sortOrderingsLon = new NSArray<EOSortOrdering>(EOSortOrdering.sortOrderingWithKey(XTAddress.THE_LONGITUDE_KEY, EOSortOrdering.CompareAscending));
		
		// Only addresses with both coordinates count toward the bounds and the JSON output.
		EOQualifier qualifier = XTAddress.THE_LATITUDE.isNotNull().and(XTAddress.THE_LONGITUDE.isNotNull());
		
		// No list was found when nothing is bound but points or markers: nothing to filter.
		NSMutableArray<XTAddressInterface> filteredAddress = listOfAddresses != null ? EOQualifier.filteredArrayWithQualifier(listOfAddresses, qualifier).mutableClone() : null;
		
		if (filteredAddress != null && filteredAddress.count() > 0) {
			
			// After sorting ascending, index 0 holds the minimum and the last index the maximum.
			// For latitudes 45.0 and 45.4, the centre is 45.2, the delta is 0.004 and the box runs
			// 44.996 to 45.404.
			EOSortOrdering.sortArrayUsingKeyOrderArray(filteredAddress, sortOrderingsLat);
			minLatitude = filteredAddress.objectAtIndex(0).theLatitude().doubleValue();
			maxLatitude = filteredAddress.objectAtIndex(filteredAddress.count() - 1).theLatitude().doubleValue();
			
			EOSortOrdering.sortArrayUsingKeyOrderArray(filteredAddress, sortOrderingsLon);
			minLongitude = filteredAddress.objectAtIndex(0).theLongitude().doubleValue();
			maxLongitude = filteredAddress.objectAtIndex(filteredAddress.count() - 1).theLongitude().doubleValue();

			medLatitude = (minLatitude + maxLatitude) / 2;
			medLongitude = (minLongitude + maxLongitude) / 2;

			double deltaLatitude = (maxLatitude - minLatitude) / 100 * defaultPercentage;
			double deltaLongitude = (maxLongitude - minLongitude) / 100 * defaultPercentage;

			minLatitude = minLatitude - deltaLatitude;
			maxLatitude = maxLatitude + deltaLatitude;
			minLongitude = minLongitude - deltaLongitude;
			maxLongitude = maxLongitude + deltaLongitude;

			// Built only when at least one address has coordinates; otherwise it stays null and
			// javascriptAddressesArray() reruns this method on every call. An address whose JSON
			// fails to parse is skipped after its stack trace is printed.
			javascriptAddressesArray = new JSONArray();
			for (XTAddressInterface address : filteredAddress) {
				
				try {
					JSONObject o = new JSONObject(address.theJSONAddress());
					javascriptAddressesArray.put(o);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}
		}
		// Pushes the unfiltered list, including addresses without coordinates, or null when
		// nothing was found, on every call.
		setValueForBinding(listOfAddresses, "foundAddresses");
		return listOfAddresses;
	}
	
	private JSONArray javascriptAddressesArray;

	public JSONArray javascriptAddressesArray() {
		if (javascriptAddressesArray == null) {
			// Filled as a side effect of listOfAddresses(), which also sets the bounds.
			listOfAddresses();
		}
		return javascriptAddressesArray;
	}
	
	private JSONArray javascriptGMapLatLngArray;
	
	public JSONArray javascriptGMapLatLngArray() {
		
	
		
		// Unlike the other builders, there is no cache check: each call while points are bound
		// re-sorts them and rebuilds both the array and the bounds. With no points or an empty
		// list, the previous value is returned, which is null after reset().
		if (valueForBinding("latLngPoints")  != null) {

			NSMutableArray<GMapLatLng> points = ((NSArray<GMapLatLng>) valueForBinding("latLngPoints")).mutableClone();
			int count = 0;
		
			if (!points.isEmpty()) {
			
				NSArray<EOSortOrdering> sortOrderingsLat = new NSArray<EOSortOrdering>(EOSortOrdering.sortOrderingWithKey("theLatitude", EOSortOrdering.CompareAscending));
				NSArray<EOSortOrdering> sortOrderingsLon = new NSArray<EOSortOrdering>(EOSortOrdering.sortOrderingWithKey("theLongitude", EOSortOrdering.CompareAscending));

				EOSortOrdering.sortArrayUsingKeyOrderArray(points, sortOrderingsLat);
				minLatitude = points.objectAtIndex(0).getTheLatitude().doubleValue();
				maxLatitude = points.objectAtIndex(points.count() - 1).getTheLatitude().doubleValue();

				EOSortOrdering.sortArrayUsingKeyOrderArray(points, sortOrderingsLon);
				minLongitude = points.objectAtIndex(0).getTheLongitude().doubleValue();
				maxLongitude = points.objectAtIndex(points.count() - 1).getTheLongitude().doubleValue();

				medLatitude = (minLatitude + maxLatitude) / 2;
				medLongitude = (minLongitude + maxLongitude) / 2;
				double deltaLatitude = (maxLatitude - minLatitude) / 100 * defaultPercentage;
				double deltaLongitude = (maxLongitude - minLongitude) / 100 * defaultPercentage;
				minLatitude = minLatitude - deltaLatitude;
				maxLatitude = maxLatitude + deltaLatitude;
				minLongitude = minLongitude - deltaLongitude;
				maxLongitude = maxLongitude + deltaLongitude;
				javascriptGMapLatLngArray = new JSONArray();
				for (GMapLatLng mapLatLng : points) {
					// Points without JSON are left out of the array but still counted in the
					// bounds.
					if (mapLatLng.getJSON() != null) {
						try {
							JSONObject o = new JSONObject(mapLatLng.getJSON());
							System.out.println("javascriptGMapLatLngArray put " + o);
							javascriptGMapLatLngArray.put(o);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				};
			} 
		}
		
		return javascriptGMapLatLngArray;
	}
	
	private JSONArray javascriptGMapMarkerArray = null;
	
	public JSONArray javascriptGMapMarkerArray() {
		// Built once per use; later calls return the cached array and leave the bounds as they
		// are.
		if (valueForBinding("markers") != null && javascriptGMapMarkerArray == null) {
			
			NSMutableArray<GMapMarker> points = ((NSArray<GMapMarker>) valueForBinding("markers")).mutableClone();
				
			if (! points.isEmpty()) {	
				// Key paths go through each marker's position, so markers are ordered by the
				// coordinates of their position.
				NSArray<EOSortOrdering> sortOrderingsLat = new NSArray<EOSortOrdering>(EOSortOrdering.sortOrderingWithKey("position.theLatitude", EOSortOrdering.CompareAscending));
				NSArray<EOSortOrdering> sortOrderingsLon = new NSArray<EOSortOrdering>(EOSortOrdering.sortOrderingWithKey("position.theLongitude", EOSortOrdering.CompareAscending));
				
				EOSortOrdering.sortArrayUsingKeyOrderArray(points, sortOrderingsLat);
				GMapLatLng firstPosition = points.objectAtIndex(0).getPosition();
				GMapLatLng lastPosition = points.objectAtIndex(points.count() - 1).getPosition();
				minLatitude = firstPosition.getTheLatitude().doubleValue();
				maxLatitude = lastPosition.getTheLatitude().doubleValue();
		
				EOSortOrdering.sortArrayUsingKeyOrderArray(points, sortOrderingsLon);
				firstPosition = points.objectAtIndex(0).getPosition();
				lastPosition = points.objectAtIndex(points.count() - 1).getPosition();
				minLongitude = firstPosition.getTheLongitude().doubleValue();
				maxLongitude = lastPosition.getTheLongitude().doubleValue();
				
				medLatitude = (minLatitude + maxLatitude) / 2;
				medLongitude = (minLongitude + maxLongitude) / 2;
				double deltaLatitude = (maxLatitude - minLatitude) / 100 * defaultPercentage;
				double deltaLongitude = (maxLongitude - minLongitude) / 100 * defaultPercentage;
				minLatitude = minLatitude - deltaLatitude;
				maxLatitude = maxLatitude + deltaLatitude;
				minLongitude = minLongitude - deltaLongitude;
				maxLongitude = maxLongitude + deltaLongitude;
	
				javascriptGMapMarkerArray = new JSONArray();
				
				for (GMapMarker marker : points) {
					// Entries are the markers' string forms, not parsed JSON objects as in the
					// other two arrays.
					javascriptGMapMarkerArray.put((marker.toString()));
				}
			}
		}
		return javascriptGMapMarkerArray;
	}
}
