/*
 * Represents an address enterprise object holding contact data, country, state and coordinates.
 * Setters normalise their input: coordinates are rounded to ten decimals, e-mail lists become
 * comma-separated, and setting the country code also links the country record. geocode fills the
 * coordinates from the street, zip, town and state through GMapUtilities. The address can be
 * exported as JSON or duplicated with its contacts. A missing country defaults to IT on
 * initialisation and on fetch.
 */
package it.belmedor.xtro;

import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.eof.ERXQ;

import it.belmedor.extensions.XPCountry;
import it.belmedor.extensions.XPState;
import it.belmedor.google.maps.GMapLatLng;
import it.belmedor.google.maps.GMapUtilities;
import it.belmedor.xtro.appserver.interfaces.XTAddressInterface;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.extensions.XTHyperlink;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONException;
import org.json.JSONObject;

public class XTAddress extends _XTAddress implements XTAddressInterface {

	public static String				GoogleMapsGeoServiceURL	= "http://maps.google.com/maps/geo";

	/**
	 * Applies the default country once the object is initialised in an editing context.
	 */
	@Override
	protected void init(EOEditingContext ec) {
		super.init(ec);
		initialize();
	}

  public static XTAddress createXTAddress(EOEditingContext editingContext) {
    XTAddress eo = (XTAddress) EOUtilities.createAndInsertInstance(editingContext, "XTAddress");
    return eo;
  }

  /**
   * Rounds to 10 decimals with HALF_UP, e.g. 45.123456789049 becomes 45.1234567890; null is stored
   * unchanged.
   */
  @Override
  public void setTheLatitude(BigDecimal value) {
    if (value != null) {
      value = value.setScale(10, RoundingMode.HALF_UP);
    }
    super.setTheLatitude(value);
  }

  /**
   * Same 10-decimal rounding as the latitude.
   */
  @Override
  public void setTheLongitude(BigDecimal value) {
    if (value != null) {
      value = value.setScale(10, RoundingMode.HALF_UP);
    }
    super.setTheLongitude(value);
  }
	
	/**
	 * Italy's two-letter id, looked up once an editing context exists.
	 */
	private String ccItaly = null;
	
  /**
   * Compares idCountry ignoring case with Italy's id from AppSupport, or with "it" when no editing
   * context or id is available. A null idCountry gives false.
   */
  public boolean flagItalianAddress() {
  	if (ccItaly == null && editingContext() != null) {
  		ccItaly = AppSupport.Italy(editingContext()).countryID_2();
  	}
  	if (ccItaly == null) {
  		ccItaly = "it";
  	}
    return (idCountry() != null && idCountry().equalsIgnoreCase(ccItaly));
  }

	/**
	 * Joins company name, town and "(state)" with spaces, skipping nulls, then trims; e.g. no
	 * company, town Rome, state RM gives "Rome (RM)". All null gives an empty string.
	 */
	public String displayString() {
		String displayString = ((theCompanyName() != null) ? theCompanyName() + " " : "") + ((theTown() != null) ? theTown() + " " : "") + ((theState() != null) ? "(" + theState() + ") " : "");
		displayString = displayString.trim();
		return displayString;
	}
	
	/**
	 * Binds flagWarehouse to true for the generated warehouses fetch.
	 */
	public static NSArray<XTAddress> fetchWarehouses(EOEditingContext editingContext) {
		NSMutableDictionary<String, Object> bindings = new NSMutableDictionary<String, Object>();
		bindings.takeValueForKey(Boolean.TRUE, "flagWarehouse");
		return _XTAddress.fetchWarehouses(editingContext, bindings);
	}
	
	/**
	 * Split form of theEmail, rebuilt lazily and cleared by setTheEmail.
	 */
	private NSArray<String> theEmails = null;
	private NSMutableArray<String> validationAttributeKeys;
	
	/**
	 * Splits the stored comma list, so two addresses joined by a comma give two entries; null when
	 * theEmail is null.
	 */
	public NSArray<String> theEmails() {
		if (theEmails == null && theEmail() != null) {
			theEmails = new NSArray<String>(theEmail().split("\\,"));
		}
		return theEmails;
	}
	
  /**
   * Spaces, line feeds and carriage returns become commas, runs of commas collapse to one and a
   * leading comma is dropped. For example, " a b\n" becomes ",a,b," and then "a,b,". The trailing
   * comma is dropped by split in theEmails, which gives two entries.
   */
  @Override
  public void setTheEmail(String value) {
    theEmails = null;
  	if (value != null) {
  		value = value.replaceAll(" ", ",");
  	  value = value.replaceAll("\\n", ",");
  	  value = value.replaceAll("\\r", ",");
  	  value = value.replaceAll("[,]+", ",");
  	  value = value.trim().replaceAll("^,", "");
      super.setTheEmail(value);
  	} else {
  		super.setTheEmail(null);
  	}
  }
  
  /**
   * Attribute keys minus identifier, country, e-mail and coordinate keys; built once per instance
   * and returned as the mutable list.
   */
  public NSArray<String>  validationAttributeKeys() {
  	if (validationAttributeKeys == null) {
  		validationAttributeKeys = this.attributeKeys().mutableClone();
  		validationAttributeKeys.removeObject(ID_XP_REGION_KEY);
  		validationAttributeKeys.removeObject(ID_XP_TOWN_KEY);
  		validationAttributeKeys.removeObject(ID_XT_ADDRESS_KEY);
  		validationAttributeKeys.removeObject(ID_XT_CONTAINER_KEY);
  		validationAttributeKeys.removeObject(ID_XT_USER_KEY);
  		validationAttributeKeys.removeObject(ID_COUNTRY_KEY);
  		validationAttributeKeys.removeObject(THE_EMAIL_KEY);
  		validationAttributeKeys.removeObject(THE_LONGITUDE_KEY);
  		validationAttributeKeys.removeObject(THE_LATITUDE_KEY);
  	}
		return validationAttributeKeys; 
	}

  /**
   * After a fetch, a missing name is taken from the user's display string and the country defaults
   * to IT.
   */
  @Override
  public void awakeFromFetch(EOEditingContext ec) {
    super.awakeFromFetch(ec);
    if (theName() == null && user() != null) {
      this.setTheName(user().displayString());
    }
    initialize();
  }

	/**
	 * Every attribute except the address and container ids, read as stored values; org.json drops
	 * keys whose value is null.
	 */
	public JSONObject toExchangeJSON() {
		NSMutableArray<String> keys = attributeKeys().mutableClone();
		keys.removeObject(ID_XT_ADDRESS_KEY);
		keys.removeObject(ID_XT_CONTAINER_KEY);
		JSONObject j = new JSONObject();
		for (String string : keys) {
			j.put(string, storedValueForKey(string));
		}
		return j;
	}

  /**
   * Null fields are left out by JSONObject.put. The url is added only when a container link in the
   * main language can be built; a failure there still returns the other fields. Returns null on
   * JSONException.
   */
  @Override
	public String theJSONAddress() {
		try {
			JSONObject o = new JSONObject();
			o.put("latitude", theLatitude());
			o.put("longitude", theLongitude());
			o.put("theStreet", theStreet());
			o.put("theZipCode", theZipCode());
			o.put("theTown", theTown());
			o.put("theState", theState());
			o.put("idCountry", idCountry());
			o.put("theName", theName());
			o.put("theCompanyName", theCompanyName());
			o.put("thePhone", thePhone());
			o.put("theWebSite", theWebSite());
			try {
				o.put("url", XTHyperlink.containerURL(container(), AppSupport.MAIN_LANGUAGE_CODE));
			}
			catch (Exception e) {
			}
			return o.toString();
		}
		catch (JSONException e) {
			return null;
		}
	}

  @Override
	public String theStateCode() {
		return theState();
	}

	/**
	 * Defaulting through setIdCountry also links the IT country record when an editing context
	 * exists.
	 */
	public void initialize() {
		if (idCountry() == null) {
			this.setIdCountry("IT");
		}
	}

	/**
	 * The new address is inserted and, when c is given, linked to it both ways. All other
	 * attributes are copied through key-value coding, the same user is kept, and each contact
	 * whose duplicate is non-null is added.
	 */
	public XTAddress duplicate(EOEditingContext ec, XTContainer c) {
		XTAddress newAddress = new XTAddress();
		ec.insertObject(newAddress);
		if (c != null) {
			c.setAddressRelationship(newAddress);
			newAddress.setContainerRelationship(c);
		}
		NSMutableArray<String> keys = attributeKeys().mutableClone();
		keys.removeObject(ID_XP_REGION_KEY);
		keys.removeObject(ID_XP_TOWN_KEY);
		keys.removeObject(ID_XT_CONTAINER_KEY);
		keys.removeObject(ID_XT_USER_KEY);
		keys.removeObject(ID_XT_ADDRESS_KEY);
		for (String key : keys) {
			newAddress.takeValueForKey(this.valueForKey(key), key);
		}
		newAddress.setUserRelationship(user());
		for (XTContact contact : theContacts()) {
			XTContact newContact = contact.duplicate(ec);
			if (newContact != null) {
				newAddress.addToTheContactsRelationship(newContact);
			}
		}
		return newAddress;
	}

  /**
   * A null value clears the country relationship. Otherwise the country whose two-letter id equals
   * the value is linked. Without an editing context, or when that fetch throws, the relationship
   * is left as it was.
   */
  @Override
  public void setIdCountry(String value) {
    super.setIdCountry(value);
    if (value == null) {
      this.setCountryRelationship(null);
    }
    else if (editingContext() != null) {
      try {
        XPCountry c = XPCountry.fetchRequiredXPCountry(editingContext(), XPCountry.COUNTRY_I_D_2_KEY, value);
        this.setCountryRelationship(c);
      }
      catch (Exception e) {
      }
    }
  }

	/**
	 * Looks up the state record by country (defaulting to "it") and state code; null when there is
	 * no code, no editing context, or the fetch throws.
	 */
	public XPState state() {
		if (theState() != null && editingContext() != null) {
			try {
				String countyID = idCountry();
				if (countyID == null) {
					countyID = "it";
				}
				EOQualifier qualifier = ERXQ.and(ERXQ.equals(XPState.ID_COUNTRY_KEY, countyID), ERXQ.equals(XPState.STATE_CODE_KEY, this.theState()));
				return XPState.fetchRequiredXPState(editingContext(), qualifier);
			}
			catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Re-fetches the state by the current country (default "it") and the given state's code, then
	 * stores that code and the country. A failing fetch propagates, since nothing is caught here.
	 * A null state clears the stored state code.
	 */
	public void setState(XPState theState) {
		if (theState != null && editingContext() != null) {
			String countyID = this.idCountry();
			if (countyID == null) {
				countyID = "it";
			}
			EOQualifier qualifier = ERXQ.and(ERXQ.equals(XPState.ID_COUNTRY_KEY, countyID), ERXQ.equals(XPState.STATE_CODE_KEY, theState.stateCode()));
			XPState s = XPState.fetchRequiredXPState(editingContext(), qualifier);
			if (s != null) {
				this.setTheState(s.stateCode());
				this.setIdCountry(countyID);
			}
		}
		else {
			this.setTheState(null);
		}
	}

	/**
	 * For PT and ES with a known state record, the state's main town replaces the code; otherwise
	 * a country prefix is stripped, e.g. IT-RM with country IT becomes RM. A lookup with the
	 * street is retried without it when no point comes back. If both fail, the home position from
	 * GMapUtilities is stored. Coordinates pass through the rounding setters.
	 */
	public void geocode() {
		String state = theState();
		if (state != null) {
			if (state() != null && ("PT".equalsIgnoreCase(idCountry()) || "ES".equalsIgnoreCase(idCountry()))) {
				state = state().mainTown();
			}
			else {
				if (state.startsWith(idCountry() + "-")) {
					state = state.replace(idCountry() + "-", "");
				}
			}
		}
		String url = GMapUtilities.URLForGeocode(theStreet(), theZipCode(), theTown(), state, null, idCountry());
		/* Geocoding + Parsing JSON; in caso di errore la ricerca viene ripetuta senza la via */
		GMapLatLng point = GMapUtilities.parseJSONResponse(url);
		if (point == null) {
			url = GMapUtilities.URLForGeocode(null, theZipCode(), theTown(), state, null, idCountry());
			point = GMapUtilities.parseJSONResponse(url);
		}
		if (point != null) {
			/* indirizzo trovato con successo */
			this.setTheLatitude(point.getTheLatitude());
			this.setTheLongitude(point.getTheLongitude());
		}
		else {
			/* indirizzo non trovato: si usa la posizione predefinita */
			this.setTheLatitude(GMapUtilities.LAT_HOME);
			this.setTheLongitude(GMapUtilities.LNG_HOME);
		}
	}

	/**
	 * String forms of the coordinates, null when unset.
	 */
	public String theLatitudeString() {
		if (theLatitude() != null) {
			return theLatitude().toString();
		}
		return null;
	}

	public String theLongitudeString() {
		if (theLongitude() != null) {
			return theLongitude().toString();
		}
		return null;
	}

	public String theWebSiteUrl() {
		if (theWebSite() != null && !theWebSite().startsWith("http://") && !theWebSite().startsWith("https://")) {
			return "http://" + theWebSite();
		}
		else {
			return theWebSite();
		}
	}

	/**
	 * Prefixes mailto: unless present; a comma list keeps all addresses after the single prefix.
	 */
	public String theEmailUrl() {
		if (theEmail() != null && !theEmail().startsWith("mailto:")) {
			return "mailto:" + theEmail();
		}
		else {
			return theEmail();
		}
	}


	/**
	 * geocoding indirizzo per mettere latitudine-longitudine
	 * @param host dominio o url
	 */
	@Deprecated
	public void geocode(String host){
		// The host argument is ignored; only the address fields are used.
		this.geocode();
	}
}
